/*
 * Dialog button listener whose onClick does nothing, so a click has no effect beyond what the
 * dialog itself does.
 */
package com.garrerio.android.adventures4x4;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final Adventures4x4Activity activity;
	
	DialogDismissListener(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{ }
}
