/*
 * Holds one feed card, exposing its root CardView so binding and click code can find child views
 * by ID.
 */
package com.talrirex.mygap.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    public CardView card;

    public FeedViewHolder(CardView card) {
        super(card);
        this.card = card;
    }
}
