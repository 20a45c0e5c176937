/*
 * Runs on the UI thread after the upload dialog closes. It shows the upload toast and moves to
 * page 4, passing the picture path under the pPath key.
 */
package com.talrirex.mygap.AddIssue;

import android.os.Bundle;
import android.widget.Toast;

import com.talrirex.mygap.R;

class UploadCompleteRunnable implements Runnable {
    final ProgressWaitRunnable waiter;

    UploadCompleteRunnable(ProgressWaitRunnable waiter) {
        this.waiter = waiter;
    }

    public void run() {
        Toast.makeText(waiter.fragment.getActivity(), waiter.fragment.getString(R.string.issueupload), Toast.LENGTH_SHORT).show();
        Bundle extras= new Bundle();
        extras.putString("pPath", IssueFormFragment.mediaPath);
        ((CommonActivity) waiter.fragment.getActivity()).goToPage(4, extras);
    }
}
