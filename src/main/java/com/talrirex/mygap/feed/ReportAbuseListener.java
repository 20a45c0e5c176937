/*
 * Handles the Report Abuse button of the issue report dialog, holding the long-pressed issue until
 * the button is pressed.
 */
package com.talrirex.mygap.feed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Issue;
import com.parse.ParseException;

class ReportAbuseListener implements DialogInterface.OnClickListener {
    final FeedAdapter owner;
    final Issue issue;

    ReportAbuseListener(FeedAdapter feed, Issue item) {
        owner = feed;
        issue = item;
    }

    /**
     * No dismiss call is needed, because an AlertDialog button closes the dialog on its own. A
     * ParseException is only printed, so the user sees no outcome.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Issue.report() reports the issue through the server; the call runs off the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    issue.report();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
