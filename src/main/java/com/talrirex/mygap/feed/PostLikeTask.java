/*
 * Sends a post like or unlike for the current Parse user in the background, keeping the triggering
 * button disabled until the call returns. The feed adapter has already toggled the button's text
 * and icon before starting it.
 */
package com.talrirex.mygap.feed;

import android.os.AsyncTask;
import android.widget.Button;

import com.talrirex.mygap.model.Post;
import com.parse.ParseException;
import com.parse.ParseUser;

public class PostLikeTask extends AsyncTask<Void, Void, Void> {
    final FeedAdapter owner;
    int postPosition;
    Button button;
    boolean liked;

    PostLikeTask(FeedAdapter feed, int postPosition, Button button, boolean liked) {
        owner = feed;
        this.postPosition = postPosition;
        this.button = button;
        this.liked = liked;
    }

    @Override
    protected void onPreExecute() {
        button.setEnabled(false);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The post is read by its bound position from the adapter's list at run time, off the
            // UI thread, so the list must not change between the click and this read.
            Post post = (Post) owner.items.get(postPosition);
            if (liked) {
                post.setUpvoted(owner.context, ParseUser.getCurrentUser(), true);
            } else {
                post.setUpvoted(owner.context, ParseUser.getCurrentUser(), false);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs on the UI thread after the call, whether or not it succeeded, so the button can be
     * pressed again.
     */
    @Override
    protected void onPostExecute(Void v) {
        button.setEnabled(true);
        super.onPostExecute(v);
    }
}
