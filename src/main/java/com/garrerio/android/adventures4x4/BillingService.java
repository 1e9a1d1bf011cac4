/*
 * Android service that talks to the market billing service through one shared static binder.
 * onStart turns each incoming intent action into a billing request, and each request schedules
 * itself. If no connection exists, requests wait until onServiceConnected replays them in queue
 * order. BillingRequest shares the static service, pendingRequests and sentRequests fields: it
 * reads the binder, queues itself when unbound and records sent ids. Purchase-state broadcasts are
 * verified and passed to PurchaseHandler, and their notification ids are then confirmed in a
 * single request.
 */
package com.garrerio.android.adventures4x4;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.market.billing.service.MarketBillingService;
import com.market.billing.service.MarketBillingServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection
{
  /**
   * Null whenever no connection exists. BillingRequest.runRequest checks it before every send.
   */
  static MarketBillingService service = null;
  /**
   * First-in-first-out queue of requests waiting for a connection. Because onServiceConnected
   * peeks first and removes only after success, a request that fails stays at the head.
   */
  static LinkedList pendingRequests = new LinkedList();
  /**
   * Maps a request id to the request that was sent. An entry leaves when a RESPONSE_CODE intent
   * with that id arrives.
   */
  static HashMap sentRequests = new HashMap();
  private boolean confirmNotifications(int startId, String[] notifyIds)
  {
    ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(this, startId, notifyIds);
    return request.schedule();
  }

  final boolean bindToMarketService() {
    // A SecurityException from bindService is caught and reported as false, so schedule then
    // reports failure.
    try {
      Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
      intent.setPackage("com.android.vending");
      return bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
    catch (SecurityException e) {
    }
    return false;
  }

  public IBinder onBind(Intent intent)
  {
    // Returns null, so no client can bind. Work arrives only through onStart.
    return null;
  }

  public void onServiceConnected(ComponentName name, IBinder boundService) {
    service = MarketBillingServiceStub.asInterface(boundService);
    // Stays -1 when no request ran, and then stopSelf is skipped.
    int maxStartId = -1;
    while (true) {
      BillingRequest request = (BillingRequest)pendingRequests.peek();
      if (request == null)
        break;
      // If a replayed request fails, the rest stay queued and a rebind is tried. Replay resumes on
      // the next connection.
      if (!request.runRequest())
      {
        bindToMarketService();
        return;
      }

      pendingRequests.remove();
      // Keeps the highest start id processed. For example, start ids 3, 5 and 4 give stopSelf(5),
      // which stops the service only if no later start has arrived.
      if (maxStartId < request.startId)
      {
        maxStartId = request.startId;
      }
    }

    if (maxStartId >= 0)
    {
      stopSelf(maxStartId);
    }
  }

  public void onServiceDisconnected(ComponentName name)
  {
    service = null;
  }

  public void onStart(Intent intent, int startId)
  {
    if ((intent == null) || (intent == null))
    {
      return;
    }

    String action = intent.getAction();

    if ("com.example.subscriptions.CONFIRM_NOTIFICATION".equals(action))
    {
      // The whole id array from the extra is confirmed in one request.
      String[] notifyIds = intent.getStringArrayExtra("notification_id");
      confirmNotifications(startId, notifyIds);
    }
    else if ("com.example.subscriptions.GET_PURCHASE_INFORMATION".equals(action))
    {
      String notifyId = intent.getStringExtra("notification_id");
      // The single id is wrapped in a one-element array, the form the request takes.
      String[] notifyIds = { notifyId };
      GetPurchaseInformationRequest request = new GetPurchaseInformationRequest(this, startId, notifyIds);
      request.schedule();
    }
    else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
    {
      String signedData = intent.getStringExtra("inapp_signed_data");
      String signature = intent.getStringExtra("inapp_signature");
      // A null result drops the broadcast entirely: nothing is handled and nothing is confirmed.
      ArrayList purchases = PurchaseVerifier.verifyPurchase(signedData, signature);
      if (purchases == null)
      {
        return;
      }
      ArrayList notifyList = new ArrayList();
      Iterator it = purchases.iterator();
      while (it.hasNext())
      {
        VerifiedPurchase purchase = (VerifiedPurchase)it.next();
        // Only purchases that carry a notification id are confirmed, but every purchase still
        // reaches PurchaseHandler.
        if (purchase.notificationId != null)
        {
          notifyList.add(purchase.notificationId);
        }

        PurchaseState state = purchase.purchaseState;
        String productId = purchase.productId;
        String packageName = purchase.packageName;
        long purchaseTime = purchase.purchaseTime;
        String developerPayload = purchase.developerPayload;
        PurchaseHandler.onPurchaseStateChanged(state, productId, purchaseTime, developerPayload);
      }

      // No confirmation request is made when no purchase had an id.
      if (!notifyList.isEmpty())
      {
        String[] notifyIds = (String[])notifyList.toArray(new String[notifyList.size()]);

        confirmNotifications(startId, notifyIds);
      }
    }
    else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
    {
      // Missing extras fall back to BillingConstants.INVALID_REQUEST_ID and RESULT_ERROR.
      long requestId = intent.getLongExtra("request_id", BillingConstants.INVALID_REQUEST_ID);
      int responseCodeIndex = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
      ResponseCode responseCode = ResponseCode.fromIndex(responseCodeIndex);
      // A matching request is only removed from sentRequests; nothing else is done with it or with
      // the response code here.
      BillingRequest request = (BillingRequest)sentRequests.get(Long.valueOf(requestId));
      if (request != null)
      {
        sentRequests.remove(Long.valueOf(requestId));
      }
    }
  }
}
