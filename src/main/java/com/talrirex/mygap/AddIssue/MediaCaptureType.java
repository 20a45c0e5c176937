/*
 * Media source kinds; MediaSaveRunnable records IMAGE_CAMERA for a saved camera photo.
 */
package com.talrirex.mygap.AddIssue;

public enum MediaCaptureType  {
      NONE,
      IMAGE_CAMERA,
      VIDEO_CAMERA,
      IMAGE_ATTACHED
}
