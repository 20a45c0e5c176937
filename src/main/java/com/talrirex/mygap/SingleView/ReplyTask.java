package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.IssueUpdate;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;

/**
 * Loads details for one IssueUpdate in the background. Nothing is applied to the page when it
 * ends.
 */
public class ReplyTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;
    Context context;
    Issue endorsement;
    IssueUpdate update;

    ReplyTask(Single_Issue_Page page, Context context, Issue endorsement, IssueUpdate update) {
        this.page = page;
        this.context = context;
        this.endorsement = endorsement;
        this.update = update;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Failures are printed and logged remotely. onPostExecute does nothing either way, so
            // the caller gets no signal.
            endorsement.loadCommentDetails(context, update);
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
