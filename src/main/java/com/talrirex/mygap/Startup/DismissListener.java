/*
 * Button handler that only dismisses the dialog it was clicked in and leaves the app running. It
 * is built with a NetworkDeclineListener reference.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

//dismiss listener for no for enabling wifi
class DismissListener implements DialogInterface.OnClickListener {
    final NetworkDeclineListener owner;

    DismissListener(NetworkDeclineListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
