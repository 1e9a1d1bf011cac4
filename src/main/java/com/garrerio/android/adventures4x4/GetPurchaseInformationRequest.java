/*
 * Builds a GET_PURCHASE_INFORMATION bundle holding a fresh random nonce and the notification ids,
 * sends it through BillingService.service, passes the reply to checkResponseCode and returns the
 * request id the market assigned.
 */
package com.garrerio.android.adventures4x4;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * Asks the market for the purchase information of the given notifications; the market answers
 * later with a purchase state changed notification.
 */
final class GetPurchaseInformationRequest extends BillingRequest
{
	final String[] notificationIds;
	
	public GetPurchaseInformationRequest(BillingService service, int startId, String[] notifyIds)
	{
		super(service, startId);
		notificationIds = notifyIds;
	}
	
	@Override
	protected final long sendRequest() throws RemoteException
	{
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", new SecureRandom().nextLong());
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle response = BillingService.service.sendBillingRequest(request);
		checkResponseCode(response);
		// Falls back to INVALID_REQUEST_ID when the response bundle carries no REQUEST_ID.
		return response.getLong("REQUEST_ID", BillingConstants.INVALID_REQUEST_ID);
	}
}
