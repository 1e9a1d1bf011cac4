/*
 * Purchase-finished callback that posts LicenseRetryRunnable to the UI thread only when the
 * purchase succeeded, its product id is "lic" and the full game is not yet unlocked.
 */
package com.garrerio.android.adventures4x4;

final class LicenseCheckListener implements com.garrerio.android.adventures4x4.billing.OnIabPurchaseFinishedListener
{
	final Adventures4x4Activity activity;
	
	LicenseCheckListener(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onIabPurchaseFinished(com.garrerio.android.adventures4x4.billing.IabResult result, com.garrerio.android.adventures4x4.billing.LicenseResponse response)
	{
		// Short-circuit order matters: response.productId is read only after the result is known
		// not to be a failure.
		if (!result.isFailure() && (response.productId.equals("lic")) && !activity.fullGameUnlocked)
			activity.runOnUiThread(new LicenseRetryRunnable(this));
	}
}
