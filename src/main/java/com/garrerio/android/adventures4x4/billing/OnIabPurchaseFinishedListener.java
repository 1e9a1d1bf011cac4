/*
 * Called by handleActivityResult once for each matching activity result, when a listener is set.
 */
package com.garrerio.android.adventures4x4.billing;

/**
 * Told when a purchase flow ends; purchase is null unless it succeeded.
 */
public interface OnIabPurchaseFinishedListener
{
	void onIabPurchaseFinished(IabResult result, LicenseResponse purchase);
}
