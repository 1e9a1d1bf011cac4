/*
 * Holds a billing outcome code and a message that already ends with getResponseDesc's text, e.g.
 * -1005 with "User canceled." gives "User canceled. (response: -1005:User cancelled)".
 */
package com.garrerio.android.adventures4x4.billing;

/**
 * Outcome of a billing operation: the response code (0 is success) and a message.
 */
public class IabResult
{
	public final int response;
	public final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message;
	}
}
