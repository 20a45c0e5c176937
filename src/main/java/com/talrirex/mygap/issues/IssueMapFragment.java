/*
 * Shows the constituency's issues as map markers and fills a sliding details panel for the chosen
 * issue. showFilteredIssues redraws the whole map from the shared LocalIssuesFragment.allIssues.
 * It keeps only issues whose category is in the given filter list and whose lowercased status is
 * in LocalIssuesFragment.selectedStatuses. Each marker carries the issue's title and content, and
 * IssueMarkerClickListener finds the tapped issue again by comparing those two strings, stores it
 * in selectedIssue and starts LoadIssueImageTask, which writes image and hasImage back here. The
 * view fields must be bound in onActivityCreated before any marker click or details call uses
 * them.
 */
package com.talrirex.mygap.issues;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class IssueMapFragment extends Fragment {

	// defining variables
	GoogleMap map;
	/**
	 * Stays null until AppHelper has a location; without it no current-location marker is drawn
	 * and the camera is not moved.
	 */
	LatLng currentLocation = null;
	static String logTag = "MA Mapview_Issues";
	Bitmap image;
	/**
	 * selectedIssue is set by IssueMarkerClickListener and read by LoadIssueImageTask and
	 * ViewIssueClickListener; matchedIssue is what showFilteredIssues passes to showIssueDetails.
	 */
	Issue selectedIssue,matchedIssue;
	TextView titleView, statusView, contentView,
	askerView,timestampView,dateView,idView,typeView;
	ImageView imageView;
	Button viewButton;
	private SlidingUpPanelLayout slidingLayout;
	/**
	 * Written on the background thread of LoadIssueImageTask and read on the UI thread in its
	 * onPostExecute, where it decides between showing the image and hiding the image view.
	 */
	boolean hasImage = false;
	ArrayList<String> filters=new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The map comes from the child SupportMapFragment in this layout; getMap can return null
		// while the map is not ready, which is why showFilteredIssues looks it up again.
		View layout = inflater.inflate(R.layout.map_nearby_issues, container,
				false);
		// getting the map
		map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(
				R.id.mapNearby)).getMap();
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		slidingLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
		// When anchored, the panel stops at 70% of its slide range.
		slidingLayout.setAnchorPoint(0.7f);
		// The listener only logs panel events and changes no state here.
		slidingLayout.setPanelSlideListener(new IssuePanelListener(this));

		// binding the details views; issue cards elsewhere in the activity share the first four
		// ids, so those are looked up in this fragment's own view
		idView = (TextView) getView().findViewById(R.id.issueid);
		imageView = (ImageView) getView().findViewById(R.id.image);
		titleView = (TextView) getView().findViewById(R.id.issuetitle);
		// These views and the view button are looked up in the whole activity, so the first view
		// there with each id is used.
		statusView = (TextView) getActivity().findViewById(R.id.status);
		contentView = (TextView) getActivity().findViewById(R.id.issuecontent);
		askerView = (TextView) getActivity().findViewById(R.id.asker);
		timestampView = (TextView) getActivity().findViewById(R.id.timestamp);
		dateView = (TextView) getActivity().findViewById(R.id.date);
		typeView = (TextView) getView().findViewById(R.id.issuetype);
		viewButton = (Button) getActivity().findViewById(R.id.view_issue_map_marker);

		// showing the issues of the selected categories
		showFilteredIssues(LocalIssuesFragment.selectedCategories);
		
		//set enabled the switch to view
		SwitchCompat switchView = (SwitchCompat) getActivity().findViewById(R.id.switch_view);
		// The switch becomes usable only after the details views are bound and the first draw has
		// run.
		switchView.setEnabled(true);
	}

	/**
	 * Redraws every marker for the given categories; map.clear removes the old ones, so a new
	 * filter list replaces the markers rather than adding to them. Any exception while drawing is
	 * logged and the remaining issues are skipped, but showIssueDetails still runs.
	 */
	public void showFilteredIssues(ArrayList<String> newFilters) {
		Logger.log("filter", "new"+newFilters.toString());
		// show all filteredissues
		// getting the current latitude and longitude

		if (AppHelper.latitude != null || AppHelper.longitude != null) {
			currentLocation = new LatLng(AppHelper.latitude,
					AppHelper.longitude);
		}
		try {
			if (map == null) {
				// Looked up again because getMap in onCreateView may have returned null; if it is
				// still null, map.clear throws and the catch below logs it.
				map = ((SupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.mapNearby)).getMap();
			}// map ==null ends

			// Removes every marker, including the earlier current-location marker, before the
			// redraw.
			map.clear();
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			MarkerInfoWindowAdapter markerAdapter = new MarkerInfoWindowAdapter(
					getLayoutInflater(null));
			map.setInfoWindowAdapter(markerAdapter);

			// plotting current location
			if (currentLocation != null) {

				Marker currentLocationMarker = map
						.addMarker(new MarkerOptions().position(currentLocation)
								.title("Current Location"));
				// Only the first draw after LocalIssuesFragment.firstLoad is set animates the
				// camera to zoom 12 on the user; later redraws jump there instantly, so changing
				// filters does not replay the animation.
				if (LocalIssuesFragment.firstLoad) {
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(
							currentLocationMarker.getPosition(), 12));
					// Zoom in, animating the camera.
					LocalIssuesFragment.firstLoad = false;
					map.getUiSettings().setZoomControlsEnabled(false);
				} else {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(
							currentLocationMarker.getPosition(), 12));
					map.getUiSettings().setZoomControlsEnabled(false);
				}

			}// current location ends

			// for marker click listener & setting information
			map.setOnMarkerClickListener(new IssueMarkerClickListener(this));
			// marker click listener ends

			for (Issue issue : LocalIssuesFragment.allIssues) {
				Logger.log("asd", "1");
				// An issue is drawn only if both tests pass: its category is in newFilters and its
				// lowercased status text is in selectedStatuses, so the status names in that list
				// must be lowercase to match.
				if (newFilters.contains(issue.getCategory())){
					Logger.log("asd", "2");
					if(LocalIssuesFragment.selectedStatuses.contains(issue.getStatusText().toLowerCase())){

					Logger.log("asd", "3");
					String title = issue.getTitle();
					String category = issue.getCategory();
					String status = issue.getStatusText().toLowerCase();
					Logger.log("asd", "4");
					String content = issue.getContent();
					LatLng location = new LatLng(issue.getLocation()
							.getLatitude(), issue.getLocation()
							.getLongitude());
					// Icons come in pairs per category: the single-digit drawable for an open or
					// review status, the doubled one for any other status. For example, a water
					// issue with status text "Closed" lowercases to "closed" and gets marker33.
					// Any category other than the five named, including "transportation", gets
					// marker6 or marker66.
					Logger.log("asd", "5");
					// adding markers on the map
					if (category.equals("road"))
						if ( (status.equals("open") | status.equals("review")) )
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker1)));
						else
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker11)));
					else if (category.equals("electricity"))
						if ( (status.equals("open") | status.equals("review")) )
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker2)));
						else
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker22)));
					else if (category.equals("water"))
						if ( (status.equals("open") | status.equals("review")) )
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker3)));
						else
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker33)));
					else if (category.equals("law"))
						if ( (status.equals("open") | status.equals("review")) )
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker4)));
						else
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker44)));
					else if (category.equals("sanitation"))
						if ((status.equals("open") | status.equals("review")) )
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker5)));
						else
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker55)));
					
					else
						if ( (status.equals("open") | status.equals("review")) )
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker6)));
						else
							map.addMarker(new MarkerOptions()
							.position(location)
							.title(title)
							.snippet(content)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker66)));
					

					
					}
					// Holds the last issue in allIssues whose category passed the filter, whatever
					// its status; if none passed, the value from an earlier call remains.
					matchedIssue = issue;
					}

			}// for ends
			

		} catch (Exception e) {
			Logger.log("maperror", e.toString());
			e.printStackTrace();
		}
		// Runs even when drawing failed; with a null matchedIssue, showIssueDetails leaves the
		// panel unchanged.
		showIssueDetails(matchedIssue);
	}

	/**
	 * Maps a category to a hex color string for Color.parseColor; for example "law" gives
	 * "#1E91D0", and any unlisted category, or one in a different letter case, gives "#000000".
	 */
	public String colorForCategory(String category){
		return category.equals("road")?"#fbb82d":
			category.equals("water")?"#1bbc9b":
		category.equals("electricity")?"#dd514c":
		category.equals("law")?"#1E91D0":
		category.equals("sanitation")?"#0E629B":
		category.equals("transportation")?"#A66314":"#000000";
	}
	
	/**
	 * Fills the details panel from one issue the same way IssueMarkerClickListener does on a tap,
	 * but without setting selectedIssue or loading the image. Any exception, including one from a
	 * null issue, is swallowed, and the views keep whatever the earlier steps had set.
	 */
	public void showIssueDetails(Issue issue){
		try {
			
		
        String title = issue.getTitle();
        if (title.isEmpty()) {
			titleView.setText("");
		} else
			titleView.setText(title);

		idView.setText(issue.getIssueId());
		contentView.setText(issue.getContent());
		// statusView and askerView are reset first because the label and username are appended to
		// them, so repeated calls do not pile up text.
		statusView.setText("");
		askerView.setText("Asker: ");

		// Set status of the Issue
		statusView.append(AppHelper
				.getStatusLabel(issue.getStatusText().toLowerCase()));
		// The label comes from the status text and the color from the status code, so the two rely
		// on separate issue fields.
		statusView.setTextColor(Color.parseColor(AppHelper
				.getColorForIndex(issue.getStatusCode())));

		// Showing asker of Issue
		askerView.append(issue.getUsername());
		// Set issue date
		String createdAt = issue.formatDate(issue.getCreatedAt());
		dateView.setText(createdAt);

		// set issue time
		String createdTime = issue.formatTime(issue.getCreatedAt());
		timestampView.setText(createdTime);

		typeView.setText(AppHelper.capitalize(issue.getCategory()));
		String color = colorForCategory(issue.getCategory());
		typeView.setTextColor(Color.parseColor(color));
		
		} catch (Exception e) {
		}
	}

}
