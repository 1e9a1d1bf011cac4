/*
 * Listener passed in by dismissMenu(true); its a method reverses that call's c(false) on
 * resumeButton and continueLabel, and sets awaitingResume so resumeGame acts again.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

final class LevelTransitionListener implements a {
    final PauseMenuScreen screen;

    LevelTransitionListener(PauseMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void a(final org.andengine.b.b.c.b transition) {
        screen.b(transition);
        screen.resumeButton.c(true);
        screen.continueLabel.c(true);
        screen.awaitingResume = true;
        // resumeButton gets its a call only here, after the delay.
        screen.a((org.andengine.c.d.d) screen.resumeButton);
    }
}
