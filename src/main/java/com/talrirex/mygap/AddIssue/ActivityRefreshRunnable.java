/*
 * Runnable that rebuilds CommonActivity's shared layout by calling setupCommonLayout when it runs.
 */
package com.talrirex.mygap.AddIssue;

class ActivityRefreshRunnable implements Runnable {
    final CommonActivity activity;

    ActivityRefreshRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setupCommonLayout();
    }
}
