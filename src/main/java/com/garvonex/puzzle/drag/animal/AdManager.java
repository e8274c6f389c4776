/*
 * Loads and shows AdMob interstitial and banner ads through one shared instance whose state is all
 * static: the current interstitial, the current banner view, the last context passed to
 * getInstance and a retry flag. Both load paths are rate-limited by isIntervalElapsed, which keeps
 * the last request time for each ad kind in the app's SharedPreferences. Both send the same
 * child-directed request from buildAdRequest. getInstance must run before either load method,
 * since the time check reads appContext. A failed interstitial load sets the retry flag so the
 * next loadInterstitial skips the time gate, and banner listener events clear bannerAd so the next
 * loadBanner builds a fresh view.
 */
package com.garvonex.puzzle.drag.animal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class AdManager {

	public static String interstitialUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	public static String smartBannerUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static String largeBannerUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static String bannerUnitId = "YOUR_BANNER_AD_UNIT_ID";
	
	private static String hashKey0 = "00C79F589AB69FBE99C5C92965C8457A";
	private static String hashKey1 = "2DE7EA70D6CCB3A4A42677A3085A84AC";
	private static String hashKey2 = "433954DBFD0CA911EB25A751EA71CC65";
	private static String hashKey3 = "9DACC8E9D5020DE10E7CC0A847CB1343";
	private static String hashKey4 = "3C8A89165950676E49E5F129FC40C3BC";
	private static String hashKey5 = "059A142ACBC19151DEC06BE21A18FA71";
	private static String hashKey6 = "8D3DFA9CF5B5CCDB11416B0230902FCB";
	private static String hashKey7 = "3EC6CACADA8766D5AAABD2AAC2BA2099";
	private static String hashKey8 = "CA92599AB7F85933150DDA76267A3B90";
	private static String hashKey9 = "848B947EF8362D2A2DC2C3EB452F9688";
	private static String hashKey10 = "8848A8F06F35E7D1C0F5AA5756ABA46F";
	
	
	private static AdManager instance = null;
	
	private static Context appContext;


	private static InterstitialAd interstitialAd;

	private static AdView bannerAd;


	/**
	 * Set only by a failed interstitial load and cleared when a new load starts; while true,
	 * loadInterstitial ignores the 18,000 ms gate.
	 */
	private static boolean interstitialRetryPending = false;
	
	private AdManager() {
	}
	
	/**
	 * Each call replaces the stored context, even after the instance exists, so the
	 * SharedPreferences used for the time gates come from the most recent caller.
	 */
	public static AdManager getInstance(Context context) {
		
		appContext = context;
		if (instance == null) {
			instance = new AdManager();
			
		}
		
		return instance;
	}

	public void loadInterstitial(Context context, final String interstitialID) {
        try {
            Log.d("InterstitialAd", "loadInterstitialAds called!");

            // An interstitial that is loaded but not yet shown is kept, so repeated calls neither
            // discard it nor stamp a new request time.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Log.d("InterstitialAd", "InterstitialAds loaded already!");
                return;
            }

			// isIntervalElapsed runs first and records the current time whenever it passes.
			// Example: last request at 1,000,000 ms and now 1,010,000 ms gives 10,000, which is
			// not above 18,000, so without a pending retry the call returns here.
			if (!isIntervalElapsed("AD_REQUEST_LAST_TIME_INTERSTITIAL", 18000.0F) && !interstitialRetryPending) {
				Log.d("InterstitialAd", "didn't pass Time threshold!");
				return;
			}

			Log.d("InterstitialAd", "Start Loading new interstitial Ad!");
			interstitialRetryPending = false;

			// Create the interstitial.
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(interstitialID);
			interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("InterstitialAd", "loadInterstitialAds-onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("InterstitialAd", "loadInterstitialAds-onAdFailedToLoad1");
    				String errorMessage = "onAdFailedToLoad: " + errorMessage(i);
    				Log.d("InterstitialAd", errorMessage);
                    Log.d("InterstitialAd", "loadInterstitialAds-errorCode=" + i);
    				// Dropping the failed ad and flagging a retry lets the next loadInterstitial
    				// call try again at once rather than wait out the interval.
    				interstitialAd = null;

    				interstitialRetryPending = true;
                }

                @Override
                public void onAdOpened() {
                    Log.d("InterstitialAd", "loadInterstitialAds-onAdOpened");
                }
			});

			// Begin loading the interstitial.
			AdRequest adRequest = buildAdRequest();
            interstitialAd.loadAd(adRequest);


			Log.d("InterstitialAd", "loadAd called!");
        } catch (Exception | OutOfMemoryError e) {
            interstitialAd = null;
        }
	}

	public void showInterstitial(final AdCloseListener adCloseListener) {
		Log.d("InterstitialAd", "showInterstitialAd called!");

		if (interstitialAd != null && interstitialAd.isLoaded()) {
			// The listener set here replaces the one from loadInterstitial, so a failure after
			// this point does not set the retry flag.
			interstitialAd.show();
			interstitialAd.setAdListener(new AdListener() {
    			
            	@Override
    			public void onAdLoaded() {
                    Log.d("InterstitialAd", "showInterstitialAd-onAdLoaded1");
    			}
    			
    			@Override
    			public void onAdFailedToLoad(int i) {
                    Log.d("InterstitialAd", "showInterstitialAd-onAdFailedToLoad1");
                    String errorMessage = "onAdFailedToLoad: " + errorMessage(i);
    				Log.d("InterstitialAd", errorMessage);
    				interstitialAd = null;
    			};

            	@Override
    			public void onAdOpened() {
                    Log.d("InterstitialAd", "showInterstitialAd-onAdOpened1");
    			}
    			
    			@Override
    			public void onAdClosed() {
                    Log.d("InterstitialAd", "showInterstitialAd-onAdClosed1");
    				// Closing the ad is what hands control back to the caller.
    				adCloseListener.onClose();
    			};
            });
			
		} else {
			// With nothing to show, the callback runs at once, so the caller continues from
			// onClose whether or not an ad appeared.
			adCloseListener.onClose();
		}
	}
	
	public AdView loadBanner(Activity activity, AdSize adSize) {
		try {
			// The time check runs first and stamps the time when it passes. A banner is reused
			// only while no more than 48,000 ms have passed and bannerAd is still set; if a
			// listener event cleared it, a new view is built even inside the interval.
			if (!isIntervalElapsed("AD_REQUEST_LAST_TIME_SMART_BANNER", 48000.0F) && bannerAd != null) {
				Log.d("GAME", "Return old Ad!");
				return bannerAd;
			}

			Log.d("GAME", "Loading new Ad!");

            bannerAd = new AdView(activity);

			// AdSize values other than LARGE_BANNER and BANNER, such as a smart banner, use
			// smartBannerUnitId.
			if (adSize.equals(AdSize.LARGE_BANNER)) {
				bannerAd.setAdUnitId(largeBannerUnitId);
			} else if (adSize.equals(AdSize.BANNER)) {
				bannerAd.setAdUnitId(bannerUnitId);
			} else {
				bannerAd.setAdUnitId(smartBannerUnitId);
			}
			bannerAd.setAdSize(adSize);

			AdRequest adRequest = buildAdRequest();
			bannerAd.loadAd(adRequest);

			bannerAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d("GAME", "onAdLoaded");
				}


				@Override
				public void onAdOpened() {
					Log.d("GAME", "onAdOpened");
					// Clearing the shared view after open, leave, failure or close makes the next
					// loadBanner call create a new AdView.
					bannerAd = null;
				}

				@Override
				public void onAdLeftApplication() {
					Log.d("GAME", "onAdLeftApplication");
					bannerAd = null;
				}

				@Override
				public void onAdFailedToLoad(int i) {
					String errorMessage = "onAdFailedToLoad: " + errorMessage(i);
					Log.d("GAME", errorMessage);
					bannerAd = null;
				}

				@Override
				public void onAdClosed() {
					Log.d("GAME", "onDismissScreen");
					bannerAd = null;

				}
			});

		} catch (Exception e) {
			// On any exception the caller gets null instead of a view, and bannerAd keeps whatever
			// value it had reached.
			Log.d("GAME", "error2");
			return null;
		}
		
		return bannerAd;
	}

	private static AdRequest buildAdRequest() {
        Log.d("Ads", "A new request have built!");

		AdRequest adRequest;

		// The bundle goes to the AdMob adapter as network extras alongside the builder's own G
		// rating and child-directed tag, so both the interstitial and the banner requests carry
		// the same family settings.
		Bundle ageBundle = new Bundle();
		ageBundle.putString("max_ad_content_rating", "G");
		ageBundle.putBoolean("is_designed_for_families", true);
		adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.setMaxAdContentRating("G")
				.tagForChildDirectedTreatment(true)
				.addNetworkExtrasBundle(AdMobAdapter.class, ageBundle)
				.build();
		return adRequest;
	}
	
	/**
	 * Callback interface for reporting when an interstitial ad is closed or not shown.
	 */
	public interface AdCloseListener {
		public void onClose();
	}
	
	// Returns true and stores the current time when more than intervalThreshold ms passed since the last stored time
	private boolean isIntervalElapsed(String adName, float intervalThreshold) {
		
		// Times are stored as strings of epoch milliseconds, one key per ad kind; a missing key
		// reads as "0", so the first check for a key passes. A failing check leaves the stored
		// time unchanged.
		Date now = new Date();

        SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);

		String lastTimeStr = prefs.getString(adName,  "0");
        long lastTime = Long.parseLong(lastTimeStr);


		boolean shouldDisplay = ((now.getTime() - lastTime) > intervalThreshold);
		if (shouldDisplay) {
            SharedPreferences.Editor adRequestEditor = prefs.edit();
            adRequestEditor.putString(adName, String.valueOf(now.getTime()));
            // commit writes synchronously, so the new time is stored before the method returns.
            adRequestEditor.commit();
		}
		return shouldDisplay;
	}

	public boolean isInterstitialLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	/**
	 * Maps the four AdRequest error codes to short labels for logging; any other code yields an
	 * empty string.
	 */
	private String errorMessage(int errorCode) {
		String errorMessage = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorMessage = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorMessage = "No fill";
			break;
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorMessage = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorMessage = "Invalid request";
			break;
		default:
			break;
		}
		return errorMessage;
	}
}
