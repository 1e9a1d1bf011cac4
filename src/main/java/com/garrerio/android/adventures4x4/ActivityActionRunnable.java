/*
 * Runnable that, when run, calls markMemCheck(1) on the activity passed to its constructor.
 */
package com.garrerio.android.adventures4x4;

final class ActivityActionRunnable implements Runnable
{
	final Adventures4x4Activity activity;
	
	ActivityActionRunnable(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.markMemCheck(1);
	}
}
