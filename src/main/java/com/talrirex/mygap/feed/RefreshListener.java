/*
 * Handles the swipe-to-refresh gesture: online, it starts a RefreshTimelineTask marked as a
 * refresh, otherwise it shows the no-network notice over the fragment's main content.
 */
package com.talrirex.mygap.feed;

import com.talrirex.mygap.model.NetworkNotifier;

class RefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final TimelineFragment owner;
    RefreshListener(TimelineFragment owner){
        this.owner=owner;
    }

    @Override
    public void onRefresh() {

        NetworkNotifier n = new NetworkNotifier();

        if(n.isOnline(owner.getActivity())) {
            new RefreshTimelineTask(owner, owner.getActivity(), true).execute();
        }
        else{
            n.showNoNetwork(owner.mainContent, owner.getActivity());
            // The spinner is stopped here because no task will run to stop it.
            owner.refreshLayout.setRefreshing(false);
        }

    }
}
