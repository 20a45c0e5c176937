/*
 * Runs a camera screen that produces one media item (a photo, a video or a picked file) and, for a
 * video or a picked file, hands its path to CommonActivity and moves to page 1. onActivityCreated
 * binds all views and listeners and enters photo mode, onResume opens the camera into a
 * CameraPreview in the preview container, and onPause releases the recorder, the camera and the
 * preview. A finished video or pick calls showDoneLayout, which puts a done layout in place of the
 * camera layout. Its retake button calls resetCamera, which inflates the camera layout again and
 * reruns setup. The helper listener and runnable classes work directly on this fragment's
 * package-private fields.
 */
package com.talrirex.mygap.AddIssue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrirex.mygap.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Screen for taking a photo, recording a video, or picking an existing file. State 1 is photo
 * mode, set by showRecordingControls. State 2 is video mode, set by VideoModeListener.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Non-null only between prepareRecorder and releaseRecorder; releaseRecorder also relocks the
     * camera, so camera must still be set while this is.
     */
    private android.media.MediaRecorder recorder;
    FrameLayout previewContainer;
    TextView timerText;
    ImageButton flashButton,videoButton,captureButton,cameraButton;
    ImageButton attachButton;

    /**
     * When false, onResume leaves the camera closed. It is cleared by showDoneLayout and by a
     * pick, and set again by onActivityCreated and resetCamera.
     */
    boolean previewEnabled;
    final String logTag = "Camera";
    private Camera.PictureCallback pictureCallback;
    File imageFile;
    CameraPreview preview;
    Camera camera;
    ImageView acceptIcon,discardIcon;

    /**
     * 0 until showRecordingControls first runs.
     */
    int state;
    /**
     * A stopped recording keeps this true with stopping set; only onActivityCreated, which
     * resetCamera also runs, clears it.
     */
    boolean isRecording;

    View.OnClickListener videoModeListener;

    public CameraFragment() {
        flashOn=false;
        state = 0;
        previewEnabled = true;
        stopping = false;
        videoModeListener = new VideoModeListener(this);
        recordSeconds = 0;
        pictureCallback = new PhotoCaptureCallback(this);
    }


    /**
     * Request code for the file picker; onActivityResult ignores results that carry any other
     * code.
     */
    static int PICK_REQUEST = 1;


    /**
     * Returns a timestamped JPEG file under Pictures/TalriRex for type 1, or null for any other
     * type or when the folder can't be made. Two calls in the same second give the same name.
     */
    static File createOutputFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TalriRex");

        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()){
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // type 1 is an image; other types get no file
            if (type == 1){
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
            }
        }
        return mediaFile;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camera_layout, container, false);
        return rootView;
    }

    /**
     * Does nothing when openCamera returns null, so no preview or zoom controls are set up. The
     * zoom listeners are bound only when the camera reports zoom support.
     */
    public void startPreview() {
        camera = openCamera();
        if (camera != null) {
            preview = new CameraPreview(getActivity(), camera);
            previewContainer.addView(preview);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                maxZoom = parameters.getMaxZoom();
                (zoomInButton).setOnClickListener(new ZoomInClickListener(this));
                (zoomOutButton).setOnClickListener(new ZoomOutClickListener(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // previewEnabled is false after a capture or pick, so coming back to this screen does not
        // reopen the camera. A recording cut short by leaving the screen starts over in photo mode.
        if (previewEnabled) startPreview();
        else if (isRecording && !stopping) resetCamera();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isRecording = false;
        // Registers this instance in CommonActivity.cameraFragment.
        CommonActivity.cameraFragment = this;

        setHasOptionsMenu(false);
        // Views are found through the activity, and resetCamera reruns this method so that these
        // fields point at the newly inflated views.
        previewContainer = (FrameLayout) getActivity().findViewById(
                R.id.camera_preview);
        acceptIcon=(ImageView)getActivity().findViewById(R.id.iv1);
        discardIcon=(ImageView)getActivity().findViewById(R.id.iv2);
        flashButton=(ImageButton)getActivity().findViewById(R.id.flash);
        videoButton=(ImageButton)getActivity().findViewById(R.id.videoButton);
        captureButton=(ImageButton)getActivity().findViewById(R.id.clickcapture);
        previewEnabled = true;
        cameraButton =(ImageButton)getActivity().findViewById(R.id.cameraButton);
        acceptIcon.setVisibility(View.INVISIBLE);
        discardIcon.setVisibility(View.INVISIBLE);
        captureButton.setVisibility(View.INVISIBLE);
        timerText = (TextView)getActivity().findViewById(R.id.tvTimer);
        attachButton=(ImageButton)getActivity().findViewById(R.id.attachButton);

        zoomInButton = ((Button)getActivity().findViewById(R.id.zoom_in));
        zoomOutButton = ((Button)getActivity().findViewById(R.id.zoom_out));
        videoButton.setOnClickListener(videoModeListener);
        captureButton.setOnClickListener(new CaptureStateClickListener(this));
        cameraButton.setOnClickListener(new PhotoModeClickListener(this));
        attachButton.setOnClickListener(new AttachButtonListener(this));
        acceptIcon.setOnClickListener(new DelayedMediaSaveClickListener(this));
        discardIcon.setOnClickListener(new DelayedMediaDeleteClickListener(this));
        flashButton.setOnClickListener(new FlashToggleListener(this));

        // Ends in photo mode, which makes the capture button hidden above visible again.
        showRecordingControls();
    }

    String mediaPath;

    /**
     * Acts only on RESULT_OK with non-null data. If the query gives no cursor, mediaPath keeps its
     * previous value; with no path at all, nothing is attached and the camera stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_REQUEST) {
            if (resultCode == getActivity().RESULT_OK && data != null){
                // Cleared before the query, so the onResume after the picker does not reopen the
                // camera; set back to true when no path is found.
                previewEnabled = false;
                Uri selectedUri = data.getData();
                // Asks only for the DATA column, the file-system path of the picked item.
                String [] projection = { MediaStore.Video.Media.DATA };
                Cursor cursor = getActivity().getContentResolver()
                        .query(selectedUri,projection,null,null,null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // The same rule applies when the cursor has no rows or lacks the column.
                    if (cursor.moveToFirst() && columnIndex >= 0) mediaPath = cursor.getString(columnIndex);
                    cursor.close();
                }
                if (mediaPath == null) { previewEnabled = true; return; }
                // Every picked item, photo or video, is recorded as IMAGE_ATTACHED.
                CommonActivity.mediaType = MediaCaptureType.IMAGE_ATTACHED;
                CommonActivity.setPicturePath(mediaPath);
                Bundle extras = new Bundle();

                extras.putString("pPath",mediaPath);

                showDoneLayout();
                ((CommonActivity)getActivity()).goToPage(1,null);
            }
        }
    }



    /**
     * Enters photo mode: the camera button that selects this mode is disabled, zoom, flash and
     * shutter are shown, and the recording timer is hidden.
     */
    public void showRecordingControls(){
        cameraButton.setEnabled(false);
        zoomOutButton.setVisibility(View.VISIBLE);
        zoomInButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.INVISIBLE);
        cameraButton.setImageResource(R.drawable.camera_focus);
        videoButton.setImageResource(R.drawable.video);
        captureButton.setImageResource(R.drawable.shutter);
        state = 1;
    }

    /**
     * Needs a camera opened by startPreview; the captured picture goes to PhotoCaptureCallback.
     */
    public void capturePhoto() { camera.takePicture(null, null, pictureCallback); }

    private Timer recordTimer;
    /**
     * Set once a stop begins, so a second press, onPause or onResume does not stop or reset the
     * recording again.
     */
    boolean stopping = false;
    /**
     * Zeroed whenever the record timer is cancelled.
     */
    int recordSeconds = 0;

    /**
     * The first call starts recording and the next call stops it and moves on. After a stop,
     * further calls do nothing until resetCamera clears isRecording.
     */
    public void toggleRecording() {
        if (isRecording) {
            if (!stopping) {
                stopping = true;
                // Order matters: stop the recorder first, then releaseRecorder resets it, releases
                // it and relocks the camera.
                recorder.stop();
                releaseRecorder();
                recordTimer.cancel();
                recordSeconds=0;
                // The video path from prepareRecorder becomes the picture path in CommonActivity.
                CommonActivity.mediaType = MediaCaptureType.VIDEO_CAMERA;
                CommonActivity.setPicturePath(videoFilePath);
                Bundle extras = new Bundle();
                extras.putString("pPath",videoFilePath);
                showDoneLayout();
                ((CommonActivity) getActivity()).goToPage(1, null);
            }
        }
        else {
            stopping = false;
            // The preview's camera handle is released first because prepareRecorder opens a new
            // one, and Camera.open fails while the camera is still held.
            releaseCamera();
            // A recorder that cannot be prepared leaves the screen in photo mode again.
            if (!prepareRecorder()) {
                releaseCamera();
                resetCamera();
                return;
            }
            recorder.start();
            isRecording = true;
            Handler h = new Handler();
            // Re-enables the capture button one second after recording starts.
            h.postDelayed( new ShutterEnableRunnable(this), 1000);
            captureButton.setImageResource(R.drawable.stop);
            timerText.setVisibility(View.VISIBLE);
            recordTimer = new Timer();
            // RecordTimerTask runs after 1 s and then every second, until the timer is cancelled
            // on stop or on pause.
            recordTimer.scheduleAtFixedRate(new RecordTimerTask(this), 1000, 1000);
        }
    }

    private Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            // camera in use or missing: null is returned
        }
        return c;
    }

    /**
     * Opens a new camera, sets up a MediaRecorder on it and prepares it, returning false if no
     * camera opens or prepare fails. It needs preview to exist, because that surface becomes the
     * recorder's preview display.
     */
    private boolean prepareRecorder() {
        camera = openCamera();
        if (camera == null) return false;
        boolean res = true;
        // Rotates the preview display by 90 degrees.
        camera.setDisplayOrientation(90);

        try {
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            // focus mode stays unchanged
        }
        recorder = new MediaRecorder();
        // The camera has to be unlocked before MediaRecorder can use it; releaseRecorder locks it
        // again.
        camera.unlock();

        recorder.setCamera(camera);
        // The sources must be set before setProfile, as MediaRecorder requires.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // CIF quality is tried first; if it can't be got or applied, 480p is used, and a failure
        // there is not caught.
        try {
            CamcorderProfile cpHigh = CamcorderProfile
                    .get(CamcorderProfile.QUALITY_CIF);
            recorder.setProfile(cpHigh);
        } catch (Exception e) {
            CamcorderProfile cpHigh = CamcorderProfile
                   .get(CamcorderProfile.QUALITY_480P);
            recorder.setProfile(cpHigh);
        }

        videoFilePath = createVideoPath();
        recorder.setOutputFile(videoFilePath);
        // Limits are 60000 ms and 5,000,000 bytes, and MediaRecorder stops at whichever comes
        // first.
        recorder.setMaxDuration(60000); // 60 seconds
        recorder.setMaxFileSize(5000000); // Approximately 5 megabytes


        recorder.setPreviewDisplay(preview.getHolder().getSurface());

        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            releaseRecorder();
            res = false;
        } catch (IOException e) {
            releaseRecorder();
            res = false;
        }
        return res;
    }


    /**
     * Releases the recorder before the camera, because releaseRecorder relocks the camera and
     * needs it still open. Any exception skips the remaining steps.
     */
    public void stopPreview() {
        try {
            releaseRecorder();
            releaseCamera();
            previewContainer.removeView(preview);
            preview = null;
        } catch (Exception e) {
            // no preview to remove
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends a recording, and its timer with it.
        if (isRecording && !stopping) { recordTimer.cancel(); recordSeconds=0; }
        stopPreview();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    /**
     * Set by prepareRecorder and read when recording stops.
     */
    String videoFilePath;
    /**
     * Builds a path under Movies/TalriRex. Names have a timestamp to the second, like the image
     * names.
     */
    public String createVideoPath() {

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "TalriRex");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {

            }
        }
        String fileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        String filePath = folder.toString() + "/" + fileName;
        return filePath;
    }


    /**
     * Whether auto flash is on; FlashToggleListener flips it.
     */
    Boolean flashOn=false;
    Button zoomInButton,zoomOutButton;

    /**
     * Static, so these values carry over to later instances of this fragment.
     */
    static int maxZoom=0,zoomLevel = 0;

    /**
     * Stops the camera, then replaces everything in cameraLinearLayout with the done layout and
     * binds its retake button to onClick. It leaves previewEnabled false, so a later onResume
     * keeps the camera closed.
     */
    public void showDoneLayout(){

        stopPreview();
        LinearLayout cameraLayout =
                (LinearLayout) getActivity().findViewById(R.id.cameraLinearLayout);
        cameraLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.camera_done_layout, null, false);

        cameraLayout.addView(v,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        retakeButton = (ImageButton) getActivity().findViewById(R.id.btnRe);
        retakeButton.setOnClickListener(this);
        previewEnabled = false;
    }

    /**
     * Undoes showDoneLayout: inflates the camera layout again, reruns onActivityCreated to rebind
     * the new views and clear isRecording, then restarts the preview. It is called by retake, by a
     * failed recorder setup and by onResume after an interrupted recording.
     */
    public void resetCamera() {
        LinearLayout cameraLayout =
                (LinearLayout) getActivity().findViewById(R.id.cameraLinearLayout);
        cameraLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.camera_layout, null, false);

        cameraLayout.addView(v,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        onActivityCreated(null);
        startPreview();
        previewEnabled = true;
    }



    ImageButton retakeButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRe:
                resetCamera();
                break;
        }
    }
}
