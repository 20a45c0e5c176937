/*
 * Loads a question's answers in the background while a progress bar shows, then rebuilds the
 * page's answer list and header on the UI thread. The task reads and writes the page's fields
 * directly, so the page must have run setupViews first.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.parse.ParseException;

/**
 * Get all Answers to a Question
 */
public class LoadAnswersTask extends AsyncTask<Void, Void, Void> {

    Context context;
    final Single_Question_Page page;

    public LoadAnswersTask(Single_Question_Page page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        page.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            page.discussion.loadAnswers(context);
            // Replaces the page's list with the question's loaded answers, which showComments then
            // iterates.
            page.comments = page.discussion.answers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        page.progressBar.setVisibility(View.GONE);
        page.commentsLayout.removeAllViews();
        page.showComments();
        page.commentsHeader.setText("Showing " + page.discussion.getNumAnswers() + " answers");
        super.onPostExecute(dummy);
    }
}
