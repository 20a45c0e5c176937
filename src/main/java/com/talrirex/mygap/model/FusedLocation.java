/*
 * Keeps one process-wide fused location client, turns high-accuracy location updates on or off as
 * callers ask, and stores the latest fix for getLastLocation. getInstance creates the client on
 * first use, which starts an asynchronous connect. Because requestUpdates does nothing while
 * disconnected, onConnected registers updates later if the instance is active by then. The active
 * flag records what callers want, while updatesRequested records what is actually registered with
 * the client.
 */
package com.talrirex.mygap.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedLocation implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {
	private GoogleApiClient apiClient;
	private boolean updatesRequested;
	/**
	 * Static, but rebuilt by createLocationRequest each time the instance becomes active.
	 */
	private static LocationRequest locationRequest;
	private Location lastLocation;
	private boolean active;
	/**
	 * Holds the application context passed by getInstance rather than the activity.
	 */
	private FusedLocation(Context context) {
		active = false;
		updatesRequested = false;
		buildClient(context);
		apiClient.connect();
	}
	private static FusedLocation instance = null;
	//location update intervals in ms
	private static int intervalMs = 3000;
	private static int fastestIntervalMs = 1500;
	//displacement for location update in m
	private static int smallestDisplacement = 50;
 	
	synchronized private void buildClient(Context context) {
		apiClient = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();				
	}
	/**
	 * Builds the request from the static settings: an update about every 3000 ms, none sooner than
	 * 1500 ms apart, and none until the device moves 50 m.
	 */
	private void createLocationRequest() {
		locationRequest = new LocationRequest();
		locationRequest.setInterval(intervalMs);
		locationRequest.setFastestInterval(fastestIntervalMs);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setSmallestDisplacement(smallestDisplacement);
	}
	/**
	 * Returns null while Play Services is unavailable; since instance stays null, each later call
	 * checks again and may show the dialog again. Example: getInstance(a, true) then
	 * getInstance(a, false) registers updates (or leaves that to onConnected) and then removes
	 * them. Repeating a call with the same flag changes nothing.
	 */
	public static FusedLocation getInstance(Activity activity, boolean active) {
		if (instance == null) {		
			if (!checkPlayServices(activity))
				return null;
			instance = new FusedLocation(activity.getApplicationContext());	
		}
		if (instance.active != active) {
			if (instance.active) {
				//was active, but from now onwards leave it
				instance.requestUpdates(false);
			} else {
				//inactive before, active from now on
				instance.createLocationRequest();				
				instance.requestUpdates(true);
			}
		}
		instance.active = active;
		return instance;
	}

	
	public static FusedLocation getInstance(Activity activity) {
		return getInstance(activity, true);
	}
	
	public Location getLastLocation() {
		return lastLocation;
	}
	/**
	 * Shows the Play Services resolution dialog with request code 1000 only for user-recoverable
	 * errors; any result other than SUCCESS returns false.
	 */
	private static boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1000).show();
			}
			
			return false;
		}
		return true;
	}

	/**
	 * Returns early when the wanted state is already registered or the client is not connected;
	 * updatesRequested changes only after the API call is made.
	 */
	private void requestUpdates(boolean request) {
		if (request == updatesRequested || !apiClient.isConnected()) {
			return;
		}
		if (request) {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
		} else {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);			
		}
		updatesRequested = request;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (active) 
			requestUpdates(true);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The registration ends with the connection, and requestUpdates is a no-op while
		// disconnected; clearing the flag lets onConnected register again.
		if (active)
			updatesRequested = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}
	
	/**
	 * Runs for each update delivered while registered. The stored value is kept until the next fix
	 * and is null before the first one.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Logger.log("MGFusedLocationApi", "location changed: " + location.getLatitude() + " " + location.getLongitude());
		lastLocation = location;
	}
}
