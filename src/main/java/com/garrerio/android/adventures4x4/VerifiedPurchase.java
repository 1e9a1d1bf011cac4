/*
 * An immutable value that PurchaseVerifier builds for each order. notificationId and
 * developerPayload are null when the order lacks them. The other fields come from JSON keys whose
 * absence stops the whole notification from parsing.
 */
package com.garrerio.android.adventures4x4;

/**
 * One order of a verified legacy purchase notification.
 */
final class VerifiedPurchase
{
	final PurchaseState purchaseState;
	final String notificationId;
	final String productId;
	final String packageName;
	final long purchaseTime;
	final String developerPayload;
	
	VerifiedPurchase(PurchaseState purchaseState, String notificationId, String productId, String packageName, long purchaseTime, String developerPayload)
	{
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.packageName = packageName;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
