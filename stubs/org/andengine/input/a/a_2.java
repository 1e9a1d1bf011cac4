// Stand-in for the obfuscated engine's TouchEvent.
package org.andengine.input.a;

/** A touch: action (0 down, 1 up, 2 move, 3 cancel), position and pointer id. */
public class a_2 {
	private final int action;
	private final float x;
	private final float y;
	private final int pointerId;

	public a_2(int action, float x, float y, int pointerId) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.pointerId = pointerId;
	}

	/** X in the coordinates of the scene receiving the event. */
	public final float b() {
		return x;
	}

	/** Y in the coordinates of the scene receiving the event. */
	public final float c() {
		return y;
	}

	/** Pointer id. */
	public final int d() {
		return pointerId;
	}

	/** Action: 0 down, 1 up, 2 move, 3 cancel. */
	public final int e() {
		return action;
	}
}
