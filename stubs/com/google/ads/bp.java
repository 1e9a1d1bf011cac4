// Stand-in for an AdMob SDK 6.x internal settings object (obfuscated com.google.ads.bp), needed by com/google/ads/e.
package com.google.ads;

/**
 * Stand-in for an AdMob SDK 6.x settings object (obfuscated name bp): a holds the bq settings.
 */
public class bp
{
	public bo a;
}
