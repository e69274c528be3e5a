/*
 * Connects a GoogleApiClient for Play Games and reports each outcome to one GameHelperListener.
 * setup builds the client and must run before onStart, beginUserInitiatedSignIn or signOut, which
 * all use it. A quiet connect from onStart that fails only reports failure;
 * beginUserInitiatedSignIn raises a flag so that the next failure may open the sign-in screen
 * under RC_RESOLVE instead. The activity must pass that screen's result to onActivityResult, where
 * OK connects again and success then arrives through onConnected.
 */
package com.norrofen.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Signs the player in to Play Games: quietly at start, through the sign-in screen when the player
 * asks; the screen's result must be handed to onActivityResult.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Bit flag: setup adds the Games API only when clientsToUse has this bit set.
	 */
	public static final int CLIENT_GAMES = 1;
	
	/** Request code of the sign-in screen. */
	static final int RC_RESOLVE = 9001;
	
	/**
	 * Replaced by the activity given to onStart; the sign-in screen and the failure dialog both
	 * open on it.
	 */
	Activity mActivity;
	int mRequestedClients;
	GoogleApiClient mGoogleApiClient;
	GameHelperListener mListener;
	
	/** Whether a failed connection may open the sign-in screen. */
	boolean mUserInitiatedSignIn = false;
	
	public interface GameHelperListener {
		void onSignInFailed();
		
		void onSignInSucceeded();
	}
	
	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}
	
	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mRequestedClients & CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		mGoogleApiClient = builder.build();
	}
	
	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}
	
	/** Signs in quietly, with no screen. */
	public void onStart(Activity activity) {
		mActivity = activity;
		mGoogleApiClient.connect();
	}
	
	public void beginUserInitiatedSignIn() {
		// Already connected: success is reported at once, with no new screen and no reconnect.
		if (mGoogleApiClient.isConnected()) {
			mListener.onSignInSucceeded();
			return;
		}
		// Set before connect so that onConnectionFailed knows this failure may open the sign-in
		// screen.
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}
	
	public void signOut() {
		if (!mGoogleApiClient.isConnected()) {
			return;
		}
		Games.signOut(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}
	
	/** Takes the sign-in screen's result; other request codes are not GameHelper's. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (responseCode == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
			return;
		}
		// A cancel fails quietly; any other code first shows its message, e.g.
		// RESULT_LICENSE_FAILED shows gamehelper_license_failed.
		if (responseCode != Activity.RESULT_CANCELED) {
			showFailureDialog(responseCode);
		}
		mListener.onSignInFailed();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Read and cleared together, so only the first failure after a player's request may open
		// the screen; later quiet failures just report failure.
		boolean userInitiated = mUserInitiatedSignIn;
		mUserInitiatedSignIn = false;
		if (userInitiated && result.hasResolution()) {
			try {
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
		mListener.onSignInFailed();
	}
	
	void showFailureDialog(int responseCode) {
		int message;
		switch (responseCode) {
			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED: message = R.string.gamehelper_sign_in_failed; break;
			case GamesActivityResultCodes.RESULT_LICENSE_FAILED: message = R.string.gamehelper_license_failed; break;
			case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED: message = R.string.gamehelper_app_misconfigured; break;
			default: message = R.string.gamehelper_unknown_error; break;
		}
		new AlertDialog.Builder(mActivity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
