/*
 * Runnable that shows a long toast with the message of an XmlPullParserException from parsing the
 * md5 manifest; it uses the level select scene only for its activity.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import org.xmlpull.v1.XmlPullParserException;

final class ManifestXmlErrorToast implements Runnable {
	final LevelSelectScene owner;

	private final XmlPullParserException error;

	ManifestXmlErrorToast(LevelSelectScene owner, XmlPullParserException e) {
		this.owner = owner;
		error = e;
	}

	public final void run() {
		Toast.makeText(owner.activity,
				"XML error reading md5 manifest file:" + error.getMessage(),
				Toast.LENGTH_LONG).show();
	}
}
