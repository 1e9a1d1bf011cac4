package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

/**
 * Wheel anchor read from vehicle XML. lift is in metres and starts at zero.
 */
final class WheelPosition {
    Vector2 position;
    float baseHeight;
    final VehicleShopScene owner;
    float lift;

    public WheelPosition(VehicleShopScene scene) {
        this.owner = scene;
        this.lift = 0.0f;
    }
}
