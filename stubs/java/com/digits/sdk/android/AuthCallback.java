// Stand-in for the Digits auth callback, whose library cannot be had here.
// DigitsAuthButton, also a local stand-in, calls it.
package com.digits.sdk.android;

public interface AuthCallback {
    /**
     * Success: the phone number was verified.
     */
    void success(DigitsSession session, String phoneNumber);

    /**
     * Failure: no number could be verified.
     */
    void failure(DigitsException exception);
}
