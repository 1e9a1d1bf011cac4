/*
 * Inventory-query listener that looks for the purchase keyed "lic". It looks only when the query
 * succeeded and the full game is not yet unlocked. When the purchase is found, it posts
 * LicenseFoundRunnable to the UI thread.
 */
package com.garrerio.android.adventures4x4;

import com.garrerio.android.adventures4x4.billing.IabResult;
import com.garrerio.android.adventures4x4.billing.Inventory;
import com.garrerio.android.adventures4x4.billing.QueryInventoryFinishedListener;

final class LicenseCallback
  implements QueryInventoryFinishedListener
{
  final Adventures4x4Activity activity;

  LicenseCallback(Adventures4x4Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onQueryInventoryFinished(IabResult result, Inventory inventory)
  {
    // A failed query, or a game already unlocked, ends here without reading the inventory.
    if (result.isFailure() || activity.fullGameUnlocked) return;
    if (inventory.purchaseMap.containsKey("lic")) {
      activity.runOnUiThread(new LicenseFoundRunnable(this));
    }
  }
}
