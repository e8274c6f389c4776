/*
 * Reports screen width, height and height in points through one shared instance, reading display
 * metrics from the context given to setContext. setContext must be called before any getter.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    /**
     * Filled on first getter call and kept afterwards, so a later setContext does not refresh it.
     */
    private DisplayMetrics metrics;
    private Context mContext = null;

    private static ScreenMetrics instance;

    private ScreenMetrics() {
    }

    public static ScreenMetrics getInstance() {

        if (instance == null) {
            instance = new ScreenMetrics();
        }

        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }


    public float getWidth() {
        if (metrics == null) {
            metrics = mContext.getResources().getDisplayMetrics();
        }
        return metrics.widthPixels;
    }


    public float getHeight() {
        if (metrics == null) {
            metrics = mContext.getResources().getDisplayMetrics();
        }
        return metrics.heightPixels;
    }

    public float getHeightPoints() { return pixelsToPoints( (int) getHeight()); }

    public int pixelsToPoints(int pixels) {

        if (metrics == null) {
            metrics = mContext.getResources().getDisplayMetrics();
        }

        // For example, 320 pixels at ydpi 160 gives 320 * 72 / 160 = 144 points; the int cast
        // truncates any fraction.
        double points = pixels * 72.0 / metrics.ydpi; // 72 points: 1 inch

        return (int) points;
    }

}
