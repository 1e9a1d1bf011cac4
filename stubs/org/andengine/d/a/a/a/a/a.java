// Stand-in for the obfuscated engine's EarClippingTriangulator.
package org.andengine.d.a.a.a.a;

import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.List;

/** Cuts a simple polygon into triangles by clipping ears. */
public class a {
	/** The triangles of the polygon, three points each. */
	public List<Vector2> a(List<Vector2> polygon) {
		List<Vector2> triangles = new ArrayList<Vector2>();
		List<Vector2> remaining = new ArrayList<Vector2>(polygon);
		if (remaining.size() < 3)
			return triangles;
		boolean counterClockwise = signedArea(remaining) > 0;
		while (remaining.size() > 3) {
			int count = remaining.size();
			int ear = -1;
			for (int i = 0; i < count && ear < 0; i++) {
				if (isEar(remaining, i, counterClockwise))
					ear = i;
			}
			if (ear < 0)
				ear = 0; // degenerate outline: clip anyway so the loop ends
			Vector2 previous = remaining.get((ear + count - 1) % count);
			Vector2 next = remaining.get((ear + 1) % count);
			triangles.add(previous);
			triangles.add(remaining.get(ear));
			triangles.add(next);
			remaining.remove(ear);
		}
		triangles.addAll(remaining);
		return triangles;
	}

	private static float signedArea(List<Vector2> points) {
		float area = 0;
		for (int i = 0; i < points.size(); i++) {
			Vector2 p = points.get(i);
			Vector2 q = points.get((i + 1) % points.size());
			area += p.x * q.y - q.x * p.y;
		}
		return area / 2;
	}

	private static float cross(Vector2 a, Vector2 b, Vector2 c) {
		return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
	}

	private static boolean isEar(List<Vector2> points, int index, boolean counterClockwise) {
		int count = points.size();
		Vector2 previous = points.get((index + count - 1) % count);
		Vector2 current = points.get(index);
		Vector2 next = points.get((index + 1) % count);
		float turn = cross(previous, current, next);
		if (counterClockwise ? turn <= 0 : turn >= 0)
			return false;
		for (int i = 0; i < count; i++) {
			Vector2 p = points.get(i);
			if (p == previous || p == current || p == next)
				continue;
			float c1 = cross(previous, current, p);
			float c2 = cross(current, next, p);
			float c3 = cross(next, previous, p);
			boolean inside = counterClockwise ? (c1 >= 0 && c2 >= 0 && c3 >= 0) : (c1 <= 0 && c2 <= 0 && c3 <= 0);
			if (inside)
				return false;
		}
		return true;
	}
}
