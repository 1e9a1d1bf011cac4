/*
 * Vertex buffer over a float array of five floats per vertex, updated in place at BufferedShape's
 * request. onHeightChanged writes the shape's I().g() value into slot 2 of each vertex, and
 * onTexCoordsChanged derives slots 3 and 4 from the x and y in slots 0 and 1. Each update, like
 * markDirty, ends with e().
 */
package com.garrerio.android.adventures4x4;

import org.andengine.f.f.a;

public final class TexCoordVertexBuffer extends org.andengine.opengl.d.b implements ShapeBufferListener
{

	private final int vertexCount;

	public
	TexCoordVertexBuffer(org.andengine.opengl.d.e vbo, float[] vertices, int vertexCount, org.andengine.opengl.d.a_2 usage, org.andengine.opengl.d.a.c attrs)
	{
		super(vbo, vertices, usage, attrs);
		this.vertexCount = vertexCount;
	}
	

	@Override
	public final void onHeightChanged(final BufferedShape shape){
		
		float[] buffer = this.a_3;
		float height = shape.I().g();
	    // Only the first vertexCount vertices are touched, so the array must hold at least
	    // vertexCount * 5 floats.
	    for(int i = 0; i < vertexCount; i++) {
	    	buffer[i * 5 + 2] = height;
	    }
	    this.e();
	}


	@Override
	public final void onTexCoordsChanged(final BufferedShape shape)
	{
		final float[] buffer = this.a_3;
		final org.andengine.opengl.c.d.b textureRegion = shape.getTextureRegion();
		final float widthPow2 = textureRegion.b();
		final float heightPow2 = textureRegion.c();
		final float widthRel = 2;
		final float heightRel = 2;
		
		// Each coordinate is divided by the region size and doubled: x 64 with b() 128 gives 64 /
		// 128 * 2 = 1.0.
		for (int i = 0; i < vertexCount; i++){
			float x = buffer[i * 5 + 0];
			float y = buffer[i * 5 + 1];
			buffer[i * 5 + 3] = (x - 0) / widthPow2 * widthRel;
			buffer[i * 5 + 4] = (y - 0) / heightPow2 * heightRel;
		}
		a.b("v ---");
		this.e();
	}

	@Override
	public final void markDirty() {
		e();
	}
}
