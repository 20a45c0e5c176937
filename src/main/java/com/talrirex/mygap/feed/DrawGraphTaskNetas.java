package com.talrirex.mygap.feed;

import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.widget.ProgressBar;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Post;

/**
 * Draws the post's neta rating in the card: the share of likes among the neta's likes and dislikes.
 */
class DrawGraphTaskNetas extends AsyncTask<Void, Void, int[]> {
    final FeedAdapter owner;
    final CardView card;
    final Post post;

    DrawGraphTaskNetas(FeedAdapter owner, CardView card, Post post) {
        this.owner = owner;
        this.card = card;
        this.post = post;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        Candidate neta = post.getNeta();
        return new int[]{neta.getNumLikes(), neta.getNumLikes() + neta.getNumDislikes()};
    }

    @Override
    protected void onPostExecute(int[] graph) {
        ProgressBar bar = (ProgressBar) card.findViewById(R.id.post_graph_netas);
        bar.setMax(graph[1]);
        bar.setProgress(graph[0]);
    }
}
