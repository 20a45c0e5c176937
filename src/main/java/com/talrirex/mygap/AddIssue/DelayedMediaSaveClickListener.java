/*
 * Accept handler. After a 600 ms delay on the clicking thread's Handler, MediaSaveRunnable records
 * the photo path and moves to page 1.
 */
package com.talrirex.mygap.AddIssue;

import android.os.Handler;
import android.view.View;

class DelayedMediaSaveClickListener implements View.OnClickListener {
    final CameraFragment fragment;

    DelayedMediaSaveClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    public void onClick(View view) {
        new Handler().postDelayed(new MediaSaveRunnable(this), 600L);
    }
}
