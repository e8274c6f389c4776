/*
 * Holds app-wide static settings and cached objects: the asset folder and file extension, feature
 * flags, ad state, a play counter and a bitmap cache keyed by string. applyBackground is the only
 * method with real logic. When theming is off, it loads the background drawable from the asset
 * folder once and reuses it. When theming is on, it sets a background resource that ResourceFinder
 * looks up by name.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.m2factory.resources.ResourceFinder;

import java.util.Map;
import java.util.TreeMap;

public class AppConfig {
    public static String testDeviceHash1 = "00E7DC93D999DDACA2727DCFEFE68732";
    public static String testDeviceHash2 = "2D00243B0E37C078F1813CE2ADBA1D25";
    public static String testDeviceHash3 = "431AE7C6277F48771E70FA8D40D8C711";
    public static String testDeviceHash4 = "9DB2720DEA695CC4486E68B415FD0CC9";
    public static String testDeviceHash5 = "3CBBBC4B342E3D2726B2F8E4B27916E6";
    public static String testDeviceHash6 = "051B4D8EC9432F54EF5C6953802DAADA";
    private static Drawable backgroundDrawable;
    private static boolean soundMuted;
    private static String facebookUrl = "https://social.example/puzzle-page";
    public static int maxRecords = 100;
    public static String fileExtension = "dat";
    public static String orientationName = "landscape";
    public static String assetFolder = "000";
    public static boolean musicEnabled = true;
    public static boolean vibrationEnabled = false;
    public static boolean animationEnabled = false;
    private static int playCount = 0;
    public static boolean themeEnabled = false;
    public static boolean bannerVisible = false;
    public static boolean interstitialShown = false;
    public static boolean adsLoaded = false;
    private static AdView bannerAd = null;
    private static InterstitialAd interstitialAd = null;
    public static String testDeviceHash7 = "8DE73EA038187EC9FD80FB24904A2595";
    public static String testDeviceHash8 = "5CDEBC303FB6F7A89CB7EB20EDB70FA0";
    /**
     * A TreeMap keeps its keys in sorted string order and adds no synchronization of its own.
     */
    public static Map<String, Bitmap> bitmapCache = new TreeMap();

    public static boolean isThemeEnabled() {
        return themeEnabled;
    }

    /**
     * With the defaults, the first unthemed call loads "000/background.dat" and stores the
     * drawable in a static field. Every later unthemed call gives that same Drawable instance to
     * whichever view is passed in.
     */
    public static void applyBackground(View view, Context context) {
        if (!isThemeEnabled()) {
            if (backgroundDrawable == null) {
                Drawable drawable = AssetBitmapLoader.loadDrawable(context, assetFolder + "/background." + fileExtension);
                view.setBackgroundDrawable(drawable);
                // The drawable is cached only after it has been set on the first view, so a load
                // that returns null is retried on the next call.
                backgroundDrawable = drawable;
                return;
            }
            view.setBackgroundDrawable(backgroundDrawable);
            return;
        }
        // Themed builds look the background resource up by field name
        view.setBackgroundResource(ResourceFinder.getInstance().getId(ResourceIds.DrawableIds.class, "background"));
    }

    public static boolean isSoundMuted() {
        return soundMuted;
    }

    /**
     * The counter is private, and only this method changes it.
     */
    public static void incrementPlayCount() {
        playCount++;
    }
}
