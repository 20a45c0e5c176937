/*
 * Undoes a photo capture and reverses the photo branch of CaptureStateClickListener. It deletes
 * the captured file, re-enables the mode buttons, clears the accept and discard icons, and shows
 * the zoom, flash and capture controls again.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

class MediaDeleteRunnable implements Runnable {
    final DelayedMediaDeleteClickListener listener;

    MediaDeleteRunnable(DelayedMediaDeleteClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fragment.imageFile.delete();
        listener.fragment.attachButton.setEnabled(true);
        listener.fragment.videoButton.setEnabled(true);
        listener.fragment.acceptIcon.setImageBitmap(null);
        listener.fragment.discardIcon.setImageBitmap(null);
        listener.fragment.cameraButton.setEnabled(true);
        listener.fragment.zoomInButton.setVisibility(View.VISIBLE);
        listener.fragment.zoomOutButton.setVisibility(View.VISIBLE);
        listener.fragment.flashButton.setVisibility(View.VISIBLE);
        listener.fragment.captureButton.setVisibility(View.VISIBLE);

        // With no camera object, the fragment sets up the preview itself; otherwise the existing
        // camera resumes it. previewEnabled is set only after either path.
        if(listener.fragment.camera==null)
        {
            listener.fragment.startPreview();
        }
        else {
            listener.fragment.camera.startPreview();
        }
        listener.fragment.previewEnabled=true;
    }
}
