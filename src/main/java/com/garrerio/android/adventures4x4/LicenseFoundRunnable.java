/*
 * Reaches the activity through its LicenseCallback owner and calls unlockFullGame once per run; it
 * holds no state besides that owner.
 */
package com.garrerio.android.adventures4x4;

/**
 * Calls unlockFullGame; queued on the UI thread by LicenseCallback when the inventory holds the
 * verified "lic" purchase.
 */
final class LicenseFoundRunnable implements Runnable
{
	final LicenseCallback owner;
	
	LicenseFoundRunnable(LicenseCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		owner.activity.unlockFullGame();
	}
}
