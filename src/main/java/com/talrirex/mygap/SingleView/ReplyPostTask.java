/*
 * Saves a reply comment to a post on a background thread, logging any ParseException remotely and
 * printing it.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.PostComment;
import com.parse.ParseException;

public class ReplyPostTask extends AsyncTask<Void, Void, Void> {

    final Single_Post_Page page;
    Context context;
    Post post;
    PostComment reply;

    ReplyPostTask(Single_Post_Page page, Context context, Post post, PostComment reply) {
        this.page = page;
        this.context = context;
        this.post = post;
        this.reply = reply;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The page is not told whether the save worked, because onPostExecute does nothing
            // beyond the base call, so any on-screen refresh has to come from the caller.
            post.saveComment(context, reply);
        } catch (ParseException e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        super.onPostExecute(dummy);
    }
}
