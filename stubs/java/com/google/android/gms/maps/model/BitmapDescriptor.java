// Stand-in for Google Maps' BitmapDescriptor. The Play services app that renders maps is not
// on a Robolectric device, so this library does the work locally; this only holds a drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
