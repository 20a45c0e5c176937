package com.talrirex.mygap.feed;

import android.support.v7.widget.CardView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Post;

/**
 * Draws the post's response in the card: the share of likes among all its likes and comments.
 */
class DrawGraphTaskAll extends DrawGraphTask {
    final Post post;

    DrawGraphTaskAll(FeedAdapter owner, CardView card, Post post) {
        super(owner, card, R.id.post_graph_all);
        this.post = post;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        return new int[]{post.getNumUpvotes(), post.getNumUpvotes() + post.getNumComments()};
    }
}
