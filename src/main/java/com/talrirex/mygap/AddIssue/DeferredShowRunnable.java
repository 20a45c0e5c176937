/*
 * Refreshes the page dots using currentPageIndex as read at run time, not at construction.
 */
package com.talrirex.mygap.AddIssue;

class DeferredShowRunnable implements Runnable {
    final CommonActivity activity;

    DeferredShowRunnable(CommonActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updateDotVisibility(activity.currentPageIndex);
    }
}
