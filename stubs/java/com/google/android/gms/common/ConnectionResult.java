// Stand-in for Google Play services' ConnectionResult. The Play services app is not on a
// Robolectric device, so this library does the work locally; this only carries an error code.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
