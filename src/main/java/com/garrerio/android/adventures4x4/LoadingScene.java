/*
 * Scene that shows a centred image and a "Loading..." label on white, then on a timer tells the
 * scene manager to show this scene's id. onLoadResources must run before onCreateScene, because
 * the sprite's position is computed from the texture region it loads into a 1024x256 atlas.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.c_2;
import org.andengine.c.d.a.a;
import org.andengine.c.g.b_2;

public final class LoadingScene extends BaseScene
{
	private org.andengine.opengl.c.a.a.a_2 textureAtlas;
	private org.andengine.opengl.c.d.b textureRegion;
	private final float delay = 0.3f;

	LoadingScene(org.andengine.e.a.b activity, int id, int width, int height, String imageName)
	{
		super(activity, id, width, height, imageName);
	}

	@Override
	public final void onLoadScene()
	{
		// The timer uses delay 0.3, and its callback SceneCallbackAdapter hands the handler back
		// to this scene's b and then shows this scene's id.
		this.a(new org.andengine.b.b.c.b(delay, true, new SceneCallbackAdapter(this)));		
	}

	@Override
	public final void onLoadResources()
	{
	    textureAtlas = new org.andengine.opengl.c.a.a.a_2(activity.w(), 1024, 256, org.andengine.opengl.c.f.b);
	    // Base path for the assets loaded below
	    org.andengine.opengl.c.a.a.b.a("gfx/"); 
	    // imageName is resolved under that base path and packed into the atlas, which is then
	    // passed to activity.u().g().a.
	    textureRegion = org.andengine.opengl.c.a.a.b.a(textureAtlas, activity, imageName);
	    activity.u().g().a(textureAtlas);
	}

	@Override
	public final void onCreateScene()
	{
		// White background with all four components at 255.
		background = new a(255, 255, 255, 255);

		// Centred on screen: sceneWidth 800 and b() 200 give x = 400 - 100 = 300.
		org.andengine.c.f.e sprite = 
		    new org.andengine.c.f.e(sceneWidth/2 - textureRegion.b()/2, sceneHeight/2 - textureRegion.c()/2, textureRegion, activity.v());        

		b((c_2) sprite);

		b_2 text =
			new b_2(marginX, 0, ((Adventures4x4Activity) activity).largeFont, "Loading...",
				new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
		// The label is built at y 0 and then moved, since its height e_4 is only known afterwards:
		// sceneHeight 480, marginY 10 and e_4 20 give 480 - 10 - 24 = 446.
		text.d(sceneHeight - marginY - 1.2f * text.e_4);
		b((c_2) text);
	}
}
