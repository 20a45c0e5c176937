// Stand-in for Google Play services' fused LocationListener (not android.location's). The
// Play services app is not on a Robolectric device, so this library does the work locally.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
