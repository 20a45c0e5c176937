/*
 * Loads the current Parse user's issues off the main thread into the MyIssues activity's shared
 * list. Back on the main thread, it hides the loading view and either refreshes the adapter or
 * swaps in the empty layout.
 */
package com.talrirex.mygap.Profile;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class LoadIssuesTask extends AsyncTask<Void, Void, Void> {

    final MyIssues issuesActivity;
    Context context;

    public LoadIssuesTask(MyIssues issues, Context c) {
        issuesActivity = issues;
        this.context = c;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try{
            // Results are appended to whatever the list already holds. A failure is reported
            // remotely and adds nothing.
            issuesActivity.issues.addAll(Issue.loadByUser(context, ParseUser.getCurrentUser()));
        } catch (Exception e){
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing){
        Logger.log("myissue",issuesActivity.issues.toString());
        issuesActivity.loadingView.setVisibility(View.GONE);
        // An empty list, whether from having no issues or a failed load, replaces the whole
        // content view with the emptymyissues layout.
        if (issuesActivity.issues.size() != 0) {
            issuesActivity.issuesAdapter.notifyDataSetChanged();
        } else {
            issuesActivity.setContentView(R.layout.emptymyissues);
        }
        super.onPostExecute(nothing);
    }
}
