// Stand-in for the store's in-app billing service v3 (IInAppBillingService and its Stub): an unpaid store.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service, version 3 (IInAppBillingService), with the calls
 * the game's billing helper makes.
 */
public interface IInAppBillingService
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/**
	 * Stand-in for the service's binder and the store behind it, answering as a store where nothing
	 * was paid for: billing is supported, getPurchases lists no purchase, and getBuyIntent answers
	 * RESPONSE_CODE 1 (user canceled) and no buy intent, so a purchase ends in the failure path.
	 * Only a test's own addOwnedItem call makes an item owned: getPurchases then lists it with the
	 * purchase data and signature the test gave (the store holds no key to sign anything), and
	 * getBuyIntent for it answers 7 (item already owned).
	 */
	class Stub extends Binder implements IInAppBillingService
	{
		private static final Stub store = new Stub();
		private static final ArrayList<String> ownedSkus = new ArrayList<String>();
		private static final ArrayList<String> purchaseDataList = new ArrayList<String>();
		private static final ArrayList<String> signatureList = new ArrayList<String>();

		/**
		 * The bound service's interface. Whatever binder the host hands the connection (under
		 * Robolectric null, unless a test binds one of these) stands for the store's, so the
		 * stand-in store answers.
		 */
		public static IInAppBillingService asInterface(IBinder binder)
		{
			if (binder instanceof IInAppBillingService) {
				return (IInAppBillingService) binder;
			}
			// The interface that AIDL generates gives null for a null binder and a proxy for a
			// remote one, but this stub gives its own store in both cases, so billing code here
			// never sees a null service.
			return store;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			return 0;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", ownedSkus.contains(sku) ? 7 : 1);
			return response;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			Bundle response = new Bundle();
			// The continuation token is ignored and INAPP_CONTINUATION_TOKEN is never set. Every
			// owned item therefore comes in one page, where the store may split a long list and
			// hand back a token for the rest.
			response.putInt("RESPONSE_CODE", 0);
			response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
			response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseDataList));
			response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatureList));
			return response;
		}

		/** For tests: the store lists this item as owned, with the given purchase data and signature. */
		public static void addOwnedItem(String sku, String purchaseData, String signature)
		{
			ownedSkus.add(sku);
			purchaseDataList.add(purchaseData);
			signatureList.add(signature);
		}

		/** For tests: nothing is owned again. */
		public static void clearOwnedItems()
		{
			ownedSkus.clear();
			purchaseDataList.clear();
			signatureList.clear();
		}
	}
}
