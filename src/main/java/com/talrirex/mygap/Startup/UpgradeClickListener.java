/*
 * Upgrade button of the forced-upgrade dialog; it opens the app's store page through
 * LoginFragment.openPlayStore.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

//Upgrade button listener
class UpgradeClickListener implements DialogInterface.OnClickListener {
    final LoginFragment owner;

    UpgradeClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.openPlayStore();
    }
}
