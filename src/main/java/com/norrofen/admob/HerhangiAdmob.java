/*
 * Shows Google Mobile Ads banners and interstitials for a Unity game, driven by calls from the
 * Unity side. The constructor adds a full-screen FrameLayout over the activity content, Initialize
 * builds the shared AdRequest, and StartBanner or StartInterstitial create the ad objects that
 * later calls show, hide, reposition or load. All view work is posted to the UI thread with
 * runOnUiThread, and load failures go back to Unity as an OnAdLoadFailed message on the
 * _HerhangiAdmob object.
 */
package com.norrofen.admob;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class HerhangiAdmob {
	
	/**
	 * Size codes passed to StartBanner; both smart banner codes map to the same
	 * AdSize.SMART_BANNER.
	 */
	private static final int BANNER = 0;
	private static final int FULL_BANNER = 1;
	private static final int LARGE_BANNER = 2;
	private static final int LEADERBOARD = 3;
	private static final int MEDIUM_RECTANGLE = 4;
	private static final int WIDE_SKYSCRAPER = 5;
	private static final int SMART_BANNER_LANDSCAPE = 6;
	private static final int SMART_BANNER_PORTRAIT = 7;
	
	/**
	 * Static, so every instance shares one activity and the most recently created layout.
	 */
	private static Activity activity = null;
	private static FrameLayout layout = null;
	private String bannerPublisherID = "";
	private String interstitialPublisherID = "";
	private boolean _isBannerActive;
	private String[] testDevices;
	private AdView mAdView;
	private AdRequest adRequester;
	private InterstitialAd mInterstitial;
	/**
	 * Time of the last banner load request, checked against the 30 second reload window in
	 * ShowBanner.
	 */
	private Date _lastAdLoad;
	
	public HerhangiAdmob() {
		activity = UnityPlayer.currentActivity;
		
		// The layout is created asynchronously; runnables posted later by the other methods run
		// after this one, so layout is set before they use it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout = new FrameLayout(activity);
				activity.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}
	
	public void Initialize(String[] u_testDevices) {
		testDevices = u_testDevices;
		
		AdRequest.Builder builder = new AdRequest.Builder();
		
		// The emulator is always registered as a test device, in addition to each caller-supplied
		// ID.
		builder = builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		
		for(int i = 0; i < testDevices.length; i++) {
			builder = builder.addTestDevice(testDevices[i]);
		}
		
		// Every later loadAd call reuses this one request, so Initialize must run before a banner
		// or interstitial is loaded.
		adRequester = builder.build();
	}
	
	public void StartBanner(String u_publisherID, final int bannerSize) {
		bannerPublisherID = u_publisherID;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// A code that matches no case keeps this BANNER default.
				AdSize selectedSize = AdSize.BANNER;
				
				switch(bannerSize) {
					case BANNER: selectedSize = AdSize.BANNER; break;
					case FULL_BANNER: selectedSize = AdSize.FULL_BANNER; break;
					case LARGE_BANNER: selectedSize = AdSize.LARGE_BANNER; break;
					case LEADERBOARD: selectedSize = AdSize.LEADERBOARD; break;
					case MEDIUM_RECTANGLE: selectedSize = AdSize.MEDIUM_RECTANGLE; break;
					case WIDE_SKYSCRAPER: selectedSize = AdSize.WIDE_SKYSCRAPER; break;
					
					case SMART_BANNER_LANDSCAPE: selectedSize = AdSize.SMART_BANNER; break;
					case SMART_BANNER_PORTRAIT: selectedSize = AdSize.SMART_BANNER; break;
				}
				
				// Calling StartBanner again replaces the previous banner, removing and destroying
				// it first.
				if(mAdView != null) {
					layout.removeView(mAdView);
					mAdView.destroy();
				}
				
				mAdView = new AdView(activity);
				mAdView.setAdSize(selectedSize);
				mAdView.setAdUnitId(bannerPublisherID);
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						mAdView.setBackgroundColor(Color.BLACK);
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						UnityPlayer.UnitySendMessage("_HerhangiAdmob", "OnAdLoadFailed", String.valueOf(errorCode));
					}
				});
				
				_lastAdLoad = new Date();
				
				layout.addView(mAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				mAdView.loadAd(adRequester);
				// The ad is requested right away but kept hidden until ShowBanner makes it
				// visible.
				mAdView.setVisibility(View.GONE);
			}
		});
	}
	
	public void SetBannerPosition(final int horizontal, final int vertical) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Horizontal and vertical Gravity flags are OR'ed, for example Gravity.RIGHT |
				// Gravity.TOP, and applied to the whole container layout.
				int gravity = horizontal | vertical;
				layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
			}
		});
	}
	
	/**
	 * Requires StartBanner to have run, since it reads mAdView and _lastAdLoad.
	 */
	public void ShowBanner() {
		_isBannerActive = true;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Date currentDate = new Date();
				
				// Reloads only when strictly more than 30000 ms have passed: a show 45000 ms after
				// the last load requests a new ad and resets the timestamp, while one at 20000 ms
				// or exactly 30000 ms keeps the current ad.
				if(currentDate.getTime() - _lastAdLoad.getTime() > 30000) {
					mAdView.loadAd(adRequester);
					_lastAdLoad = currentDate;
					
					Log.i("HerhangiAdmob", "30 seconds have passed, requesting new ad!");
				} else {
					Log.i("HerhangiAdmob", "30 seconds not passed, showing old ad!");
				}
				
				mAdView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void HideBanner() {
		_isBannerActive = false;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdView.setVisibility(View.GONE);
			}
		});
	}
	
	public void StartInterstitial(String u_publisherID) {
		interstitialPublisherID = u_publisherID;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitial = new InterstitialAd(activity);
				mInterstitial.setAdUnitId(interstitialPublisherID);
				mInterstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// The interstitial is displayed as soon as it finishes loading, so
						// ShowInterstitial only has to start the load.
						mInterstitial.show();
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						UnityPlayer.UnitySendMessage("_HerhangiAdmob", "OnAdLoadFailed", String.valueOf(errorCode));
					}
				});
			}
		});
	}
	
	/**
	 * Requires StartInterstitial to have run; the ad appears later, once loading completes, not
	 * when this returns.
	 */
	public void ShowInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitial.loadAd(adRequester);
			}
		});
	}
}
