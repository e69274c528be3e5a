// Stand-in for the Google Mobile Ads SDK (an ad service), not rebuilt: no ad server, only what HerhangiAdmob calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

/** A full-screen ad; show() opens the loaded ad's screen, com.google.android.gms.ads.AdActivity. */
public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		request.load(adUnitId, adListener, () -> loaded = true);
	}

	public void show() {
		if (loaded) {
			loaded = false;
			context.startActivity(new Intent().setClassName(context, "com.google.android.gms.ads.AdActivity")
					.putExtra("adUnitId", adUnitId));
		}
	}
}
