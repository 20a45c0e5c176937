/*
 * Gets the device location through the Google Play services fused provider, with the client
 * connecting in onStart and disconnecting in onStop. When a fix is available, its coordinates go
 * to AppHelper and a LocationLookupTask resolves the constituency and city, then opens the
 * dashboard. An 8-second LocationTimeoutTimer runs alongside and is restarted on each resume. If
 * it fires, the client fails to connect or no fix is known, handleLocationFailure sends the user
 * to manual Delhi constituency selection and finishes the host activity.
 */
package com.talrirex.mygap.Startup;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;

public class LocationFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    static final String TAG = LocationFragment.class.getSimpleName();

    /**
     * Static and shared: LocationLookupTask writes it from the geocoded locality; OTHER until
     * then.
     */
    public static CityType currentCity = CityType.OTHER ;

    // Location update intervals in milliseconds, displacement in meters
    private static int updateIntervalMs = 6000;
    /**
     * Updates arrive at most every 2 s even when other requests would deliver more often.
     */
    private static int fastestIntervalMs = 2000;
    /**
     * Updates are delivered only after the device moves at least 10 m.
     */
    private static int smallestDisplacementM = 10;
    private GoogleApiClient apiClient;
    /**
     * While false, the default, connecting only reads the last known location and no periodic
     * updates are requested.
     */
    private boolean startUpdatesOnConnect = false;
    boolean flag = false;

    private LocationRequest locationRequest;

    /**
     * useLastLocation replaces this with the provider's cached fix, so the value passed to
     * onLocationChanged is overwritten.
     */
    private Location lastLocation;
    /**
     * Boxed and null until the first fix; LocationLookupTask reads both fields.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Kept from onAttach; LocationLookupTask uses it as the Geocoder context.
     */
    Activity activity;
    CountDownTimer timeoutTimer = null;

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Logger.log(TAG, "on create");

        // The timer is started before the Play services check, so a device without a client still
        // ends in handleLocationFailure after 8000 ms. onTick is empty, so the 8000 ms interval
        // only sets when ticks would fire.
        timeoutTimer = new LocationTimeoutTimer(this, 8000, 8000).start();
        // The client is built only when services are available; otherwise checkPlayServices has
        // already shown a dialog or closed the host.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildApiClient();
            createLocationRequest();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Logger.log(TAG, "on start");
        super.onStart();
        // Null when Play services were unavailable at creation.
        if (apiClient != null) {
            apiClient.connect();
        }

    }

    @Override
    public void onResume() {
        Logger.log(TAG, "on resume");
        super.onResume();
        // Cancel then start restarts the full 8-second window, so time spent paused does not count
        // toward the timeout.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.start();
        } else {
            Logger.log(TAG, "null cdt");
        }
        // The result is ignored; the call is kept for its error dialog or finish.
        checkPlayServices();
        if (apiClient == null) {
            buildApiClient();
        }

        // onResume can run before the connection completes; onConnected covers the other order.
        if (apiClient.isConnected() && startUpdatesOnConnect) {
            startLocationUpdates();
        }


    }

    @Override
    public void onStop() {
        Logger.log(TAG, "on stop");
        super.onStop();
        // Relies on onActivityCreated having created the timer before the fragment can stop.
        timeoutTimer.cancel();
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
    }

    @Override
    public void onPause() {
        Logger.log(TAG, "on pause");
        super.onPause();
        // Pausing stops the timeout so a backgrounded screen does not fall back while away;
        // onResume restarts it.
        timeoutTimer.cancel();
        stopLocationUpdates();
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        Logger.log(TAG, "check play servicess");
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        1000).show();
            } else {
                Toast.makeText(getActivity(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildApiClient() {
        Logger.log(TAG, "build google api client");

        apiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Creating location request object
     */

    protected void createLocationRequest() {
        Logger.log(TAG, "create location request");
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMs);
        locationRequest.setFastestInterval(fastestIntervalMs);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(smallestDisplacementM);
    }

    protected void startLocationUpdates() {
        Logger.log(TAG, "start location updates");
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    /**
     * The fused API calls need a connected client, so removal is skipped when it is not connected.
     */
    protected void stopLocationUpdates() {
        Logger.log(TAG, "stop location updates");
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.log(TAG, "connection failed");
        Logger.log("fail", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
        Logger.log("handle_constituency", "location failed setting default cons,");
        handleLocationFailure();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.log(TAG, "connected");
        if (startUpdatesOnConnect) {
            startLocationUpdates();
        }

        // Reads the cached fix at once, so a lookup can start without waiting for an update.
        useLastLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.log(TAG, "connection suspended");
        // Reconnects right away; the running timer still bounds how long this can take.
        apiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.log(TAG, "gotlocation");
        lastLocation = location;
        useLastLocation();
    }

    /**
     * Each call with a non-null fix starts a new LocationLookupTask, so several fixes can start
     * several lookups. A null fix goes to the fallback.
     */
    private void useLastLocation() {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            AppHelper.latitude = latitude;
            AppHelper.longitude = longitude;

            new LocationLookupTask(this).execute();
        } else {
            Logger.log("handle_constituency", "got null location setting default cons,");
            handleLocationFailure();

        }
    }

    /**
     * AppHelper.isUpdating picks which of two activity actions is started.
     */
    public void openDashboard() {
        Intent intent;
        if (AppHelper.isUpdating) {
            intent = new Intent("com.talrirex.mygap.CommonActivity");
        } else {
            intent = new Intent("com.talrirex.mygap.Dashboard.CommonActivity");
        }

        startActivity(intent);
    }

    /**
     * Reached from the timer, a failed connection, a null fix and LocationLookupTask. A tracking
     * error is ignored, for example when the host is not a splash. The UI steps run only while the
     * fragment is added, since getActivity is null once it is detached.
     */
    public void handleLocationFailure() {
        try {
            ((splash) getActivity()).tracker.track("location fetch fail");
        }catch (Exception e)
        {
        }
        if (isAdded()) {
            Toast.makeText(getActivity(), "Location fetching failed.", Toast.LENGTH_SHORT).show();
            openSelectDelhiScreen();
            Logger.log("jan","55");
            getActivity().finish();
        }
    }

    void openSelectDelhiScreen() {
        Intent intent = new Intent("com.talrirex.mygap.SelectDelhiConstituency");
        startActivity(intent);
    }
}
