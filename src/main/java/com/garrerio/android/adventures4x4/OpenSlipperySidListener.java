/*
 * On click, opens a fixed web address with ACTION_VIEW, then calls markMemCheck(0) directly, since
 * onClick already runs on the UI thread.
 */
package com.garrerio.android.adventures4x4;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Bonus code hunt button: opens the bonus code page through ACTION_VIEW and claims bonus 0.
 */
final class OpenSlipperySidListener implements View.OnClickListener
{
	final Adventures4x4Activity activity;
	
	OpenSlipperySidListener(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bonus-codes.example")));
		activity.markMemCheck(0);
	}
}
