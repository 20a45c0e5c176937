/*
 * Switches the preview between flash off and auto flash, updates the flash icon, and keeps the
 * choice in the fragment's flashOn field. It needs the preview that startPreview creates.
 */
package com.talrirex.mygap.AddIssue;

import android.view.View;

import com.talrirex.mygap.R;

class FlashToggleListener implements View.OnClickListener {
    FlashToggleListener(CameraFragment f) {
        frag = f;
    }

    @Override
    public void onClick(View view) {
        if (frag.flashOn) {
            frag.flashOn = false;
            frag.preview.disableFlash();
            frag.flashButton.setImageResource(R.drawable.flash);
        } else {
            frag.flashOn = true;
            frag.preview.enableAutoFlash();
            frag.flashButton.setImageResource(R.drawable.flash_focus);
        }
    }

    final CameraFragment frag;
}
