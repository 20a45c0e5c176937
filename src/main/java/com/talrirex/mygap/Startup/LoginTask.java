/*
 * Background half of LoginFragment's startup. doInBackground logs in or creates the user, links
 * the Parse installation to it, loads the version config and syncs user data. onPostExecute then
 * picks the next screen on the UI thread. Each step after login catches its own failure, so the
 * later steps still run; only a null user stops the flow and leads to the login error dialog.
 * Version numbers are passed through the owner fragment's fields.
 */
package com.talrirex.mygap.Startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

public class LoginTask extends AsyncTask<Void,Void,Void> {

    ParseUser user;
    final LoginFragment owner;
    Context context;

    public LoginTask(LoginFragment owner, Context context){
        this.owner = owner;
        this.context =context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        user = owner.loginOrCreateUser();
        if(user == null){
            // With no user, the installation, config and sync steps are all skipped, and
            // onPostExecute shows the error dialog.
            Logger.log("NPE","User Null",new NullPointerException());
        }else {

            new AppHelper();
            Logger.log("jan", "1");
            AppHelper.user = user;
            ParseInstallation install = ParseInstallation.getCurrentInstallation();
            try {
                // Points the installation's "user" field at this user by object id; saveEventually
                // queues the save for when a connection allows.
                install.put("user", ParseObject.createWithoutData("_User", user.getObjectId()));
                install.saveEventually();
            }catch (Exception ex){
                ex.printStackTrace();
                Logger.log("jan", "6");
            }

            try {
                owner.loadConfig();
            }catch (Exception ex){
                // A config failure makes all three versions equal, so neither forcedVersion >
                // appVersion nor currentVersion > appVersion holds, and no upgrade dialog appears.
                owner.currentVersion = owner.appVersion = owner.forcedVersion = 1;
            }

            try {
                AppHelper.syncUserData(user, context);
            } catch (Exception ex) {
                Logger.logErrorRemote(context, ex);
                Logger.log("updateDB", "error in updating db if need", owner.getActivity(), ex);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(user == null){
            owner.showLoginErrorDialog();
        }else{
            owner.tracker.track("logged in");
            // The forced check comes first. With appVersion 5, forcedVersion 6 and currentVersion
            // 7, the forced dialog shows. With forcedVersion 4 and currentVersion 7, the optional
            // dialog shows. With both at 5 or lower, startup goes straight on to LocationFragment.
            if(owner.forcedVersion > owner.appVersion) {
                owner.statusText.setText(owner.getString(R.string.gettinglocation));
                owner.showUpgradeDialog();
            }else if (owner.currentVersion > owner.appVersion) {
                owner.statusText.setText(owner.getString(R.string.gettinglocation));
                owner.showOptionalUpgradeDialog();
            }else {
                // The shortcut is created once, guarded by create_shortcut; any failure here is
                // ignored so navigation still happens.
                try {
                    SharedPreferences prefs = owner.getActivity().getSharedPreferences(owner.prefsName, Context.MODE_PRIVATE);
                    Boolean created = prefs.getBoolean("create_shortcut", false);
                    if (!created)
                        owner.createShortcut(prefs);
                }catch (Exception ex){}
                owner.showLocationFragment();
            }
        }
        super.onPostExecute(aVoid);
    }

}
