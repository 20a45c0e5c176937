// Stand-in for Google Play services' LocationRequest. The Play services app is not on a
// Robolectric device, so this library does the work locally; the interval and smallest
// displacement are passed on to android.location.LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long intervalMs;
    long fastestIntervalMs;
    int priority;
    float smallestDisplacementM;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        intervalMs = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestIntervalMs = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacementM = meters;
        return this;
    }
}
