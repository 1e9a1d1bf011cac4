/*
 * reset has an empty body and the class has no fields, so calling it changes nothing.
 */
package com.garrerio.android.adventures4x4;

/**
 * A marker along the track, reset by startLevel before every run. Nothing fills LevelScene's
 * markers list, so it holds no state yet.
 */
final class TrackMarker {
	final void reset() {
	}
}
