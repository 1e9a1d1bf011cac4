// Stand-in for the Facebook SDK 3.x Response (obfuscated com.facebook.az).
package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3.x Response (obfuscated name az): the graph object a request
 * answered with, or null when it failed.
 */
public class az
{
	/**
	 * Only the graph object is held. The SDK's Response also carries a request error, which this
	 * stub lacks, so a failure shows only as null here.
	 */
	private final JSONObject graphObject;

	az(JSONObject graphObject)
	{
		this.graphObject = graphObject;
	}

	/** getGraphObject */
	public final JSONObject b()
	{
		return graphObject;
	}

	@Override
	public String toString()
	{
		return "{Response: graphObject: " + graphObject + "}";
	}
}
