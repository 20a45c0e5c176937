package com.talrirex.mygap.AddIssue;

class ControllerRefreshTaskRunnable implements Runnable {
    final CommonActivity activity;

    ControllerRefreshTaskRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts on the static CommonActivity.cameraFragment, not on the stored activity.
     */
    public void run() {
        CommonActivity.cameraFragment.showDoneLayout();
    }
}
