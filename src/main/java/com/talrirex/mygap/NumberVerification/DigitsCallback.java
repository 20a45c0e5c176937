/*
 * Receives the Digits SDK verification result. Success logs and hands the phone number to the
 * owning Digits activity. Failure only logs, so the user stays on the verification screen.
 */
package com.talrirex.mygap.NumberVerification;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.talrirex.mygap.model.Logger;

class DigitsCallback implements AuthCallback {


    final Digits digits;

    DigitsCallback(Digits digitsActivity){

        digits = digitsActivity;
    }

    @Override
    public void success(DigitsSession session, String phoneNumber){
        Logger.log("digits","loaded digits");
        digits.goToUserInfo(phoneNumber);
    }

    @Override
    public void failure(DigitsException exception) {
        Logger.log("digits","failed loading digits");
    }
}
