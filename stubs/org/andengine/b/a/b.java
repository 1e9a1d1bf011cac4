// Stand-in for the obfuscated engine's Camera: centre, zoom, chase entity and HUD.
package org.andengine.b.a;

/**
 * Shows width × height screen pixels of the scene around its centre, divided by the zoom factor.
 * Each frame it updates its HUD and centres on its chase entity.
 */
public class b {
	private final float width;
	private final float height;
	private float centerX;
	private float centerY;
	private float zoomFactor = 1f;
	private org.andengine.b.a.a.a hud;
	private org.andengine.c.c_2 chaseEntity;

	public b(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
		this.centerX = x + width / 2;
		this.centerY = y + height / 2;
	}

	/** Screen width in pixels. */
	public float getWidth() {
		return width;
	}

	/** Screen height in pixels. */
	public float getHeight() {
		return height;
	}

	/** Sets the HUD (null for none). */
	public void a(org.andengine.b.a.a.a hud) {
		this.hud = hud;
	}

	public org.andengine.b.a.a.a getHUD() {
		return hud;
	}

	/** Sets the entity the centre follows (null for none). */
	public void a(org.andengine.c.c_2 chaseEntity) {
		this.chaseEntity = chaseEntity;
	}

	/** Sets the centre. */
	public void d(float x, float y) {
		centerX = x;
		centerY = y;
	}

	/** Sets the centre at once. */
	public void a(float x, float y) {
		d(x, y);
	}

	/** Centre x. */
	public float d() {
		return centerX;
	}

	/** Centre y. */
	public float e() {
		return centerY;
	}

	/** Sets the zoom factor. */
	public void c(float zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/** Sets the zoom factor at once. */
	public void b(float zoomFactor) {
		c(zoomFactor);
	}

	/** The zoom factor. */
	public float r() {
		return zoomFactor;
	}

	/** Sets how fast the zoom may change (no effect: zoom changes apply at once here). */
	public void d(float maxZoomFactorChange) {
	}

	/** A camera setting with no effect here. */
	public void c() {
	}

	/** The scene x at the left edge. */
	public float getXMin() {
		return centerX - width / 2 / zoomFactor;
	}

	/** The scene y at the top edge. */
	public float getYMin() {
		return centerY - height / 2 / zoomFactor;
	}

	/** A screen point (camera pixels) in scene coordinates. */
	public float[] screenToScene(float screenX, float screenY) {
		return new float[] { getXMin() + screenX / zoomFactor, getYMin() + screenY / zoomFactor };
	}

	/** One frame: the HUD's update, then the centre moves to the chase entity's centre. */
	public void onUpdate(float secondsElapsed) {
		if (hud != null)
			hud.onManagedUpdate(secondsElapsed);
		if (chaseEntity instanceof org.andengine.c.a_2) {
			org.andengine.c.a_2 entity = (org.andengine.c.a_2) chaseEntity;
			float[] center = entity instanceof org.andengine.c.e.a
					? entity.localToScene(((org.andengine.c.e.a) entity).b() / 2, ((org.andengine.c.e.a) entity).h() / 2)
					: entity.localToScene(0, 0);
			d(center[0], center[1]);
		}
	}
}
