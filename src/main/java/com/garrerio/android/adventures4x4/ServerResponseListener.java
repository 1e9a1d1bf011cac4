package com.garrerio.android.adventures4x4;

/**
 * Billing setup listener: once set up, the restore query starts (checkInventory); when setup
 * fails, the activity drops the helper, so a purchase tap shows BillingUnavailableToast.
 */
final class ServerResponseListener implements com.garrerio.android.adventures4x4.billing.OnIabSetupFinishedListener
{
	final Adventures4x4Activity activity;
	
	ServerResponseListener(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onIabSetupFinished(com.garrerio.android.adventures4x4.billing.IabResult result)
	{
		if (result.isSuccess())
			activity.checkInventory();
		else
			activity.billingHelper = null;
	}
}
