// Stand-in for the obfuscated engine's RenderSurfaceView: draws nothing, passes touches to the engine.
package org.andengine.opengl.e;

import android.view.MotionEvent;

/** The engine's view: its touches, mapped onto the camera's width and height, go to the engine. */
public class i extends android.view.View {
	private org.andengine.b.Engine engine;

	public i(android.content.Context context) {
		super(context);
	}

	/** Sets the engine and renderer listener. */
	public void a(org.andengine.b.Engine engine, IRendererListener rendererListener) {
		// The listener is ignored and no GL renderer is set, whereas AndEngine's setRenderer
		// starts rendering through the engine.
		this.engine = engine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (engine == null)
			return false;
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			touch(motionEvent, motionEvent.getActionIndex(), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touch(motionEvent, motionEvent.getActionIndex(), 1);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int index = 0; index < motionEvent.getPointerCount(); index++)
				touch(motionEvent, index, 2);
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int index = 0; index < motionEvent.getPointerCount(); index++)
				touch(motionEvent, index, 3);
			break;
		default:
			return false;
		}
		return true;
	}

	private void touch(MotionEvent motionEvent, int index, int action) {
		float x = motionEvent.getX(index);
		float y = motionEvent.getY(index);
		org.andengine.b.a.b camera = engine.getCamera();
		if (camera != null && getWidth() > 0 && getHeight() > 0) {
			x = x * camera.getWidth() / getWidth();
			y = y * camera.getHeight() / getHeight();
		}
		engine.onTouch(new org.andengine.input.a.a_2(action, x, y, motionEvent.getPointerId(index)));
	}
}
