// Stand-in for the obfuscated engine's Text: keeps its string; its size is estimated from the font size.
package org.andengine.c.g;

/** A text; width and height follow the string (lines × font size, 0.55 × size per character). */
public class b_2 extends org.andengine.c.e.a {
	private final org.andengine.opengl.a.a_2 font;
	private CharSequence text;

	/**
	 * The options and vbom are ignored in this stub, whereas AndEngine's Text lays out its lines
	 * by the options' alignment.
	 */
	public b_2(float x, float y, org.andengine.opengl.a.a_2 font, CharSequence text, c options, org.andengine.opengl.d.e vbom) {
		super(x, y, 0, 0, org.andengine.opengl.b.d.a());
		this.font = font;
		a(text);
		c(d_4 / 2, e_4 / 2);
		setScaleCenter(d_4 / 2, e_4 / 2);
	}

	/** Sets the text and resizes to it. */
	public void a(CharSequence text) {
		this.text = text == null ? "" : text;
		float size = font == null ? 0 : font.getSize();
		int longest = 0;
		String[] lines = this.text.toString().split("\n", -1);
		for (String line : lines)
			longest = Math.max(longest, line.length());
		d_4 = longest * size * 0.55f;
		e_4 = lines.length * size;
	}

	/** The text. */
	public CharSequence n() {
		return text;
	}
}
