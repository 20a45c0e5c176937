// Stand-in for Google Maps' UiSettings. The Play services app that renders maps is not on a
// Robolectric device, so this library does the work locally; this only holds the flag.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
