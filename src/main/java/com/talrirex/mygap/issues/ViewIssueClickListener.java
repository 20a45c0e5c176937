package com.talrirex.mygap.issues;

import android.content.Intent;
import android.view.View;

import com.talrirex.mygap.model.AppHelper;

/**
 * Opens the single-issue page for the map fragment's selectedIssue.
 */
class ViewIssueClickListener implements View.OnClickListener {

	final IssueMarkerClickListener markerListener;

	ViewIssueClickListener(IssueMarkerClickListener markerListener) {
		this.markerListener = markerListener;
	}

	@Override
	public void onClick(View view) {

		// On click view the selected issue page
		AppHelper.currentIssue = markerListener.fragment.selectedIssue;
		// The issue is passed through AppHelper.currentIssue, not intent extras. An activity must
		// declare this action string.
		Intent intent = new Intent("com.talrirex.mygap.Single_Issue_Page");
		markerListener.fragment.getActivity().startActivity(intent);

	}
}
