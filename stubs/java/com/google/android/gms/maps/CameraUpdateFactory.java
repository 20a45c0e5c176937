// Stand-in for Google Maps' CameraUpdateFactory. The Play services app that renders maps is
// not on a Robolectric device, so this library does the work locally.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
