/*
 * The signature is checked first with IabHelper.verify against the static publicKey, which is read
 * on every call. Only then is signedData parsed as a JSON object, and its orders array becomes
 * VerifiedPurchase objects in array order. A failed check or any JSON error gives null. Valid data
 * with no orders array gives an empty list.
 */
package com.garrerio.android.adventures4x4;

import com.garrerio.android.adventures4x4.billing.IabHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Verifies a legacy purchase notification (signed JSON data and its SHA1withRSA signature) and
 * reads its orders. A notification it cannot verify gives nothing (null).
 */
final class PurchaseVerifier
{
	/**
	 * The base64 X.509 public key notifications are checked against: the one the game builds for
	 * its billing helper.
	 */
	static String publicKey;
	
	static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature)
	{
		if (!IabHelper.verify(publicKey, signedData, signature)) {
			return null;
		}
		ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		try {
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			// optJSONArray gives null when orders is missing, and this null check makes the loop
			// run zero times.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// purchaseState, productId, packageName and purchaseTime are required, because
				// getInt, getString and getLong throw when they are absent. notificationId and
				// developerPayload may be missing and then become null.
				purchases.add(new VerifiedPurchase(
						PurchaseState.fromIndex(order.getInt("purchaseState")),
						order.has("notificationId") ? order.getString("notificationId") : null,
						order.getString("productId"),
						order.getString("packageName"),
						order.getLong("purchaseTime"),
						order.optString("developerPayload", null)));
			}
		} catch (JSONException e) {
			// One malformed order drops the whole notification, including the orders already
			// parsed.
			return null;
		}
		return purchases;
	}
}
