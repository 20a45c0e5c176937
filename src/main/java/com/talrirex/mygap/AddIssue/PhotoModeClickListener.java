/*
 * Switches the camera screen to photo mode: it shows zoom and flash, hides the timer, swaps the
 * mode icons and shows the shutter button.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

import com.talrirex.mygap.R;

class PhotoModeClickListener implements View.OnClickListener {
    final CameraFragment fragment;

    PhotoModeClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    public void onClick(View view) {
            // The photo button stays disabled until MediaDeleteRunnable re-enables it.
            fragment.cameraButton.setEnabled(false);
            fragment.zoomOutButton.setVisibility(View.VISIBLE);
            fragment.zoomInButton.setVisibility(View.VISIBLE);
            fragment.flashButton.setVisibility(View.VISIBLE);
            fragment.timerText.setVisibility(View.INVISIBLE);
            fragment.cameraButton.setImageResource(R.drawable.camera_focus);
            fragment.videoButton.setImageResource(R.drawable.video);
            fragment.captureButton.setVisibility(View.VISIBLE);
            fragment.captureButton.setImageDrawable(null);
            fragment.captureButton.setImageResource(R.drawable.shutter);
            // State 1 makes the next capture click take a photo instead of toggling recording.
            fragment.state = 1;
    }
}
