/*
 * Re-enables the capture button; toggleRecording posts it one second after recording begins.
 */
package com.talrirex.mygap.AddIssue;

class ShutterEnableRunnable implements Runnable {
    ShutterEnableRunnable(CameraFragment f) { frag = f; }

    @Override
    public void run() {
        frag.captureButton.setEnabled(true);
    }

    final CameraFragment frag;
}
