/*
 * Drives HerhangiGameCenter as Unity would, with Games.signedInPlayer deciding whether a
 * connection succeeds. Launching the activity makes a quiet sign-in, which fails, so every test
 * starts with one SignInFailed message. answerSignInScreen plays the player on the last sign-in
 * screen: it signs a player in only for OK, and it hands the result back under that screen's
 * request code.
 */
package com.norrofen.gamecenter;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.norrofen.UnityHost;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HerhangiGameCenterTest {
	static final String FAILED = "_HerhangiGameCenter.SignInFailed()";
	static final String SUCCEEDED = "_HerhangiGameCenter.SignInSucceeded()";

	HerhangiUnityActivity activity;
	HerhangiGameCenter gameCenter;

	@Before
	public void createdByUnity() {
		// Reset before launch because it is static and the launch's quiet sign-in reads it; a
		// player left from an earlier test would make start succeed.
		Games.signedInPlayer = null;
		activity = UnityHost.launch();
		gameCenter = new HerhangiGameCenter();
	}

	/** Plays the player on the sign-in screen that SignIn opened, answering with result. */
	ShadowActivity.IntentSenderRequest answerSignInScreen(int result) {
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		if (result == RESULT_OK) {
			Games.signedInPlayer = "player";
		}
		shadowOf(activity).callOnActivityResult(screen.requestCode, result, null);
		return screen;
	}

	@Test
	public void signsInQuietlyAtStartThenThroughTheSignInScreenAndOut() {
		// The quiet sign-in fails without opening any screen.
		assertEquals(List.of(FAILED), UnityHost.received());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		gameCenter.SignIn();
		answerSignInScreen(RESULT_CANCELED);
		gameCenter.SignIn();
		ShadowActivity.IntentSenderRequest screen = answerSignInScreen(RESULT_OK);
		gameCenter.SignIn();
		// Trace: launch fails, the canceled screen fails, OK succeeds, and the third SignIn,
		// already connected, succeeds with no new screen.
		assertEquals(List.of(FAILED, FAILED, SUCCEEDED, SUCCEEDED), UnityHost.received());
		assertEquals(screen, shadowOf(activity).getLastIntentSenderRequest());

		gameCenter.SignOut();
		// Signing out clears the player, so the next SignIn must open a fresh screen.
		assertNull(Games.signedInPlayer);
		gameCenter.SignIn();
		assertNotSame(screen, shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void aSignInScreenErrorShowsItsMessage() {
		// RESULT_OK + 100 matches no known code, so it must show the unknown-error message.
		int[] codes = {GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, GamesActivityResultCodes.RESULT_LICENSE_FAILED,
				GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, RESULT_OK + 100};
		int[] messages = {R.string.gamehelper_sign_in_failed, R.string.gamehelper_license_failed,
				R.string.gamehelper_app_misconfigured, R.string.gamehelper_unknown_error};
		for (int i = 0; i < codes.length; i++) {
			gameCenter.SignIn();
			answerSignInScreen(codes[i]);
			assertEquals(activity.getString(messages[i]),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// One failure from launch plus one for each of the four answered screens.
		assertEquals(Collections.nCopies(5, FAILED), UnityHost.received());
	}

	@Test
	public void submittedScoresShowOnTheLeaderboardScreens() {
		gameCenter.SignIn();
		answerSignInScreen(RESULT_OK);
		gameCenter.SubmitScore("leaderboard", 120);
		gameCenter.ShowLeaderboard("leaderboard");
		gameCenter.ShowAllLeaderboards();
		for (int screen = 0; screen < 2; screen++) {
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			// Both leaderboard screens open under request code 3110 and show the submitted score
			// under the leaderboard id.
			assertEquals(3110, started.requestCode);
			assertEquals(120, started.intent.getLongExtra("leaderboard", 0));
		}
	}

	@Test
	public void achievementsShowTheirStepsAndUnlocks() {
		gameCenter.SignIn();
		answerSignInScreen(RESULT_OK);
		gameCenter.IncrementAchievement("collector", 2);
		gameCenter.IncrementAchievement("collector", 3);
		gameCenter.UnlockAchievement("first-win");
		gameCenter.ShowAchievements();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3111, started.requestCode);
		// Increments add up, 2 + 3 = 5, and the achievements screen opens under request code 3111.
		assertEquals(5, started.intent.getBundleExtra("steps").getInt("collector"));
		assertEquals(List.of("first-win"), started.intent.getStringArrayListExtra("unlocked"));
	}
}
