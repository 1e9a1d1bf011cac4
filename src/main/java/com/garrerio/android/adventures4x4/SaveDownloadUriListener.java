package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

/**
 * Close button of the bonus dialog. It stores the download URI only if it changed, then always
 * dismisses.
 */
final class SaveDownloadUriListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final EditText uriField;
	private final String initialUri;
	private final Dialog dialog;
	
	SaveDownloadUriListener(final BonusFeaturesDialog owner, final String initialCustomLevelUri, final EditText uriField, final Dialog dialog)
	{
		this.owner = owner;
		this.initialUri=initialCustomLevelUri;
		this.uriField=uriField;
		this.dialog=dialog;
	}
	
	@Override
	public final void onClick(final View v)
	{
		// Unchanged text skips the database entirely, including a box that started empty and is
		// still empty.
		if(!initialUri.equals(uriField.getText().toString()))
		{
			//changes were made to the download uri - escape and save it
			//escape single quotes for sql
			String uriEditString=uriField.getText().toString().replace("'", "''");
			
			//open db
			final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.owner.activity).getWritableDatabase();
			
			//clear out old uri and save new one
			dbObj.execSQL("DELETE FROM System WHERE key='downloadURI';");
			// Delete then insert leaves one downloadURI row. With quotes doubled above, a'b is
			// sent as a''b and stored as a'b.
			dbObj.execSQL("INSERT INTO System (key,value) VALUES ('downloadURI','"+uriEditString+"');");
			
			//close db
			dbObj.close();
		}
		dialog.dismiss();				
	}
}
