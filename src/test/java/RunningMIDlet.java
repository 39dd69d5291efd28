import org.junit.BeforeClass;

/**
 * Starts the MIDlet as the host does, headless. BlitzMIDlet keeps static state, so each test
 * class has one MIDlet in a JVM of its own (see the surefire settings in pom.xml).
 */
public abstract class RunningMIDlet {

	static SudokuCanvas canvas;

	@BeforeClass
	public static void startMIDlet() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "BlitzMIDlet" });
		canvas = SudokuCanvas.instance;
	}

	/**
	 * Waits until the splash timers have opened the main menu.
	 */
	static void waitForMenu() throws InterruptedException {
		waitFor(SudokuCanvas.MAINMENU);
	}

	static void waitFor(int screenState) throws InterruptedException {
		for (int i = 0; i < 200 && canvas.screenState != screenState; i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Presses each key in turn: -1 to -5 are up, down, left, right and fire, -6 and -7 the soft
	 * keys; positive codes are the keypad's.
	 */
	static void press(int... codes) {
		for (int code : codes) {
			canvas.keyPressed(code);
		}
	}
}
