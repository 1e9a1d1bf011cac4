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
    String value1 = ((String[])params)[0];
    String value2 = ((String[])params)[1];
    activity.redeemPromoCode(value1, value2);
    return null;
  }
}
