/*
 * Collects verified purchases by productId; queryInventory fills purchaseMap, and a later entry
 * for the same product replaces the earlier one.
 */
package com.garrerio.android.adventures4x4.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases an inventory query found, by product id.
 */
public class Inventory
{
	public final Map<String, LicenseResponse> purchaseMap = new HashMap<String, LicenseResponse>();
}
