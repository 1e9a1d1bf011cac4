/*
 * Plain data record filled after construction by LevelScene; it points to its body and sprite, and
 * to other records through links and actionLink.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * The link data of one level object (oid), kept in LevelScene.objectNodes and set as its body's
 * user data: the objects it acts on, and the actions a vehicle hit or an object hit triggers.
 */
final class BodyUserData
{
	final LevelScene scene;
	Body body;
	org.andengine.c.f.e sprite;
	/** The object's oid. */
	int index;
	/** Target objects (toid); the list ends at the first null. */
	final BodyUserData[] links = new BodyUserData[16];
	/**
	 * Set once the object is queued for removal; DestroyEffect and DropEffect check it, so a
	 * removed object is neither dropped nor destroyed a second time.
	 */
	boolean destroyed;
	/** A vehicle hit triggers activeTarget (actv), a bitmask of applyBodyFlags actions. */
	boolean hasActive;
	int activeTarget;
	/** An object hit triggers actionTarget (acto), a bitmask of applyBodyFlags actions. */
	boolean hasActionTarget;
	int actionTarget;
	/** The only object (soid) whose hit triggers actionTarget, or null for any object. */
	BodyUserData actionLink;

	BodyUserData(LevelScene scene)
	{
		this.scene = scene;
	}
}
