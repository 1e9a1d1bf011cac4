/*
 * Builds and shows the custom level help dialog when run; because it creates views, it has to run
 * on the UI thread. The title, text, button labels and button set all depend on the activity's
 * fullGameUnlocked flag. Each of the three click listeners gets this task and the dialog, so it
 * can reach the activity and dismiss the dialog.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EditorHelpDialogTask implements Runnable {
	final LevelSelectScene owner;

	EditorHelpDialogTask(LevelSelectScene owner) {
		this.owner = owner;
	}

	public final void run() {
		// Show the trail editor help dialog
		final Dialog d = new Dialog(owner.activity);
		LinearLayout l = new LinearLayout(owner.activity);
		l.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(owner.activity);
		
		if(!((Adventures4x4Activity)owner.activity).fullGameUnlocked) {
			d.setTitle("Full Game Unlock Required");
			t.setText("Access to trails created with the trail" +
					" editor are only available in the full " +
					"version.  The trail editor requires a " +
					"PC and a firefox browser to create " +
					"your own levels.\n");
		} else {
			d.setTitle("Custom Level Help");
			t.setText("You have not yet created and/or " +
					"downloaded any custom trails.  Please " +
					"visit the trail editor documentation " +
					"page for details on how to install and " +
					"use the editor.  The trail editor requires " +
					"a PC and a firefox browser to create your " +
					"own levels.\n" +
					"\nThe game needs to be restarted after the first " +
					"time syncronization before your custom levels " +
					"will appear.");
		}
		
		t.setGravity(Gravity.CENTER_HORIZONTAL);
		l.addView(t);

		// The upgrade button is always built, but it is added to the layout below only when the
		// game is locked, so an unlocked player never sees it.
		Button buttonUpgrade = new Button(owner.activity);
		buttonUpgrade.setText("Upgrade to the full version");
		buttonUpgrade.setOnClickListener(new UpgradeClickListener(this, d));
		
		Button buttonOk = new Button(owner.activity);
		// One docs listener serves both unlock states; only the button label changes.
		buttonOk.setOnClickListener(new DocsClickListener(this, d));
		if(((Adventures4x4Activity)owner.activity).fullGameUnlocked) {
			buttonOk.setText("Check out the editor");
		} else {
			buttonOk.setText("Visit the trail editor documentation page now");
		}
		
		Button buttonCancel = new Button(owner.activity);
		buttonCancel.setOnClickListener(new CancelClickListener(this, d));
		buttonCancel.setText("Cancel");
		
		
		// Buttons stack in the vertical layout in this order: upgrade (locked only), docs, then
		// cancel.
		if(!((Adventures4x4Activity)owner.activity).fullGameUnlocked) {
			l.addView(buttonUpgrade);
		}
		l.addView(buttonOk);
		l.addView(buttonCancel);

		d.setContentView(l);
		d.show();
	}
}
