/*
 * Writable state for one wheel. Only owner and index are fixed at construction, and everything
 * else is set later. A new wheel starts braking, at wear level 100, unbroken and on surface 0.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;

/**
 * One wheel of a Vehicle: its position in chassis texture pixels and its power from the vehicle
 * XML, the joint and sprites setupWheel makes, its wear and the ground its tyre suits.
 */
final class Wheel {
	final Vehicle owner;
	final int index;
	/**
	 * Set after construction. It is null until then, like joint and the three sprites.
	 */
	Vector2 position;
	float power;
	/**
	 * Null on a towed vehicle, whose wheels get a plain revolute joint.
	 */
	WheelJoint joint;
	/**
	 * Every wheel has a brake: brake gives braking wheels the brake torque.
	 */
	boolean braking = true;
	/**
	 * 100 is new; hits wear it down and repair restores 100.
	 */
	float wearLevel = 100;
	/**
	 * Set when a hit breaks the wheel off; its joint is then removed from the world.
	 */
	boolean broken;
	/**
	 * 0 road, 1 rock, 2 mud, 3 snow.
	 */
	int surface;
	org.andengine.c.f.e tyreSprite, shadowSprite, lugSprite;

	Wheel(Vehicle owner, int index) {
		this.owner = owner;
		this.index = index;
	}
}
