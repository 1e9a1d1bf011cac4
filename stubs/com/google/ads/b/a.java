// Stand-in for the AdMob SDK 6.x internal ad state (obfuscated com.google.ads.b.a), needed by com/google/ads/e.
package com.google.ads.b;

/**
 * Stand-in for the AdMob SDK 6.x ad state (obfuscated name com.google.ads.b.a): a_4 is read by the
 * ad web view's scroll checks.
 */
public class a
{
	public boolean a_4;
}
