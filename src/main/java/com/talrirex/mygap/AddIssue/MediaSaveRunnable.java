/*
 * Accepts a captured photo. It clears the accept and discard icons, then, when a file exists,
 * records it in CommonActivity as a camera image, shows the done layout and moves the activity to
 * page 1.
 */
package com.talrirex.mygap.AddIssue;

import android.os.Environment;

class MediaSaveRunnable implements Runnable {
    final DelayedMediaSaveClickListener listener;

    MediaSaveRunnable(DelayedMediaSaveClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fragment.acceptIcon.setImageBitmap(null);
        listener.fragment.discardIcon.setImageBitmap(null);
        // With no imageFile, only the icons are cleared and the page stays where it is.
        if(listener.fragment.imageFile !=null)
        {
            // Captured images live in the public Pictures folder of the app
            final String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/TalriRex";
            // For example, a file named x.jpg gives ".../Pictures/TalriRex/x.jpg".
            final String filePathName = filePath+"/"+listener.fragment.imageFile.getName();
            CommonActivity.mediaType = MediaCaptureType.IMAGE_CAMERA;
            CommonActivity.setPicturePath(filePathName);
            listener.fragment.showDoneLayout();
            ((CommonActivity) listener.fragment.getActivity()).goToPage(1, null);
        }

    }
}
