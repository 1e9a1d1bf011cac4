/*
 * beginContact splits contacts in two. If either fixture is a sensor, sensorContact is tried with
 * each side as the sensor and nothing else runs. Solid contacts go to handleContact in both
 * orders, then each wheel fixture takes collision damage, and a sound plays when both sides carry
 * CarData and the relative speed is above 1. postSolve takes the largest normal impulse and offers
 * it to handleBreakForce once for each side that has CarData.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * The level's Box2D contact listener. It runs inside the world step, so whatever it changes in the
 * world is queued by the LevelScene methods it calls. The fixtures' CarData ownerId tells the parts
 * apart: 3 level end sensor, 4 cargo sensor, 5 cargo item, 6 wheel, 7 chassis, 8 checkpoint flag,
 * 9 and 10 the bumpers.
 */
final class WorldContactListener implements ContactListener {
	final LevelScene scene;

	WorldContactListener(LevelScene scene) {
		this.scene = scene;
	}

	private static CarData dataOf(Fixture fixture) {
		Object data = fixture.getUserData();
		// instanceof is also false for null, so a fixture without user data and one with other
		// user data both give null.
		return data instanceof CarData ? (CarData) data : null;
	}

	private static boolean isVehiclePart(CarData data) {
		// Wheels, chassis and both bumpers count as the vehicle. Sensors, cargo and flags do not.
		return data != null && (data.ownerId == 6 || data.ownerId == 7 || data.ownerId == 9 || data.ownerId == 10);
	}

	@Override
	public final void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		CarData dataA = dataOf(fixtureA);
		CarData dataB = dataOf(fixtureB);

		if (fixtureA.isSensor() || fixtureB.isSensor()) {
			// Both calls run because either side, or both, may be the sensor. sensorContact
			// returns at once when its first argument is null.
			sensorContact(dataA, dataB, fixtureB);
			sensorContact(dataB, dataA, fixtureA);
			return;
		}

		// handleContact reads the engine bumper (9) on its fourth argument and the drivetrain
		// bumper (10) on its second, so it is offered both orders.
		if (!scene.handleContact(contact, fixtureA, fixtureB, dataB))
			scene.handleContact(contact, fixtureB, fixtureA, dataA);

		// Checked per side, so two wheel fixtures touching each other apply damage twice, once for
		// each fixture.
		if (dataA != null && dataA.ownerId == 6)
			scene.applyCollisionDamage(contact, fixtureA);
		if (dataB != null && dataB.ownerId == 6)
			scene.applyCollisionDamage(contact, fixtureB);

		// The speed gates only the sound. Damage and handleContact run at any speed.
		if (dataA != null && dataB != null && LevelScene.relativeSpeed(contact) > 1.0F)
			scene.playEffect(dataA.soundFlags, dataB.soundFlags);
	}

	/** The sensor fixture whose data is sensor is touched by otherFixture (data other). */
	private void sensorContact(CarData sensor, CarData other, Fixture otherFixture) {
		if (sensor == null)
			return;
		// The name is checked before ownerId, so a levelend_sensor is handled by its name whatever
		// its ownerId.
		if ("levelend_sensor".equals(sensor.name)) {
			// Any state other than STATE_DRIVE ignores the touch, as do non-vehicle fixtures such
			// as cargo.
			if (isVehiclePart(other) && scene.state == LevelScene.STATE_DRIVE) {
				// Flags not passed by now are missed.
				scene.checkpointMisses = scene.checkpointsCount;
				scene.onFinishLineReached();
			}
		} else if (sensor.ownerId == 8) {
			// A checkpoint flag counts once; checkpointsCount is the number still to pass, and
			// checkpointsPassed counts the flags passed (statistic 15).
			if (isVehiclePart(other) && !sensor.enabled) {
				// enabled is set before the counts change, so another vehicle part touching the
				// same flag later finds it set and is skipped.
				sensor.enabled = true;
				scene.checkpointsCount--;
				scene.checkpointsPassed++;
				// Shows the flags still to pass, for example 3 after the first of 4.
				scene.checkpointText.a("" + scene.checkpointsCount);
				scene.scoreHitSound.e();
			}
		} else if (sensor.ownerId == 4) {
			// Any fixture of a cargo item may cross the sensor; the item's own CarData sits on its
			// body's first fixture.
			CarData item = dataOf(otherFixture.getBody().getFixtureList().get(0));
			// get(0) always exists, because otherFixture belongs to that body. Only a body whose
			// first fixture carries ownerId 5 is marked.
			if (item != null && item.ownerId == 5)
				item.enabled = true;
		}
	}

	@Override
	public final void endContact(Contact contact) {
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		CarData dataA = dataOf(fixtureA);
		CarData dataB = dataOf(fixtureB);
		float force = 0.0F;
		// force ends as the largest normal impulse over the contact points, or 0 when none is
		// positive.
		float[] normalImpulses = impulse.getNormalImpulses();
		for (int i = 0; i < impulse.getCount(); i++) {
			if (normalImpulses[i] > force)
				force = normalImpulses[i];
		}
		// The category of the hitting fixture tells a vehicle (1, 2) from an object (16).
		if (dataA != null)
			scene.handleBreakForce(dataA, dataB, fixtureB, fixtureB.getFilterData().categoryBits, force);
		// Each side with CarData is handled once as the struck part, with the other fixture's
		// category bits, so both calls can run for one contact.
		if (dataB != null)
			scene.handleBreakForce(dataB, dataA, fixtureA, fixtureA.getFilterData().categoryBits, force);
	}
}
