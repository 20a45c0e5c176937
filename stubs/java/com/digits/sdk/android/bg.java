// Stand-in for the Digits exception (obfuscated as com.digits.sdk.android.bg), whose
// library cannot be had here. It is the failure passed to the auth callback.
package com.digits.sdk.android;

public class bg extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public bg(String message) {
        super(message);
    }
}
