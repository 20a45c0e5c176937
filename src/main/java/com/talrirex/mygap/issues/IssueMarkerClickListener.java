/*
 * Handles a tap on a marker by finding the issue in LocalIssuesFragment.allIssues whose title and
 * content equal the marker's title and snippet. It stores that issue in the fragment's
 * selectedIssue and fills the fragment's details views from it. It then points the view button at
 * that issue and starts loading its picture in the background.
 */
package com.talrirex.mygap.issues;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;

class IssueMarkerClickListener implements OnMarkerClickListener {

	final IssueMapFragment fragment;

	IssueMarkerClickListener(IssueMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		//matching the parameters
		Logger.log("View", "out loop");
		// Every matching issue is handled, not just the first, so two issues with the same title
		// and content leave the later one selected and start one image task each. The
		// current-location marker has no snippet, so it matches no issue.
		for (Issue issue : LocalIssuesFragment.allIssues) {
			String title = issue.getTitle();
			String content = issue.getContent();
			if (title.equals(marker.getTitle())
					&& content.equals(marker.getSnippet())) {
				fragment.selectedIssue = issue;
				// showing the data from the matched issue selectedissue
				
				String selectedTitle = fragment.selectedIssue.getTitle();
				if (selectedTitle.isEmpty()) {
					fragment.titleView.setText("");
				} else
					fragment.titleView.setText(selectedTitle);

				fragment.idView.setText(fragment.selectedIssue.getIssueId());
				fragment.contentView.setText(fragment.selectedIssue.getContent());
				fragment.statusView.setText("");
				fragment.askerView.setText("Asker: ");

				// Set status of the Issue
				fragment.statusView.append(AppHelper
						.getStatusLabel(fragment.selectedIssue.getStatusText().toLowerCase()));
				fragment.statusView.setTextColor(Color.parseColor(AppHelper
						.getColorForIndex(fragment.selectedIssue.getStatusCode())));

				// Showing asker of Issue
				fragment.askerView.append(fragment.selectedIssue.getUsername());
				// Set issue date
				String createdAt = fragment.selectedIssue.formatDate(fragment.selectedIssue
						.getCreatedAt());
				fragment.dateView.setText(createdAt);

				// set issue time
				String createdTime = fragment.selectedIssue.formatTime(fragment.selectedIssue
						.getCreatedAt());
				fragment.timestampView.setText(createdTime);

				fragment.typeView.setText(AppHelper.capitalize(fragment.selectedIssue
						.getCategory()));
				String color = fragment.colorForCategory(fragment.selectedIssue
						.getCategory());
				fragment.typeView.setTextColor(Color.parseColor(color));

				
				
				
				// Set onclick listener on the button
				fragment.viewButton.setOnClickListener( new ViewIssueClickListener(this));

				// Clear the image
				fragment.imageView.setImageBitmap(null);

				// Start background task to load issue image
				new LoadIssueImageTask(fragment).execute();
			}

		}// for each ends
		// Returning false lets the map also do its default handling, centering on the marker and
		// opening its info window.
		return false;
	}// marker click ends

}
