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
  public final void a(ba response, bs user, Exception e)
  {
    if (response.a()) {
      ao request = ao.a(response, "me/likes",
        new LikeResultCallback(this));

      ao.a(request);
    }
  }
}
