/*
 * Receives the sliding panel's events for IssueMapFragment and only logs each one under the
 * fragment's log tag, the slide offset included; no state is changed by any callback.
 */
package com.talrirex.mygap.issues;

import android.view.View;

import com.talrirex.mygap.model.Logger;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class IssuePanelListener implements SlidingUpPanelLayout.PanelSlideListener {

	final IssueMapFragment fragment;

	IssuePanelListener(IssueMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPanelSlide(View panel, float offset) {
		Logger.log(IssueMapFragment.logTag, "onPanelSlide, offset " + offset);
	}

	@Override
	public void onPanelExpanded(View panel) {
		Logger.log(IssueMapFragment.logTag, "onPanelExpanded");

	}

	@Override
	public void onPanelCollapsed(View panel) {
		Logger.log(IssueMapFragment.logTag, "onPanelCollapsed");
	}

	@Override
	public void onPanelAnchored(View panel) {
		Logger.log(IssueMapFragment.logTag, "onPanelAnchored");
	}

	@Override
	public void onPanelHidden(View panel) {
		Logger.log(IssueMapFragment.logTag, "onPanelHidden");
	}

}
