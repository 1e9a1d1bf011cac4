/*
 * Click handler for the help dialog's upgrade button: it starts the activity's purchase flow, then
 * dismisses the dialog it was given.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {
	final EditorHelpDialogTask owner;

	private final Dialog dialog;

	UpgradeClickListener(EditorHelpDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		((Adventures4x4Activity)owner.owner.activity).launchPurchaseFlow();
		dialog.dismiss();
	}
}
