/*
 * Signs the device's user in to Parse at startup and decides where the app goes next.
 * onActivityCreated shows a loading status and starts a LoginTask. That task calls
 * loginOrCreateUser and loadConfig on a background thread, then on the UI thread picks
 * showLoginErrorDialog, showUpgradeDialog, showOptionalUpgradeDialog or showLocationFragment. The
 * user's email, phone and name come from the "User" shared preferences, seeded on first use from
 * the device's Google account and line number. appVersion, currentVersion and forcedVersion are
 * written in the task's background step and read in its UI step, and this package's dialog
 * listeners call back into openPlayStore or the fragment's activity.
 */
package com.talrirex.mygap.Startup;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.MixpanelTracker;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Login and registration/creation screen for the application. It logs the user in or creates the user,
 * checks for forced or optional updates and shows dialogs accordingly, and then opens
 * {@link LocationFragment}.
 */
public class LoginFragment extends Fragment {

    /**
     * Name of the preferences file holding email, username, phoneNo, actualName and the
     * create_shortcut flag; LoginTask opens the same file through this field.
     */
    final String prefsName = "User";
    /**
     * Looked up in onActivityCreated before the task starts, because LoginTask.onPostExecute
     * writes status text into it.
     */
    TextView statusText;


    /**
     * refrence to activity that launched this fragment
     */
    Activity activity;
    /**
     * Analytics Tracker
     */
    MixpanelTracker tracker;

    //user version details
    int appVersion, currentVersion, forcedVersion;

