package com.talrirex.mygap.feed;

import android.support.v7.widget.CardView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Post;

/**
 * Draws the post's neta rating in the card: the share of likes among the neta's likes and dislikes.
 */
class DrawGraphTaskNetas extends DrawGraphTask {
    final Post post;

    DrawGraphTaskNetas(FeedAdapter owner, CardView card, Post post) {
        super(owner, card, R.id.post_graph_netas);
        this.post = post;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        Candidate neta = post.getNeta();
        return new int[]{neta.getNumLikes(), neta.getNumLikes() + neta.getNumDislikes()};
    }
}
