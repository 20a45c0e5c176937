/*
 * Animates the upload dialog from a background thread, adding 3 points every 200 ms, 29 times, for
 * 87 points over about 5.8 seconds.
 */
package com.talrirex.mygap.AddIssue;

class ProgressAnimationRunnable implements Runnable {
    final IssueFormFragment fragment;

    ProgressAnimationRunnable(IssueFormFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        for (int i = 0; i < 29; i++) {
            try {
                Thread.sleep(200);
                fragment.progressDialog.incrementProgressBy(3);
            } catch (Exception e) {

            }
        }
    }
}
