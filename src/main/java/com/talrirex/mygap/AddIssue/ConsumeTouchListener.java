/*
 * Returning true marks each touch as handled, so neither the view's own touch handling nor its
 * parent's runs.
 */
package com.talrirex.mygap.AddIssue;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final CommonActivity activity;

    ConsumeTouchListener(CommonActivity activity) {
        this.activity = activity;
    }

    // Swallows every touch event
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
