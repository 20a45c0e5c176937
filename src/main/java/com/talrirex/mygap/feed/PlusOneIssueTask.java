/*
 * Records the current Parse user's +1 on an issue in the background. The feed adapter has already
 * switched the button to +1'd before starting it.
 */
package com.talrirex.mygap.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class PlusOneIssueTask extends AsyncTask<Void, Void, Void> {
    final FeedAdapter owner;
    Context context;
    Issue issue;
    Button button;

    PlusOneIssueTask(FeedAdapter feed, Context context, Issue issue, Button button) {
        owner = feed;
        this.context = context;
        this.issue = issue;
        this.button = button;
    }

    /**
     * Disables the button again before the work starts. Nothing re-enables it, so the +1 stays
     * final on this card until the card is rebound.
     */
    @Override
    protected void onPreExecute() {
        button.setEnabled(false);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Failures are logged remotely and printed; the button keeps its +1'd state either way.
        try {
            issue.setUpvoted(context, ParseUser.getCurrentUser(), true);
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
