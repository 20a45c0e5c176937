package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.IssueUpdate;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;

/**
 * Runs Issue.saveComment for the update just added, in the background. The update already
 * shows in the list; on a ParseException it is logged, taken off the list and the user is told.
 */
public class PostIssueCommentTask extends AsyncTask<Void, Void, Void> {
    final Issue_Comments activity;

    Issue issueThread;
    Context context;

    IssueUpdate comment;
    ParseException error;

    PostIssueCommentTask(Issue_Comments activity, Context c, Issue issue, IssueUpdate comment) {
        super();
        this.activity = activity;
        context = c;
        issueThread = issue;
        this.comment = comment;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            issueThread.saveComment(context, comment);
        } catch (ParseException e) {
            error = e;
            e.printStackTrace();
            Logger.logErrorRemote(context, e);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        onSaved(result);
    }

    protected void onSaved(Void result) {
        if (error != null) {
            activity.commentContainer.removeViewAt(issueThread.comments.indexOf(comment));
            issueThread.comments.remove(comment);
            Toast.makeText(context, "Your comment could not be posted", Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }
}
