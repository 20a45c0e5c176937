/*
 * A click handler that zooms out by ten steps while the stored level is above zero. adjustZoom
 * clamps at zero, and its result becomes the new level.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	final CameraFragment cameraFragment;

	ZoomOutClickListener(CameraFragment cameraFragment) {
		this.cameraFragment = cameraFragment;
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
