/*
 * Handles the Close button of the no-constituencies dialog by leaving ChangeConstituency as a back
 * press would.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

class NoConstituencyDialogListener implements DialogInterface.OnClickListener {

    final ChangeConstituency screen;

    NoConstituencyDialogListener(ChangeConstituency screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        screen.onBackPressed();
    }
}
