package com.talrirex.mygap.SingleView;

import android.content.DialogInterface;

/** Starts the verification task when the dialog's button is clicked */
class ConfirmListener implements DialogInterface.OnClickListener {

    final Single_Issue_Page page;

    ConfirmListener(Single_Issue_Page page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click builds a new VerifyTask, because an AsyncTask instance can only execute once.
        new VerifyTask(page).execute();
    }
}
