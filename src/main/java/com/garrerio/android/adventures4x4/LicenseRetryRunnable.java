/*
 * Runnable posted by LicenseCheckListener that calls unlockFullGame on that listener's activity.
 */
package com.garrerio.android.adventures4x4;

final class LicenseRetryRunnable implements Runnable
{
	final LicenseCheckListener owner;
	
	LicenseRetryRunnable(LicenseCheckListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		owner.activity.unlockFullGame();
	}
}
