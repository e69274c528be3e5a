// Stand-in for the Play Store's billing service (a billing service), not rebuilt: a product catalogue and the owned
// purchases, in memory. It answers unpaid: only addPurchase, a test's own call, adds a purchase. The example and the
// tests put it behind the bind intent, as the device's Play Store would be.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInStore extends IInAppBillingService.Stub {
	/** The purchase screen that BUY_INTENT opens, with extras "sku" and "developerPayload". */
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	/** Purchases a page of getPurchases holds. */
	static final int PAGE_SIZE = 2;

	record Product(String type, String details) {
	}

	record Purchase(String sku, String type, String data) {
	}

	private final Context context;
	private final Map<String, Product> products = new HashMap<>();
	private final Map<String, Purchase> purchases = new LinkedHashMap<>();

	public StandInStore(Context context) {
		this.context = context;
	}

	/** type: "inapp" or "subs". */
	public void addProduct(String sku, String type, String price, String title) {
		products.put(sku, new Product(type, String.format(
				"{\"productId\":\"%s\",\"type\":\"%s\",\"price\":\"%s\",\"title\":\"%s\"}", sku, type, price, title)));
	}

	/** Adds a paid purchase of a catalogue product, as the purchase screen does once paid; returns its purchase data. */
	public synchronized String addPurchase(String sku, String developerPayload) {
		String token = UUID.randomUUID().toString();
		String data = String.format("{\"productId\":\"%s\",\"purchaseToken\":\"%s\",\"developerPayload\":\"%s\"}",
				sku, token, developerPayload);
		purchases.put(token, new Purchase(sku, products.get(sku).type(), data));
		return data;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			Product product = products.get(sku);
			if (product != null && product.type().equals(type)) {
				details.add(product.details());
			}
		}
		Bundle result = response(0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Product product = products.get(sku);
		if (product == null || !product.type().equals(type)) {
			return response(4);
		}
		for (Purchase purchase : purchases.values()) {
			if (purchase.sku().equals(sku)) {
				return response(7);
			}
		}
		Intent screen = new Intent(ACTION_PURCHASE).setPackage(context.getPackageName())
				.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle result = response(0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return result;
	}

	/** The owned purchases of a type, PAGE_SIZE a page; continuationToken is where the next page starts. */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		List<Purchase> owned = purchases.values().stream().filter(p -> p.type().equals(type)).toList();
		int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
		int to = Math.min(from + PAGE_SIZE, owned.size());
		ArrayList<String> data = new ArrayList<>();
		for (Purchase purchase : owned.subList(from, to)) {
			data.add(purchase.data());
		}
		Bundle result = response(0);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		if (to < owned.size()) {
			result.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(to));
		}
		return result;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return purchases.remove(purchaseToken) != null ? 0 : 8;
	}

	private static Bundle response(int code) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", code);
		return result;
	}
}
