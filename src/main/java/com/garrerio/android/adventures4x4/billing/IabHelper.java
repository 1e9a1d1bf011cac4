/*
 * Wraps the version-3 billing service. BillingServiceConnection fills in service, setupDone and
 * subscriptionsSupported once the service is bound, and checkSetupDone guards operations until
 * then. flagStartAsync and flagEndAsync allow one named async operation at a time. Purchase
 * results come back through handleActivityResult, matched by requestCode and reported to
 * purchaseListener; inventory queries go through queryInventory, which QueryInventoryRunnable
 * runs. Both paths check every purchase string with verifyPurchase against the constructor's key
 * and turn service answers into IabResult codes: 0 is success, small positives are service codes
 * and -1001 to -1010 are the helper's own.
 */
package com.garrerio.android.adventures4x4.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing (version 3) helper. The activity starts its setup and purchase flow; it keeps the
 * bound service and the async state, queries the inventory and handles the purchase result. Every
 * purchase the service returns is checked against the public key it was given (SHA1withRSA over
 * the purchase data); a purchase that does not verify is not taken.
 */
public class IabHelper
{
	public boolean setupDone;
	public boolean subscriptionsSupported;
	public ServiceConnection serviceConnection;
	public Context context;
	public IInAppBillingService service;
	/**
	 * The request code the purchase activity was started with; handleActivityResult ignores
	 * results that carry any other code.
	 */
	public int requestCode;
	/**
	 * May be null; handleActivityResult then still ends the async operation but reports to no one.
	 */
	public OnIabPurchaseFinishedListener purchaseListener;
	public String purchasingItemType;

	/**
	 * Base64 X.509 RSA public key that every purchase signature is checked against.
	 */
	private final String signatureBase64;
	/**
	 * Read and written only inside the synchronized flag methods: true from flagStartAsync until
	 * flagEndAsync, with asyncOperation naming the running operation for the error text.
	 */
	private boolean asyncInProgress;
	private String asyncOperation = "";

	public IabHelper(Context context, String base64PublicKey)
	{
		// Keeps the application context rather than the one passed in; the shown calls use it only
		// for the package name.
		this.context = context.getApplicationContext();
		this.signatureBase64 = base64PublicKey;
		logDebug("IAB helper created.");
	}

