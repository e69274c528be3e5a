// Stand-in for the Google Mobile Ads SDK (an ad service), not rebuilt: no ad server, only what HerhangiAdmob calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Answers on the main thread: a blank ad when an ad unit id is set, else ERROR_CODE_INVALID_REQUEST. */
	void load(String adUnitId, AdListener listener, Runnable onLoaded) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId == null || adUnitId.isEmpty()) {
				listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				return;
			}
			onLoaded.run();
			listener.onAdLoaded();
		});
	}

	public static class Builder {
		private final Set<String> testDevices = new HashSet<>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashSet<>(testDevices));
		}
	}
}
