// Stand-in for the Crashlytics kit, whose library cannot be had here. It does the work
// locally: it is only a kit object handed to Fabric and reports nothing.
package com.crashlytics.android;

public class Crashlytics {
    public Crashlytics() {
    }
}
