// Stand-in for the obfuscated engine's FixedStepPhysicsWorld: hands on to gdx-box2d.
package org.andengine.d.a.a;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A Box2D world stepped at a fixed number of steps per second when updated (as an update handler
 * of a scene); after stepping, its connectors move their shapes to their bodies.
 */
public class a_2 implements org.andengine.b.b.IUpdateHandler {
	private static boolean nativesLoaded;

	private final World world;
	private final float stepSeconds;
	private final int velocityIterations;
	private final int positionIterations;
	private final List<b> connectors = new ArrayList<b>();
	private float pendingSeconds;
	private boolean disposed;

	public a_2(int stepsPerSecond, Vector2 gravity, int velocityIterations, int positionIterations) {
		loadNatives();
		this.world = new World(gravity, false);
		this.stepSeconds = 1f / stepsPerSecond;
		this.velocityIterations = velocityIterations;
		this.positionIterations = positionIterations;
	}

	private static synchronized void loadNatives() {
		if (!nativesLoaded) {
			com.badlogic.gdx.physics.box2d.Box2D.init();
			nativesLoaded = true;
		}
	}

	/** The Box2D world. */
	public World getWorld() {
		return world;
	}

	/** Registers a connector, updated after each step. */
	public void a(b connector) {
		connectors.add(connector);
	}

	/** Creates a joint. */
	public Joint a(JointDef jointDef) {
		return world.createJoint(jointDef);
	}

	/** Destroys a body (and drops the connectors that read it). */
	public void a(Body body) {
		// Connectors that read the body are dropped here, while AndEngine's physics world only
		// destroys the body and leaves unregistering its connector to the caller.
		for (b connector : new ArrayList<b>(connectors)) {
			if (connector.body == body)
				connectors.remove(connector);
		}
		world.destroyBody(body);
	}

	/** Sets the contact listener. */
	public void a(ContactListener listener) {
		world.setContactListener(listener);
	}

	/** A world setting with no effect here. */
	public void b() {
	}

	/** A world setting with no effect here. */
	public void c() {
	}

	/** A world setting with no effect here. */
	public void f() {
	}

	/** Disposes the Box2D world; updates do nothing afterwards. */
	public void d() {
		if (disposed)
			return;
		disposed = true;
		connectors.clear();
		world.dispose();
	}

	/** The bodies of the world. */
	public Iterable<Body> e() {
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		List<Body> list = new ArrayList<Body>(bodies.size);
		for (Body body : bodies)
			list.add(body);
		return list;
	}

	/** Steps the world by whole fixed steps covering the time passed, then updates the connectors. */
	@Override
	public void onUpdate(float secondsElapsed) {
		if (disposed)
			return;
		pendingSeconds += secondsElapsed;
		// Steps are not capped in this stub, so a long frame runs every step it has built up,
		// whereas AndEngine's fixed-step world stops after a maximum number of steps per update.
		while (pendingSeconds >= stepSeconds && !disposed) {
			world.step(stepSeconds, velocityIterations, positionIterations);
			pendingSeconds -= stepSeconds;
		}
		for (b connector : new ArrayList<b>(connectors)) {
			if (connectors.contains(connector))
				connector.onUpdate(secondsElapsed);
		}
	}

	@Override
	public void reset() {
	}
}