	public void checkSetupDone(String operation)
	{
		if (!setupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	public synchronized void flagStartAsync(String operation)
	{
		// A second start before flagEndAsync throws, so every started operation needs exactly one
		// flagEndAsync on every path, failures included.
		if (asyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
		asyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	public synchronized void flagEndAsync()
	{
		// Ending with nothing in progress is allowed: it logs an empty name and leaves the flags
		// cleared.
		logDebug("Ending async operation: " + asyncOperation);
		asyncOperation = "";
		asyncInProgress = false;
	}

	public void logDebug(String message)
	{
		Log.d("IabHelper", message);
	}

	public void logError(String message)
	{
		Log.e("IabHelper", "In-app billing error: " + message);
	}

	/** The RESPONSE_CODE of a service answer; a missing one means OK. */
	public int getResponseCodeFromBundle(Bundle bundle)
	{
		// The code may be stored as an Integer or a Long; a Long is narrowed by the cast, so a
		// value outside the int range wraps.
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null) {
			logDebug("Bundle with null response code, assuming OK (known issue)");
			return 0;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		}
		logError("Unexpected type for bundle response code.");
		throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	public static String getResponseDesc(int code)
	{
		String[] iabMessages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] helperMessages = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
				+ "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
		// Helper codes index by their distance below -1000: -1003 gives index 3, "-1003:Purchase
		// signature verification failed"; -1011 gives index 11, past the 11 entries, so it falls
		// to the generic helper text.
		if (code <= -1000) {
			int index = -1000 - code;
			if (index < helperMessages.length) {
				return helperMessages[index];
			}
			return code + ":Unknown IAB Helper Error";
		} else if (code < 0 || code >= iabMessages.length) {
			return code + ":Unknown";
		}
		return iabMessages[code];
	}

	/**
	 * Handles the result of the purchase activity started by the purchase flow; false when the
	 * result is not the purchase flow's. The listener gets the purchase only if it verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result with another request code belongs to some other activity: returning false lets
		// the caller handle it, and the async flag is left as it was.
		if (requestCode != this.requestCode) {
			return false;
		}
		checkSetupDone("handleActivityResult");
		// The async operation ends before any result is built, so it is cleared on every branch
		// below, failures included.
		flagEndAsync();
		IabResult result;
		LicenseResponse purchase = null;
		if (data == null) {
			logError("Null data in IAB activity result.");
			result = new IabResult(-1002, "Null data in IAB result");
		} else {
			Bundle extras = data.getExtras();
			// Missing extras count as response 0, so the outcome then rests on resultCode and the
			// two purchase strings.
			int responseCode = extras == null ? 0 : getResponseCodeFromBundle(extras);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Only RESULT_OK with response 0 can yield a purchase. Both strings must be present,
			// verify and parse as JSON; otherwise purchase stays null and the result carries
			// -1008, -1003 or -1002.
			if (resultCode == Activity.RESULT_OK && responseCode == 0) {
				if (purchaseData == null || dataSignature == null) {
					logError("BUG: either purchaseData or dataSignature is null.");
					result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
				} else if (!verifyPurchase(purchaseData, dataSignature)) {
					logError("Purchase signature verification FAILED.");
					result = new IabResult(-1003, "Signature verification failed");
				} else {
					try {
						purchase = new LicenseResponse(purchaseData);
						result = new IabResult(0, "Success");
					} catch (JSONException e) {
						logError("Failed to parse purchase data.");
						result = new IabResult(-1002, "Failed to parse purchase data.");
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {
				// The service's own code passes through, e.g. 7 reads "7:Item Already Owned".
				result = new IabResult(responseCode, "Problem purchashing item.");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				result = new IabResult(-1005, "User canceled.");
			} else {
				result = new IabResult(-1006, "Unknown purchase response.");
			}
		}
		if (purchaseListener != null) {
			purchaseListener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * Queries the service for the owned in-app items and puts those that verify into inventory.
	 */
	public IabResult queryInventory(Inventory inventory)
	{
		try {
			// Only the "inapp" item type is queried.
			Bundle ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", null);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != 0) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (purchaseDataList == null || signatureList == null) {
				logError("Bundle returned from getPurchases() doesn't contain required fields.");
				return new IabResult(-1002, "Error refreshing inventory (querying owned items).");
			}
			// The two lists are read pairwise by index. A failing entry is logged and skipped but
			// the loop goes on, so on -1003 the inventory still holds every other verified item.
			boolean verificationFailed = false;
			for (int i = 0; i < purchaseDataList.size(); i++) {
				if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
					LicenseResponse purchase = new LicenseResponse(purchaseDataList.get(i));
					// Keyed by productId: a later entry for the same product overwrites the
					// earlier one.
					inventory.purchaseMap.put(purchase.productId, purchase);
				} else {
					logError("Purchase signature verification FAILED for an owned item.");
					verificationFailed = true;
				}
			}
			if (verificationFailed) {
				return new IabResult(-1003, "Error refreshing inventory (querying owned items).");
			}
			return new IabResult(0, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new IabResult(-1001, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(-1002, "Error parsing JSON response while refreshing inventory.");
		}
	}

	/** True when signature is a valid SHA1withRSA signature of signedData by the helper's public key. */
	boolean verifyPurchase(String signedData, String signature)
	{
		return verify(signatureBase64, signedData, signature);
	}

	/** True when signature is a valid SHA1withRSA signature of signedData by the base64 X.509 RSA public key. */
	public static boolean verify(String base64PublicKey, String signedData, String signature)
	{
		// A null input fails verification instead of throwing.
		if (signedData == null || signature == null || base64PublicKey == null) {
			return false;
		}
		try {
			// The key is rebuilt from base64 on every call. Malformed base64 makes Base64.decode
			// throw IllegalArgumentException, which is caught below along with key and signature
			// errors, so every failure returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// signedData is hashed as its bytes in the platform default charset.
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e("IabHelper", "In-app billing error: Purchase signature could not be verified: " + e);
			return false;
		}
	}
}
