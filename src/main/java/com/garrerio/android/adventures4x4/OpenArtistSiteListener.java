/*
 * On click, starts an ACTION_VIEW intent for a fixed web address, then posts an
 * ActivityActionRunnable through runOnUiThread.
 */
package com.garrerio.android.adventures4x4;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Bonus code hunt button: opens the artist's web site through ACTION_VIEW and claims bonus 1.
 */
final class OpenArtistSiteListener implements View.OnClickListener
{
	final Adventures4x4Activity activity;
	
	OpenArtistSiteListener(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.artist-site.example")));
		// onClick already runs on the UI thread, so runOnUiThread runs the runnable at once.
		activity.runOnUiThread(new ActivityActionRunnable(activity));
	}
}
