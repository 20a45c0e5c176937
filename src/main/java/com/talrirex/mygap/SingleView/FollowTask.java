/*
 * Marks the issue as followed by the current Parse user on a background thread, and nothing on
 * screen changes afterward.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class FollowTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;
    Context context;
    Issue issue;

    FollowTask(Single_Issue_Page page, Context context, Issue issue) {
        this.page = page;
        this.context = context;
        this.issue = issue;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any exception is caught, printed and passed to Logger.logErrorRemote, so a failed follow
        // still lets the task finish normally with no signal to the page.
        try {
            issue.setFollowed(context, ParseUser.getCurrentUser(), true);
        } catch (Exception e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        super.onPostExecute(dummy);
    }
}
