package com.talrirex.mygap.feed;

import android.support.v7.widget.CardView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Question;

/**
 * Draws the discussion's answers in the card, as a bar that fills up to ten answers.
 */
class DrawGraphTaskQuestion extends DrawGraphTask {
    static final int FULL = 10;
    final Question question;

    DrawGraphTaskQuestion(FeedAdapter owner, CardView card, Question question) {
        super(owner, card, R.id.question_graph);
        this.question = question;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        return new int[]{Math.min(question.getNumAnswers(), FULL), FULL};
    }
}
