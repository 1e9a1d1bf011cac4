// Stand-in for the obfuscated engine's Entity: the entity tree, transform and per-frame update.
package org.andengine.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A node with a position (its top-left in the parent, y down), scale about a scale centre, rotation
 * (degrees, clockwise on screen) about a rotation centre, visibility, z-index, colour, user data,
 * children and update handlers.
 */
public class a_2 implements c_2 {
	/** The parent, or null. */
	public c_2 cW;
	/** The children, created on the first attach. */
	public List<c_2> cY;
	/** User data. */
	public Object dn;

	private final float initialX;
	private final float initialY;
	private float x;
	private float y;
	private float rotation;
	private float rotationCenterX;
	private float rotationCenterY;
	private float scaleX = 1f;
	private float scaleY = 1f;
	private float scaleCenterX;
	private float scaleCenterY;
	private boolean visible = true;
	private boolean ignoreUpdate;
	private int zIndex;
	private final org.andengine.f.e.a color = new org.andengine.f.e.a(1f, 1f, 1f, 1f);
	private List<org.andengine.b.b.IUpdateHandler> updateHandlers;

	public a_2() {
		this(0, 0);
	}

	public a_2(float x, float y) {
		this.initialX = x;
		this.initialY = y;
		this.x = x;
		this.y = y;
	}

	/** Resets visibility, update, position, rotation, scale and colour. */
	public void a() {
		// Children, update handlers and the rotation and scale centres are left alone here, where
		// the engine's reset also resets every child.
		visible = true;
		ignoreUpdate = false;
		x = initialX;
		y = initialY;
		rotation = 0;
		scaleX = 1f;
		scaleY = 1f;
		color.red = color.green = color.blue = color.alpha = 1f;
	}

	// ---- position ----

