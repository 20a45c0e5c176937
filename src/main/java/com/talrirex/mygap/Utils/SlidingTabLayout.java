/*
 * Shows a horizontally scrolling row of tab titles bound to a ViewPager. setViewPager builds one
 * title view per adapter page inside a TabStrip child. It hooks a SlidingPageListener onto the
 * pager and a shared TabClickListener onto every title. Pager drags flow through that listener
 * into TabStrip, which draws the indicator, and into scrollToTab, which keeps the current tab in
 * view. Clicks flow back through viewPager.setCurrentItem, and color settings are handed straight
 * to TabStrip.
 */
package com.talrirex.mygap.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Inset, in pixels, left of the target tab when scrolling: 24dp, so 48px at density 2.0.
     */
    private int titleOffset;
    /**
     * While 0, tabs come from createDefaultTabView; otherwise populateTabStrip inflates this
     * layout and finds the title inside it by tabTitleId.
     */
    private int tabViewResId;
    private int tabTitleId;
    /**
     * Package-visible so SlidingPageListener and TabClickListener can read its children and their
     * indexes.
     */
    final TabStrip tabStrip;
    ViewPager viewPager;
    /**
     * Receives the pager events forwarded by SlidingPageListener, since setViewPager takes the
     * pager's own listener slot.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to this view's width, so the weighted default tabs share the
        // whole width.
        setFillViewport(true);

        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Register here rather than on the ViewPager: setViewPager replaces the pager's listener, and
     * this one is called after the tab updates.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The pager should already have its adapter, because populateTabStrip reads its count and
     * titles. Passing null just empties the strip, and calling this again rebuilds every tab.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;

        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new SlidingPageListener(this));
            populateTabStrip();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textView.setAllCaps(true);
        }

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        PagerAdapter adapter = viewPager.getAdapter();
        int totalTabs = adapter.getCount();
        // Equal weights split the width evenly: 5 pages give each tab a weight of 0.2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f/totalTabs);
        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * Creates one title view per adapter page, in page order, so child index equals page index;
     * clicks, selection and scrolling all rely on that match.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabViewResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // When a custom layout has no view under tabTitleId, its root is used if it is a
            // TextView; the title view must be non-null by setText.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);

            // Only the pager's current page starts out selected; SlidingPageListener updates the
            // flags afterwards.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Brings the current page's tab into view whenever the layout is attached to a window.
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the given tab, plus positionOffset pixels, sits titleOffset from the left edge;
     * out-of-range indexes are ignored.
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest skips the inset and stays flush left. For example, tab 2
            // with left 400 and titleOffset 48 scrolls to 352.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

}
