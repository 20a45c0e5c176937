/*
 * Sends the "onboarded" event through the activity's tracker each time the last page, index 3, is
 * selected. Swiping away and back sends it again.
 */
package com.talrirex.mygap.Onboard;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final OnboardActivity activity;

    PageChangeListener(OnboardActivity onboardActivity){
        activity = onboardActivity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPageSelected(int position) {
        if(position == 3) {
            activity.tracker.track("onboarded");
        }
    }
}
