/*
 * Yes-button handler for the splash screen's location dialog. It opens the system location-source
 * settings, and splash.onResume checks the providers again when the user returns.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final splash owner;

    LocationSettingsListener(splash owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
