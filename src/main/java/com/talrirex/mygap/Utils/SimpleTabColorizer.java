/*
 * Default TabColorizer that holds one array of indicator colors and one of divider colors, filled
 * through its setters; each getter cycles through its array by position.
 */
package com.talrirex.mygap.Utils;

class SimpleTabColorizer implements TabColorizer {

    private int[] indicatorColors;
    private int[] dividerColors;

    @Override
    public final int getIndicatorColor(int position) {
        // Wraps around: with two colors, position 3 uses index 1. A setter must first have been
        // given at least one color.
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public final int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }

    void setIndicatorColors(int... colors) {
        indicatorColors = colors;
    }

    void setDividerColors(int... colors) {
        dividerColors = colors;
    }

}
