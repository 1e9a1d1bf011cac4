/*
 * Wraps the message in a Runnable for a thread with a Looper, as Toast.makeText needs; the
 * activity is the Adventures4x4Activity passed in.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Long toast telling the player the download URI stored in settings is empty.
 */
final class DownloadUriEmptyToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	DownloadUriEmptyToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Download URI is empty, please change in the settings page", Toast.LENGTH_LONG).show();
	}
}
