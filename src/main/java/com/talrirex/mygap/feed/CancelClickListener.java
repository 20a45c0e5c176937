/*
 * Handles the Cancel button of the issue report dialog by cancelling the dialog, which closes it
 * without reporting.
 */
package com.talrirex.mygap.feed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FeedAdapter owner;

    CancelClickListener(FeedAdapter feed) {
        owner = feed;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
