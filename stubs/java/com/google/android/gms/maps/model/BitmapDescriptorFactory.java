// Stand-in for Google Maps' BitmapDescriptorFactory. The Play services app that renders maps
// is not on a Robolectric device, so this library does the work locally; nothing is decoded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
