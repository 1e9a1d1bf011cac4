/*
 * On the dialog's submit click, reads the current text of both boxes and starts a new
 * StringPairTask, e-mail first and code second.
 */
package com.garrerio.android.adventures4x4;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Submit button of the promo dialog: sends the e-mail and code to the promo server off the UI
 * thread (StringPairTask calls redeemPromoCode).
 */
final class PromoSubmitListener implements DialogInterface.OnClickListener
{
	final Adventures4x4Activity activity;
	private final EditText emailBox;
	private final EditText codeBox;
	
	PromoSubmitListener(Adventures4x4Activity activity, EditText emailBox, EditText codeBox)
	{
		this.activity = activity;
		this.emailBox = emailBox;
		this.codeBox = codeBox;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Casting to Object[] passes the two strings as the varargs array itself, not as one
		// element holding the array; a new task is made on every click.
		new StringPairTask(activity).execute((Object[]) new String[] { emailBox.getText().toString(), codeBox.getText().toString() });
	}
}
