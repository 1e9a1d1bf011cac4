// Stand-in for the market's legacy billing service (IMarketBillingService.Stub): an unpaid market.
package com.market.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the market's legacy in-app billing service (IMarketBillingService.Stub, API 2) and
 * the market behind it, answering as a market where nothing was paid for. Every request answers
 * with a RESPONSE_CODE and a REQUEST_ID; REQUEST_PURCHASE answers RESULT_USER_CANCELED (1) and no
 * purchase, unless a test has made the product owned with addOwnedItem (then RESULT_OK, 0).
 * The market sends no purchase notification: it holds no key to sign one.
 */
public class MarketBillingServiceStub extends Binder implements MarketBillingService
{
	private static final MarketBillingServiceStub market = new MarketBillingServiceStub();
	private static final Set<String> ownedProductIds = new HashSet<String>();
	private static long nextRequestId = 1;
	/** The last request the market received, for tests. */
	public static Bundle lastRequest;

	/**
	 * The bound market's interface. Whatever binder the host hands the connection (under Robolectric
	 * null, unless a test binds one of these) stands for the market's, so the stand-in market answers.
	 */
	public static MarketBillingService asInterface(IBinder binder)
	{
		if (binder instanceof MarketBillingService) {
			return (MarketBillingService) binder;
		}
		return market;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request)
	{
		lastRequest = request;
		Bundle response = new Bundle();
		int responseCode = 0;
		if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))
				&& !ownedProductIds.contains(request.getString("ITEM_ID"))) {
			responseCode = 1;
		}
		// A REQUEST_PURCHASE answer never holds a PURCHASE_INTENT, even with code 0, where the
		// market hands back the pending intent that opens checkout.
		response.putInt("RESPONSE_CODE", responseCode);
		response.putLong("REQUEST_ID", nextRequestId++);
		return response;
	}

	/** For tests: the market treats this product as bought. */
	public static void addOwnedItem(String productId)
	{
		ownedProductIds.add(productId);
	}

	/** For tests: nothing is owned again. */
	public static void clearOwnedItems()
	{
		ownedProductIds.clear();
	}
}
