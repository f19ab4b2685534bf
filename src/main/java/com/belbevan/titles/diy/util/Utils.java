/*
 * Supplies the fixed resource lists that screens index by position. Each call builds a fresh
 * ArrayList, so a caller may change its copy without affecting anyone else, and the order of
 * entries is what callers depend on.
 */
package com.belbevan.titles.diy.util;

import android.graphics.Typeface;

import com.belbevan.titles.diy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed resource lists that the adapters and DmActivity2 index by position.
 */
public class Utils {

    // 背景图片, SettingsBean bgtype 2
    public static List<Integer> getBgDrawables() {
        // Four pictures, indices 0 to 3.
        return new ArrayList<>(Arrays.asList(
                R.drawable.bg_img1, R.drawable.bg_img2, R.drawable.bg_img3, R.drawable.bg_img4));
    }

    // 渐变背景, bgtype 3; the six jb radio buttons map to indices 0..5
    public static List<Integer> getTextureDrawables() {
        return new ArrayList<>(Arrays.asList(
                R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3,
                R.drawable.gradient4, R.drawable.gradient5, R.drawable.gradient6));
    }

    // 字体, SettingsBean face 0..4
    public static List<Typeface> getFonts() {
        // Five typefaces, index 4 being a bold serif created anew on each call; asking for index 5
        // or more throws.
        return new ArrayList<>(Arrays.asList(
                Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF,
                Typeface.MONOSPACE, Typeface.create(Typeface.SERIF, Typeface.BOLD)));
    }

    // 首页预设, one per preset row of the bundled database, in row order
    public static List<Integer> getHomeItems() {
        // Six entries; the size must stay equal to the number of preset rows the list is paired
        // with.
        return new ArrayList<>(Arrays.asList(
                R.drawable.home1, R.drawable.home2, R.drawable.home3,
                R.drawable.home4, R.drawable.home5, R.drawable.home6));
    }
}
