/*
 * Turns an order's numeric purchaseState into a constant by its ordinal, so the order of the
 * constants must match the numbers.
 */
package com.garrerio.android.adventures4x4;

/**
 * Purchase states of the legacy market billing notifications, in the order of their numbers.
 */
enum PurchaseState
{
	PURCHASED,
	CANCELED,
	REFUNDED;

	/** The state with this number; an unknown number is CANCELED. */
	static PurchaseState fromIndex(int index)
	{
		PurchaseState[] values = values();
		// An out-of-range number, such as -1 or 3, falls back to CANCELED instead of throwing.
		if (index < 0 || index >= values.length) {
			return CANCELED;
		}
		return values[index];
	}
}
