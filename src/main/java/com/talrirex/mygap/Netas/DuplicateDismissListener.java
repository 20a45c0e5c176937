/*
 * Closes the dialog when the Ok button of NetaSignUp's duplicate-entry dialog is pressed, since
 * that dialog cannot be cancelled otherwise.
 */
package com.talrirex.mygap.Netas;

import android.content.DialogInterface;

class DuplicateDismissListener implements DialogInterface.OnClickListener{
    final NetaSignUp signUpActivity;

    DuplicateDismissListener(NetaSignUp signUpActivity) {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
