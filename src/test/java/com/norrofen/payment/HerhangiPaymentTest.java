/*
 * Tests HerhangiPayment against a StandInStore that @Before installs behind the billing bind
 * intent, with gold and gems sold in-app and vip as a subscription. What Unity receives is read
 * from the log; answers sent from the bridge's own threads are awaited rather than read at once.
 * bind() idles the main looper so the service connection is delivered and Unity gets
 * ServiceConnected.
 */
package com.norrofen.payment;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.StandInStore;
import com.norrofen.UnityHost;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HerhangiPaymentTest {
	static final String CONNECTED = "_HerhangiPayment.ServiceConnected()";

	HerhangiUnityActivity activity;
	StandInStore store;
	HerhangiPayment payment;

	@Before
	public void createdByUnity() {
		activity = UnityHost.launch();
		store = UnityHost.installStore(activity);
		payment = new HerhangiPayment();
	}

	void bind() {
		payment.BindService();
		UnityHost.idle();
	}

	/** The productIds in a {"Products" : [...]} answer, which may stand in a message's parentheses. */
	static List<String> productIds(String answer) throws Exception {
		// Cuts from the first '{' to the last '}', so it works on a whole message such as
		// ItemListRetrieved({...}) and on a bare JSON return value.
		JSONArray products = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1))
				.getJSONArray("Products");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < products.length(); i++) {
			ids.add(products.getJSONObject(i).getString("productId"));
		}
		return ids;
	}

	@Test
	public void bindServiceConnectsToTheStore() {
		bind();
		assertEquals(List.of(CONNECTED), UnityHost.received());
		// Calls the connection's disconnect callback directly, as the system would on losing the
		// service.
		payment.mServiceConn.onServiceDisconnected(null); // as the system drops the service
		assertEquals(List.of(CONNECTED, "_HerhangiPayment.ServiceDisconnected()"), UnityHost.received());
		payment.UnbindService();
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void getItemListBindsFirstThenListsTheKnownItems() throws Exception {
		// Called before any bind, this only binds: after idle Unity has ServiceConnected and no
		// item list.
		payment.GetItemList(new String[] {"gold"});
		UnityHost.idle();
		assertEquals(List.of(CONNECTED), UnityHost.received());
		payment.GetItemList(new String[] {"gold", "gems", "vip", "unknown"});
		// vip is a subscription and unknown is not in the catalogue, so only the two in-app items
		// are listed.
		assertEquals(List.of("gold", "gems"), productIds(UnityHost.await("_HerhangiPayment.ItemListRetrieved(")));
	}

	@Test
	public void purchaseItemOpensThePurchaseScreenAndRelaysItsAnswer() {
		bind();
		payment.PurchaseItem("gold", "payload");
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(3101, screen.requestCode);
		// A cancel becomes PurchaseCanceled; OK with INAPP_PURCHASE_DATA becomes PurchaseCompleted
		// carrying that data unchanged.
		shadowOf(activity).callOnActivityResult(3101, RESULT_CANCELED, null);
		String purchase = store.addPurchase("gold", "payload");
		shadowOf(activity).callOnActivityResult(3101, RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase));
		assertEquals(List.of(CONNECTED, "_HerhangiPayment.PurchaseCanceled()",
				"_HerhangiPayment.PurchaseCompleted(" + purchase + ")"), UnityHost.received());

		// gold is now owned, so the store answers code 7, and unknown gets code 4; neither opens a
		// screen, so the last request is still the first one.
		payment.PurchaseItem("gold", "payload");
		payment.PurchaseItem("unknown", "payload");
		assertSame(screen, shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void purchaseSubscriptionOpensThePurchaseScreenForSubscriptionsOnly() {
		bind();
		// gold is sold in-app, so asking for it as a subscription gets code 4 and no screen.
		payment.PurchaseSubscription("gold", "payload");
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		payment.PurchaseSubscription("vip", "payload");
		assertEquals(3101, shadowOf(activity).getLastIntentSenderRequest().requestCode);
	}

	@Test
	public void consumeItemWaitsForTheBindThenConsumesOnce() throws Exception {
		String token = new JSONObject(store.addPurchase("gold", "")).getString("purchaseToken");
		// Called before any bind, consumption waits for it; the first consume removes the purchase
		// (0), and the second finds no such token (8).
		payment.ConsumeItem(token);
		UnityHost.idle();
		UnityHost.await("_HerhangiPayment.ConsumeProductCompleted(0)");
		payment.ConsumeItem(token);
		UnityHost.await("_HerhangiPayment.ConsumeProductCompleted(8)");
	}

	@Test
	public void purchasedItemsAndSubscriptionsComeOverEveryPage() throws Exception {
		store.addProduct("coins", "inapp", "0.49", "Coins");
		store.addProduct("vip-plus", "subs", "9.99", "VIP plus");
		store.addProduct("vip-max", "subs", "19.99", "VIP max");
		// Three purchases of each type with two to a page: each list takes two pages, the first
		// ending with continuation token 2, so a full list shows the pages were followed.
		for (String sku : new String[] {"gold", "gems", "coins", "vip", "vip-plus", "vip-max"}) {
			store.addPurchase(sku, "");
		}
		bind();
		payment.GetPurchasedItems();
		assertEquals(List.of("gold", "gems", "coins"),
				productIds(UnityHost.await("_HerhangiPayment.GetPurchasedItemsCompleted(")));
		assertEquals(List.of("vip", "vip-plus", "vip-max"), productIds(payment.GetPurchasedSubscriptions()));
	}
}
