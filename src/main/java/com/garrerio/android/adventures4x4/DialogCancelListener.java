/*
 * Cancels the dialog whose button was pressed; the button index is not consulted, so any button
 * wired to it cancels.
 */
package com.garrerio.android.adventures4x4;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
	final Adventures4x4Activity activity;
	
	DialogCancelListener(final Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog,final int id)
	{
		dialog.cancel();
	}
}
