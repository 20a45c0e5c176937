/*
 * Button handler for LoginFragment's login error dialog: it dismisses the dialog and then ends the
 * whole process with System.exit(0).
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

class DismissExitListener implements DialogInterface.OnClickListener {
    final LoginFragment owner;

    DismissExitListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        System.exit(0);
    }
}
