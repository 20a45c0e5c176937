/*
 * Saves an update comment to an issue on a background thread; this is the issue-page counterpart
 * to saving a post reply.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.IssueUpdate;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;

public class ReplyTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;
    Context context;
    Issue issue;
    IssueUpdate update;

    ReplyTask(Single_Issue_Page page, Context context, Issue issue, IssueUpdate update) {
        this.page = page;
        this.context = context;
        this.issue = issue;
        this.update = update;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A ParseException is printed and sent to Logger.logErrorRemote, and the task then
            // ends with no UI change, so the page gets no sign of failure.
            issue.saveComment(context, update);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.logErrorRemote(context, e);
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        super.onPostExecute(dummy);
    }
}
