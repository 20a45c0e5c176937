// Stand-in for Google Maps' CameraUpdate. The Play services app that renders maps is not on a
// Robolectric device, so this library does the work locally; this only holds target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
