package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

/**
 * Wheel anchor read from vehicle XML. scale holds lift in metres and starts at zero.
 */
final class WheelPosition {
    Vector2 position;
    float baseHeight;
    final VehicleShopScene owner;
    float scale;

    public WheelPosition(VehicleShopScene scene) {
        this.owner = scene;
        this.scale = 0.0f;
    }
}
