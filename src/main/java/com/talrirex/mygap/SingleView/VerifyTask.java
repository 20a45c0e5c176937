/*
 * Endorses the page's issue as "verified" for the current Parse user in the background, after
 * disabling the page's close button.
 */
package com.talrirex.mygap.SingleView;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseUser;

public class VerifyTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;

    public VerifyTask(Single_Issue_Page page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        page.closeButton.setEnabled(false);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A ParseException is only printed, and the close button stays disabled afterwards
            // because nothing here enables it again.
            page.issue.endorse(ParseUser.getCurrentUser(), "verified");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        super.onPostExecute(dummy);
    }
}
