import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text from a font strip image: one glyph a charWidth-wide cell, as tall as the strip, in
 * the order of GLYPHS. A character the strip lacks leaves its cell empty.
 */
public final class TextRenderer {

	private static final String GLYPHS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public int charWidth = 6;

	public final void drawText(Image font, Graphics g, String s, int x, int y, int anchor) {
		for (int i = 0; i < s.length(); i++) {
			int glyph = GLYPHS.indexOf(s.charAt(i));
			if (glyph >= 0) {
				g.drawRegion(font, glyph * charWidth, 0, charWidth, font.getHeight(),
						Sprite.TRANS_NONE, x + i * charWidth, y, anchor);
			}
		}
	}

}// end text renderer
