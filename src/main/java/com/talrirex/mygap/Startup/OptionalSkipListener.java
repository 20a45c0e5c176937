/*
 * "Not now" handler for the optional-upgrade dialog. It dismisses the dialog and replaces the
 * activity's fragment container with a new LocationFragment, continuing startup. It uses commit(),
 * unlike showLocationFragment's commitAllowingStateLoss.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;

//Skip Upgrade button listener
class OptionalSkipListener implements DialogInterface.OnClickListener {
    final LoginFragment owner;

    OptionalSkipListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Logger.log("jan","9");
        LocationFragment locationFragment = new LocationFragment();
        owner.getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.view_fragment_container,locationFragment).commit();
    }
}
