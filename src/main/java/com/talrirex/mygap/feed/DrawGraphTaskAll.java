package com.talrirex.mygap.feed;

import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.widget.ProgressBar;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Post;

/**
 * Draws the post's response in the card: the share of likes among all its likes and comments.
 */
class DrawGraphTaskAll extends AsyncTask<Void, Void, int[]> {
    final FeedAdapter owner;
    final CardView card;
    final Post post;

    DrawGraphTaskAll(FeedAdapter owner, CardView card, Post post) {
        this.owner = owner;
        this.card = card;
        this.post = post;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        return new int[]{post.getNumUpvotes(), post.getNumUpvotes() + post.getNumComments()};
    }

    @Override
    protected void onPostExecute(int[] graph) {
        ProgressBar bar = (ProgressBar) card.findViewById(R.id.post_graph_all);
        bar.setMax(graph[1]);
        bar.setProgress(graph[0]);
    }
}
