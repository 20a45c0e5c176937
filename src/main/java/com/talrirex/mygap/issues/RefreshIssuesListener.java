package com.talrirex.mygap.issues;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshIssuesListener implements SwipeRefreshLayout.OnRefreshListener{

	final NearbyIssuesFragment fragment;

	RefreshIssuesListener(
NearbyIssuesFragment fragment) {
this.fragment = fragment;
}

	@Override
	public void onRefresh() {
		// Refresh the issues each time user swipes to top of the list
		new RefreshIssuesTask(fragment, fragment.getActivity()).execute();
	}

}
