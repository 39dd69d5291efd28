/*
 * Drives the running MIDlet through its keys to check play: starting and leaving games, entering
 * digits, judging a full grid with the pound key, when the clock runs and stops, and keeping a
 * game aside for RESUME. Its own solutions() and fits() check generated puzzles without using
 * GameScreen's counter.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest extends RunningMIDlet {

	@BeforeClass
	public static void menuOpen() throws Exception {
		waitForMenu();
	}

	/**
	 * All tests share one canvas and one MIDlet, so each starts on the main menu's first row, with
	 * no kept game and difficulty 0.
	 */
	@Before
	public void atMainMenuWithStart() {
		canvas.screenState = SudokuCanvas.MAINMENU;
		canvas.hasSavedGame = false;
		canvas.inputLocked = false;
		SudokuCanvas.difficulty = 0;
	}

	@Test
	public void startDealsAFreshPuzzleAtTheLastChosenLevelWithTheClockRunning() throws Exception {
		// With no kept game, fire on the first row deals a new puzzle at LEVEL difficulty + 1.
		press(-5);
		assertEquals(SudokuCanvas.RUNNING_GAME, canvas.screenState);
		GameScreen game = SudokuCanvas.gameScreen;
		assertEquals(1, game.LEVEL);
		// Removal stops as soon as the count of givens reaches GIVENS[LEVEL - 1], here 40.
		assertEquals(40, givens());
		assertEquals(1, solutions(canvas.board.cells.clone()));
		int[] first = canvas.board.cells.clone();
		int secondsLeft = game.secondsLeft;
		// The timer's first tick comes after 1000 ms, so 1500 ms leaves room for at least one.
		Thread.sleep(1500);
		assertTrue(game.secondsLeft < secondsLeft);
		// Given up for the difficulty screen, MEDIUM chosen there, then back to the menu: START.
		press(-6, -2, -7, -5);
		assertEquals(2, SudokuCanvas.gameScreen.LEVEL);
		assertEquals(35, givens());
		assertFalse(java.util.Arrays.equals(first, canvas.board.cells));
	}

	@Test
	public void difficultyScreenStartsTheChosenLevel() {
		press(-2, -2, -5);
		assertEquals(SudokuCanvas.DIFFICULTYLEVEL, canvas.screenState);
		press(-1, -2, -2, -2);
		// Moving the highlight alone leaves difficulty at 0.
		assertEquals(0, SudokuCanvas.difficulty);
		press(-2, -2, -2, -6);
		assertEquals(SudokuCanvas.RUNNING_GAME, canvas.screenState);
		assertEquals(4, SudokuCanvas.gameScreen.LEVEL);
		// The single removal pass can run out of digits whose removal keeps one solution before 25
		// givens are left, so only a range is checked.
		assertTrue(givens() >= 25 && givens() < 30);
		press(-6, -2, -5);
		assertEquals(1, SudokuCanvas.gameScreen.LEVEL);
		assertEquals(40, givens());
		press(-6, -7);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		// With a game kept for RESUME, the left soft key still starts a game and leaves it.
		press(-5, -7, -2, -2, -5, -6);
		assertEquals(SudokuCanvas.RUNNING_GAME, canvas.screenState);
		press(-6);
		assertEquals(SudokuCanvas.DIFFICULTYLEVEL, canvas.screenState);
	}

	@Test
	public void leftSoftKeyLeavesTheGameForTheDifficultyScreen() {
		press(-5, -6);
		assertEquals(SudokuCanvas.DIFFICULTYLEVEL, canvas.screenState);
	}

	@Test
	public void digitsGoIntoFreeCellsAndGivenCellsKeepTheirs() {
		press(-5);
		final GameScreen game = SudokuCanvas.gameScreen;
		final Board board = canvas.board;
		// Right along each row, wrapping back to its start, then down.
		for (int k = 0; k < 81; k++) {
			int digit = board.cells[k];
			if (board.given[k]) {
				// KEY_NUM1 + digit % 9 always differs from the digit: 9 gives KEY_NUM1, 3 gives
				// KEY_NUM4.
				press(Canvas.KEY_NUM1 + digit % 9);
				assertTrue(game.hintShown);
				// While hintShown is set the next key only closes the overlay, so this KEY_NUM1
				// writes nothing.
				press(Canvas.KEY_NUM1);
				assertFalse(game.hintShown);
				assertEquals(digit, board.cells[k]);
			} else {
				press(Canvas.KEY_NUM5);
				assertEquals(5, board.cells[k]);
				// KEY_NUM0 writes 0, which empties the cell again.
				press(Canvas.KEY_NUM0);
				assertEquals(0, board.cells[k]);
			}
			// At column 8, right wraps to the row's start (cell 8: 8 - 8 + 9 % 9 = 0) and down
			// adds 9, reaching cell 9, which is k + 1.
			press(k % 9 == 8 ? new int[] { -4, -2 } : new int[] { -4 });
		}
	}

	@Test
	public void poundSaysWrongUntilSolvedThenSelectShowsTheScoreThenTheMenu() throws Exception {
		press(-5);
		GameScreen game = SudokuCanvas.gameScreen;
		Board board = canvas.board;
		press(Canvas.KEY_POUND);
		assertTrue(game.infoShown);
		// Any key closes the overlay without acting, so this right press leaves the cursor on cell
		// 0.
		press(-4);
		assertFalse(game.infoShown);
		// Up and left from the top-left cell wrap to the bottom-right one; then left along each
		// row, wrapping to its end, then up.
		press(-1, -3);
		for (int k = 80; k >= 0; k--) {
			if (!board.given[k]) {
				press(Canvas.KEY_NUM0 + board.solution[k]);
			}
			// At column 0, left wraps to the row's end and up takes 9 off: from 72, left gives 80
			// and up (80 + 72) % 81 = 71.
			press(k % 9 == 0 ? new int[] { -3, -1 } : new int[] { -3 });
		}
		// Every cell now holds its solution digit, so pound finds the grid solved, cancels the
		// timer and shows CORRECT.
		press(Canvas.KEY_POUND);
		assertFalse(game.infoShown);
		assertTrue(game.paused);
		int secondsLeft = game.secondsLeft;
		Thread.sleep(1200);
		// The timer was cancelled with the solve, so the clock holds.
		assertEquals(secondsLeft, game.secondsLeft);
		// On CORRECT only fire acts, so the soft keys leave the game as it is.
		press(-7, -6);
		assertFalse(game.gameOver);
		// Fire turns CORRECT into GAME_OVER, whose overlay shows the score secondsLeft * LEVEL.
		press(-5);
		assertTrue(game.gameOver);
		press(-5);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		assertFalse(canvas.hasSavedGame);
		assertFalse(canvas.inputLocked);
	}

	@Test
	public void poundChecksEveryColumnAndBox() {
		press(-5);
		GameScreen game = SudokuCanvas.gameScreen;
		Board board = canvas.board;
		// Rows and boxes hold 1-9, columns 0 and 1 do not.
		board.cells = board.solution.clone();
		// Cells 0 and 1 share row 0 and box 0, so swapping them keeps that row and box full but
		// puts each digit twice in a column, which allowed() finds.
		board.cells[0] = board.solution[1];
		board.cells[1] = board.solution[0];
		press(Canvas.KEY_POUND);
		assertTrue(game.infoShown);
		press(-4);
		// Rows and columns hold 1-9, boxes do not.
		for (int k = 0; k < 81; k++) {
			// (row + column) % 9 + 1 shifts each row by one, so rows and columns hold 1-9, yet box
			// 0 repeats: cells 1 and 9 both hold 2.
			board.cells[k] = (k / 9 + k % 9) % 9 + 1;
		}
		press(Canvas.KEY_POUND);
		assertTrue(game.infoShown);
	}

	@Test
	public void timeOutShowsItsScreenThenSelectGoesToTheMenu() throws Exception {
		press(-5);
		GameScreen game = SudokuCanvas.gameScreen;
		// From 2, the timer's second tick takes the count to 0, sets gameOver and shows TIME_OUT;
		// the loop waits up to 4 s for it.
		game.secondsLeft = 2;
		for (int i = 0; i < 40 && !game.gameOver; i++) {
			Thread.sleep(100);
		}
		assertTrue(game.gameOver);
		assertEquals(0, game.secondsLeft);
		// On TIME_OUT only fire acts, so these keys leave the screen on the game.
		press(-7, -4);
		assertEquals(SudokuCanvas.RUNNING_GAME, canvas.screenState);
		press(-5);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		assertFalse(canvas.hasSavedGame);
	}

	@Test
	public void rightSoftKeyPutsTheGameAsideForResumeOrTheMenuRow() throws Exception {
		press(-5);
		GameScreen game = SudokuCanvas.gameScreen;
		int[] cells = canvas.board.cells.clone();
		// The right soft key goes to the menu and marks the game kept, without cancelling the
		// timer.
		press(-7);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		assertTrue(canvas.hasSavedGame);
		int secondsLeft = game.secondsLeft;
		// A tick counts only while screenState is RUNNING_GAME, so the clock holds on the menu.
		Thread.sleep(1200);
		assertEquals(secondsLeft, game.secondsLeft);
		// With a kept game, fire on the first row resumes the same GameScreen and board.
		press(-5);
		assertEquals(SudokuCanvas.RUNNING_GAME, canvas.screenState);
		assertSame(game, SudokuCanvas.gameScreen);
		assertArrayEquals(cells, canvas.board.cells);
		// MENU, the fifth row: No keeps RESUME, Yes drops the game.
		press(-7, -1, -1, -5);
		assertEquals(SudokuCanvas.INGAMEMENUQUIT, canvas.screenState);
		press(-7);
		assertTrue(canvas.hasSavedGame);
		// Up twice again reaches MENU, and the left soft key, Yes, ends the kept game.
		press(-1, -1, -5, -6);
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		assertFalse(canvas.hasSavedGame);
		press(-5);
		assertNotSame(game, SudokuCanvas.gameScreen);
	}

	@Test
	public void anInterruptionBringsTheGameBackAsResume() throws Exception {
		press(-5);
		GameScreen game = SudokuCanvas.gameScreen;
		Display display = Display.getDisplay(canvas.midlet);
		// Showing another Displayable hides the canvas; each tick checks isShown(), so the clock
		// holds meanwhile.
		display.setCurrent(new Form("Incoming call"));
		for (int i = 0; i < 40 && canvas.isShown(); i++) {
			Thread.sleep(50);
		}
		int secondsLeft = game.secondsLeft;
		Thread.sleep(1500);
		assertEquals(secondsLeft, game.secondsLeft);
		display.setCurrent(canvas);
		for (int i = 0; i < 40 && !canvas.isShown(); i++) {
			Thread.sleep(50);
		}
		// On return the canvas opens the main menu with the game kept, rather than the game
		// itself.
		assertEquals(SudokuCanvas.MAINMENU, canvas.screenState);
		assertTrue(canvas.hasSavedGame);
		press(-5);
		assertSame(game, SudokuCanvas.gameScreen);
		assertEquals(SudokuCanvas.RUNNING_GAME, canvas.screenState);
	}

	@Test
	public void puzzlesHaveOneSolutionAfterGeneratePuzzleAndAfterShuffle() {
		// The constructor resets the shared board and sets LEVEL from difficulty, so LEVEL 4 is
		// set afterwards; without start() no timer runs.
		GameScreen game = new GameScreen(canvas, canvas.midlet);
		game.LEVEL = 4;
		game.generatePuzzle();
		assertOneSolution();
		game.shuffle();
		assertOneSolution();
	}

	private static void assertOneSolution() {
		Board board = canvas.board;
		for (int k = 0; k < 81; k++) {
			assertTrue(board.solution[k] >= 1 && board.solution[k] <= 9);
			assertTrue(fits(board.solution, k, board.solution[k]));
			// Givens must match the solution and every other cell must be empty.
			assertEquals(board.given[k] ? board.solution[k] : 0, board.cells[k]);
		}
		assertEquals(1, solutions(board.cells.clone()));
	}

	private static int givens() {
		int n = 0;
		for (int k = 0; k < 81; k++) {
			n += canvas.board.given[k] ? 1 : 0;
		}
		return n;
	}

	/**
	 * Counts a grid's completions, up to 2, by plain backtracking.
	 */
	private static int solutions(int[] grid) {
		// Branches on the first empty cell only; each call sets it back to 0 before returning, so
		// the grid ends as it began.
		for (int k = 0; k < 81; k++) {
			if (grid[k] == 0) {
				int n = 0;
				for (int d = 1; d <= 9 && n < 2; d++) {
					if (fits(grid, k, d)) {
						grid[k] = d;
						n += solutions(grid);
					}
				}
				grid[k] = 0;
				return n;
			}
		}
		// No empty cell is left, so the grid itself is the one completion.
		return 1;
	}

	private static boolean fits(int[] grid, int k, int d) {
		for (int i = 0; i < 9; i++) {
			// Step i's cells in k's row, its column and its box, whose top-left is k / 27 * 27 + k
			// % 9 / 3 * 3: for k = 40, 27 + 3 = 30.
			int[] others = { k / 9 * 9 + i, i * 9 + k % 9, k / 27 * 27 + k % 9 / 3 * 3 + i / 3 * 9 + i % 3 };
			for (int other : others) {
				// Skipping k lets a full grid be checked digit by digit against its own cells.
				if (other != k && grid[other] == d) {
					return false;
				}
			}
		}
		return true;
	}
}
