// Stand-in for the Digits session (obfuscated as com.digits.sdk.android.bm), whose
// library cannot be had here. It does the work locally: it only holds the verified number.
package com.digits.sdk.android;

public class bm {
    private final String phoneNumber;

    public bm(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
