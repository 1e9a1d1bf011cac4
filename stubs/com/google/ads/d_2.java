// Stand-in for the AdMob SDK 6.x AdRequest (obfuscated com.google.ads.d_2).
package com.google.ads;

/**
 * Stand-in for the AdMob SDK 6.x AdRequest (obfuscated name d_2).
 */
public class d_2
{
}
