// Stand-in for the obfuscated engine's Scene: touch areas, touch dispatch, update and the draw hook.
package org.andengine.c.d;

import java.util.ArrayList;
import java.util.List;

/** The root of an entity tree shown by the engine. */
public class Scene extends org.andengine.c.a_2 {
	private final List<d> touchAreas = new ArrayList<d>();
	private org.andengine.c.d.a.a background;

	/** Registers a touch area (tried before the areas registered earlier). */
	public void a(d area) {
		touchAreas.add(area);
	}

	/** Unregisters a touch area. */
	public void b(d area) {
		touchAreas.remove(area);
	}

	/** Unregisters every touch area. */
	public void R() {
		touchAreas.clear();
	}

	/** Clears entity modifiers (there are none here). */
	public void U() {
	}

	/** A scene option with no effect here. */
	public void a(boolean value) {
	}

	/** A scene option with no effect here. */
	public void S() {
	}

	/** A scene option with no effect here. */
	public void T() {
	}

	public void setBackground(org.andengine.c.d.a.a background) {
		this.background = background;
	}

	/** The registered touch areas, in registration order (a copy). */
	public List<d> getTouchAreas() {
		// This returns a copy in this stub, so changes to the returned list never reach the scene,
		// whereas AndEngine's Scene hands back its own list.
		return new ArrayList<d>(touchAreas);
	}

	/**
	 * Offers a touch (scene coordinates) to the touch areas in the order they were registered (the
	 * engine's default back-to-front traversal); the first that
	 * contains the point and returns true consumes it; otherwise the scene's own handler a_ runs.
	 */
	public boolean dispatchTouchEvent(org.andengine.input.a.a_2 event) {
		float x = event.b();
		float y = event.c();
		for (d area : new ArrayList<d>(touchAreas)) {
			if (!touchAreas.contains(area) || !area.a(x, y))
				continue;
			float[] local = area instanceof org.andengine.c.a_2 ? ((org.andengine.c.a_2) area).sceneToLocal(x, y) : new float[] { x, y };
			if (area.a(event, local[0], local[1]))
				return true;
		}
		return a_(event);
	}

	/** The scene's own touch handler, after no area consumed the touch; false by default. */
	public boolean a_(org.andengine.input.a.a_2 event) {
		return false;
	}

	/** Runs the managed-draw hook (called by the engine every frame). */
	public final void draw(org.andengine.opengl.util.e glState, org.andengine.b.a.b camera) {
		a_(glState, camera);
	}

	/** Managed draw: nothing is drawn. */
	protected void a_(org.andengine.opengl.util.e glState, org.andengine.b.a.b camera) {
	}
}
