/*
 * Attached while the like reward is still locked: each click forces the box back to unticked, then
 * starts the activity's Facebook login, so clicking alone never ticks it.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class LikeSidListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	LikeSidListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//keep the check box unticked and start the facebook login
		checkBox.setChecked(false);
		((Adventures4x4Activity) owner.owner.activity).loginFacebook();
	}
}
