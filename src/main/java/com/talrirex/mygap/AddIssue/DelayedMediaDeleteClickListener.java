/*
 * Discard handler. After a 600 ms delay on the clicking thread's Handler, MediaDeleteRunnable
 * deletes the photo and restores the camera.
 */
package com.talrirex.mygap.AddIssue;

import android.os.Handler;
import android.view.View;

class DelayedMediaDeleteClickListener implements View.OnClickListener {
    final CameraFragment fragment;

    DelayedMediaDeleteClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    public void onClick(View view) {
        new Handler().postDelayed(new MediaDeleteRunnable(this), 600L);
    }
}
