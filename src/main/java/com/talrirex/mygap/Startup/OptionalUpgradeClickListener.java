/*
 * Upgrade button of the optional-upgrade dialog; it opens the app's store page through
 * LoginFragment.openPlayStore.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

//Upgrade button listener
class OptionalUpgradeClickListener implements DialogInterface.OnClickListener {
    final LoginFragment owner;

    OptionalUpgradeClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.openPlayStore();
    }
}
