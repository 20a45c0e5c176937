/*
 * Starts paging when the end of the timeline scrolls into view. Each scroll copies position
 * counters from the fragment's layout manager, and once the last item is visible a LoadMoreTask
 * starts.
 */
package com.talrirex.mygap.feed;

import android.support.v7.widget.RecyclerView;

import com.talrirex.mygap.model.Logger;

class ScrollListener extends RecyclerView.OnScrollListener {
    final TimelineFragment owner;
    ScrollListener(TimelineFragment owner){
        super();
        this.owner=owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        owner.firstVisible=owner.layoutManager.findFirstVisibleItemPosition();
        owner.totalCount=owner.layoutManager.getItemCount();
        owner.visibleCount=owner.layoutManager.getChildCount();

        // E.g. firstVisible 20 plus visibleCount 5 reaches totalCount 25.
        if (owner.hasMore && ((owner.firstVisible + owner.visibleCount) >= owner.totalCount)) {
            // Cleared first so later scroll events start no second task; LoadMoreTask sets it back
            // only when a batch adds items.
            owner.hasMore = false;

            new LoadMoreTask(owner).execute();
            Logger.log("last item", "Last Item Wow !");

        }
    }
}
