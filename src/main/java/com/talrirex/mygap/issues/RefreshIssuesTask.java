package com.talrirex.mygap.issues;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.talrirex.mygap.feed.FeedAdapter;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.AppHelper;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reloads the constituency's issues into both the shared allIssues and the fragment's list.
 */
public class RefreshIssuesTask extends AsyncTask<Void, Void, Void> {

	final NearbyIssuesFragment fragment;
	Context context;

	public RefreshIssuesTask(NearbyIssuesFragment fragment,
			Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// Both lists are cleared on the UI thread before loading, so a refresh replaces rather
		// than appends. Until onPostExecute, the adapter's list is empty, and the adapter is told.
		LocalIssuesFragment.allIssues.clear();
		fragment.issues.clear();
		if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String constituencyName = AppHelper.constituency.getName();

			List<Issue> loadedIssues = new ArrayList<Issue>();
			loadedIssues.addAll(Issue.loadByConstituency(
					fragment.getActivity(), constituencyName,
					ParseUser.getCurrentUser()));

			for (Issue p : loadedIssues) {
				LocalIssuesFragment.allIssues.add(p);

			}

			Collections.sort(LocalIssuesFragment.allIssues);
			Logger.log("asd", LocalIssuesFragment.allIssues.toString());

		} catch (Exception e) {
			// Errors are reported remotely. onPostExecute still runs, so the spinner always stops.
			Logger.logErrorRemote(context, e);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.refreshLayout.setRefreshing(false);
		fragment.issues.addAll(LocalIssuesFragment.allIssues);
		// When nothing was loaded, the list stays cleared and the empty state is left as it was.
		if (fragment.issues.size() > 0) {
			if (fragment.listFrame.getVisibility() == View.INVISIBLE) {
				fragment.listFrame.setVisibility(View.VISIBLE);
			}
			if (fragment.emptyState.getVisibility() == View.VISIBLE) {
				fragment.emptyState.setVisibility(View.GONE);
			}
			// the list may have been empty at start, so no adapter exists yet; else it is set
			// back in place of any search results
			if (fragment.adapter == null) {
				fragment.adapter = new FeedAdapter(fragment.issues, fragment.activity);
				fragment.recyclerView.setAdapter(fragment.adapter);
			} else {
				fragment.recyclerView.setAdapter(fragment.adapter);
			}
		}
		super.onPostExecute(result);
	}
}
