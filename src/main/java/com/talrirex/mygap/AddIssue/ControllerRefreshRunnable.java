package com.talrirex.mygap.AddIssue;

class ControllerRefreshRunnable implements Runnable {
    final CommonActivity activity;

    ControllerRefreshRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the done layout on the static CommonActivity.cameraFragment.
     */
    public void run() {
        CommonActivity.cameraFragment.showDoneLayout();
    }
}
