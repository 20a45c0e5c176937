// Stand-in for Google Play services' LocationServices. The Play services app is not on a
// Robolectric device, so this library does the work locally: FusedLocationApi reads
// android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new LocalFusedLocationApi();

    private LocationServices() {
    }
}
