package com.talrirex.mygap.NumberVerification;

import com.digits.sdk.android.bg;
import com.digits.sdk.android.bm;
import com.digits.sdk.android.g;
import com.talrirex.mygap.model.Logger;

/**
 * Forwards the verification result to the owning Digits activity.
 */
class DigitsCallback implements g {


    final Digits digits;

    DigitsCallback(Digits digitsActivity){

        digits = digitsActivity;
    }

    @Override
    public void a(bm session, String phoneNumber){
        Logger.log("digits","loaded digits");
        digits.goToUserInfo(phoneNumber);
    }

    @Override
    public void a(bg exception) {
        // On failure it only logs, so the user stays on the verification screen.
        Logger.log("digits","failed loading digits");
    }
}
