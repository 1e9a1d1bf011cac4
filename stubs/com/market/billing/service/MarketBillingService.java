// Stand-in for the market's legacy billing service interface (IMarketBillingService).
package com.market.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the market's legacy in-app billing service interface (IMarketBillingService, API 2).
 */
public interface MarketBillingService
{
	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
