/*
 * A single static hook that keeps no state. It writes the product id and the state's name to the
 * Android log under the BillingService tag.
 */
package com.garrerio.android.adventures4x4;

import android.util.Log;

/**
 * Told of each verified legacy purchase state change. The game's unlock comes from the in-app
 * billing helper, so the change is only logged.
 */
final class PurchaseHandler
{
	static void onPurchaseStateChanged(PurchaseState state, String productId, long purchaseTime, String developerPayload)
	{
		Log.i("BillingService", "Purchase state of " + productId + ": " + state);
	}
}
