/*
 * Loads a question's answers off the main thread and draws them into the discussion activity.
 * onPreExecute has the activity build a modal progress dialog and shows it. doInBackground calls
 * Question.loadAnswers and points activity.answers at the question's list. onPostExecute, on the
 * main thread, clears the container, adds either one 'No Answers' row or one row per answer, then
 * dismisses the dialog. A ParseException is logged and leaves activity.answers as it was.
 */
package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Answer;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Question;
import com.parse.ParseException;

public class LoadAnswersTask extends AsyncTask<Void, Void, Void> {
    final Discussion_Comments activity;
    Context context;
    Question answerThread;

    public LoadAnswersTask(Discussion_Comments activity, Context c, Question question) {
        super();
        this.activity = activity;
        answerThread = question;
        this.context = c;
    }

    protected void onPreExecute() {
        // initProgressDialog must run first because it assigns activity.progressDialog, which
        // show() needs.
        activity.initProgressDialog();
        activity.progressDialog.show();
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            answerThread.loadAnswers(context);
            // Runs only if loadAnswers returned normally; afterwards the activity and the question
            // share one list object, so answers added later by DiscussionSubmitListener are seen
            // through both.
            activity.answers = answerThread.answers;
        } catch (ParseException e) {
            Logger.logError(e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        showAnswers(result);
    }

    protected void showAnswers(Void result) {
        activity.commentContainer.removeAllViews();
        // Also reached when loading failed, since activity.answers is then still the empty list
        // the activity started with.
        if (activity.answers.isEmpty()) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View thisChild = inflater.inflate(R.layout.comment_list_right,
                    null, false);
            TextView commentContent = (TextView) thisChild
                    .findViewById(R.id.comment_content);
            commentContent.setText("No Answers");
            activity.commentContainer.addView(thisChild, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Only the non-empty branch clears this flag; the placeholder branch leaves it true.
            activity.showingPlaceholder = false;
            for (Answer thisAnswer : activity.answers) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                View thisChild = inflater.inflate(R.layout.comment_list_right,
                        null, false);
                TextView commentContent = (TextView) thisChild
                        .findViewById(R.id.comment_content);
                TextView thisUsername = (TextView) thisChild
                        .findViewById(R.id.comment_username);
                commentContent.setText(thisAnswer.getContent());
                thisUsername.setText(thisAnswer.getAuthorName());
                activity.commentContainer.addView(thisChild, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Each dialog call sits in its own try, so an exception from either is ignored and neither
        // stops the other nor undoes the rows drawn above.
        try {
            activity.progressDialog.setCancelable(true);
        } catch (Exception ignored) {

        }
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {

        }
        super.onPostExecute(result);
    }
}
