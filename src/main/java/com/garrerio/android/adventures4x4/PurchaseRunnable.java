/*
 * Posted by PurchaseListener; it walks three owner links to the activity and launches the purchase
 * flow.
 */
package com.garrerio.android.adventures4x4;

final class PurchaseRunnable implements Runnable
{
	final PurchaseListener owner;
	
	PurchaseRunnable(final PurchaseListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		((Adventures4x4Activity) owner.owner.owner.activity).launchPurchaseFlow();
	}
}
