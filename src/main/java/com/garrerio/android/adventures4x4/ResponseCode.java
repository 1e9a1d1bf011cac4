/*
 * Turns a numeric billing response into a constant by its ordinal, so the seven constants must
 * stay in the order of their numbers.
 */
package com.garrerio.android.adventures4x4;

/**
 * Response codes of the legacy market billing service, in the order of their numbers.
 */
enum ResponseCode
{
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	/** The code with this number; an unknown number is RESULT_ERROR. */
	static ResponseCode fromIndex(int index)
	{
		ResponseCode[] values = values();
		// Any number outside 0 to 6, such as 7 or -1, maps to RESULT_ERROR.
		if (index < 0 || index >= values.length) {
			return RESULT_ERROR;
		}
		return values[index];
	}
}
