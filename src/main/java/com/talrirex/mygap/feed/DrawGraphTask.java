package com.talrirex.mygap.feed;

import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.widget.ProgressBar;

/**
 * Draws a figure of a card's object as a bar in the card. The figure, {part, whole}, is computed off the UI thread.
 */
abstract class DrawGraphTask extends AsyncTask<Void, Void, int[]> {
    final FeedAdapter owner;
    final CardView card;
    final int barId;

    DrawGraphTask(FeedAdapter owner, CardView card, int barId) {
        this.owner = owner;
        this.card = card;
        this.barId = barId;
    }

    @Override
    protected void onPostExecute(int[] graph) {
        ProgressBar bar = (ProgressBar) card.findViewById(barId);
        bar.setMax(graph[1]);
        bar.setProgress(graph[0]);
    }
}
