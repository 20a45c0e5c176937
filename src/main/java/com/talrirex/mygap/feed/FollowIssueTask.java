/*
 * Marks an issue as followed by the current Parse user off the UI thread; the feed's +1 handler
 * starts it alongside PlusOneIssueTask.
 */
package com.talrirex.mygap.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class FollowIssueTask extends AsyncTask<Void, Void, Void> {
    final FeedAdapter owner;
    Context context;
    Issue issue;

    FollowIssueTask(FeedAdapter feed, Context context, Issue issue) {
        owner = feed;
        this.context = context;
        this.issue = issue;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * A failure is logged remotely and printed. Nothing is shown to the user and no view is held,
     * so the task touches no UI.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            issue.setFollowed(context, ParseUser.getCurrentUser(), true);
        } catch (Exception e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
