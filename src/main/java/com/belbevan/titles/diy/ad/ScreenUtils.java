/*
 * Reads the screen size from the resources' display metrics, either in pixels or converted to dp
 * by dividing by the density factor.
 */
package com.belbevan.titles.diy.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size from the display metrics, in px or dp (px / density).
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // For example 1080 px wide at density 2.75 gives about 392.7 dp; the division is in float,
        // so the fraction is kept.
        return dm.widthPixels / dm.density;
    }

    public static int getWidthPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeightPx(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Converts the given height in px to dp.
     */
    public static float getHeightDp(Context context, float heightPx) {
        return heightPx / metrics(context).density;
    }
}
