// Stand-in for the obfuscated engine's PhysicsFactory.
package org.andengine.d.a.a;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/** Makes bodies from shapes (32 pixels per metre) and fixture definitions. */
public final class d {
	private d() {
	}

	/** A fixture definition: density, friction, collision category and mask; restitution 0. */
	public static FixtureDef a(float density, float friction, short category, short mask) {
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = 0;
		fixtureDef.filter.categoryBits = category;
		fixtureDef.filter.maskBits = mask;
		return fixtureDef;
	}

	/** A box body at the shape's scene centre, with its scaled size and rotation. */
	public static Body a(a_2 world, org.andengine.c.e.a shape, BodyDef.BodyType type, FixtureDef fixtureDef) {
		Body body = createBody(world, shape, type);
		PolygonShape box = new PolygonShape();
		box.setAsBox(shape.i() / 2 / b.PIXELS_PER_METER, shape.j() / 2 / b.PIXELS_PER_METER);
		addFixture(body, box, fixtureDef);
		return body;
	}

	/** A circle body at the shape's scene centre, its radius half the scaled width. */
	public static Body b(a_2 world, org.andengine.c.e.a shape, BodyDef.BodyType type, FixtureDef fixtureDef) {
		Body body = createBody(world, shape, type);
		CircleShape circle = new CircleShape();
		circle.setRadius(shape.i() / 2 / b.PIXELS_PER_METER);
		addFixture(body, circle, fixtureDef);
		return body;
	}

	/** A line body between two points given in metres. */
	public static Body a(a_2 world, Vector2 from, Vector2 to, BodyDef.BodyType type, FixtureDef fixtureDef) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		Body body = world.getWorld().createBody(bodyDef);
		EdgeShape edge = new EdgeShape();
		edge.set(from, to);
		addFixture(body, edge, fixtureDef);
		return body;
	}

	private static Body createBody(a_2 world, org.andengine.c.e.a shape, BodyDef.BodyType type) {
		float[] center = shape.localToScene(shape.b() / 2, shape.h() / 2);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		bodyDef.position.set(center[0] / b.PIXELS_PER_METER, center[1] / b.PIXELS_PER_METER);
		bodyDef.angle = (float) Math.toRadians(shape.A());
		return world.getWorld().createBody(bodyDef);
	}

	private static void addFixture(Body body, com.badlogic.gdx.physics.box2d.Shape shape, FixtureDef fixtureDef) {
		com.badlogic.gdx.physics.box2d.Shape previous = fixtureDef.shape;
		fixtureDef.shape = shape;
		body.createFixture(fixtureDef);
		fixtureDef.shape = previous;
		shape.dispose();
	}
}
