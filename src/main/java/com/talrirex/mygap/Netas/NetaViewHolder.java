/*
 * Holds one list row and keeps its root CardView, so binding code can look up the row's child
 * views.
 */
package com.talrirex.mygap.Netas;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;

public class NetaViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;

    public NetaViewHolder(CardView v) {
        super(v);
        cardView = v;
    }
}
