package com.talrirex.mygap.feed;

import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.widget.ProgressBar;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Question;

/**
 * Draws the discussion's answers in the card, as a bar that fills up to ten answers.
 */
class DrawGraphTaskQuestion extends AsyncTask<Void, Void, Integer> {
    static final int FULL = 10;
    final FeedAdapter owner;
    final CardView card;
    final Question question;

    DrawGraphTaskQuestion(FeedAdapter owner, CardView card, Question question) {
        this.owner = owner;
        this.card = card;
        this.question = question;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return Math.min(question.getNumAnswers(), FULL);
    }

    @Override
    protected void onPostExecute(Integer answers) {
        ProgressBar bar = (ProgressBar) card.findViewById(R.id.question_graph);
        bar.setMax(FULL);
        bar.setProgress(answers);
    }
}
