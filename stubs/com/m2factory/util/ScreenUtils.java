/*
 * Stand-in for the com.m2factory library, which no registry here serves: the screen's size in
 * pixels.
 */
package com.m2factory.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private final DisplayMetrics metrics;

    private ScreenUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtils getInstance(Context context) {
        return new ScreenUtils(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
