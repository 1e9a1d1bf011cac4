/*
 * Base class for calls to the bound market billing service. A subclass builds a bundle and sends
 * it in sendRequest. schedule either runs the request at once or binds the service and queues the
 * request in BillingService.pendingRequests, which onServiceConnected replays. A request that gets
 * an id of zero or more is kept in BillingService.sentRequests until a response code intent
 * carrying that id arrives.
 */
package com.garrerio.android.adventures4x4;

import android.os.Bundle;
import android.os.RemoteException;

abstract class BillingRequest
{
  protected long requestId;
  final int startId;
  final BillingService service;

  public BillingRequest(BillingService service, int startId)
  {
    this.service = service;
    this.startId = startId;
  }

  protected static void checkResponseCode(Bundle bundle) {
    ResponseCode.fromIndex(bundle.getInt("RESPONSE_CODE"));
  }

  protected final Bundle makeRequestBundle(String method)
  {
    Bundle request = new Bundle();
    request.putString("BILLING_REQUEST", method);
    request.putInt("API_VERSION", 2);
    request.putString("PACKAGE_NAME", service.getPackageName());
    return request;
  }

  /**
   * Clearing the shared binder makes every later runRequest return false until a new connection
   * sets it again.
   */
  protected void onRemoteError(RemoteException e)
  {
    BillingService.service = null;
  }

  public final boolean schedule()
  {
    // False means there is no binder or the remote call failed. In that case binding is tried and
    // the request waits in the queue.
    if (!runRequest())
    {
      if (service.bindToMarketService())
      {
        BillingService.pendingRequests.add(this);
        return true;
      }
      return false;
    }
    return true;
  }

  public final boolean runRequest() {
    try {
      if (BillingService.service != null)
      {
        requestId = sendRequest();
        // Only ids of zero or more are tracked for a later response. Any other id still counts as
        // sent, so true is returned.
        if (requestId >= 0L)
        {
          BillingService.sentRequests.put(Long.valueOf(requestId), this);
        }
        return true;
      }
    }
    catch (RemoteException e)
    {
      onRemoteError(e);
    }
    return false;
  }

  protected abstract long sendRequest()
    throws RemoteException;
}
