// Stand-in for the AdMob SDK 6.x AdSize (obfuscated com.google.ads.g).
package com.google.ads;

/**
 * Stand-in for the AdMob SDK 6.x AdSize (obfuscated name g), with the two sizes the game uses.
 */
public class g
{
	/**
	 * Neither size carries a width or height, unlike the SDK's AdSize constants.
	 */
	public static final g a = new g();
	public static final g b = new g();
}
