// Stand-in for the Digits session, whose library cannot be had here. It does the work
// locally: it only holds the verified number.
package com.digits.sdk.android;

public class DigitsSession {
    private final String phoneNumber;

    public DigitsSession(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
