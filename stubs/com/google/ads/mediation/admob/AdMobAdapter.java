/*
 * Stand-in for Google Mobile Ads, which no registry here serves: the AdMob network's adapter class,
 * used only as the key of an ad request's extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
