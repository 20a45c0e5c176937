/*
 * Shows and edits the current user's profile. onActivityCreated fills the views from AppHelper's
 * static user and constituency, the "User" preferences and the Parse user, and loads any stored
 * picture with Picasso. The edit button toggles the editing flag. Entering edit mode swaps the
 * read-only text views for inputs prefilled from them; leaving it copies the inputs back, puts
 * name, phone and email on the current ParseUser and saves it eventually. A picture chosen through
 * the picker sets picChanged, and the next save hands the displayed bitmap to UploadPictureTask.
 */
package com.talrirex.mygap.Profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrirex.mygap.R;
import com.talrirex.mygap.Utils.CircleTransform;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private CoordinatorLayout mainContent;
    Button editButton;
    TextView constituencyView;

    /**
     * This is the same preference file that UserInfo writes the entered name into under
     * "actualName".
     */
    final String prefsName = "User";
    /**
     * editing records which half of the toggle the next edit-button click performs.
     */
    boolean editing = false;
    /**
     * Only onActivityResult sets picChanged, and nothing here clears it, so every save after a
     * pick starts an upload.
     */
    boolean picChanged = false;
    /**
     * onActivityResult matches this code to recognise the picker's result.
     */
    private int pickImageRequestCode = 1;

    ImageView profilePicView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadProfile();
        // Views are found through the activity rather than the fragment's own view, so these ids
        // must be unique across the activity's whole hierarchy.
        mainContent = (CoordinatorLayout)getActivity().findViewById(R.id.main_content);
        Button issuesButton = (Button)getActivity().findViewById(R.id.my_issues);
        issuesButton.setOnClickListener(this);
        editButton = (Button)getActivity().findViewById(R.id.edit_profile_button);
        editButton.setOnClickListener(this);

        profilePicView = (ImageView)getActivity().findViewById(R.id.userProfilePicImageView);
        profilePicView.setOnClickListener(this);

        // Only a user with a picture gets a remote load; otherwise the layout's default image
        // stays.
        if(AppHelper.hasPicture(ParseUser.getCurrentUser())){
            Logger.log("UserPic","available");
            Picasso.with(getActivity()).load(AppHelper.getPictureUrl(ParseUser.getCurrentUser())).into(profilePicView);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        //try to set constituency
        try {
            // Re-read on every resume so the text reflects whatever AppHelper.constituency holds
            // now. A null constituency or missing view throws, and the exception is ignored,
            // keeping the previous text.
            constituencyView = (TextView)getActivity().findViewById(R.id.Constituency);
            constituencyView.setText(AppHelper.constituency.getName());
        } catch (Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.my_issues){
            Intent in = new Intent(getActivity(), MyIssues.class);
            startActivity(in);
        } else if(v.getId() == R.id.edit_profile_button){
            // The flag flips first: true means this click entered edit mode, false means it is
            // saving.
            editing = !editing;
            RelativeLayout editPicLayout = (RelativeLayout)getActivity().findViewById(R.id.edit_profilepic);
            // The picture area gets its listener only here, so tapping it does nothing until the
            // edit button has been pressed once.
            editPicLayout.setOnClickListener(this);
            TextInputLayout nameInputWrapper = (TextInputLayout)getActivity().findViewById(R.id.input_layout_name);
            TextInputLayout phoneInputWrapper = (TextInputLayout)getActivity().findViewById(R.id.input_layout_phone);
            TextInputLayout emailInputWrapper = (TextInputLayout)getActivity().findViewById(R.id.input_layout_email);
            EditText nameInput = (EditText)getActivity().findViewById(R.id.input_name);
            EditText phoneInput = (EditText)getActivity().findViewById(R.id.input_phone);
            EditText emailInput = (EditText)getActivity().findViewById(R.id.input_email);
            TextView name = (TextView)getActivity().findViewById(R.id.userActualName);
            TextView phone = (TextView)getActivity().findViewById(R.id.phoneNo);
            TextView email = (TextView)getActivity().findViewById(R.id.Email);
            if(editing) {
                editButton.setText("SAVE CHANGES");
                editPicLayout.setVisibility(View.VISIBLE);
                nameInputWrapper.setVisibility(View.VISIBLE);
                phoneInputWrapper.setVisibility(View.VISIBLE);
                emailInputWrapper.setVisibility(View.VISIBLE);
                name.setVisibility(View.INVISIBLE);
                phone.setVisibility(View.INVISIBLE);
                email.setVisibility(View.INVISIBLE);
                // The name is prefilled from getDisplayName rather than the text view, because
                // loadProfile may have appended a "(label)" role suffix there. Phone and email
                // come straight from their views.
                nameInput.setText(getDisplayName(getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)));
                phoneInput.setText(phone.getText().toString());
                emailInput.setText(email.getText().toString());
            } else {
                editButton.setText("EDIT PROFILE");
                editPicLayout.setVisibility(View.INVISIBLE);
                nameInputWrapper.setVisibility(View.INVISIBLE);
                phoneInputWrapper.setVisibility(View.INVISIBLE);
                emailInputWrapper.setVisibility(View.INVISIBLE);
                name.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                // Each input is copied to its text view and put on the current ParseUser exactly
                // as typed, with no trimming. The role suffix added in loadProfile is not
                // re-added.
                String newName = nameInput.getText().toString();
                name.setText(newName);
                saveName(newName);
                String newPhone = phoneInput.getText().toString();
                phone.setText(newPhone);
                savePhone(newPhone);
                String newEmail = emailInput.getText().toString();
                email.setText(newEmail);
                saveEmail(newEmail);
                // The put calls above only change the local user object; this single
                // saveEventually sends name, phone and email together.
                saveProfile();
                if(picChanged){
                    // Reads the bitmap Picasso placed into the view, which after a pick is the
                    // transformed image. The cast assumes a BitmapDrawable, and every upload uses
                    // the fixed file name "name.png".
                    Bitmap pic = ((BitmapDrawable)profilePicView.getDrawable()).getBitmap();
                    UploadPictureTask task = new UploadPictureTask(this,ParseUser.getCurrentUser(),pic,"name.png");
                    task.execute();
                }
            }

        } else if(v.getId() == R.id.edit_profilepic){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code with a non-null Uri marks the picture as
        // changed. Cancelling leaves both picChanged and the view untouched.
        if (requestCode == pickImageRequestCode && resultCode == getActivity().RESULT_OK && data != null
                && data.getData() != null) {
            Uri uri = data.getData();
            picChanged = true;
            // The new picture is shown immediately but uploaded only on the next save from edit
            // mode.
            Picasso.with(getActivity().getApplicationContext()).load(uri).transform(new CircleTransform()).into(profilePicView);
        }
    }

    private void loadProfile(){

        TextView usernameView = (TextView)getActivity().findViewById(R.id.username);
        TextView nameView = (TextView)getActivity().findViewById(R.id.userActualName);
        TextView phoneNoView = (TextView)getActivity().findViewById(R.id.phoneNo);
        constituencyView = (TextView)getActivity().findViewById(R.id.Constituency);
        TextView emailView = (TextView)getActivity().findViewById(R.id.Email);
        // settings stays null only if getting the activity or its preferences throws, and then
        // name and phone are skipped as well.
        SharedPreferences settings = null;
        try {
            settings = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            // The inner catch means a missing AppHelper.user or constituency leaves username,
            // constituency and email unset, while name and phone still load.
            try {
                usernameView.setText(AppHelper.user.getUsername());
                constituencyView.setText(AppHelper.constituency.getName());
                emailView.setText(AppHelper.user.getEmail());
            } catch (Exception e){

            }
        } catch (Exception e){

        }

        if(settings != null){
            nameView.setText(getDisplayName(settings));
            try {
                String role = ParseUser.getCurrentUser().getString("subtype");
                // The name is set again so the role suffix is appended to a fresh display name.
                // For example, a role whose label is "X" shows as "name(X)", and an empty label
                // adds nothing. If there is no current user, the exception leaves the plain name
                // set above.
                nameView.setText(getDisplayName(settings));
                if (!AppHelper.getRoleLabel(role).isEmpty())
                    nameView.append("(" + AppHelper.getRoleLabel(role) + ")");
            } catch (Exception e){
                Logger.log("endorser","null");
            }
            phoneNoView.setText(getPhone(settings));
        }

    }

    /**
     * Prefers the "name" field of AppHelper.user. A null user is caught as NullPointerException
     * and, like a null name, falls back to the stored "actualName", or "" when settings is null or
     * holds no name.
     */
    private String getDisplayName(SharedPreferences settings){
        try {
            if (AppHelper.user.getString("name") != null) {
                return AppHelper.user.getString("name");
            }
        } catch (NullPointerException e){

        }

        String name = "";
        try {
            name = settings == null ? "" : settings.getString("actualName","");

        }catch (NullPointerException e){

        }
        return name;
    }

    /**
     * Writes go to ParseUser.getCurrentUser(), while the getters read AppHelper.user.
     */
    private void saveName(String name){
        ParseUser.getCurrentUser().put("name",name);
    }

    /**
     * Follows the same order as getDisplayName: the user's "phone" field first, then the stored
     * "phoneNo" preference, else "". Here a null AppHelper.user is checked rather than caught.
     */
    private String getPhone(SharedPreferences settings){
        if(AppHelper.user != null && AppHelper.user.getString("phone") != null)
            return AppHelper.user.getString("phone");
        String phone = settings == null ? "" : settings.getString("phoneNo","");
        return phone;
    }

    private void savePhone(String phone){
        ParseUser.getCurrentUser().put("phone",phone);
    }

    private void saveEmail(String email){
        ParseUser.getCurrentUser().put("email",email);
    }

    private void saveProfile(){
        // Parse queues the save and sends it when it can, so this returns without waiting and
        // reports no failure here.
        ParseUser.getCurrentUser().saveEventually();
    }
}
