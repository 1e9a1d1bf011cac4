// Stand-in for the obfuscated engine's BaseGameActivity.
package org.andengine.e.a;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The game activity. onCreate: b() (engine options) → engine in am → h() (content view) →
 * a(resources callback) → a(scene callback, which sets the engine's scene) → a(populate callback)
 * → the frame loop starts. onDestroy stops it.
 */
public abstract class b extends android.app.Activity implements org.andengine.opengl.e.IRendererListener {
	/** The engine. */
	public org.andengine.b.Engine am;
	/** The render view. */
	public org.andengine.opengl.e.i an;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine is built straight from the options; AndEngine's activity goes through its
		// overridable onCreateEngine instead.
		am = new org.andengine.b.Engine(b());
		h();
		// The resource, scene and populate steps all run inside onCreate here, and the engine
		// starts when populate completes; AndEngine runs them once the GL surface is created and
		// starts the engine on resume.
		a(new org.andengine.e.b() {
			@Override
			public void a() {
				onResourcesCreated();
			}
		});
	}

	private void onResourcesCreated() {
		a(new org.andengine.e.c() {
			@Override
			public void a(org.andengine.c.d.Scene scene) {
				am.setScene(scene);
				onSceneCreated();
			}
		});
	}

	private void onSceneCreated() {
		a(new org.andengine.e.d() {
			@Override
			public void a() {
				am.start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (am != null)
			am.stop();
		// Only stops the engine; AndEngine's activity also destroys the engine and calls
		// onDestroyResources and onGameDestroyed.
		super.onDestroy();
	}

	/** The engine options. */
	public abstract org.andengine.b.c.b b();

	/** Sets the content view (with the render view). */
	protected abstract void h();

	/** Creates the resources, then calls the callback. */
	public abstract void a(org.andengine.e.b callback);

	/** Creates the first scene and hands it to the callback. */
	public abstract void a(org.andengine.e.c callback);

	/** Populates the scene, then calls the callback. */
	public abstract void a(org.andengine.e.d callback);

	/** The engine. */
	public org.andengine.b.Engine u() {
		return am;
	}

	/** The vertex buffer object manager. */
	public org.andengine.opengl.d.e v() {
		return am.getVertexBufferObjectManager();
	}

	/** The texture manager. */
	public org.andengine.opengl.c.TextureManager w() {
		return am.g();
	}

	/** The font manager. */
	public org.andengine.opengl.a.c x() {
		return am.getFontManager();
	}

	/** The sound manager. */
	public org.andengine.a.c.SoundManager y() {
		return am.i();
	}

	/** Runs the runnable on the update thread: at the start of the next frame. */
	public void a(Runnable runnable) {
		am.runOnUpdateThread(runnable);
	}

	/** Layout parameters for the render view: match parent both ways. */
	public static FrameLayout.LayoutParams z() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}
}
