/*
 * Sets or clears the current user's upvote on a post in the background, keeping the toggle button
 * disabled meanwhile so the state cannot be flipped again mid-request.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.parse.ParseUser;

public class ToggleTask extends AsyncTask<Void, Void, Void> {

    final Single_Post_Page page;
    Context context;
    Post post;
    Button toggleButton;
    /**
     * The target state: true saves an upvote and false removes it. The caller decides it; this
     * task does not read the button.
     */
    boolean liked;

    ToggleTask(Single_Post_Page page, Context context, Post post, Button toggleButton, boolean liked) {
        this.page = page;
        this.context = context;
        this.post = post;
        this.toggleButton = toggleButton;
        this.liked = liked;
    }

    protected void onPreExecute() {
        toggleButton.setEnabled(false);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (liked)
                post.setUpvoted(context, ParseUser.getCurrentUser(), true);
            else
                post.setUpvoted(context, ParseUser.getCurrentUser(), false);
        } catch (Exception e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        // Re-enabled whether or not the save succeeded, because every exception is caught in
        // doInBackground.
        toggleButton.setEnabled(true);
        super.onPostExecute(dummy);
    }
}
