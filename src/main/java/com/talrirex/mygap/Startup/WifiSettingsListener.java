/*
 * Yes button of the splash network dialog. It opens the system Wi-Fi settings, and splash.onResume
 * checks connectivity again when the user comes back.
 */
package com.talrirex.mygap.Startup;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsListener implements DialogInterface.OnClickListener {
    final splash owner;

    WifiSettingsListener(splash owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
