/*
 * Rebuilds the activity's shared layout first, then moves the pager to page 1 with no extras.
 */
package com.talrirex.mygap.AddIssue;

class ActivityStepRunnable implements Runnable {
    final CommonActivity activity;

    ActivityStepRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setupCommonLayout();
        activity.goToPage(1, null);
    }
}
