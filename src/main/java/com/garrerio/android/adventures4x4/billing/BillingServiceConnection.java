/*
 * Completes billing setup once the bound service connects. It stores the service interface on the
 * helper, asks whether version-3 in-app items are supported, records whether subscriptions are
 * too, and sets setupDone. Each connection ends in exactly one listener call: with the service's
 * failing code, with -1001 for a remote exception, or with 0.
 */
package com.garrerio.android.adventures4x4.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the billing helper's setup once the billing service is bound: checks in-app billing
 * version 3 support (and subscriptions), then tells the setup listener.
 */
public class BillingServiceConnection implements ServiceConnection
{
	final IabHelper helper;
	final OnIabSetupFinishedListener listener;

	public BillingServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener)
	{
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		helper.logDebug("Billing service connected.");
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		try {
			// A non-zero answer for in-app items ends setup here, before setupDone is set, so
			// checkSetupDone keeps throwing; the listener gets that same code.
			int response = helper.service.isBillingSupported(3, packageName, "inapp");
			if (response != 0) {
				listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
				return;
			}
			// Subscriptions are optional: any non-zero answer only leaves subscriptionsSupported
			// false, and setup still reports success.
			helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
			helper.setupDone = true;
		} catch (RemoteException e) {
			listener.onIabSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
			return;
		}
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		helper.logDebug("Billing service disconnected.");
		// Only the service field is cleared; setupDone and subscriptionsSupported keep their
		// values.
		helper.service = null;
	}
}
