/*
 * Receives the bytes of a taken picture and writes them to a new output file. It records that file
 * and its path on the camera fragment.
 */
package com.talrirex.mygap.AddIssue;

import android.hardware.Camera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoCaptureCallback implements Camera.PictureCallback {
	final CameraFragment cameraFragment;

	PhotoCaptureCallback(CameraFragment cameraFragment) {
		this.cameraFragment = cameraFragment;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File pictureFile = CameraFragment.createOutputFile(1);
		cameraFragment.imageFile = pictureFile;
		// A null file is still stored on the fragment before returning, so the fragment ends up
		// with no image file and keeps its old mediaPath.
		if (pictureFile == null) return;
		try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
			fos.write(data);
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		cameraFragment.mediaPath = cameraFragment.imageFile.getPath();

	}

}
