/*
 * Starts the game through GameDriver, runs three seconds of frames and prints describe() of the
 * screen, with no assertions.
 */
package com.garrerio.android.adventures4x4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the game the way the host does and prints what the screen
 * holds after a few seconds of frames. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		GameDriver game = GameDriver.start();
		game.run(3);
		System.out.println(game.describe());
	}
}
