// Stand-in for the AdMob SDK 6.x internal ad settings (obfuscated com.google.ads.bq), needed by com/google/ads/e.
package com.google.ads;

/**
 * Stand-in for the AdMob SDK 6.x ad settings (obfuscated name bq): i holds the app cache size (Long).
 */
public class bq
{
	public bo i;
}
