/*
 * Checks HerhangiAdmob's banner and interstitial calls against the ad classes, which answer loads
 * on the main looper. Each test launches the activity, takes the overlay as the last child of its
 * content view, and calls Initialize as Unity would. banner() then reads the overlay's last child,
 * the banner most recently added. Idling the looper is what delivers load results, so assertions
 * about loads follow an idle.
 */
package com.norrofen.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norrofen.UnityHost;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HerhangiAdmobTest {
	HerhangiUnityActivity activity;
	HerhangiAdmob admob;
	FrameLayout overlay;

	@Before
	public void createdByUnity() {
		activity = UnityHost.launch();
		admob = new HerhangiAdmob();
		ViewGroup content = activity.findViewById(android.R.id.content);
		overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		admob.Initialize(new String[] {"TEST-DEVICE"});
	}

	AdView banner() {
		return (AdView) overlay.getChildAt(overlay.getChildCount() - 1);
	}

	@Test
	public void startBannerLoadsAHiddenBannerOfTheCodesSizeAtTheBottom() {
		// Indexed by size code: 0 to 5 are the fixed sizes, 6 and 7 both give SMART_BANNER, and
		// the last entry checks that an unknown code falls back to BANNER.
		AdSize[] sizes = {AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LARGE_BANNER, AdSize.LEADERBOARD,
				AdSize.MEDIUM_RECTANGLE, AdSize.WIDE_SKYSCRAPER, AdSize.SMART_BANNER, AdSize.SMART_BANNER, AdSize.BANNER};
		for (int code = 0; code < sizes.length; code++) {
			// Index 8 is sent as code 99, an unknown code.
			admob.StartBanner("banner-unit", code == 8 ? 99 : code);
			UnityHost.idle();
			assertSame(sizes[code], banner().getAdSize());
			assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
			// Even after its load is answered, a started banner stays hidden until ShowBanner.
			assertEquals(View.GONE, banner().getVisibility());
			assertEquals(Color.BLACK, ((ColorDrawable) banner().getBackground()).getColor());
		}
	}

	@Test
	public void showAndHideBannerRequestingANewAdOnlyAfterThirtySeconds() throws Exception {
		admob.StartBanner("banner-unit", 0);
		admob.ShowBanner();
		assertEquals(View.VISIBLE, banner().getVisibility());
		admob.HideBanner();
		assertEquals(View.GONE, banner().getVisibility());

		// Sets the private _lastAdLoad 31 seconds back, past the 30 seconds the log names: the
		// first ShowBanner then requests a new ad, and the second, right after it, finds the time
		// renewed and shows the old one.
		Field lastAdLoad = HerhangiAdmob.class.getDeclaredField("_lastAdLoad");
		lastAdLoad.setAccessible(true);
		lastAdLoad.set(admob, new Date(System.currentTimeMillis() - 31000));
		admob.ShowBanner();
		admob.ShowBanner();
		List<String> logs = ShadowLog.getLogsForTag("HerhangiAdmob").stream().map(log -> log.msg).toList();
		assertEquals(List.of("30 seconds not passed, showing old ad!", "30 seconds have passed, requesting new ad!",
				"30 seconds not passed, showing old ad!"), logs);
	}

	@Test
	public void setBannerPositionSetsTheOverlaysGravity() {
		admob.SetBannerPosition(Gravity.RIGHT, Gravity.TOP);
		// The gravity lands on the overlay's layout params, not the banner's, as RIGHT | TOP.
		assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
	}

	@Test
	public void showInterstitialLoadsAndShowsTheAd() {
		admob.StartInterstitial("interstitial-unit");
		// ShowInterstitial comes before the load is answered at idle, yet the ad screen still
		// starts.
		admob.ShowInterstitial();
		UnityHost.idle();
		assertEquals("com.google.android.gms.ads.AdActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadTellsUnityTheErrorCode() {
		admob.StartBanner("", 0);
		admob.StartInterstitial("");
		admob.ShowInterstitial();
		UnityHost.idle();
		// Both empty unit ids fail with error code 1, one message each, and no ad screen starts.
		assertEquals(List.of("_HerhangiAdmob.OnAdLoadFailed(1)", "_HerhangiAdmob.OnAdLoadFailed(1)"),
				UnityHost.received());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
