// Stand-in for the Digits sign-in button, whose library cannot be had here. It does the
// work locally: a click signs in the device's own phone number as read from
// TelephonyManager, with no SMS and no server.
package com.digits.sdk.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DigitsAuthButton extends Button {
    private AuthCallback callback;

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Verify");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the line-1 number as verified, or a failure when it is missing or unreadable.
     */
    private void verify() {
        if (callback == null) {
            return;
        }
        String number;
        try {
            TelephonyManager telephony =
                    (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            callback.failure(new DigitsException("Phone number not readable: " + e.getMessage()));
            return;
        }
        if (TextUtils.isEmpty(number)) {
            callback.failure(new DigitsException("No phone number on this device"));
            return;
        }
        callback.success(new DigitsSession(number), number);
    }
}
