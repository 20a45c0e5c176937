package com.talrirex.mygap.Utils;

/**
 * Allows complete control over the colors drawn in the tab layout. Set with
 * {@link SlidingTabLayout#setCustomTabColorizer(TabColorizer)}.
 */
public interface TabColorizer {

    /**
     * TabStrip calls this on every draw with a tab index.
     */
    public int getIndicatorColor(int position);

    public int getDividerColor(int position);

}
