/*
 * Background task whose only work is to post an OnLoadedRunnable to the activity's UI thread, so
 * that onLoaded runs there; it computes no result.
 */
package com.garrerio.android.adventures4x4;

import android.os.AsyncTask;

final class BackgroundLoadTask extends AsyncTask
{
  final Adventures4x4Activity activity;

  BackgroundLoadTask(Adventures4x4Activity activity)
  {
    this.activity = activity;
  }

  protected final Object doInBackground(Object[] params)
  {
    activity.runOnUiThread(new OnLoadedRunnable(this));
    return null;
  }
}
