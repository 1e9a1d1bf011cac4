// Stand-in for the obfuscated engine's Engine: frames on the main looper, update thread queue, touch.
package org.andengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs frames of a fixed 1/60 s on the main looper (so Robolectric's clock drives them): the
 * update-thread queue, the engine's update handlers, the scene's update, the camera (HUD and chase
 * entity), then the scene's managed-draw hook. Touches go to the camera's HUD, then the scene.
 */
public class Engine {
	/** Seconds per frame. */
	public static final float FRAME_SECONDS = 1f / 60f;
	/** Milliseconds between frames. */
	public static final long FRAME_MILLIS = 1000 / 60;

	private final org.andengine.b.c.b options;
	private final org.andengine.opengl.d.e vertexBufferObjectManager = new org.andengine.opengl.d.e();
	private final org.andengine.opengl.c.TextureManager textureManager = new org.andengine.opengl.c.TextureManager();
	private final org.andengine.opengl.a.c fontManager = new org.andengine.opengl.a.c();
	private final org.andengine.a.c.SoundManager soundManager = new org.andengine.a.c.SoundManager();
	private final org.andengine.opengl.util.e glState = new org.andengine.opengl.util.e();
	private final List<org.andengine.b.b.IUpdateHandler> updateHandlers = new ArrayList<org.andengine.b.b.IUpdateHandler>();
	private final List<Runnable> updateThreadQueue = new ArrayList<Runnable>();
	private org.andengine.c.d.Scene scene;
	private android.os.Handler frameHandler;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			// Each frame reports exactly FRAME_SECONDS (1/60 s, about 16.67 ms), though it is
			// posted every 16 ms (1000 / 60 in integer division) and may run late. The engine
			// itself passes the time measured between ticks.
			onUpdate(FRAME_SECONDS);
			if (frameHandler != null)
				frameHandler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public Engine(org.andengine.b.c.b options) {
		this.options = options;
	}

	/** The engine options. */
	public org.andengine.b.c.b d() {
		return options;
	}

	public org.andengine.b.a.b getCamera() {
		return options.a();
	}

	/** The texture manager. */
	public org.andengine.opengl.c.TextureManager g() {
		return textureManager;
	}

	/** The sound manager. */
	public org.andengine.a.c.SoundManager i() {
		return soundManager;
	}

	public org.andengine.opengl.a.c getFontManager() {
		return fontManager;
	}

	public org.andengine.opengl.d.e getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}

	/** Registers an update handler, run each frame before the scene. */
	public void a(org.andengine.b.b.IUpdateHandler handler) {
		updateHandlers.add(handler);
	}

	/** Unregisters an update handler. */
	public void b(org.andengine.b.b.IUpdateHandler handler) {
		updateHandlers.remove(handler);
	}

	public void setScene(org.andengine.c.d.Scene scene) {
		this.scene = scene;
	}

	/** Queues a runnable for the start of the next frame (the "update thread"). */
	public void runOnUpdateThread(Runnable runnable) {
		synchronized (updateThreadQueue) {
			updateThreadQueue.add(runnable);
		}
	}

	/** Starts the frame loop on the main looper. */
	public void start() {
		if (frameHandler != null)
			return;
		frameHandler = new android.os.Handler(android.os.Looper.getMainLooper());
		frameHandler.postDelayed(frame, FRAME_MILLIS);
	}

	/** Stops the frame loop. */
	public void stop() {
		if (frameHandler == null)
			return;
		frameHandler.removeCallbacks(frame);
		frameHandler = null;
	}

	/**
	 * One frame of secondsElapsed: the queued runnables, the update handlers (one unregistered
	 * meanwhile is skipped), the scene, the camera, then the scene's draw hook.
	 */
	public void onUpdate(float secondsElapsed) {
		List<Runnable> runnables;
		synchronized (updateThreadQueue) {
			runnables = new ArrayList<Runnable>(updateThreadQueue);
			updateThreadQueue.clear();
		}
		for (Runnable runnable : runnables)
			runnable.run();
		for (org.andengine.b.b.IUpdateHandler handler : new ArrayList<org.andengine.b.b.IUpdateHandler>(updateHandlers)) {
			if (updateHandlers.contains(handler))
				handler.onUpdate(secondsElapsed);
		}
		if (scene != null)
			scene.onManagedUpdate(secondsElapsed);
		org.andengine.b.a.b camera = getCamera();
		if (camera != null)
			camera.onUpdate(secondsElapsed);
		// The scene is drawn in the same step as its update, on the main looper, where the engine
		// draws separately from its GL renderer thread.
		if (scene != null)
			scene.draw(glState, camera);
	}

	/**
	 * A touch in screen coordinates (camera pixels): the camera's HUD first, then the scene in
	 * scene coordinates. True when something consumed it.
	 */
	public boolean onTouch(org.andengine.input.a.a_2 event) {
		org.andengine.b.a.b camera = getCamera();
		org.andengine.b.a.a.a hud = camera == null ? null : camera.getHUD();
		if (hud != null && hud.dispatchTouchEvent(event))
			return true;
		if (scene == null)
			return false;
		float[] point = camera == null ? new float[] { event.b(), event.c() } : camera.screenToScene(event.b(), event.c());
		return scene.dispatchTouchEvent(new org.andengine.input.a.a_2(event.e(), point[0], point[1], event.d()));
	}
}
