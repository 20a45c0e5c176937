// Part of the Google Play services stand-in: the fused location provider. The Play services
// app is not on a Robolectric device, so this does the work locally with
// android.location.LocationManager over its enabled GPS and network providers. Missing
// location permissions (SecurityException) count as no location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalFusedLocationApi implements FusedLocationProviderApi {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    /**
     * Each registered gms listener and the android.location listener that forwards to it.
     */
    private final Map<LocationListener, android.location.LocationListener> adapters =
            new HashMap<LocationListener, android.location.LocationListener>();

    /**
     * The newest last-known fix of the enabled providers, or null.
     */
    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : enabledProviders(manager)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Registers on the main looper for every enabled provider; a second request for the same
     * listener replaces the first.
     */
    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        if (manager == null) {
            return;
        }
        long minTimeMs = request == null ? 0 : request.intervalMs;
        float minDistanceM = request == null ? 0 : request.smallestDisplacementM;
        android.location.LocationListener adapter = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (adapters) {
            adapters.put(listener, adapter);
        }
        for (String provider : enabledProviders(manager)) {
            try {
                manager.requestLocationUpdates(provider, minTimeMs, minDistanceM, adapter,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission: this provider delivers nothing
            }
        }
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter;
        synchronized (adapters) {
            adapter = adapters.remove(listener);
        }
        LocationManager manager = locationManager(client);
        if (adapter != null && manager != null) {
            manager.removeUpdates(adapter);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> enabledProviders(LocationManager manager) {
        List<String> enabled = new ArrayList<String>();
        if (manager == null) {
            return enabled;
        }
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }
}
