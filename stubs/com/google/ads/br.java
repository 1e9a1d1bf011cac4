// Stand-in for the AdMob SDK 6.x internal ad context (obfuscated com.google.ads.br), needed by com/google/ads/e.
package com.google.ads;

/**
 * Stand-in for the AdMob SDK 6.x ad context (obfuscated name br): d holds the bp settings, e the
 * com.google.ads.b.a ad state, f the application Context.
 */
public class br
{
	public bo d, e, f;
}
