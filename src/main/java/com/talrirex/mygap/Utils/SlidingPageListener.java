/*
 * Relays ViewPager page events to a SlidingTabLayout. Drag progress moves the tab strip's
 * indicator and the layout's scroll position, and selection sets the selected flag on the matching
 * tab view. Every event is then passed on to the layout's pageChangeListener if one is set. The
 * last scroll state is kept so onPageSelected can tell a jump made while idle from one made during
 * a drag.
 */
package com.talrirex.mygap.Utils;

import android.support.v4.view.ViewPager;
import android.view.View;

class SlidingPageListener implements ViewPager.OnPageChangeListener {

    final SlidingTabLayout layout;
    /**
     * Last state the pager reported; starts at 0, the value of SCROLL_STATE_IDLE.
     */
    private int scrollState;

    SlidingPageListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabStripChildCount = layout.tabStrip.getChildCount();
        // Guards the getChildAt calls below against positions that have no tab view, such as
        // before the strip is populated.
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
            return;
        }

        layout.tabStrip.onViewPagerPageChanged(position, positionOffset);

        View selectedTitle = layout.tabStrip.getChildAt(position);
        // Scrolls in step with the drag: halfway (0.5) across a 200px tab adds 100px.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        layout.scrollToTab(position, extraOffset);

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While idle, no onPageScrolled calls follow to animate the change, so the indicator and
        // scroll snap straight to the new tab here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.onViewPagerPageChanged(position, 0f);
            layout.scrollToTab(position, 0);
        }

        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            layout.tabStrip.getChildAt(i).setSelected(position == i);
        }

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }

}
