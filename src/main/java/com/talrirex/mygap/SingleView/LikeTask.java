/*
 * Records an upvote on the issue for the current Parse user in the background, changing the UI
 * first so the like shows at once.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.FloatingActionButton;
import android.widget.TextView;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class LikeTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;
    Context context;
    Issue issue;
    FloatingActionButton likeButton;
    TextView countView;

    LikeTask(Single_Issue_Page page, Context context, Issue issue, FloatingActionButton likeButton, TextView countView) {
        this.page = page;
        this.context = context;
        this.issue = issue;
        this.likeButton = likeButton;
        this.countView = countView;
    }

    protected void onPreExecute() {
        // Disabling the button before the request starts stops a second tap from launching another
        // upvote; nothing in this task enables it again.
        likeButton.setEnabled(false);
        String originalText = countView.getText().toString();
        // Prefixes the existing liker text, so "A,B" becomes "You,A,B"; this happens before the
        // save and is not undone if the save throws.
        countView.setText("You," + originalText);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            issue.setUpvoted(context, ParseUser.getCurrentUser(), true);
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
