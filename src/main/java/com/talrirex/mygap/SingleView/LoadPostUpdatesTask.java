/*
 * Loads a post's comments in the background while a progress indicator shows, then hands the post
 * to the page to render them.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.parse.ParseException;

/** Get all comments to post */
public class LoadPostUpdatesTask extends AsyncTask<Void, Void, Void> {

    Context context;
    Post post;
    final Single_Post_Page page;

    public LoadPostUpdatesTask(Single_Post_Page page, Context context, Post post) {
        this.page = page;
        this.context = context;
        this.post = post;
    }

    @Override
    protected void onPreExecute() {
        page.loadingProgress.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A ParseException here is logged remotely and printed, and onPostExecute still runs,
            // rendering the post's comments as they stand.
            post.loadComments(context);

        } catch (ParseException e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        page.loadingProgress.setVisibility(View.GONE);
        page.showComments(post);
        // The header count comes from the post, so a post with 3 comments shows "Showing 3
        // updates".
        page.commentsHeader.setText("Showing " + post.getNumComments() + " updates");
        super.onPostExecute(dummy);
    }
}
