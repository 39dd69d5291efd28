/*
 * Checks the main menu and its screens by key presses: moving the highlight, switching the music,
 * paging the help and about text, and reading records back. painted() draws the canvas into an
 * offscreen image on the event thread, so the colours of menu rows can be read.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends RunningMIDlet {

	@BeforeClass
	public static void menuOpen() throws Exception {
		waitForMenu();
	}

	@Before
	public void atMainMenu() {
		// The MIDlet stays up across tests, so each starts on the menu's first row.
		canvas.screenState = SudokuCanvas.MAINMENU;
	}

	@Test
	public void navigationWrapsAndMovesTheGreenHighlight() throws Exception {
		int[] first = painted();
		// getRGB gives opaque pixels as ARGB, hence the 0xff alpha: green marks the highlighted
		// row, blue the others.
		assertTrue(rowHas(first, 0, 0xff108020));
		assertFalse(rowHas(first, 1, 0xff108020));
		assertTrue(rowHas(first, 1, 0xff1040c0));
		// Up from the first row wraps to the last, QUIT; down twice then passes the first row to
		// reach SOUND.
		press(-1);
		assertEquals(SudokuCanvas.QUIT, canvas.screenState);
		press(-2, -2);
		assertEquals(SudokuCanvas.SOUND, canvas.screenState);
		int[] second = painted();
		assertTrue(rowHas(second, 1, 0xff108020));
		assertFalse(rowHas(second, 0, 0xff108020));
		// Keypad 2 and 8 move like up and down.
		press(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals(SudokuCanvas.QUIT, canvas.screenState);
		press(Canvas.KEY_NUM8);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
	}

	@Test
	public void soundSwitchesTheLoopedMusic() throws Exception {
		press(-2, -5);
		assertTrue(canvas.soundOn);
		assertEquals(Player.STARTED, player().getState());
		// A player that the device stopped is closed when the music is asked for again.
		Player stopped = player();
		stopped.stop();
		// playMusic() closes the stopped player and starts a new one, read again through player().
		BlitzMIDlet.playMusic();
		assertEquals(Player.CLOSED, stopped.getState());
		assertEquals(Player.STARTED, player().getState());
		// The left soft key turns sound off and drops the player, staying on SOUND.
		press(-6);
		assertFalse(canvas.soundOn);
		assertNull(player());
		assertEquals(SudokuCanvas.SOUND, canvas.screenState);
	}

	@Test
	public void helpAndAboutPageThroughTheirText() throws Exception {
		press(-2, -2, -2, -5);
		assertEquals(SudokuCanvas.DIALOG, canvas.screenState);
		int[] top = painted();
		press(-2);
		assertFalse(java.util.Arrays.equals(top, painted()));
		press(-1);
		// Paging back up draws exactly the first page again.
		assertArrayEquals(top, painted());
		// The right soft key closes the dialog onto the ADVANCE row.
		press(-7);
		assertEquals(SudokuCanvas.ADVANCE, canvas.screenState);
		press(-2, -2, -5);
		assertEquals(SudokuCanvas.DIALOG, canvas.screenState);
		// A line break holds even where its line is full: it ends the line it is on.
		for (String line : canvas.dialogScreen.lines) {
			assertFalse(line, line != null && line.indexOf('\n') >= 0 && line.indexOf('\n') < line.length() - 1);
		}
		top = painted();
		press(-2);
		assertFalse(java.util.Arrays.equals(top, painted()));
		press(-7);
		assertEquals(SudokuCanvas.HELP, canvas.screenState);
	}

	@Test
	public void recordsReadBackByTheirId() {
		RecordStoreHelper helper = new RecordStoreHelper("scores");
		// addRecord returns each record's id; reading them in reverse shows each id picks its own
		// record.
		int first = helper.addRecord("EASY 1200");
		int second = helper.addRecord("HARD 4400");
		assertEquals("HARD 4400", helper.readRecord(second));
		assertEquals("EASY 1200", helper.readRecord(first));
		// An id not yet used reads as the empty string; the record store lives in memory, so
		// records end with the JVM.
		assertEquals("", helper.readRecord(second + 1));
	}

	/**
	 * Paints on the host's event thread, after its pending repaints: paint keeps its Graphics in a
	 * field, so two threads painting at once draw into each other's.
	 */
	private static int[] painted() throws InterruptedException {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		Display.getDisplay(canvas.midlet).callSerially(() -> {
			canvas.paint(image.getGraphics());
			done.countDown();
		});
		// Waits until the serial call has painted, so getRGB reads a finished image.
		done.await();
		int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
		image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
		return rgb;
	}

	/**
	 * Whether menu row 0 to 5 (16 px apart from y 50, 8 px tall) has a pixel of this colour.
	 */
	private static boolean rowHas(int[] rgb, int row, int argb) {
		int width = canvas.getWidth();
		// Covers whole pixel rows: row 1 spans y 66 to 73, indexes 66 * width up to 74 * width.
		for (int i = (50 + 16 * row) * width; i < (58 + 16 * row) * width; i++) {
			if (rgb[i] == argb) {
				return true;
			}
		}
		return false;
	}

	private static Player player() throws Exception {
		// player is a private static field, so it is read by reflection, with get(null) as no
		// instance is needed.
		java.lang.reflect.Field field = BlitzMIDlet.class.getDeclaredField("player");
		field.setAccessible(true);
		return (Player) field.get(null);
	}
}
