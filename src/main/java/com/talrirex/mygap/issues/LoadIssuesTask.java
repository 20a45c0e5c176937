/*
 * Runs the full load for LocalIssuesFragment in three steps. The list is emptied and its layout
 * hidden on the UI thread, the fetch and sort run in the background, and onPostExecute shows the
 * finished list through owner.showNearbyIssues.
 */
package com.talrirex.mygap.issues;

import android.os.AsyncTask;
import android.view.View;

import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.AppHelper;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the constituency's issues of every status into owner.allIssues, replacing what it held,
 * then sorts them and shows the list.
 */
public class LoadIssuesTask extends AsyncTask<Void, Void, Void>{
	
	final LocalIssuesFragment owner;
	
	public LoadIssuesTask(LocalIssuesFragment owner) {
		this.owner = owner;
    }
	
	@Override
	protected void onPreExecute() {
		
		// INVISIBLE keeps the layout's space during the load; onPostExecute makes it visible again
		// even after a failed load.
		owner.issuesRootLayout.setVisibility(View.INVISIBLE);
		owner.allIssues.clear();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String locationCode = AppHelper.constituency.getName();
			List<Issue> whatsNew = new ArrayList<Issue>();
			whatsNew.addAll(Issue.loadByConstituency(owner.getActivity(), locationCode, ParseUser.getCurrentUser()));
		
			for (Issue p : whatsNew) {
				owner.allIssues.add(p);	
			}
			// Sorting uses Issue's own ordering and runs once all issues are added.
			Collections.sort(owner.allIssues);
			Logger.log("asd", owner.allIssues.toString());

		} catch (Exception e) {

			// After a failure the list keeps whatever was added before the error, and
			// onPostExecute still shows it.
			Logger.logError(e);
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		owner.loadingLayout.setVisibility(View.GONE);
		owner.issuesRootLayout.setVisibility(View.VISIBLE);
		owner.showNearbyIssues();
		super.onPostExecute(result);
	}

}
