/*
 * A timer task that, on each run, moves to the fragment activity's UI thread to update the
 * recording time display.
 */
package com.talrirex.mygap.AddIssue;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
	final CameraFragment cameraFragment;

	RecordTimerTask(CameraFragment cameraFragment) {
		super();
		this.cameraFragment = cameraFragment;
	}

	@Override
	public void run() {
		cameraFragment.getActivity().runOnUiThread(new TimerTextUpdater(this));
	}

}
