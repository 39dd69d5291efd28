/*
 * Checks start-up and exit: keys do nothing on either splash screen, the menu takes them once it
 * opens, and exit asks first. Tests run in name order, so test1 sees the splash before test2 ends
 * the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest extends RunningMIDlet {

	@Test
	public void test1SplashScreensThenMenuAndKeysWaitForIt() throws Exception {
		assertEquals(SudokuCanvas.SPLASH_GRAPHIC, canvas.screenState);
		// Keys during either splash leave the screen as it is.
		press(-2, -5, -6);
		assertEquals(SudokuCanvas.SPLASH_GRAPHIC, canvas.screenState);
		waitFor(SudokuCanvas.SPLASH_GRAPHIC_2);
		assertEquals(SudokuCanvas.SPLASH_GRAPHIC_2, canvas.screenState);
		press(-2, -5, -6);
		assertEquals(SudokuCanvas.SPLASH_GRAPHIC_2, canvas.screenState);
		waitForMenu();
		press(-2);
		assertEquals(SudokuCanvas.SOUND, canvas.screenState);
		// The splash timers are spent: none takes the screen back from the keys.
		Thread.sleep(3000);
		press(-1);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
	}

	@Test
	public void test2ExitAsksThenEndsTheMIDlet() throws Exception {
		press(-1, -5);
		assertEquals(SudokuCanvas.EXIT_DIALOG, canvas.screenState);
		// The right soft key answers No and returns to the menu.
		press(-7);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		press(-1, -5);
		assertNotNull(MIDletBridge.getMIDletContext(canvas.midlet));
		// Yes ends the MIDlet, so the host no longer has a context for it.
		press(-6);
		assertNull(MIDletBridge.getMIDletContext(canvas.midlet));
	}
}
