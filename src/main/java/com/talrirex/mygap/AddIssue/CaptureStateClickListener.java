/*
 * Capture button handler for the camera fragment. With state 1, which PhotoModeClickListener sets,
 * it takes a photo and swaps the capture controls for accept and discard icons. In any other state
 * it disables the mode buttons and toggles video recording.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

import com.talrirex.mygap.R;

class CaptureStateClickListener implements View.OnClickListener {
    final CameraFragment fragment;

    CaptureStateClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    public void onClick(View view) {
        // Preview is flagged off in both modes, and MediaDeleteRunnable turns it back on after a
        // discard.
        fragment.previewEnabled = false;
        if (fragment.state == 1) {
            fragment.capturePhoto();
            fragment.acceptIcon.setImageResource(R.drawable.tick);
            fragment.discardIcon.setImageResource(R.drawable.cross);
            fragment.captureButton.setVisibility(View.INVISIBLE);
            fragment.acceptIcon.setVisibility(View.VISIBLE);
            fragment.discardIcon.setVisibility(View.VISIBLE);
            fragment.zoomInButton.setVisibility(View.INVISIBLE);
            fragment.zoomOutButton.setVisibility(View.INVISIBLE);
            fragment.flashButton.setVisibility(View.INVISIBLE);
            // These mode buttons stay disabled until MediaDeleteRunnable re-enables them.
            fragment.videoButton.setEnabled(false);
            fragment.attachButton.setEnabled(false);

        }
        else {

            fragment.cameraButton.setEnabled(false);
            fragment.attachButton.setEnabled(false);
            fragment.videoButton.setEnabled(false);
            fragment.captureButton.setEnabled(false);
            fragment.toggleRecording();
        }
    }
}
