/*
 * Closes the filter dialog when cancel is clicked. It does not undo checkbox changes that were
 * already written to the shared filter lists.
 */
package com.talrirex.mygap.issues;

import android.app.Dialog;
import android.view.View;

class CancelButtonListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    final Dialog dialog;
    CancelButtonListener(FilterDialogOpener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
