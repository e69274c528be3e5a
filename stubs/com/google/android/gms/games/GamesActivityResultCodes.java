// Stand-in for Google Play Games services (a sign-in service and game server), not rebuilt: only what the plug-in calls.
package com.google.android.gms.games;

/** Result codes with which the sign-in screen ends in an error. */
public final class GamesActivityResultCodes {
	public static final int RESULT_SIGN_IN_FAILED = 10002;
	public static final int RESULT_LICENSE_FAILED = 10003;
	public static final int RESULT_APP_MISCONFIGURED = 10004;
}
