package com.garrerio.android.adventures4x4;

/**
 * License response callback; it changes no state on the activity.
 */
final class ServerResponseListener implements com.garrerio.android.adventures4x4.billing.LicenseResponseCallback
{
	final Adventures4x4Activity activity;
	
	ServerResponseListener(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onLicenseResponse(com.garrerio.android.adventures4x4.billing.IabResult result)
	{
		result.isSuccess();
	}
}
