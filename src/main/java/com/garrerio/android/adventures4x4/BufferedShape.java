/*
 * Entity that draws a textured shape from a vertex buffer supplied by the caller. The constructor
 * stores the draw mode, texture region and vertex count, then has the ShapeBufferListener fill
 * texture coordinates and height and mark itself dirty. The render hooks forward to that buffer: b
 * prepares the region's texture and then the buffer, b_ draws, and c releases the buffer before
 * the base step runs. Each vertex spans five floats, the layout TexCoordVertexBuffer indexes.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.opengl.b.b_2;

public class BufferedShape extends org.andengine.c.e.d
{
	/**
	 * Three attributes with 2, 4 and 2 components; 5126 and 5121 are the GL float and
	 * unsigned-byte type codes, so the four normalized colour bytes fill one float slot between
	 * position and texture coordinates.
	 */
	public static final org.andengine.opengl.d.a.c VERTEX_ATTRIBUTES =
		        new org.andengine.opengl.d.a.d(3)
		                .a(0, "a_position", 2, 5126, false)
		                .a(1, "a_color", 4, 5121, true)
		                .a(3, "a_textureCoordinates", 2, 5126, false)
		                .a();

	/**
	 * GL primitive code taken from DrawMode.getGlMode and used for every draw.
	 */
	private int glDrawMode;
	protected org.andengine.opengl.c.d.b textureRegion;
	protected final ShapeBufferListener vertexBuffer;
	/**
	 * Number of vertices drawn; TriangulatedPolygon passes the same count it gives the buffer.
	 */
	private int vertexCount;

	public
	BufferedShape(final int maxVertexCount, final DrawMode drawMode, final org.andengine.opengl.c.d.b texRegion, ShapeBufferListener vertexBuffer)
	{
		super(0,0,b_2.a());
		// b_() passes glDrawMode and vertexCount to vertexBuffer.a, which draws with them.
		this.glDrawMode = drawMode.getGlMode();
		this.textureRegion = texRegion;
		this.vertexBuffer = vertexBuffer;
		this.vertexCount = maxVertexCount;
		  // Texture coordinates depend on the region's size, so they are filled only when a region
		  // is given; onTexCoordsChanged reads it back through getTextureRegion, which is why
		  // textureRegion must be assigned first.
		  if(texRegion != null){
			  k();
			  a(texRegion);
			  vertexBuffer.onTexCoordsChanged(this);
		  }

		  // e() marks the buffer dirty and d() has it write the entity's height into every vertex.
		  e();
		  d();
		  vertexBuffer.e();
		  k();
	}
	
    @Override
    public final void a() {
    	super.a();
		a(textureRegion.a());
    }
    
    @Override
    @Deprecated
	public final boolean a(float pX, float pY){
		throw new org.andengine.f.g.b();
    }
    
	public final org.andengine.opengl.c.d.b getTextureRegion()
	{
		return this.textureRegion;
	}
	
    @Override
	protected final void b(final org.andengine.opengl.util.e pGLState, final org.andengine.b.a.b pCamera) {
    	super.b(pGLState, pCamera);

        // The region's texture is handled with the GL state before the buffer's own a call, and
        // both follow the base pre-draw step.
        this.textureRegion.a().d(pGLState);

		vertexBuffer.a(pGLState, m);
	}
	
    @Override
	protected final void b_() {
        vertexBuffer.a(glDrawMode, vertexCount);
	}

    @Override
	protected final void c(final org.andengine.opengl.util.e pGLState, final org.andengine.b.a.b pCamera) {

        // Reverses the order used in b: the buffer's b runs first, then the base post-draw step.
        vertexBuffer.b(pGLState, m);

        super.c(pGLState, pCamera);
    }

    @Override
	protected final void d() {
		vertexBuffer.onHeightChanged(this);
	}

	@Override
	protected final void e()
	{
		vertexBuffer.markDirty();
	}
	
	@Override
	public final org.andengine.opengl.d.c f()
	{
		return vertexBuffer;
	}
}
