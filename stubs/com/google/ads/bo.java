// Stand-in for an AdMob SDK 6.x internal value holder (obfuscated), needed by com/google/ads/e.
package com.google.ads;

/**
 * Stand-in for an AdMob SDK 6.x value holder (obfuscated): the fields of br, bp and bq read their
 * values through a().
 */
public class bo
{
	private final Object value;

	public bo(Object value)
	{
		this.value = value;
	}

	/** get */
	public Object a()
	{
		return value;
	}
}
