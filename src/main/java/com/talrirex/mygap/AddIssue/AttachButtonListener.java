package com.talrirex.mygap.AddIssue;

import android.content.Intent;
import android.view.View;

//opens the gallery to attach a picture instead of capturing one
class AttachButtonListener implements View.OnClickListener {
	final CameraFragment cameraFragment;

	AttachButtonListener(CameraFragment cameraFragment) {
		this.cameraFragment = cameraFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		cameraFragment.startActivityForResult(intent, CameraFragment.PICK_REQUEST);
	}
}
