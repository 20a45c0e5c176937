/*
 * Polls the upload dialog's progress every 400 ms from a background thread, then posts
 * UploadCompleteRunnable to the UI thread.
 */
package com.talrirex.mygap.AddIssue;

class ProgressWaitRunnable implements Runnable {
    final IssueFormFragment fragment;

    ProgressWaitRunnable(IssueFormFragment fragment) {
        this.fragment = fragment;
    }
    // Waits for the progress bar to fill, then closes the dialog
    public void run() {
        try {
            // Reaching 100 needs both the animation's 87 points and IssueUploadTask's final 3 on
            // top of the starting 10.
            while ((fragment.progressDialog.getProgress()) < 100) {
                Thread.sleep(400);

            }
        } catch (Exception e) {

        }
        try {
            fragment.progressDialog.setCancelable(true);
        } catch (Exception e) {

        }
        try {
            fragment.progressDialog.dismiss();
        } catch (Exception e) {

        }
        fragment.getActivity().runOnUiThread(new UploadCompleteRunnable(this));
    }
}
