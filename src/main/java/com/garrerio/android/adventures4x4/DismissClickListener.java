/*
 * Click listener that dismisses the dialog passed to it; StatsDialog attaches one to its Close
 * button.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final StatsDialog owner;
	
	DismissClickListener(StatsDialog statsDialog, Dialog shownDialog) {
		owner = statsDialog;
		dialog = shownDialog;
	}
	
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
