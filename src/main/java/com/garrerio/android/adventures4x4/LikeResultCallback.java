/*
 * Handles the answer to the likes request. When response.b() is non-null, text containing the page
 * id grants free levels; any other text opens the page with a view intent.
 */
package com.garrerio.android.adventures4x4;

import android.content.Intent;
import android.net.Uri;

import com.facebook.as;
import com.facebook.az;

final class LikeResultCallback
  implements as
{
  final LikeRequestCallback parent;

  LikeResultCallback(LikeRequestCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public final void a(az response)
  {
    // A null b() does nothing at all.
    if (response.b() != null)
    {
      // The check is a plain substring test on the value's toString.
      if (response.b().toString().contains("100000000000000"))
      {
        parent.activity.grantFreeLevels();
      }
      else
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/pages/Example-Page/100000000000000"));

        parent.activity.startActivity(intent);
      }
    }
  }
}
