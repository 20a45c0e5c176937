// Stand-in for the Digits auth callback (obfuscated as com.digits.sdk.android.g), whose
// library cannot be had here. DigitsAuthButton, also a local stand-in, calls it.
package com.digits.sdk.android;

public interface g {
    /**
     * Success: the phone number was verified.
     */
    void a(bm session, String phoneNumber);

    /**
     * Failure: no number could be verified.
     */
    void a(bg exception);
}
