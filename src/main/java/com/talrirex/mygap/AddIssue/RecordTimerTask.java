package com.talrirex.mygap.AddIssue;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
	final CameraFragment cameraFragment;

	RecordTimerTask(CameraFragment a_cameraFragment) {
		super();
		cameraFragment = a_cameraFragment;
	}

	@Override
	public void run() {
		cameraFragment.getActivity().runOnUiThread(new TimerTextUpdater(this));
	}

}
