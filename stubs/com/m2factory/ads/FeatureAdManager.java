/*
 * Stand-in for the com.m2factory library's cross-promotion ads, an ad service that is not rebuilt
 * here: the feature ad is a plain coloured block in the given image view.
 */
package com.m2factory.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class FeatureAdManager {
    public enum AdType {
        FEATURE
    }

    private static final int FEATURE_AD_COLOR = 0xFF5D6D7E;
    private static FeatureAdManager instance;

    public static FeatureAdManager getInstance() {
        if (instance == null) {
            instance = new FeatureAdManager();
        }
        return instance;
    }

    public void displayAd(Activity activity, ImageView imageView, String packageName, AdType adType, boolean animate) {
        imageView.setImageDrawable(new ColorDrawable(FEATURE_AD_COLOR));
    }
}
