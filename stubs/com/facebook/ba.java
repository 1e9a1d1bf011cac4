// Stand-in for the Facebook SDK 3.x Session (obfuscated com.facebook.ba).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Session (obfuscated name ba), as the game calls it: a sign-in
 * that succeeds at once. Opening sets the state to opened and calls the session's callbacks.
 */
public class ba
{
	private static ba activeSession;
	private final List<bn> callbacks = new ArrayList<bn>();
	private bs state = bs.CREATED;

	public ba(Context context)
	{
	}

	/** getActiveSession */
	public static ba h()
	{
		return activeSession;
	}

	/** setActiveSession */
	public static void a(ba session)
	{
		activeSession = session;
	}

	/** getState */
	public final bs c()
	{
		return state;
	}

	/** openForRead: the sign-in succeeds at once and every callback of the session is told */
	public final void a(bl openRequest)
	{
		if (openRequest.callback != null) {
			a(openRequest.callback);
		}
		// The state jumps from CREATED to OPENED with a null exception. The SDK's session passes
		// through OPENING first, and its callbacks hear each change.
		state = bs.OPENED;
		for (bn callback : new ArrayList<bn>(callbacks)) {
			callback.a(this, state, null);
		}
	}

	/** addCallback */
	public final void a(bn callback)
	{
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/** isOpened */
	public final boolean a()
	{
		return state == bs.OPENED;
	}

	/** isClosed */
	public final boolean b()
	{
		return state == bs.CLOSED;
	}

	/** openActiveSession: a new session, made the active one and opened at once */
	public static ba a(Activity activity, bn callback)
	{
		ba session = new ba(activity);
		a(session);
		session.a(new bl(activity).b(callback));
		return session;
	}

	/** onActivityResult: the stand-in starts no login activity, so no result is the session's */
	public final boolean a(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
