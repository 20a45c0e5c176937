/*
 * Reloads an issue's comments in the background, then has the page refresh its update list and
 * header.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.parse.ParseException;

public class LoadUpdatesTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;
    Context context;

    public LoadUpdatesTask(Single_Issue_Page page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // The page's update texts are emptied on the UI thread before the load begins, so the
        // later refreshUpdates call works from a cleared list.
        page.updateTexts.clear();
        page.updatesProgress.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Errors are only printed; the page still hides the progress bar and refreshes.
            page.issue.loadComments(context);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        page.updatesProgress.setVisibility(View.GONE);
        page.refreshUpdates();
        page.commentsHeader.setText("Showing " + page.issue.getNumUpdates() + " updates");
        super.onPostExecute(dummy);
    }


}
