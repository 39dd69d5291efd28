import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager {

	private SudokuCanvas canvas;

	private String text;

	public String lines[];

	/**
	 * These three are static, so they are shared by all pagers and reset by each constructor.
	 */
	private static int count;

	private static int pos;

	private static int npages;

	private int n;

	private int textLength;

	private int temp = -1;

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
		pos = 0;
		npages = 0;
		n = 0;
		count = 0;
		// Lines per page are 11 px tall, minus 6 for the heading and footer; a 320 px screen gives
		// 29 - 6 = 23 lines.
		npages = (canvas.screenHeight / 11);
		npages = npages - 6;
		margin = 60;
		layoutLines();
	}

	private void layoutLines() {
		// The text must lay out to at most 200 lines.
		lines = new String[200];
		// The trailing space makes the last word end on a delimiter, so it is added to a line.
		text = text + " ";
		textLength = text.length();
		int k = 0, l = -1;
		int nextLine = 0;
		String endso;
		temp = -1;
		for (endso = text, textLength = endso.length(), endso = ""; nextLine < textLength; nextLine++) {
			l++;
			if (text.charAt(nextLine) == ' ' || text.charAt(nextLine) == ','
					|| text.charAt(nextLine) == '.'
					|| text.charAt(nextLine) == '\n'
					|| text.charAt(nextLine) == '?') {
				// l always equals nextLine, so each chunk runs from k through the delimiter.
				String s = text.substring(k, l + 1);
				// Width is estimated at 7 px per character; on a 240 px screen a line holds (240 -
				// 60) / 7 = 25 characters.
				if ((endso + s).length() * 7 > canvas.screenWidth - margin) {
					temp++;
					lines[temp] = endso;
					endso = text.substring(k, l + 1);
					// A chunk that ends a paragraph ends the new line too.
					if (text.charAt(nextLine) == '\n') {
						temp++;
						lines[temp] = endso;
						endso = "";
					}
				} else if (text.charAt(nextLine) == '\n') {
					temp++;
					lines[temp] = endso + text.substring(k, l + 1);
					endso = "";
				} else {
					endso += text.substring(k, l + 1);
				}
				k = l + 1;
			}
		}
		temp++;
		lines[temp] = endso;
		count = temp + 1;
		// pos and n are the start and exclusive end of the visible window of lines.
		if (count <= npages) {
			n = count;
		} else {
			n = npages;
		}
	}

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
		int yPo = 50;
		for (int k = pos; k < n; k++) {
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
		// Arrows show only when the text is longer than one page: down at the top, up at the end,
		// both in between.
		if (count > npages) {
			if (n == npages) {
				g.drawImage(pointerDownImage, canvas.screenWidth / 2 - 5 + 10,
						canvas.screenHeight - 20, Graphics.TOP
								| Graphics.LEFT);
			} else if (n == count) {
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
		g.setFont(Font.getFont(64, 1, 8));
		g.drawString("OK", canvas.screenWidth- canvas.rightSoftKeyLabel.length()
				* canvas.font.charWidth('M') + 5, canvas.screenHeight
				- canvas.fontHeight, Graphics.TOP | Graphics.LEFT);
	}

	public final void scrollDown() {
		// Scrolling stops once the last line is visible.
		if (count > npages && n != count) {
			pos++;
			n++;
			canvas.repaint();
		}
	}

	public final void scrollUp() {
		if (count > npages) {
			if (pos > 0) {
				pos--;
				n--;
			}
			canvas.repaint();
		}
	}

}// end text pager
