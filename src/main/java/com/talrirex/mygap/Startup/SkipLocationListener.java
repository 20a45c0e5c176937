/*
 * Skip button of the splash location dialog; it continues to onboarding or login with location
 * services still off.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

class SkipLocationListener implements DialogInterface.OnClickListener {
    final splash owner;

    SkipLocationListener(splash owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.openOnboardingOrLogin();
    }
}
