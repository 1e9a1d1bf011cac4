/*
 * A writable record for one node of a limb tree. The constructor fixes only the owner and the
 * parent, and every other field is set after the limb is made.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One limb of the driver puppet (puppet XML) or one vehicle accessory (vehicle XML), in a tree
 * shaped by the XML nesting. Angles are degrees and anchors fractions of the limb's size.
 */
final class PuppetLimb {
	final Vehicle owner;
	final PuppetLimb parent;
	/**
	 * Starts empty. The constructor does not add this limb to its parent's children list.
	 */
	final List<PuppetLimb> children = new ArrayList<PuppetLimb>();
	Body body;
	/**
	 * Width and height in world units.
	 */
	Vector2 size;
	org.andengine.c.f.e sprite;
	org.andengine.c.f.a_2 animatedSprite;
	RevoluteJoint joint;
	String name;
	/**
	 * "torso", "neck" or "elbow", or null.
	 */
	String specialJoint;
	int zIndex;
	boolean hasLimit;
	float lowerLimit, upperLimit;
	boolean hasRagdollLimit;
	float ragdollLowerLimit, ragdollUpperLimit;
	boolean springConstraint;
	float torque;
	boolean motor;
	float motorSpeed;
	boolean hasDensity;
	float density;
	float rotation;
	Vector2 anchor, parentAnchor, baseAnchor;
	boolean hasBaseAnchorLimit;
	float baseAnchorLowerLimit, baseAnchorUpperLimit;
	boolean hasBaseAnchorMotor;
	float baseAnchorTorque, baseAnchorMotorSpeed;
	boolean hasPhysicsShape;
	/**
	 * Starts true, unlike every other flag here, which starts false.
	 */
	boolean worldCollision = true;
	boolean neverWorldCollide;
	/**
	 * "weld" for a welded base anchor, else null.
	 */
	String baseAnchorType;

	/**
	 * Takes the parent as given. The shown code adds no link from the parent back to this limb.
	 */
	PuppetLimb(Vehicle owner, PuppetLimb parent) {
		this.owner = owner;
		this.parent = parent;
	}
}
