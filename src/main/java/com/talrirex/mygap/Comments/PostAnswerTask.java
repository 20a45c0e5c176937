package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.model.Answer;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Question;
import com.parse.ParseException;

/**
 * Saves one answer through Question.addAnswer in the background. Nothing is updated on completion,
 * and a ParseException is logged but not shown to the user.
 */
public class PostAnswerTask extends AsyncTask<Void, Void, Void> {
    final Discussion_Comments activity;

    Question answerThread;
    Context context;

    Answer answer;

    PostAnswerTask(Discussion_Comments activity, Context c, Question at, Answer a) {
        super();
        this.activity = activity;
        context = c;
        answerThread = at;
        answer = a;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            answerThread.addAnswer(context, answer);
        } catch (ParseException e) {
            Logger.logError(e);
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        onSaved(result);

    }

    protected void onSaved(Void result) {
        super.onPostExecute(result);
    }

}
