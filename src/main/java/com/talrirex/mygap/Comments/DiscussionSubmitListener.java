/*
 * Handles the send button on the question discussion screen. It reads the typed answer, rejects an
 * empty one with a dialog, builds an Answer for the current Parse user and appends it to the
 * question's in-memory answers list. It then starts PostAnswerTask to save the answer in the
 * background and redraws every answer from that list at once, so the new one shows before the save
 * ends. The listener works on the activity's commentInput and commentContainer, the same views
 * LoadAnswersTask and PostAnswerTask change.
 */
package com.talrirex.mygap.Comments;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Answer;
import com.talrirex.mygap.model.Question;
import com.parse.ParseUser;

class DiscussionSubmitListener implements View.OnClickListener {
    final Discussion_Comments activity;
    final Question answerThread;

    DiscussionSubmitListener(Discussion_Comments activity, Question answerThread) {
        this.activity = activity;
        this.answerThread = answerThread;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so only a fully empty field takes the dialog path; input made
        // only of spaces is posted.
        String comment = activity.commentInput.getText().toString();
        // The field is cleared before the check, so a valid answer does not stay in the input to
        // be sent a second time.
        activity.commentInput.setText("");
        if (comment.isEmpty()) {
            final Dialog dialog = new Dialog(activity);
            dialog.setTitle("Missing Comment");
            TextView message = new TextView(activity);
            message.setText("\tEmpty comment is not allowed\n\n");
            dialog.setContentView(message);
            dialog.show();
            return;
        }
        Answer thisAnswer = new Answer();
        thisAnswer.setUser(ParseUser.getCurrentUser());
        thisAnswer.setQuestion(answerThread);
        thisAnswer.setContent(comment);
        activity.commentContainer.removeAllViews();
        // The answer joins the in-memory list before the save runs, so it shows at once. A failed
        // save takes it off again.
        answerThread.answers.add(thisAnswer);
        // execute() only queues the save; onPostExecute runs later on the main thread, after this
        // click handler returns, so the redraw below is complete before PostAnswerTask may remove
        // a row by list index.
        new PostAnswerTask(activity, activity, answerThread, thisAnswer).execute();
        refreshAnswers(answerThread);
    }

    /**
     * Rebuilds the container from scratch with one comment_list_right row per answer, in list
     * order, so the row at position i shows answers.get(i). PostAnswerTask relies on that match
     * when it removes a failed answer by its list index. For example, two loaded answers plus one
     * new one give three rows, and the 'No Answers' row from LoadAnswersTask is cleared rather
     * than kept.
     */
    private void refreshAnswers(Question answerThread) {
        activity.commentContainer.removeAllViews();
        for (Answer thisAnswer : answerThread.answers) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View thisChild = inflater.inflate(R.layout.comment_list_right,
                    null, false);
            TextView commentContent = (TextView) thisChild
                    .findViewById(R.id.comment_content);
            TextView thisUsername = (TextView) thisChild
                    .findViewById(R.id.comment_username);
            commentContent.setText(thisAnswer.getContent());
            thisUsername.setText(thisAnswer.getAuthorName());
            activity.commentContainer.addView(thisChild,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
