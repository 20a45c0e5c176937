/*
 * Close-button handler for LoginFragment's forced-upgrade dialog. It dismisses the dialog, swaps a
 * new LocationFragment into the activity's fragment container, and then ends the process with
 * System.exit(0).
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;

//Close button listener
class ExitOnClickListener implements DialogInterface.OnClickListener {
    final LoginFragment owner;

    ExitOnClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Logger.log("jan","8");
        LocationFragment locationFragment = new LocationFragment();
        owner.getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.view_fragment_container,locationFragment).commit();
        System.exit(0);
    }
}
