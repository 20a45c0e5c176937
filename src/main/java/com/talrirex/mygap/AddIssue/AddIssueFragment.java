/*
 * Lets the user pick an issue category from six image buttons laid over a map that shows their
 * stored location. Once the activity is ready, the buttons are bound, the coordinates are copied
 * from AppHelper, and map setup is posted 400 ms later through MapSetupRunnable, which tries again
 * after any failure. A click stores the chosen type in CommonActivity.selectedIssueType, tracks it
 * and moves to page 2, while ButtonHighlightRunnable applies the focus icon 200 ms later. The
 * arrays issueTypes, buttonIds, normalIcons and focusIcons share one index order, and every lookup
 * depends on it.
 */
package com.talrirex.mygap.AddIssue;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.AppHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIssueFragment extends Fragment implements View.OnClickListener{
    /**
     * Null until initMap obtains it; after that initMap skips all setup, so the marker and the
     * drag listener are added once.
     */
    private GoogleMap map;

    //LifeCycle Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The buttons are found through the activity, so they must already be in the attached
        // layout when this runs.
        bindIssueButtons();
        latitude =AppHelper.latitude;
        longitude = AppHelper.longitude;
        CommonActivity.eventTracker.track("issue type init");
        scheduleMapInit();
        initialized = true;
        // -1 means no button has been highlighted yet; highlightSelected checks for it before
        // restoring an icon.
        selectedButtonId = -1;
    }


    final void scheduleMapInit(){
        Handler h = new Handler();
        h.postDelayed(new MapSetupRunnable(this), 400);
    }

    final void initMap() {
        // This guard keeps a later call from adding a second marker and listener.
        if (map == null) {
            map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            if (map == null) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.maperror),
                        Toast.LENGTH_SHORT).show();
            } else if (latitude != null && longitude != null) {
                Location location = new Location("");
                location.setLatitude(AppHelper.latitude);
                location.setLongitude(AppHelper.longitude);
                showLocationMarker(location);
            }
            map.setOnMarkerDragListener(new MarkerDragListener(this));
        }
    }

    @Override
    public void onClick(View view) {
        currentView = view;
        issueExtras = new Bundle();
        boolean unknownButton = false;
        // Each case takes the issueTypes entry at the same index the button has in buttonIds, so
        // reordering one array means reordering all four.
        switch(currentView.getId()) {
            case R.id.roadButton:
                CommonActivity.selectedIssueType = issueTypes[0]; break;
            case R.id.electricityButton:
                CommonActivity.selectedIssueType = issueTypes[1]; break;
            case R.id.waterButton:
                CommonActivity.selectedIssueType = issueTypes[2];break;
            case R.id.lawButton:
                CommonActivity.selectedIssueType = issueTypes[3]; break;
            case R.id.sanitationButton:
                CommonActivity.selectedIssueType = issueTypes[4]; break;
            case R.id.transportButton:
                CommonActivity.selectedIssueType = issueTypes[5]; break;
            default:
                unknownButton = true; break;
        }
        // Clicks from any other view stop here, so nothing is tracked, highlighted or navigated.
        if (unknownButton) return;
        Handler h = new Handler();
        // The highlight is posted rather than run now, so it happens after onClick returns and
        // after the page change is requested.
        h.postDelayed(new ButtonHighlightRunnable(this),200);
        JSONObject properties = new JSONObject();
        try {
            properties.put("issue_type", CommonActivity.selectedIssueType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonActivity.eventTracker.track("issue type added", properties);
        ((CommonActivity) getActivity()).goToPage(2, issueExtras);
    }

    public String getAddressFromLocation(Double latitude, Double longitude) {
        Geocoder geocoder= new Geocoder(getActivity(), Locale.getDefault());
        String address = "";
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address=addresses.get(0).getAddressLine(1)+","+addresses.get(0).getAddressLine(2);
        } catch (Exception e) {
            Logger.log("asdf", "err", e);
        }
        return address;
    }

    final String[] issueTypes = { "road", "electricity", "water","law","sanitation","transportation" };
    final int[] buttonIds = {R.id.roadButton,R.id.electricityButton,R.id.waterButton,R.id.lawButton,R.id.sanitationButton,R.id.transportButton};
    final int[] normalIcons = {R.drawable.road,R.drawable.electricity,R.drawable.water,R.drawable.law,R.drawable.sanitation,R.drawable.transport};
    final int[] focusIcons = {R.drawable.road_focus,R.drawable.electricity_focus,R.drawable.water_focus,R.drawable.law_focus,R.drawable.sanitation_focus,R.drawable.transport_focus};

    /**
     * The last clicked issue button, which highlightSelected reads.
     */
    View currentView;
    /**
     * Copies of the AppHelper coordinates taken in onActivityCreated; initMap only checks them for
     * null.
     */
    Double latitude,longitude;
    int selectedButtonId = -1;
    /**
     * A new empty Bundle is made on each click and passed to goToPage.
     */
    Bundle issueExtras;

    /**
     * Example: with the road button selected and the water button clicked, index 0 gets the plain
     * road icon back, index 2 gets the water focus icon, and selectedButtonId becomes the water
     * button id. Clicking the same button twice resets its icon and then focuses it again.
     */
    final void highlightSelected(){
        if (selectedButtonId!=-1){
            for(int i=0;i<issueTypes.length;i++){
                if(buttonIds[i] == selectedButtonId) {
                    ((ImageButton)(getActivity().findViewById(selectedButtonId))).
                            setBackgroundResource(normalIcons[i]);
                }
            }
        }
        for(int i=0;i<issueTypes.length;i++){
            if(buttonIds[i] == currentView.getId()) {
                ((ImageButton) currentView).
                        setBackgroundResource(focusIcons[i]);
            }
        }
        selectedButtonId = currentView.getId();
    }

    private void bindIssueButtons() {
        ((ImageButton) (getActivity().findViewById(R.id.roadButton))).setOnClickListener(this);
        ((ImageButton) (getActivity().findViewById(R.id.electricityButton))).setOnClickListener(this);
        ((ImageButton) (getActivity().findViewById(R.id.waterButton))).setOnClickListener(this);
        ((ImageButton) (getActivity().findViewById(R.id.lawButton))).setOnClickListener(this);
        ((ImageButton) (getActivity().findViewById(R.id.sanitationButton))).setOnClickListener(this);
        ((ImageButton) (getActivity().findViewById(R.id.transportButton))).setOnClickListener(this);
    }

    /**
     * Adds a draggable marker titled Your Location, moves the camera to it at zoom 15, and writes
     * the geocoded address into the location text view. Without a map it does nothing.
     */
    private void showLocationMarker(Location location) {
        if (map != null) {
            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(location
                    .getLatitude(), location.getLongitude())).title("Your Location"));
            marker.setDraggable(true);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker
                    .getPosition(), 15));
            String address = getAddressFromLocation(location.getLatitude(),location.getLongitude());
            TextView locationView = ((TextView) (getActivity().findViewById(R.id.location)));
            locationView.setText(address);
        }
    }

    boolean initialized = true;
    String locationText = "";
    /**
     * MarkerDragListener sets this once a drag ends.
     */
    boolean markerMoved = false;
}
