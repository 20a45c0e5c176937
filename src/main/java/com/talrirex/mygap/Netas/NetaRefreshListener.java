/*
 * Handles a pull-to-refresh on the candidate list. When online, it starts a LoadNetasTask in
 * refreshing mode, which clears the list and stops the spinner when done. When offline, it shows
 * the no-network notice and stops the spinner itself, since no task will.
 */
package com.talrirex.mygap.Netas;

import android.support.v4.widget.SwipeRefreshLayout;

import com.talrirex.mygap.model.NetworkNotifier;

 class NetaRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NetaListFragment fragment;

    NetaRefreshListener(NetaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        NetworkNotifier notifier = new NetworkNotifier();
        if (notifier.isOnline(fragment.getActivity())) {
            LoadNetasTask loadNetasTask = new LoadNetasTask(fragment, true);
            loadNetasTask.execute();
        } else {
            notifier.showNoNetwork(fragment.contentLayout, fragment.getActivity());
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
