/*
 * Switches the camera screen into video mode, state 2. It hides zoom and flash and swaps the mode
 * icons. It re-enables the camera button so the user can go back to photo mode, hides the accept
 * and discard icons, and shows the record image on the capture button.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

import com.talrirex.mygap.R;

class VideoModeListener implements View.OnClickListener {
    VideoModeListener(CameraFragment f) {
        frag = f;
    }

    @Override
    public void onClick(View view) {
        frag.zoomOutButton.setVisibility(View.INVISIBLE);
        frag.zoomInButton.setVisibility(View.INVISIBLE);
        frag.flashButton.setVisibility(View.INVISIBLE);
        frag.videoButton.setImageResource(R.drawable.video_focus);
        frag.cameraButton.setImageResource(R.drawable.camera);
        frag.cameraButton.setEnabled(true);
        frag.state = 2;
        frag.captureButton.setVisibility(View.VISIBLE);
        frag.acceptIcon.setVisibility(View.INVISIBLE);
        frag.discardIcon.setVisibility(View.INVISIBLE);
        // Clears the capture button's background so only the record image shows.
        frag.captureButton.setBackgroundResource(0);
        frag.captureButton.setImageDrawable(frag.getResources().getDrawable(R.drawable.record));
    }

    final CameraFragment frag;
}
