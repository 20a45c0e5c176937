package com.talrirex.mygap.Startup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrirex.mygap.R;

//listener for no for enabling wifi: tells the user the app needs the network
class NetworkDeclineListener implements DialogInterface.OnClickListener {
    final splash owner;

    NetworkDeclineListener(splash owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        new AlertDialog.Builder(owner)
                .setMessage(owner.getString(R.string.nonet))
                .setPositiveButton(owner.getString(R.string.ok), new DismissListener(this))
                .show();
    }
}
