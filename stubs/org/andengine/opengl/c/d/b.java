// Stand-in for the obfuscated engine's TextureRegion.
package org.andengine.opengl.c.d;

/** A region of a texture: the pixel size and name of the image file it was made from. */
public class b {
	private final org.andengine.opengl.c.ITexture texture;
	private final String fileName;
	private float width;
	private float height;

	public b(org.andengine.opengl.c.ITexture texture, String fileName, float width, float height) {
		this.texture = texture;
		this.fileName = fileName;
		this.width = width;
		this.height = height;
	}

	/** The texture the region lies on. */
	public org.andengine.opengl.c.ITexture a() {
		return texture;
	}

	/** Width in pixels. */
	public float b() {
		return width;
	}

	/** Height in pixels. */
	public float c() {
		return height;
	}

	/** Sets the width. */
	public void a(float width) {
		// Changes only the stored size; AndEngine's setWidth also recomputes the texture
		// coordinates.
		this.width = width;
	}

	/** Sets the height. */
	public void b(float height) {
		this.height = height;
	}

	/** Whether the region is stored rotated in its atlas (never here). */
	public boolean h() {
		return false;
	}

	/** The image file name the region was made from (as given to the factory). */
	public String getFileName() {
		return fileName;
	}
}
