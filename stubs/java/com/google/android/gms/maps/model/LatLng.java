// Stand-in for Google Maps' LatLng. The Play services app that renders maps is not on a
// Robolectric device, so this library does the work locally; this only holds a coordinate.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
