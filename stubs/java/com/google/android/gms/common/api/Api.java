// Stand-in for Google Play services' Api token. The Play services app is not on a
// Robolectric device, so this library does the work locally; this only names an API.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
