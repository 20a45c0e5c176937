package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.PostComment;
import com.parse.ParseException;

/**
 * Runs Post.loadComment for the comment just added, in the background. The comment already shows,
 * and a ParseException is only logged remotely, leaving the list unchanged.
 */
public class PostCommentTask extends AsyncTask<Void, Void, Void> {
    final Post_Comments activity;
    Post postThread;
    Context context;
    PostComment comment;

    PostCommentTask(Post_Comments activity, Context c, Post at, PostComment comment) {
        super();
        this.activity = activity;
        context = c;
        postThread = at;
        this.comment = comment;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            postThread.loadComment(context, comment);
        } catch (ParseException e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        onSaved(result);
    }

    protected void onSaved(Void result) {
        super.onPostExecute(result);
    }

}
