/*
 * Saves an answer that is already shown in the discussion list and rolls it back on failure.
 * DiscussionSubmitListener adds the answer to the question's list and redraws before starting this
 * task. doInBackground records any ParseException in error, and onPostExecute, on the main thread,
 * uses that field to decide whether to remove the row and the list entry.
 */
package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talrirex.mygap.model.Answer;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Question;
import com.parse.ParseException;

/**
 * Saves one answer through Question.addAnswer in the background. On a ParseException the answer is
 * logged, taken off the list and the user is told.
 */
public class PostAnswerTask extends AsyncTask<Void, Void, Void> {
    final Discussion_Comments activity;

    Question answerThread;
    Context context;

    Answer answer;
    /**
     * Written on the background thread and read in onSaved; AsyncTask runs doInBackground before
     * onPostExecute, so the value set there is seen.
     */
    ParseException error;

    PostAnswerTask(Discussion_Comments activity, Context c, Question question, Answer answer) {
        super();
        this.activity = activity;
        context = c;
        answerThread = question;
        this.answer = answer;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            answerThread.addAnswer(context, answer);
        } catch (ParseException e) {
            error = e;
            Logger.logError(e);
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        onSaved(result);

    }

    protected void onSaved(Void result) {
        if (error != null) {
            // The row is removed by the answer's list position before the answer leaves the list,
            // since afterwards indexOf would return -1. Positions agree because rows were drawn
            // one per answer in list order: the third answer, for example, is at index 2 in both.
            activity.commentContainer.removeViewAt(answerThread.answers.indexOf(answer));
            answerThread.answers.remove(answer);
            Toast.makeText(context, "Your comment could not be posted", Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }

}
