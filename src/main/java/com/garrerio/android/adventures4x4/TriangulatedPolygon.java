/*
 * Polygon shape that triangulates an outline and draws the result as triangles. The public
 * constructor zips the x and y arrays into Vector2 points, runs them through the shared
 * triangulator and writes each returned point into a five-float vertex with only x and y set. The
 * vertex count given to BufferedShape and TexCoordVertexBuffer is the number of returned points.
 * The outline arrays are stored in xCoords and yCoords once the shape is built.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.andengine.d.a.a.a.a.a;

public class TriangulatedPolygon extends BufferedShape
{
	protected float[] xCoords;
	protected float[] yCoords;

	/**
	 * Static because verticesFor runs inside a constructor call before any instance field is set.
	 */
	protected static a triangulator = new a();

	/**
	 * True when assertions are disabled for this class, so the length checks below run only with
	 * assertions enabled.
	 */
	static final boolean assertionsDisabled = !TriangulatedPolygon.class.desiredAssertionStatus();

	public
	TriangulatedPolygon(final float[] xCoords, final float[] yCoords, final org.andengine.opengl.c.d.b texRegion, org.andengine.opengl.d.e engine)
	{
		this(xCoords, yCoords, texRegion, engine, org.andengine.opengl.d.a_2.STATIC);
	}
	
	private
	TriangulatedPolygon(final float[] xCoords, final float[] yCoords, final org.andengine.opengl.c.d.b texRegion, org.andengine.opengl.d.e engine, org.andengine.opengl.d.a_2 pDrawType)
	{
		this(verticesFor(xCoords, yCoords), texRegion, engine, pDrawType);

		if (!assertionsDisabled && xCoords.length != yCoords.length) throw new AssertionError();
        this.xCoords = xCoords;
        this.yCoords = yCoords;
	}
	

	private  TriangulatedPolygon(final float[] vertices, final org.andengine.opengl.c.d.b texRegion, final org.andengine.opengl.d.e engine, final org.andengine.opengl.d.a_2 pDrawType) {
		// Dividing the float count by five turns it back into points: 6 triangulator points give
		// 30 floats and a count of 6.
		super(1 * vertices.length / 5, DrawMode.TRIANGLES, texRegion, new TexCoordVertexBuffer(engine, vertices, 1 * vertices.length / 5, pDrawType, BufferedShape.VERTEX_ATTRIBUTES));
	}

	private static float[] verticesFor(float[] xCoords, float[] yCoords){
		float[] vertices;

		List<Vector2> vectors = zipToVectors(xCoords, yCoords);
		
		List<Vector2> results = triangulator.a(vectors);
		
        // Five floats per point to match the buffer's stride; slots 2 to 4 start at zero and are
        // filled later by the buffer's height and texture-coordinate updates.
        vertices = new float[results.size() * 5];

        copyVerticesTo(results, vertices);
		
		return vertices;
	}
	
    private static List<Vector2> zipToVectors(float[] xCoords, float[] yCoords) {
		if (!assertionsDisabled && xCoords.length != yCoords.length) throw new AssertionError();

		List<Vector2> vectors = new ArrayList<Vector2>(xCoords.length);

		// The loop follows xCoords, so with assertions off a shorter yCoords throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < xCoords.length; i++) {
			vectors.add(new Vector2(xCoords[i], yCoords[i]));
		}
		return vectors;
	}

	private static void copyVerticesTo(List<Vector2> results, float[] vertices) {
		int index = 0;
		// index counts points, so each point lands at index * 5 in an array sized exactly
		// results.size() * 5.
		for (Vector2 vec : results) {
			vertices[index * 5 + 0] = vec.x;
			vertices[index * 5 + 1] = vec.y;
			index++;
		}
	}

}
