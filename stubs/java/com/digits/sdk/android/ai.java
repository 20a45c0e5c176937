// Stand-in for the Digits kit (obfuscated as com.digits.sdk.android.ai), whose library
// cannot be had here. It does the work locally: it is only a kit object handed to Fabric.
package com.digits.sdk.android;

public class ai {
    public ai() {
    }
}
