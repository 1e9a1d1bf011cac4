/*
 * Runs one inventory query on whatever thread executes it, then hands the result to the listener
 * on the handler's thread.
 */
package com.garrerio.android.adventures4x4.billing;

import android.os.Handler;

/**
 * Runs the billing helper's inventory query off the UI thread, ends the helper's async operation
 * and hands the result to the listener through the handler.
 */
public class QueryInventoryRunnable implements Runnable
{
	final IabHelper helper;
	final Handler handler;
	final QueryInventoryFinishedListener listener;

	public QueryInventoryRunnable(IabHelper helper, Handler handler, QueryInventoryFinishedListener listener)
	{
		this.helper = helper;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		Inventory queried = new Inventory();
		final IabResult result = helper.queryInventory(queried);
		// A failed query throws away the partly filled inventory, so the listener gets null rather
		// than a subset.
		final Inventory inventory = result.isSuccess() ? queried : null;
		// The async flag is cleared before the callback is posted, so the listener can start
		// another operation straight away.
		helper.flagEndAsync();
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}
}
