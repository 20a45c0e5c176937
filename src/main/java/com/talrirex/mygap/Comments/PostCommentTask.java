/*
 * Background save for a post comment that PostSubmitListener has already added to Post.comments
 * and drawn. doInBackground passes the outcome to onPostExecute through the error field: null
 * means the comment was saved and nothing changes. Otherwise the row and the list entry are
 * dropped on the main thread.
 */
package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.PostComment;
import com.parse.ParseException;

/**
 * Runs Post.saveComment for the comment just added, in the background. The comment already shows;
 * on a ParseException it is logged remotely, taken off the list and the user is told.
 */
public class PostCommentTask extends AsyncTask<Void, Void, Void> {
    final Post_Comments activity;
    Post postThread;
    Context context;
    PostComment comment;
    ParseException error;

    PostCommentTask(Post_Comments activity, Context c, Post post, PostComment comment) {
        super();
        this.activity = activity;
        context = c;
        postThread = post;
        this.comment = comment;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            postThread.saveComment(context, comment);
        } catch (ParseException e) {
            error = e;
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        onSaved(result);
    }

    protected void onSaved(Void result) {
        if (error != null) {
            // Row index and list index agree because renderComments drew one row per comment in
            // list order; the index is looked up before remove, since afterwards indexOf would
            // give -1.
            activity.commentContainer.removeViewAt(postThread.comments.indexOf(comment));
            postThread.comments.remove(comment);
            Toast.makeText(context, "Your comment could not be posted", Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }

}