    /**
     * gets refrence to activity that launched this fragment before any fragment magic happens
     * @param activity activity that launched this fragment
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the dialog builders below have a Context; they build from this field rather than
        // from getActivity().
        this.activity = activity;
    }

    /**
     * Starts the login task and the analytics tracker.
     *
     * @param savedInstanceState saved instance bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("login", "running login fragment");
        Logger.log("Logger", "asdasd", getActivity());
        // The status view belongs to the activity's layout, not the fragment's, so it is found
        // through getActivity().
        statusText = ((TextView) getActivity().findViewById(R.id.header_progess_bar));
        statusText.setText(getString(R.string.loading));
        // The tracker is created after execute, yet LoginTask.onPostExecute can safely use it:
        // onPostExecute runs later on this same UI thread, after this method returns.
        new LoginTask(this, getActivity()).execute();

        tracker = new MixpanelTracker(getActivity(), ParseUser.getCurrentUser());
        tracker.track("login init");


    }

    String[] permissions = {Manifest.permission.READ_CONTACTS};

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.log("rwcode",requestCode+"");
        // Request codes 1 and 2 are handled the same way: a grant reruns LoginTask from the start,
        // while a denial or cancelled request (empty grantResults) shows the dialog that finishes
        // the activity. Other codes are ignored.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.log("permisssion", "m granted by user dialog");
                    new LoginTask(this, getActivity()).execute();
                } else {
                    Logger.log("permisssion", "m denied by user dialog");
                    showPermissionDeniedDialog();
                }
                return;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.log("permisssion", "m granted by user dialog");
                    new LoginTask(this, getActivity()).execute();
                } else {
                    Logger.log("permisssion", "m denied by user dialog");
                    showPermissionDeniedDialog();
                }
                return;
            }
        }
    }

    /**
     * @return the current, logged in or newly created user, or null if login and sign up failed
     */
    final ParseUser loginOrCreateUser() {

        // Runs on LoginTask's background thread, since logIn, signUp and save block on the
        // network. An existing session user is patched and returned. Otherwise the stored email
        // logs in with the same fixed password used at sign-up. If that login throws, a new
        // citizen user is signed up instead. Null is returned only when both login and sign-up
        // fail.
        ParseUser result = null;
        //get username
        String username;
        SharedPreferences prefs = null;
        // When getActivity() is null, the exception leaves prefs null, and each getStored helper
        // below then returns an empty string.
        try {
            prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }catch (Exception e){}

        // The stored email doubles as the Parse username for logIn and signUp.
        username = getStoredEmail(prefs);
        // Called for its side effect of caching the part of the email before '@' under the
        // "username" key; the returned value is not needed here.
        getStoredUsername(username, prefs);
        String phone = getStoredPhone(prefs);
        String name = getStoredName(prefs);
        //log the user in or create user
        ParseUser current = ParseUser.getCurrentUser();
        if (current != null) {
            // A session user is patched only if its email, phone or name is missing. Each missing
            // field is filled from the stored values, and one save is attempted.
            Logger.log("loginFragment","user not null");
            //if the current user is not null
            //but username not available then update it
            if (current.getEmail() == null || current.getString("phone") == null || current.get("name") == null || current.get("name") == null) {
                if (current.getEmail() == null && username != null) {
                    //if username null then update it
                    current.setEmail(username);
                    Logger.log("loginFragment","user not null,email null");
                }
                // getStoredName returns "" when nothing is stored, so a missing name is written as
                // an empty string.
                if(current.get("name") == null ) {
                    Logger.log("empty name", "Empty Name");
                    current.put("name",name);
                }
                try {
                    // The stored phone can be null when the device reports no line number, so it
                    // is checked before writing.
                    if (current.getString("phone") == null && phone != null) {
                        current.put("phone",phone);
                        Logger.log("loginFragment","user not null,phone null");
                    }
                } catch (Exception ex) {
                    // Any exception while checking the phone falls back to a has() test, writing
                    // the stored phone only when the key is absent.
                    if(!current.has("phone") && phone != null){
                        current.put("phone",phone);
                        Logger.log("loginFragment","user not null,exception,phone null",getActivity(),ex);
                    }
                }
                try {
                    // A failed save is ignored and the patched user is still returned.
                    current.save();
                } catch (ParseException e) {
                }
            }
            result = current;
        } else {
            /**
             *If the user is null then it means user is not logged in so we
             * log in the user here (log in or create if required)
             */

            //log in the user
            try {
                Logger.log("loginFragment","user logging in");
                Logger.log("email3", username);
                // Any ParseException from login, including an unknown email, drops into the catch
                // below and leads to sign-up.
                ParseUser loggedInUser = ParseUser.logIn(username, "password");
                Logger.log("loginFragment","user logging done");
                // Same patching as for a session user, except the name field is not checked here.
                if(loggedInUser.getEmail() == null || loggedInUser.getString("phone") == null) {
                    if (loggedInUser.getEmail() == null && username != null) {
                        //if username null then update it
                        Logger.log("loginFragment","user login email null");
                        loggedInUser.setEmail(username);
                    }
                    if(loggedInUser.getString("phone") == null && phone != null){
                        loggedInUser.put("phone",phone);
                        Logger.log("loginFragment","user login phone null");
                    }
                    try {
                        loggedInUser.save();
                    } catch (ParseException ex) {
                    }
                }
                result = loggedInUser;

            } catch (ParseException ex) {
                Logger.log("loginFragment","user logging in error",getActivity(),ex);
                // Username-taken, connection-failed and timeout codes are expected and only logged
                // locally; every other code is also reported remotely.
                if(ParseException.USERNAME_TAKEN!=ex.getCode() && ParseException.CONNECTION_FAILED != ex.getCode() && ParseException.TIMEOUT !=ex.getCode()) {
                    //unknown error
                    Logger.logErrorRemote(getActivity(),ex);
                }
                // Tracks how far sign-up got for the error log: "" if building the user threw, "1"
                // if signUp itself threw.
                String status = "";
                try {
                    //if user could not login then create user
                    ParseUser user = new ParseUser();
                    //set username and password
                    user.setUsername(username);
                    // Username and email are both the stored email, so the next launch's
                    // logIn(username) finds this account.
                    user.setEmail(username);
                    user.setPassword("password");
                    user.put("type", "citizen");
                    user.put("name",name);
                    if(phone != null)
                        user.put("phone",phone);

                    status += "1";
                    user.signUp();
                    status += "2";
                    // Returns at once on success; on failure result stays null, which LoginTask
                    // turns into the login error dialog.
                    return user;
                } catch (Exception ex1) {
                    // Sign up didn't succeed. Look at the ParseException
                    // to figure out what went wrong
                    Logger.log("jan", "x" + ex1.getLocalizedMessage() + status, this.getActivity(), ex1);
                    Logger.logErrorRemote(getActivity(),ex1);
                }
            }

        }
        return result;
    }

    /**
     * Returns the cached "email". When it is empty, takes the first account of type com.google
     * from AccountManager and caches it. Any failure, such as no Google account (index 0 of an
     * empty array), leaves "" uncached, so the lookup is retried on the next launch.
     */
    private String getStoredEmail(SharedPreferences prefs){
        String userName;
        if(prefs == null)
            userName = "";
        else {
            userName = prefs.getString("email", "");
            if(!userName.equals(""))
            Logger.log("email1", userName);
            else {
                userName = "";
                try {
                    userName += AccountManager.get(getActivity()).getAccountsByType("com.google")[0].name;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("email", userName);
                    editor.commit();
                } catch (Exception ex) {
                }
                Logger.log("email2", userName);
            }
        }
        return userName;
    }

