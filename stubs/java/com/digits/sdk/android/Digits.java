// Stand-in for the Digits kit, whose library cannot be had here. It does the work
// locally: it is only a kit object handed to Fabric.
package com.digits.sdk.android;

public class Digits {
    public Digits() {
    }
}
