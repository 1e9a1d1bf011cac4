// Stand-in for the AdMob SDK 6.x AdWebView (obfuscated com.google.ads.b.e), needed by com/google/ads/e.
package com.google.ads.b;

import android.content.Context;
import android.webkit.WebView;

import com.google.ads.br;
import com.google.ads.g;

/**
 * Stand-in for the AdMob SDK 6.x AdWebView (obfuscated name com.google.ads.b.e): a WebView that
 * keeps its ad context in b.
 */
public class e extends WebView
{
	protected final br b;

	public e(br adContext, g adSize)
	{
		super((Context) adContext.f.a());
		this.b = adContext;
	}
}
