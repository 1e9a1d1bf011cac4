/*
 * Runnable holding an IOException and showing a long toast with "Downloading fail (IO): " followed
 * by its message; a null message appears as the text "null".
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.io.IOException;

final class IoErrorToast2 implements Runnable
{
	final Adventures4x4Activity activity;
	private final IOException error;
	
	IoErrorToast2(Adventures4x4Activity activity, IOException error)
	{
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Downloading fail (IO): "+error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
