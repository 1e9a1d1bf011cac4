/*
 * Runnable posted by ProfileSaveClickListener that greets the player by the name in
 * nameFields[profileId], shown as a long toast on that listener's activity.
 */
package com.garrerio.android.adventures4x4;

import android.widget.EditText;
import android.widget.Toast;

final class WelcomeBackToast implements Runnable
{
	final ProfileSaveClickListener owner;
	private final EditText[] nameFields;
	private final int profileId;

	WelcomeBackToast(ProfileSaveClickListener owner, EditText[] nameFields, int profileId)
	{
		this.owner = owner;
		this.nameFields = nameFields;
		this.profileId = profileId;
	}
	
	@Override
	public final void run()
	{
		// The name is read when run executes, not when the runnable is built, so it reflects the
		// field's text at that moment.
		Toast.makeText(owner.activity, "Welcome back " + nameFields[profileId].getText().toString(), Toast.LENGTH_LONG).show();
	}
}
