// Stand-in for the AdMob SDK 6.x AdView (obfuscated com.google.ads.h).
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob SDK 6.x AdView (obfuscated name h): a plain View that shows nothing.
 */
public class h extends View
{
	public h(Activity activity, g adSize, String adUnitId)
	{
		// The size and ad unit id are ignored, unlike the SDK's AdView, which keeps them for its
		// requests.
		super(activity);
	}

	/** loadAd: the stand-in loads nothing */
	public void a(d_2 adRequest)
	{
	}
}
