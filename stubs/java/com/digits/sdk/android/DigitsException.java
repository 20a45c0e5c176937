// Stand-in for the Digits exception, whose library cannot be had here. It is the failure
// passed to the auth callback.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DigitsException(String message) {
        super(message);
    }
}
