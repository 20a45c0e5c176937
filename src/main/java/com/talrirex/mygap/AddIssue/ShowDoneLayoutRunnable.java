/*
 * Shows the done layout through CommonActivity's static cameraFragment; the stored activity plays
 * no part in the call.
 */
package com.talrirex.mygap.AddIssue;

class ShowDoneLayoutRunnable implements Runnable {
    final CommonActivity activity;

    ShowDoneLayoutRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    public void run() {
        CommonActivity.cameraFragment.showDoneLayout();
    }
}
