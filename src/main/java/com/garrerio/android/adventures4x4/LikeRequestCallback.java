/*
 * Callback that, when session.a() returns true, builds a request through ao.a with the path
 * "me/likes" and a LikeResultCallback, then passes the request to ao.a.
 */
package com.garrerio.android.adventures4x4;

import com.facebook.ao;
import com.facebook.ba;
import com.facebook.bn;
import com.facebook.bs;

final class LikeRequestCallback
  implements bn
{
  final Adventures4x4Activity activity;

  LikeRequestCallback(Adventures4x4Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a(ba session, bs state, Exception e)
  {
    if (session.a()) {
      ao request = ao.a(session, "me/likes",
        new LikeResultCallback(this));

      ao.a(request);
    }
  }
}
