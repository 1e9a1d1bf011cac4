/*
 * Timer callback for LoadingScene: when it fires, passes the timer handler to the scene's b, then
 * shows that scene's id through the activity's sceneManager.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

final class SceneCallbackAdapter implements a
{
	final LoadingScene scene;
	
	SceneCallbackAdapter(LoadingScene scene)
	{
		this.scene = scene;
	}
	
	@Override
	public final void a(org.andengine.b.b.c.b pTimerHandler)
	{
		scene.b(pTimerHandler);
	    ((Adventures4x4Activity) scene.activity).sceneManager.showScene(scene.sceneId);
	}
}
