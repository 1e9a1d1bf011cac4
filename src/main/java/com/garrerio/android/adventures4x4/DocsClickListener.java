/*
 * Click handler for the help dialog's documentation button: it opens the editor documentation page
 * in a browser through the scene's activity, then closes the dialog.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DocsClickListener implements View.OnClickListener {
	final EditorHelpDialogTask owner;

	private final Dialog dialog;

	DocsClickListener(EditorHelpDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		Intent browse = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://editor.example/4x4ed_redir.html"));
		owner.owner.activity.startActivity(browse);
		dialog.dismiss();
	}
}
