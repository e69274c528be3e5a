// Stand-in for the Google Mobile Ads SDK (an ad service), not rebuilt: no ad server, only what HerhangiAdmob calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's view; a loaded ad is blank. */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Nothing to release: a blank ad holds nothing. */
	public void destroy() {
	}

	public void loadAd(AdRequest request) {
		request.load(adUnitId, adListener, () -> {});
	}
}
