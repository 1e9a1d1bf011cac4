/*
 * Background task that calls redeemPromoCode off the UI thread, using an email and a code taken
 * from its parameters.
 */
package com.garrerio.android.adventures4x4;

import android.os.AsyncTask;

final class StringPairTask extends AsyncTask
{
  final Adventures4x4Activity activity;

  StringPairTask(Adventures4x4Activity activity)
  {
    this.activity = activity;
  }

  protected final Object doInBackground(Object[] params)
  {
    // params must be a String[] with the email first and the code second.
    String email = ((String[])params)[0];
    String code = ((String[])params)[1];
    activity.redeemPromoCode(email, code);
    return null;
  }
}
