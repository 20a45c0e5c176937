/*
 * Calls showDoneLayout on the camera fragment held statically by CommonActivity, not through the
 * activity passed in.
 */
package com.talrirex.mygap.AddIssue;

class ShowDoneLayoutRetryRunnable implements Runnable {
    final CommonActivity activity;

    ShowDoneLayoutRetryRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    public void run() {
        CommonActivity.cameraFragment.showDoneLayout();
    }
}
