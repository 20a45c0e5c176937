package com.talrirex.mygap.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row that holds the tab views and draws the selection underline, the bottom border and the
 * dividers.
 */
class TabStrip extends LinearLayout {

    private static final int defaultIndicatorColor = Color.parseColor("#00B6A5");
    private final int bottomBorderColor;
    private final Paint selectedIndicatorPaint;
    private final Paint dividerPaint;
    private final Paint bottomBorderPaint;
    private final int selectedIndicatorThickness;
    private final SimpleTabColorizer defaultTabColorizer;
    private final int bottomBorderThickness;
    private final float dividerHeight = 0.0f;
    private int selectedPosition;
    private float selectionOffset;
    private TabColorizer customTabColorizer;

    TabStrip(Context context) {
        this(context, null);
    }

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default. This turns it on so the indicator gets painted.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        // The theme's foreground color. The border and the dividers reuse its RGB with a lower
        // alpha.
        final int themeForegroundColor = outValue.data;
        // Alpha 0x26 is 38 of 255, about 15% opacity.
        bottomBorderColor = withAlpha(themeForegroundColor,
                (byte) 0x26);
        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(defaultIndicatorColor);
        // Alpha 0x20 is 32 of 255, about 12.5% opacity.
        defaultTabColorizer.setDividerColors(withAlpha(
                themeForegroundColor, (byte) 0x20));
        // 2dp border and 4dp indicator in pixels, which is 3px and 6px at density 1.5.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);
        selectedIndicatorThickness = (int) (4 * density);
        selectedIndicatorPaint = new Paint();
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (dividerHeight * density));
    }

    /**
     * Returns the given {@code color} with the given {@code alpha} value.
     *
     * @param color The color.
     * @param alpha The alpha.
     * @return The new color.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Linear interpolates between {@code color1} and {@code color2} by
     * {@code fraction}.
     *
     * @param color1   The Color.
     * @param color2   The Color.
     * @param fraction Float proportion.
     * @return The blended color.
     */
    private static int blendColors(int color1, int color2, float fraction) {
        // fraction weights color1 and its complement weights color2: fraction 0.25 with reds 200
        // and 0 gives 50. Alpha is dropped, so the result is opaque.
        final float inverseFraction = 1f - fraction;
        float r = (Color.red(color1) * fraction) + (Color.red(color2) * inverseFraction);
        float g = (Color.green(color1) * fraction) + (Color.green(color2) * inverseFraction);
        float b = (Color.blue(color1) * fraction) + (Color.blue(color2) * inverseFraction);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * A TabColorizer is used by the SlidingTabLayout to determine the color
     * used for the tab indicator directly below the selected view pager tab,
     * and the color separating tab views.
     *
     * @param tabColorizer The Tab Colorizer
     */
    void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Takes precedence over the default colorizer until setSelectedIndicatorColors or
        // setDividerColors clears it.
        customTabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom tab colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom tab colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * position is the tab the indicator starts from. positionOffset is the fraction of the way to
     * the next tab, from 0 to 1.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    /**
     * Reads the colorizer on every draw, so setter changes apply on the next invalidate.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Divider height is a fraction of the strip height, clamped to 0..1. For example, 0.5 on a
        // 96px strip gives 48px.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final TabColorizer tabColorizer = customTabColorizer != null
                ? customTabColorizer
                : defaultTabColorizer;
        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition is used directly as a child index.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // During a swipe the indicator slides toward the next tab and blends toward its color.
            // The last tab has no next tab, so the indicator stays on it.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The first argument is weighted by the offset, so the color moves toward
                    // nextColor as the swipe progresses.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of both edges. At offset 0.5, edges at 0 and 200 give 100.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }
        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // One divider at the right edge of every tab except the last, centred vertically.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

}
