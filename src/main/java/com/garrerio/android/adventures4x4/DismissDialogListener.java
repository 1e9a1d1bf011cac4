/*
 * Dismisses the dialog given at construction on each click; the clicked view is not consulted, so
 * any view can carry it.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
	final OptionsHost owner;
	private final Dialog dialog;
	
	DismissDialogListener(final OptionsHost owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog=dialog;
	}
	
	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();		
	}	
}
