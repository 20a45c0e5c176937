package com.talrirex.mygap.SingleView;

import android.content.DialogInterface;

/** Dismisses the dialog when its button is clicked */
class DismissListener implements DialogInterface.OnClickListener {

    final Single_Issue_Page page;

    DismissListener(Single_Issue_Page page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button index in which dismisses, so one listener serves any button.
        dialog.dismiss();
    }
}
