/*
 * A click handler that zooms the preview in by ten steps while the stored level is below maxZoom.
 * It stores the clamped level the preview returns and ignores any failure.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
	final CameraFragment cameraFragment;

	ZoomInClickListener(CameraFragment cameraFragment) {
		this.cameraFragment = cameraFragment;
	}

	@Override
	public void onClick(View v) {
		if (CameraFragment.zoomLevel < CameraFragment.maxZoom) {
			try {
				CameraFragment.zoomLevel = cameraFragment.preview.adjustZoom(10);
			} catch (Exception ex) {

			}
		}
	}
}
