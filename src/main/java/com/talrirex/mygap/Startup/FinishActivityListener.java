/*
 * OK-button handler for LoginFragment's permission-denied dialog. It finishes the hosting
 * activity, which closes the screen the fragment lives in.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final LoginFragment owner;

    FinishActivityListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.getActivity().finish();
    }
}
