/*
 * Static helper that divides a value by the screen scale, but only when the application's flags
 * declare support for screen densities.
 */
package com.google.ads.e;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Utility for scaling values by the screen density.
 */
public final class p {

  /**
   * Divides a value by the density scale when the application supports screen densities.
   *
   * @param applicationContext context whose application info is checked
   * @param scale density scale of the screen
   * @param value value to be scaled
   * @return The scaled value, or the value unchanged.
   */
  static int a(final Context applicationContext, final float scale, final int value) {
    if ((applicationContext.getApplicationInfo().flags
        & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0) {
      // int divided by float gives a float, and the cast truncates toward zero, so 100 at scale
      // 1.5 gives 66. A zero scale with a positive value gives infinity, which casts to
      // Integer.MAX_VALUE.
      return (int) (value / scale);
    } else {
      return value;
    }
  }
}
