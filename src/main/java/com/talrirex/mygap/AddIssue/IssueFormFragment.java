/*
 * Collects an issue's title, details and phone number, adds the current location and picture path,
 * and uploads the result. When the page becomes visible, setUserVisibleHint checks the location
 * providers, picks up the category and picture from CommonActivity and builds the progress dialog.
 * onActivityCreated binds the fields and prefills the saved phone. A submit click runs
 * submitIssue, which needs a location and a valid form before uploadIssue builds the Issue and
 * starts IssueUploadTask. The dialog closes once the upload task and ProgressAnimationRunnable
 * together bring progress to 100, and ProgressWaitRunnable then hands off to
 * UploadCompleteRunnable.
 */
package com.talrirex.mygap.AddIssue;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.FusedLocation;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;

import java.util.Locale;

public class IssueFormFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult; results carrying any other code are ignored.
     */
    private static int pickRequestCode = 1;
    /**
     * Static, so it is shared across instances, and UploadCompleteRunnable reads it through the
     * class to pass on as pPath.
     */
    static String mediaPath = "";
    EditText hintField;
    /**
     * Created only in createProgressDialog, which runs when the page becomes visible; uploadIssue
     * and the progress threads assume it already exists.
     */
    ProgressDialog progressDialog;
    Issue issueModel;
    /**
     * Decimal text filled by hasLocation or hasDedicatedLocation, which uploadIssue parses back
     * into doubles.
     */
    String latitude;
    String longitude;
    EditText titleField;
    EditText detailField;
    EditText phoneField;
    RelativeLayout submitButton;
    String deviceId;
    String category;
    String draftText="";
    /**
     * Inflates the form layout only; the fields are looked up later from the activity in
     * onActivityCreated and setUserVisibleHint.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_complaint, container, false);
    }
    /**
     * Runs its setup on every visit to this page, so each visit sets a fresh hint and builds a new
     * progress dialog.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            checkLocationServices();
           // category is the value uploadIssue sends. In a Hindi locale the hint shows a translated
           // name instead.
           category=CommonActivity.selectedIssueType;
            mediaPath   = CommonActivity.getPicturePath();
            // editText1 is the same view that onActivityCreated binds as detailField, so the hint
            // appears in the details box.
            hintField = (EditText)getActivity().findViewById(R.id.editText1);
            // Only the language code is compared, so any regional Hindi variant gets the
            // translated hint.
            String currentLocale=Locale.getDefault().getLanguage();
            if(currentLocale.equals("hi"))
            {
                String name = category;
                // Categories outside this list keep their raw value in the hint.
                if(category.equals("road"))
                    name ="\u0938\u0921\u093c\u0915";
                else if(category.equals("electricity"))
                    name = "बिजली";
                else if(category.equals("water"))
                    name = "पानी";
                else if(category.equals("law"))
                    name = "कानून";
                else if(category.equals("sanitation"))
                    name = "स्वच्छता";
                else if(category.equals("transportation"))
                    name = "ट्रांसपोर्ट";
                hintField.setHint("अपना "+name+" मुद्दा डाले");
                createProgressDialog();
            }
            else {
                hintField.setHint("Enter your " + category + " issue");
                createProgressDialog();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CommonActivity.eventTracker.track("issue details init");
        draftText="";
        // Called here so latitude and longitude get filled early; the result is ignored and
        // checked again on submit.
        hasLocation();
        titleField = (EditText)getActivity().findViewById(R.id.title);
        detailField = (EditText)getActivity().findViewById(R.id.editText1);
        phoneField=(EditText)getActivity().findViewById(R.id.issuephoneno);
        submitButton = (RelativeLayout)getActivity().findViewById(R.id.submit_complaint_button);
        submitButton.setOnClickListener(this);
        String store=getSavedPhone();
        // For example, "+911234567890" is shown as "1234567890".
        store=stripCountryCode(store);
        if(!store.isEmpty()) {
            phoneField.setText(store);
        }
        deviceId=CommonActivity.deviceId;
    }



    /**
     * Acts only on request code 1 with RESULT_OK and a non-null intent; every other result falls
     * through with no effect.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == pickRequestCode) && (resultCode == Activity.RESULT_OK) && (null != intent)) {
            Uri data = intent.getData();
                // _data is the media store column that holds the file path of the picked content.
                String[] projection = { "_data" };
                Cursor cursor = getActivity().getContentResolver().query(data, projection, null, null, null);
                // Only the first row of the query is read.
                cursor.moveToFirst();
                mediaPath = cursor.getString(cursor.getColumnIndex(projection[0]));
            // The path is stored both here and on CommonActivity, so setUserVisibleHint and
            // uploadIssue see the same file.
            CommonActivity.setPicturePath(mediaPath);
            cursor.close();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this listener set, in onActivityCreated.
        if(v.getId()==R.id.submit_complaint_button)
        {
            submitIssue();
        }
}



    /**
     * The location is checked first, so form errors appear only once coordinates exist; without a
     * location an alert is shown and nothing is uploaded.
     */
    void submitIssue()
    {
            if(hasLocation())
            {
                if(validateForm()) {
                    hideKeyboard();
                    uploadIssue();
                }
            }
            else
            {
                final AlertDialog.Builder gpsAlertBuilder = new AlertDialog.Builder(getActivity());
                gpsAlertBuilder.setTitle(getString(R.string.noloc));
                // The OK button has no listener, so pressing it just closes the alert.
                gpsAlertBuilder.setMessage(getString(R.string.strloc)).setCancelable(false).setPositiveButton(getString(R.string.ok), null);
                final AlertDialog gpsAlert = gpsAlertBuilder.create();
                gpsAlert.show();
                // Checks only once, right after showing the alert. If no location is found then,
                // the alert stays open until OK is pressed.
                dismissIfLocated(gpsAlert);

            }
    }
    /**
     * Prefers the FusedLocation last fix and falls back to the AppHelper coordinates when either
     * of them is set. Both paths overwrite latitude and longitude as strings.
     */
    boolean hasLocation()
    {
        boolean hasLocation=false;
        if(hasDedicatedLocation())
        {
            hasLocation=true;
            Logger.log("lat",latitude+"got location using dedicated class");
            Logger.log("lng",longitude+"got location using dedicated class");
        }
        else if ((AppHelper.latitude != null) || (AppHelper.longitude != null))
        {
            hasLocation=true;
            latitude=String.valueOf(AppHelper.latitude);
            longitude=String.valueOf(AppHelper.longitude);
            Logger.log("lat", latitude + "got location");
            Logger.log("lng", longitude + "got location ");
        }
        return hasLocation;
    }
    /**
     * Fills latitude and longitude from the last fused fix; a null fix leaves both untouched and
     * returns false.
     */
    boolean hasDedicatedLocation()
    {
        boolean hasLocation=false;
        Location loc=getLocation();
        if(loc!=null)
        {
            latitude = String.valueOf(loc.getLatitude());
            longitude = String.valueOf(loc.getLongitude());
            hasLocation=true;
        }
        return hasLocation;

    }

    Location getLocation() {
        return FusedLocation.getInstance(getActivity()).getLastLocation();

    }

    /**
     * Dismisses only when a fused fix exists; the AppHelper fallback is not consulted here.
     */
    void dismissIfLocated(AlertDialog dialog) {
        if (hasDedicatedLocation()) {
            dialog.dismiss();
        }
    }

    /**
     * Checks the title, then the details, then the phone, and stops at the first failure, marking
     * that field with an error and focusing it. Title and details are trimmed before the empty
     * test.
     */
    public boolean validateForm() {
        boolean validForm = false;
        if (titleField.getText().toString().trim().isEmpty()) {
            titleField.setError(getString(R.string.emptytitle));
            titleField.requestFocus();
        } else if (detailField.getText().toString().trim().isEmpty()) {
            detailField.setError(getString(R.string.emptydetail));
            detailField.requestFocus();
        } else if (phoneField.getText().toString().isEmpty()) {
            phoneField.setError(getString(R.string.emptyphone));
            phoneField.requestFocus();
        }
        else if (validatePhone()) {
            validForm = true;
        }

        return validForm;
    }


    /**
     * Only the length is tested. For example, "98765" has 5 characters and gets the validphone
     * error, and unlike the checks in validateForm, focus is not moved.
     */
    public boolean validatePhone() {
        boolean valid=false;
        if (phoneField.getText().toString().length()<10)
        {
            phoneField.setError(getString(R.string.validphone));
        }
        else
        {
            valid=true;
        }

        return valid;
    }

    /**
     * Builds the Issue from the form, the location and the picture path, then starts the upload
     * and the progress display together. The progress dialog must already exist from
     * setUserVisibleHint.
     */
    public void uploadIssue() {
            // An empty picture path is tracked as skipped media before the details event is
            // tracked.
            if (CommonActivity.getPicturePath().trim().equals(""))
                CommonActivity.eventTracker.track("media skipped");
            CommonActivity.eventTracker.track("issue details added");

            issueModel = new Issue();
            issueModel.setTitle(titleField.getText().toString().trim());
            issueModel.setContent(detailField.getText().toString().trim());
            issueModel.setCategory(category);
            issueModel.setGoogleId(CommonActivity.accountName);
            issueModel.setVersionNo(getActivity().getPackageManager(),getActivity().getPackageName());
           // An empty phone, or one that is not a whole number in long range, is sent as 0. For
           // example, "12345abcde" passes the length check but fails parsing and becomes 0.
           try {
               if(!phoneField.getText().toString().equals(""))
               {
                   issueModel.setPhoneNo(Long.parseLong(phoneField.getText().toString()));
               }
               else
               {
                   issueModel.setPhoneNo(Long.parseLong("0"));
               }
           }catch(NumberFormatException e)
           {
               issueModel.setPhoneNo(Long.parseLong("0"));
           }
                // submitIssue calls this only after hasLocation succeeds, so both fields hold
                // decimal text by now.
                issueModel.setLocation(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude));
                issueModel.attachPicture(this.mediaPath, this.getActivity(), null);
                CommonActivity.issueTitle = titleField.getText().toString().trim();
            // The task saves in the background, and its post-execute step adds the final 3
            // progress points.
            new IssueUploadTask(this).execute();
            progressDialog.show();
            // Progress starts at 10. ProgressAnimationRunnable adds 29 × 3 = 87 and
            // IssueUploadTask adds 3 when it finishes, for exactly 100, the value
            // ProgressWaitRunnable waits for.
            progressDialog.incrementProgressBy(10);
            // Both threads start at once: one animates the bar, the other waits for it to fill and
            // then closes the dialog.
            new Thread(new ProgressAnimationRunnable(this)).start();
            new Thread(new ProgressWaitRunnable(this)).start();
    }
    /**
     * Prompts when either the GPS or the network provider is off; the prompt is skipped only when
     * both are enabled.
     */
    void checkLocationServices() {
        LocationManager service = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        if ((!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) || (!service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
        {
            Logger.log("net", "gps off");
            promptEnableGps();


        }
    }



    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createProgressDialog()
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.uploading));
        progressDialog.setMessage(getString(R.string.waitissue));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Above API level 14, the numeric "progress/max" text under the bar is hidden.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDialog.setProgressNumberFormat(null);
        }

        // Not cancelable, so the dialog stays open until ProgressWaitRunnable dismisses it after
        // the bar fills.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);

    }

    /**
     * Reads the private "User" preferences and returns an empty string when no number is saved.
     */
    private String getSavedPhone() {
        SharedPreferences prefs = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        return prefs.getString("phoneNo", "");
    }

    /**
     * Removes the "+91" country prefix; an empty number or one without the prefix comes back
     * unchanged. Because replaceAll is used, every "+91" in the string is removed, not only the
     * leading one.
     */
    private String stripCountryCode(String store) {
        if ((store.isEmpty())&&(store!=null))
        {
            store = "";

        }
        else
        {
            if(store.startsWith("+91"))
            {
                store = store.replaceAll("\\+91", "");
            }

        }

        return store;
    }

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing when no view is
     * focused.
     */
    private void hideKeyboard()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view .getWindowToken(), 0);
        }
    }
    /**
     * Non-cancelable prompt. Yes opens the system location settings through
     * LocationSettingsDialogListener, and No backs out of the screen through
     * BackPressDialogListener.
     */
    private void promptEnableGps() {
        final AlertDialog.Builder gpsAlertBuilder = new AlertDialog.Builder(getActivity());
        gpsAlertBuilder.setMessage(getString(R.string.enablegps)).setCancelable(false).setPositiveButton(getString(R.string.yes), new LocationSettingsDialogListener(this))
                .setNegativeButton(getString(R.string.no), new BackPressDialogListener(this));
        final AlertDialog gpsAlert = gpsAlertBuilder.create();
        gpsAlert.show();
    }

}
