/*
 * Reads the productId from purchase JSON; invalid JSON throws JSONException, while a missing
 * productId field does not throw.
 */
package com.garrerio.android.adventures4x4.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified purchase, read from the purchase data the billing service returned.
 */
public class LicenseResponse
{
	public final String productId;

	public LicenseResponse(String purchaseData) throws JSONException
	{
		productId = new JSONObject(purchaseData).optString("productId");
	}
}
