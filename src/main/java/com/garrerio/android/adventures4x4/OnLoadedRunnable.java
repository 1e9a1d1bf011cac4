/*
 * Runnable that calls onLoaded on the activity of the task that posted it.
 */
package com.garrerio.android.adventures4x4;

final class OnLoadedRunnable
  implements Runnable
{
  final BackgroundLoadTask task;

  OnLoadedRunnable(BackgroundLoadTask task)
  {
    this.task = task;
  }

  public final void run()
  {
    task.activity.onLoaded();
  }
}