	/** Sets the position. */
	public void b(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Sets x. */
	public void c(float x) {
		this.x = x;
	}

	/** Sets y. */
	public void d(float y) {
		this.y = y;
	}

	/** X. */
	public float y() {
		return x;
	}

	/** Y. */
	public float z() {
		return y;
	}

	// ---- rotation ----

	/** Rotation in degrees. */
	public float A() {
		return rotation;
	}

	/** Sets the rotation in degrees. */
	public void e(float degrees) {
		this.rotation = degrees;
	}

	/** Sets the rotation centre (local coordinates). */
	public void c(float centerX, float centerY) {
		this.rotationCenterX = centerX;
		this.rotationCenterY = centerY;
	}

	/** Rotation centre x. */
	public float B() {
		return rotationCenterX;
	}

	/** Rotation centre y. */
	public float C() {
		return rotationCenterY;
	}

	// ---- scale ----

	/** Sets both scales. */
	public void f(float scale) {
		this.scaleX = scale;
		this.scaleY = scale;
	}

	/** Sets the x and y scale. */
	public void d(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/** Scale x. */
	public float D() {
		return scaleX;
	}

	/** Scale y. */
	public float E() {
		return scaleY;
	}

	/** Puts the scale centre at the top-left (0, 0). */
	public void G() {
		setScaleCenter(0, 0);
	}

	/** Sets the scale centre (local coordinates). */
	protected final void setScaleCenter(float centerX, float centerY) {
		this.scaleCenterX = centerX;
		this.scaleCenterY = centerY;
	}

	// ---- visibility, order, colour, user data ----

	/** Sets visibility (touch areas still receive touches while invisible). */
	public void c(boolean visible) {
		this.visible = visible;
	}

	/** Visibility. */
	public boolean t() {
		return visible;
	}

	/** Sets the z-index used by sorting. */
	public void h(int zIndex) {
		this.zIndex = zIndex;
	}

	/** Sorts the children by z-index (stable). */
	public void L() {
		if (cY == null)
			return;
		Collections.sort(cY, new Comparator<c_2>() {
			@Override
			public int compare(c_2 left, c_2 right) {
				return Integer.compare(zIndexOf(left), zIndexOf(right));
			}
		});
	}

	private static int zIndexOf(c_2 entity) {
		return entity instanceof a_2 ? ((a_2) entity).zIndex : 0;
	}

	/** Sets the colour (alpha kept). */
	public void a(float red, float green, float blue) {
		color.red = red;
		color.green = green;
		color.blue = blue;
	}

	/** Sets alpha. */
	public void g(float alpha) {
		color.alpha = alpha;
	}

	/** The colour. */
	public org.andengine.f.e.a I() {
		return color;
	}

	/** Sets the user data. */
	public void a(Object userData) {
		this.dn = userData;
	}

	/** Sets whether update (handlers and children) is skipped. */
	public void d(boolean ignoreUpdate) {
		this.ignoreUpdate = ignoreUpdate;
	}

	// ---- children ----

	/** Attaches a child (taken from its former parent, if any). */
	public void b(c_2 child) {
		if (child instanceof a_2) {
			a_2 entity = (a_2) child;
			// The engine's attachChild throws IllegalStateException for a child that already has a
			// parent, but this stub moves it silently. Only an a_2 child gets its parent field
			// set.
			if (entity.cW != null)
				entity.cW.c(entity);
			entity.cW = this;
		}
		if (cY == null)
			cY = new ArrayList<c_2>();
		cY.add(child);
	}

	@Override
	public boolean c(c_2 child) {
		if (cY == null || !cY.remove(child))
			return false;
		if (child instanceof a_2)
			((a_2) child).cW = null;
		return true;
	}

	/** Number of children. */
	public int J() {
		return cY == null ? 0 : cY.size();
	}

	/** The child at an index. */
	public c_2 i(int index) {
		return cY.get(index);
	}

	// ---- update ----

	/** Registers an update handler run each frame before the children's update. */
	public void a(org.andengine.b.b.IUpdateHandler handler) {
		if (updateHandlers == null)
			updateHandlers = new ArrayList<org.andengine.b.b.IUpdateHandler>();
		updateHandlers.add(handler);
	}

	/** Unregisters an update handler. */
	public void b(org.andengine.b.b.IUpdateHandler handler) {
		if (updateHandlers != null)
			updateHandlers.remove(handler);
	}

	/** Unregisters every update handler. */
	public void K() {
		if (updateHandlers != null)
			updateHandlers.clear();
	}

	/**
	 * One frame of this entity: unless update is ignored, its update handlers, then its children's
	 * update. Handlers and children may change the lists meanwhile: those removed are skipped, those
	 * added wait for the next frame.
	 */
	public void onManagedUpdate(float secondsElapsed) {
		if (ignoreUpdate)
			return;
		if (updateHandlers != null && !updateHandlers.isEmpty()) {
			for (org.andengine.b.b.IUpdateHandler handler : new ArrayList<org.andengine.b.b.IUpdateHandler>(updateHandlers)) {
				if (updateHandlers.contains(handler))
					handler.onUpdate(secondsElapsed);
			}
		}
		if (cY != null && !cY.isEmpty()) {
			for (c_2 child : new ArrayList<c_2>(cY)) {
				if (child instanceof a_2 && ((a_2) child).cW == this)
					((a_2) child).onManagedUpdate(secondsElapsed);
			}
		}
	}

	// ---- coordinates ----

	/** A point in this entity's local coordinates, in its parent's coordinates. */
	public float[] localToParent(float localX, float localY) {
		float px = scaleCenterX + (localX - scaleCenterX) * scaleX;
		float py = scaleCenterY + (localY - scaleCenterY) * scaleY;
		if (rotation != 0) {
			double radians = Math.toRadians(rotation);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			float dx = px - rotationCenterX;
			float dy = py - rotationCenterY;
			px = rotationCenterX + dx * cos - dy * sin;
			py = rotationCenterY + dx * sin + dy * cos;
		}
		return new float[] { px + x, py + y };
	}

	/** A point in the parent's coordinates, in this entity's local coordinates. */
	public float[] parentToLocal(float parentX, float parentY) {
		float px = parentX - x;
		float py = parentY - y;
		if (rotation != 0) {
			double radians = Math.toRadians(rotation);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			float dx = px - rotationCenterX;
			float dy = py - rotationCenterY;
			px = rotationCenterX + dx * cos + dy * sin;
			py = rotationCenterY - dx * sin + dy * cos;
		}
		float lx = scaleX == 0 ? 0 : scaleCenterX + (px - scaleCenterX) / scaleX;
		float ly = scaleY == 0 ? 0 : scaleCenterY + (py - scaleCenterY) / scaleY;
		return new float[] { lx, ly };
	}

	/** A local point in scene coordinates (through every parent). */
	public float[] localToScene(float localX, float localY) {
		float[] point = localToParent(localX, localY);
		return cW instanceof a_2 ? ((a_2) cW).localToScene(point[0], point[1]) : point;
	}

	/** A scene point in local coordinates (through every parent). */
	public float[] sceneToLocal(float sceneX, float sceneY) {
		float[] point = cW instanceof a_2 ? ((a_2) cW).sceneToLocal(sceneX, sceneY) : new float[] { sceneX, sceneY };
		return parentToLocal(point[0], point[1]);
	}
}
