package com.talrirex.mygap.AddIssue;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	final CameraFragment cameraFragment;

	ZoomOutClickListener(CameraFragment a_cameraFragment) {
		cameraFragment = a_cameraFragment;
	}

	@Override
	public void onClick(View v) {
		if (CameraFragment.zoomLevel > 0) {
			try {
				CameraFragment.zoomLevel = cameraFragment.preview.adjustZoom(-10);
			} catch (Exception e) {

			}
		}

	}

}
