// Stand-in for Google Play Games services (a sign-in service and game server), not rebuilt: only what the plug-in calls.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
	private final Context context;
	private final Set<Object> apis = new HashSet<>();
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** Connects when a player is signed in; else fails with the sign-in screen (Games.ACTION_SIGN_IN) as resolution. */
	public void connect() {
		// Here the outcome is decided and reported at once, so the callback or listener runs
		// before connect returns, unlike Google Play services, where connect returns immediately
		// and the result arrives later.
		connected = Games.signedInPlayer != null;
		if (connected) {
			callbacks.onConnected(null);
		} else {
			Intent signIn = new Intent(Games.ACTION_SIGN_IN).setPackage(context.getPackageName());
			failedListener.onConnectionFailed(new ConnectionResult(
					PendingIntent.getActivity(context, 0, signIn, PendingIntent.FLAG_IMMUTABLE)));
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean hasConnectedApi(Object api) {
		return connected && apis.contains(api);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new GoogleApiClient(context, callbacks, failedListener);
		}

		public Builder addApi(Object api) {
			client.apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
