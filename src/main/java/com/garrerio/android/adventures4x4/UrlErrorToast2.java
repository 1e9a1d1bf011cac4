/*
 * Runnable holding a MalformedURLException and showing a long toast with "Downloading fail (URL):
 * " followed by its message; a null message appears as the text "null".
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.net.MalformedURLException;

final class UrlErrorToast2 implements Runnable
{
	final Adventures4x4Activity activity;
	private final MalformedURLException error;
	
	UrlErrorToast2(Adventures4x4Activity activity, MalformedURLException error)
	{
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Downloading fail (URL): "+error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
