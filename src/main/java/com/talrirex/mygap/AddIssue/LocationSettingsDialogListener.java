/*
 * Dialog button listener that opens the system location source settings from the issue form
 * fragment; it ignores the dialog and button arguments.
 */
package com.talrirex.mygap.AddIssue;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final IssueFormFragment fragment;

    LocationSettingsDialogListener(IssueFormFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
