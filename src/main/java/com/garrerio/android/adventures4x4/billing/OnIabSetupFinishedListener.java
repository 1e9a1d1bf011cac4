/*
 * Called by BillingServiceConnection once each time the service connects.
 */
package com.garrerio.android.adventures4x4.billing;

/**
 * Told when the billing helper's setup ends, successfully or not.
 */
public interface OnIabSetupFinishedListener
{
	void onIabSetupFinished(IabResult result);
}
