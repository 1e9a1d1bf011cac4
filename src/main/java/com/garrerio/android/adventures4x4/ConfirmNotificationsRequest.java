/*
 * Billing request that tells the market service which notification ids were handled. The ids go
 * under NOTIFY_IDS, and the method is CONFIRM_NOTIFICATIONS.
 */
package com.garrerio.android.adventures4x4;

import android.os.Bundle;
import android.os.RemoteException;

final class ConfirmNotificationsRequest extends BillingRequest
{
  final BillingService service2;
  final String[] notificationIds;

  public ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds)
  {
    super(service, startId);
    service2 = service;
    notificationIds = notifyIds;
  }

  @Override
  protected final long sendRequest()
    throws RemoteException
  {
    Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
    request.putStringArray("NOTIFY_IDS", notificationIds);
    // Uses the shared static binder, which runRequest has already found to be non-null before
    // calling sendRequest.
    Bundle response = BillingService.service.sendBillingRequest(request);
    checkResponseCode(response);
    // A response without REQUEST_ID yields BillingConstants.INVALID_REQUEST_ID.
    return response.getLong("REQUEST_ID", BillingConstants.INVALID_REQUEST_ID);
  }
}
