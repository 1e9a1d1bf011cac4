/*
 * Nothing moves until prepare has run: prepare makes the layers list and registers the Follower
 * that does all the per-frame work. The Follower first attaches any layers counted since the last
 * frame, tracking its progress in attachedLayers. It then places the entity from the camera and
 * rescales and recentres every counted layer.
 */
package com.garrerio.android.adventures4x4;

import java.util.ArrayList;

/**
 * The level's far background, behind everything else. Every frame it moves to the camera centre
 * (parallaxFactor of the camera's x; 1 keeps it fixed on screen) and scales its layers by their
 * zoom over the camera's, so they keep filling the view. Layers put in layers are attached once
 * layerCount counts them.
 */
final class ScrollingBackground extends org.andengine.c.a_2 {
	final GameCamera camera;
	float parallaxFactor;
	ArrayList<BackgroundLayer> layers;
	int layerCount;
	private int attachedLayers;

	ScrollingBackground(GameCamera camera) {
		this.camera = camera;
	}

	/** Starts with no layers and starts following the camera. */
	final void prepare() {
		// A new list, so calling prepare again drops the old layers and starts the counts at zero.
		layers = new ArrayList<BackgroundLayer>();
		layerCount = 0;
		attachedLayers = 0;
		a(new Follower());
	}

	/** Moves and scales the layers with the camera each frame. */
	private final class Follower implements org.andengine.b.b.IUpdateHandler {
		@Override
		public final void onUpdate(float secondsElapsed) {
			// attachedLayers only grows, so each layer's two halves are attached exactly once even
			// though layerCount is checked every frame.
			while (attachedLayers < layerCount) {
				BackgroundLayer layer = layers.get(attachedLayers++);
				b(layer.first);
				b(layer.second);
			}
			b(camera.d() * parallaxFactor, camera.e());
			for (int i = 0; i < layerCount; i++) {
				BackgroundLayer layer = layers.get(i);
				// Example: a layer zoom of 1 with the camera's value at 2 gives 0.5, so a layer
				// with scale 2 is drawn at 1.
				float zoomRatio = layer.zoom / camera.r();
				layer.first.f(layer.scale * zoomRatio);
				layer.second.f(layer.scale * zoomRatio);
				// The two halves sit side by side, centred on the background entity.
				float left = 0.0F - (layer.first.i() + layer.second.i()) / 2.0F;
				layer.first.b(left, layer.top * zoomRatio);
				layer.second.b(left + layer.first.i(), layer.top * zoomRatio);
			}
		}

		@Override
		public final void reset() {
		}
	}
}
