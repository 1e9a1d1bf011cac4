/*
 * A one-shot step: its handler is removed through scene.activity.u() before showTrophyResults
 * runs, so any later step has to be scheduled anew.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Next step of the trophy challenge result sequence.
 */
final class TrophyResultsTimerCallback implements a {
	final LevelScene scene;

	TrophyResultsTimerCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.activity.u().b(timerHandler);
		scene.showTrophyResults();
	}
}
