package com.garrerio.android.adventures4x4;

/**
 * Constants of the legacy market billing service.
 */
final class BillingConstants
{
	/** The request id of a request the market did not take. */
	static final long INVALID_REQUEST_ID = -1L;
}
