/*
 * QueryInventoryRunnable posts this through its handler after each inventory query.
 */
package com.garrerio.android.adventures4x4.billing;

/**
 * Told when an inventory query ends; inventory is null unless it succeeded.
 */
public interface QueryInventoryFinishedListener
{
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
