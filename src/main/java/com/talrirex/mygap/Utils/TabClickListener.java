/*
 * Turns a click on a tab view into a page change by finding that view's index in the tab strip and
 * selecting the same ViewPager page.
 */
package com.talrirex.mygap.Utils;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final SlidingTabLayout layout;

    TabClickListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            if (v == layout.tabStrip.getChildAt(i)) {
                layout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
