/*
 * Click handler for the help dialog's Cancel button: it closes the dialog it was given and does
 * nothing else.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final EditorHelpDialogTask owner;

	private final Dialog dialog;

	CancelClickListener(EditorHelpDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
