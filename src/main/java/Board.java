import javax.microedition.lcdui.Graphics;

/**
 * The grid, cells 0 to 80 row by row: the solution, the digit in each cell (0 when empty) and
 * which cells are given.
 */
public final class Board {

	public int solution[], cells[];

	public boolean given[];

	public final void reset() {
		solution = new int[81];
		cells = new int[81];
		given = new boolean[81];
	}

	/**
	 * One line of text, top-left at x, y, in the Graphics' font and a dark colour that reads on
	 * bg.png.
	 */
	public final void drawText(Graphics g, String s, int x, int y) {
		g.setColor(0x202040);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

}// end board