    /**
     * Returns the cached "username", or else derives it as the email text before the first '@' and
     * caches it. With no '@' present, the whole email is used.
     */
    private String getStoredUsername(String username, SharedPreferences prefs){
        String storedUsername;
        if(prefs == null)
            storedUsername = "";
        else {
            storedUsername = prefs.getString("username", "");
            if(storedUsername.equals("")) {
                storedUsername = "";
                try {
                    storedUsername += username.split("@")[0];
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("username", storedUsername);
                    editor.commit();
                } catch (Exception ex) {
                }
            }
        }
        return storedUsername;
    }

    /**
     * Reads "actualName" with no other source, giving "" when the key is absent or prefs is null.
     */
    private String getStoredName(SharedPreferences prefs){
        String name = "";
        if (prefs == null)
            name = "";
        else{
            name = prefs.getString("actualName","");
        }
        return name;
    }
    /**
     * Returns the cached "phoneNo", or else reads the line-1 number from TelephonyManager and
     * caches it. That call can return null, which is passed back to the caller; any exception
     * leaves "".
     */
    private String getStoredPhone(SharedPreferences prefs){
        String phoneNo;
        if(prefs == null)
            phoneNo = "";
        else {
            phoneNo = prefs.getString("phoneNo", "");
            if(phoneNo.equals("")) {
                phoneNo = "";
                try {
                    TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    tMgr.getSimSerialNumber();
                    phoneNo = tMgr.getLine1Number();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("phoneNo", phoneNo);
                    editor.commit();
                } catch (Exception ex) {
                }
            }
        }
        return phoneNo;
    }


    /**
     * Blocking fetch of the remote Parse config, for background use only. It reads the installed
     * versionCode and the currentVerNo and forcedVerNo integers. A throw here reaches LoginTask,
     * which then sets all three versions to 1.
     */
    final void loadConfig() throws ParseException{
        ParseConfig.get();
        ParseConfig config = ParseConfig.getCurrentConfig();
        appVersion = AppHelper.getVersionCode(getActivity().getPackageManager(), getActivity().getPackageName());
        currentVersion = config.getInt("currentVerNo");
        forcedVersion = config.getInt("forcedVerNo");
    }

    /**
     * Forced-upgrade dialog. It cannot be cancelled, so the user must pick Close
     * (ExitOnClickListener, which ends the process) or Upgrade (UpgradeClickListener, which opens
     * the store page).
     */
    final void showUpgradeDialog(){
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.upgrade))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.close), new ExitOnClickListener(this))
                .setNegativeButton(getString(R.string.btn_upgrade), new UpgradeClickListener(this));
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when loginOrCreateUser returns null; its only button ends the process through
     * DismissExitListener.
     */
    final void showLoginErrorDialog(){
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage("Sorry Due to some error we could not login in or create your User Account.\nTry Again Later")
                .setCancelable(false)
                .setPositiveButton("Close", new DismissExitListener(this));
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same message as the forced dialog, but "not now" continues to LocationFragment through
     * OptionalSkipListener instead of exiting.
     */
    final void showOptionalUpgradeDialog(){
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.upgrade))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.notnow), new OptionalSkipListener(this))
                .setNegativeButton(getString(R.string.btn_upgrade), new OptionalUpgradeClickListener(this));
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the store's web details URL with ACTION_VIEW for a hard-coded package id rather than
     * getPackageName().
     */
    final void openPlayStore(){
        final String appPackageName = "com.talrirex.mygap";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        startActivity(intent);
    }

    final void showLocationFragment(){
        // The isAdded and null-activity checks cover the task finishing after the fragment was
        // detached. commitAllowingStateLoss lets the replace go through even after the activity
        // has saved its state.
        if (this.isAdded()){
            Logger.log("jan","7");
            statusText.setText(getString(R.string.gettinglocation));
            LocationFragment locationFragment = new LocationFragment();
            if (getActivity() != null){
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.view_fragment_container,locationFragment).commitAllowingStateLoss();
            }

        }
    }

    /**
     * Broadcasts the launcher INSTALL_SHORTCUT action for an "Add Issue" home-screen icon that
     * starts the ShortcutActivity action in a new task. duplicate=false asks the launcher not to
     * add a second copy. Storing create_shortcut=true makes LoginTask skip this on later launches.
     */
    final void createShortcut(SharedPreferences prefs){
        Intent shortcutIntent = new Intent("com.talrirex.mygap.ShortcutActivity");
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Add Issue");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.drawable.one_click_report));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);

        getActivity().getApplicationContext().sendBroadcast(addIntent);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("create_shortcut", true);
        editor.commit();
    }

    /**
     * Non-cancellable warning whose OK button finishes the activity; shown when request code 1 or
     * 2 is denied.
     */
    private void showPermissionDeniedDialog() {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.noemail))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new FinishActivityListener(this))
                .show();
    }

    @Override
    public void onDestroy() {
        // tracker is only assigned in onActivityCreated, so this relies on that method having run.
        tracker.flush();
        super.onDestroy();
    }
}
