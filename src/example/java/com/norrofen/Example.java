/*
 * Plays Unity's part against each bridge in turn and prints what results: ads, then Play Games
 * sign-in with scores and achievements, then billing. The log is streamed to standard output, so
 * each UnityPlayer message shows as it is sent, and printScreens lists the screens each step
 * started. The activity is launched before the store is installed on its application, and the
 * store is in place before BindService, so the bind reaches it.
 */
package com.norrofen;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;

import com.google.android.gms.games.Games;
import com.norrofen.admob.HerhangiAdmob;
import com.norrofen.gamecenter.HerhangiGameCenter;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;
import com.norrofen.payment.HerhangiPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Does Unity's part; the log shows what Unity receives (tag UnityPlayer). */
@RunWith(RobolectricTestRunner.class)
public class Example {
	HerhangiUnityActivity activity;

	/**
	 * Idles the main looper first, so ad answers posted there run and any screen they start is
	 * recorded, then drains every started intent so each is printed once.
	 */
	void printScreens() {
		UnityHost.idle();
		for (Intent screen; (screen = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("screen started: " + screen + " " + screen.getExtras());
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		activity = UnityHost.launch();
		UnityHost.installStore(activity);

		HerhangiAdmob admob = new HerhangiAdmob();
		admob.Initialize(new String[] {"TEST-DEVICE"});
		admob.StartBanner("banner-unit", 0);
		admob.ShowBanner();
		admob.SetBannerPosition(Gravity.CENTER_HORIZONTAL, Gravity.TOP);
		admob.HideBanner();
		admob.StartInterstitial("interstitial-unit");
		admob.ShowInterstitial();
		printScreens();
		// An empty ad unit id fails the load with error code 1, so Unity receives
		// OnAdLoadFailed(1) and no ad screen opens.
		admob.StartInterstitial("");
		admob.ShowInterstitial();
		printScreens();

		HerhangiGameCenter gameCenter = new HerhangiGameCenter();
		gameCenter.SignIn();
		printScreens();
		// The player signs in on the sign-in screen, which answers OK.
		Games.signedInPlayer = "player";
		// Answers with the sign-in screen's own request code, which GameHelper requires to match
		// RC_RESOLVE; OK makes it connect again, now with a player.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, RESULT_OK, null);
		gameCenter.SubmitScore("leaderboard", 120);
		gameCenter.ShowLeaderboard("leaderboard");
		gameCenter.ShowAllLeaderboards();
		printScreens();
		gameCenter.IncrementAchievement("collector", 2);
		gameCenter.UnlockAchievement("first-win");
		gameCenter.ShowAchievements();
		printScreens();
		gameCenter.SignOut();

		HerhangiPayment payment = new HerhangiPayment();
		payment.BindService();
		UnityHost.idle();
		payment.GetItemList(new String[] {"gold", "gems", "vip"});
		UnityHost.await("_HerhangiPayment.ItemListRetrieved");
		payment.PurchaseItem("gold", "payload");
		printScreens();
		// The player cancels on the purchase screen.
		shadowOf(activity).callOnActivityResult(3101, RESULT_CANCELED, null);
		// The store owns no purchase under this token, so consumption answers code 8.
		payment.ConsumeItem("not-owned-token");
		UnityHost.await("_HerhangiPayment.ConsumeProductCompleted");
		payment.GetPurchasedItems();
		UnityHost.await("_HerhangiPayment.GetPurchasedItemsCompleted");
		// The subscriptions come back as the return value, so they are printed here.
		System.out.println("GetPurchasedSubscriptions returned " + payment.GetPurchasedSubscriptions());
	}
}
