package com.norrofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInStore;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Unity's side, for the tests and the example: the game's activity, the device's store and what Unity received. */
public class UnityHost {

	public static HerhangiUnityActivity launch() {
		return Robolectric.buildActivity(HerhangiUnityActivity.class).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a stand-in store selling gold and gems (in-app) and vip (a subscription) behind the billing bind intent. */
	public static StandInStore installStore(HerhangiUnityActivity activity) {
		StandInStore store = new StandInStore(activity);
		store.addProduct("gold", "inapp", "0.99", "Gold");
		store.addProduct("gems", "inapp", "1.99", "Gems");
		store.addProduct("vip", "subs", "4.99", "VIP");
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "StandInStore"), store);
		return store;
	}

	/** The stand-in UnityPlayer logs each message as "gameObject.method(message)". */
	public static List<String> received() {
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).toList();
	}

	/** Waits up to five seconds for a message that starts with prefix, as the bridges' threads answer. */
	public static String await(String prefix) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String message : received()) {
				if (message.startsWith(prefix)) {
					return message;
				}
			}
			Thread.sleep(50);
		}
		fail("Unity received no " + prefix + " in " + received());
		return null;
	}
}
