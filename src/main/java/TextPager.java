/*
 * Word-wraps a text into lines that fit the screen width and draws a window of them over a
 * background, with a heading, scroll arrows and an OK label. scrollUp and scrollDown move the
 * window one line at a time. count, firstVisible and linesPerPage are static, so every constructor
 * resets the scroll state shared by all pagers. linesPerPage must be set before layoutLines, which
 * uses it to size the window.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager {

	private SudokuCanvas canvas;

	private String text;

	public String lines[];

	private static int count;

	private static int firstVisible;

	private static int linesPerPage;

	private int endVisible;

	private int textLength;

	private int lastLine = -1;

	private int margin;

	private Image pointerDownImage, pointerUpImage, backgroundImage;

	public TextPager(SudokuCanvas c, BlitzMIDlet m, String t) {
		canvas = c;
		text = t;
		try {
			pointerDownImage = Image.createImage("/pointerDown.PNG");
			pointerUpImage = Image.createImage("/pointerUp.PNG");
		} catch (Exception e) {
		}
		firstVisible = 0;
		linesPerPage = 0;
		endVisible = 0;
		count = 0;
		// Lines are 11 pixels tall. For example, a 320-pixel screen gives 29 - 6 = 23 lines per
		// page.
		linesPerPage = (canvas.screenHeight / 11);
		linesPerPage = linesPerPage - 6;
		margin = 60;
		layoutLines();
	}

	private void layoutLines() {
		// The array holds at most 200 wrapped lines.
		lines = new String[200];
		// The trailing space makes the final word end with a delimiter, so the loop emits it as a
		// chunk.
		text = text + " ";
		textLength = text.length();
		int chunkStart = 0;
		String currentLine = "";
		lastLine = -1;
		for (int charIndex = 0; charIndex < textLength; charIndex++) {
			if (text.charAt(charIndex) == ' ' || text.charAt(charIndex) == ','
					|| text.charAt(charIndex) == '.'
					|| text.charAt(charIndex) == '\n'
					|| text.charAt(charIndex) == '?') {
				// Each chunk runs from chunkStart through the delimiter.
				String chunk = text.substring(chunkStart, charIndex + 1);
				// Width is estimated at 7 pixels per character. With a screen width of 240 and a
				// margin of 60, a line may reach 180 / 7, about 25 characters.
				if ((currentLine + chunk).length() * 7 > canvas.screenWidth - margin) {
					lastLine++;
					lines[lastLine] = currentLine;
					currentLine = chunk;
					// A chunk that ends a paragraph ends the new line too.
					if (text.charAt(charIndex) == '\n') {
						lastLine++;
						lines[lastLine] = currentLine;
						currentLine = "";
					}
				} else if (text.charAt(charIndex) == '\n') {
					lastLine++;
					lines[lastLine] = currentLine + chunk;
					currentLine = "";
				} else {
					currentLine += chunk;
				}
				chunkStart = charIndex + 1;
			}
		}
		// Flushes the remaining text as the last line, so count is always at least 1.
		lastLine++;
		lines[lastLine] = currentLine;
		count = lastLine + 1;
		// firstVisible and endVisible are the start and exclusive end of the visible window of lines.
		if (count <= linesPerPage) {
			endVisible = count;
		} else {
			endVisible = linesPerPage;
		}
	}

	/**
	 * Uses the same 7-pixel estimate and can return a negative x for long strings.
	 */
	private int centerX(String s) {
		int i = s.length() * 7;
		i = (canvas.screenWidth - i) / 2;
		return i;
	}

	public final void drawPage(Graphics g, String heading) {
		backgroundImage = null;
		try {
			backgroundImage = Image.createImage("/bg.png");
		} catch (Exception e) {
		}
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, canvas.halfWidth,
					canvas.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		}
		// The first text line sits at y=50, and each later line is 11 pixels lower, matching the
		// row height used for linesPerPage.
		int yPo = 50;
		for (int k = firstVisible; k < endVisible; k++) {
			// The heading is drawn inside the line loop, so it only appears when at least one line
			// is visible.
			if (heading.equals("ABOUT")) {
				canvas.board.drawText(g, "ABOUT", 60,
						35);
			} else {
				canvas.board.drawText(g, "HELP", 60,
						35);
			}
			canvas.board.drawText(g, lines[k], centerX(lines[k]) + 20, yPo);
			yPo += 11;
		}
		// Arrows show only for overflowing text: the down arrow alone at the top, the up arrow
		// alone at the bottom, and both in between.
		if (count > linesPerPage) {
			if (endVisible == linesPerPage) {
				g.drawImage(pointerDownImage, canvas.screenWidth / 2 - 5 + 10,
						canvas.screenHeight - 20, Graphics.TOP
								| Graphics.LEFT);
			} else if (endVisible == count) {
				g.drawImage(pointerUpImage, canvas.screenWidth / 2 + 5 + 10,
						canvas.screenHeight - 20, Graphics.TOP
								| Graphics.LEFT);
			} else {
				g.drawImage(pointerUpImage, canvas.screenWidth / 2 + 5 + 10,
						canvas.screenHeight - 20, Graphics.TOP
								| Graphics.LEFT);
				g.drawImage(pointerDownImage, canvas.screenWidth / 2 - 5 + 10,
						canvas.screenHeight - 20, Graphics.TOP
								| Graphics.LEFT);
			}
		}
		g.setColor(255, 255, 0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("OK", canvas.screenWidth- canvas.rightSoftKeyLabel.length()
				* canvas.font.charWidth('M') + 5, canvas.screenHeight
				- canvas.fontHeight, Graphics.TOP | Graphics.LEFT);
	}

	public final void scrollDown() {
		// Stops once the last line is visible, and repaints only when the window actually moves.
		if (count > linesPerPage && endVisible != count) {
			firstVisible++;
			endVisible++;
			canvas.repaint();
		}
	}

	public final void scrollUp() {
		if (count > linesPerPage) {
			if (firstVisible > 0) {
				firstVisible--;
				endVisible--;
			}
			// Repaints even when already at the top.
			canvas.repaint();
		}
	}

}// end text pager
