/*
 * A SurfaceView that shows a live preview from a Camera handed in by the caller, and offers zoom
 * and flash controls on it. It registers itself as its holder's callback, so the surface lifecycle
 * drives the camera. Creation starts the preview and sets autofocus. A size change with a surface
 * present stops the preview, rotates it, picks a fitting preview size and restarts it. Destruction
 * drops the camera reference. Camera errors inside these callbacks are swallowed, so a failed step
 * leaves the preview as it was.
 */
package com.talrirex.mygap.AddIssue;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	private Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Older platform versions need push-buffer surfaces for camera preview; newer versions set
		// this themselves and ignore the call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException ioEx) {


		} catch (Exception ex) {

		}
		// Autofocus has its own try, so a focus failure cannot undo the preview started above. It
		// is applied only when the camera lists it as supported.
		try {

			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(params);
			}
		}catch (Exception ex)
		{

		}
	}



	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, adjustZoom and the flash methods have no camera to work on until a new
		// preview is built.
		camera = null;
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// With no surface there is nothing to show the preview on, so the camera is left
		// untouched.
		if (surfaceHolder.getSurface() == null){

			return;
		}
		try {
		camera.stopPreview();
		} catch (Exception e){
			//ignore: tried to stop a non-existent preview
		}
		try {
			// Rotates the preview output 90 degrees clockwise.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			// When no supported size fits w x h, this is null. The next line then throws, which
			// also skips the focus setup into the empty catch.
			Camera.Size size = getOptimalPreviewSize(w, h);


			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);

			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(params);
			}
		}catch (Exception ex)
		{

		}

		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		}catch (Exception ex)
		{

		}
	}

	// Largest supported preview size that fits within w x h
	private Camera.Size getOptimalPreviewSize(int w, int h) {
		// Sizes wider than w or taller than h are skipped, and the largest area wins. Example: for
		// w=1080, h=1920 with 1920x1080, 1280x720 and 640x480, the first is skipped because 1920 >
		// 1080, and 1280x720 beats 640x480. Returns null when nothing fits.
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		Camera.Size optimalSize = null;
		for (Camera.Size size : sizes) {
			if (size.width > w || size.height > h) continue;
			if (optimalSize == null ||
					(size.width * size.height) > (optimalSize.width * optimalSize.height))
				optimalSize = size;
		}
		return optimalSize;
	}

	public int adjustZoom(int stepValue) {
		Camera.Parameters params = camera.getParameters();
		int zoom = params.getZoom();
		int value = zoom + stepValue;
		// Clamps the target to 0..getMaxZoom. Example: zoom 25, step 10, max 30 gives 30; zoom 5,
		// step -10 gives 0. The clamped value read back from the parameters is returned.
		params.setZoom(Math.max(0, Math.min(value, params.getMaxZoom())));
		camera.setParameters(params);
		return params.getZoom();
	}

	public void enableAutoFlash() {
		Camera.Parameters params = camera.getParameters();
		// Parameters are read fresh, so the other camera settings carry over unchanged.
		params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		camera.setParameters(params);

	}

	public void disableFlash() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);

	}

}
