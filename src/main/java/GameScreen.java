import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen {

	/**
	 * subState values: the grid in play, then the screens shown over it once it is solved or the
	 * time is up.
	 */
	private static final int PLAYING = 0;
	private static final int CORRECT = 1;
	private static final int GAME_OVER = 2;
	private static final int TIME_OUT = 3;

	/**
	 * Digits left standing in a new puzzle at LEVEL 1 to 4.
	 */
	private static final int GIVENS[] = { 40, 35, 30, 25 };

	public int LEVEL;

	public int subState = PLAYING;

	public boolean infoShown, hintShown, gameOver, paused;

	private SudokuCanvas canvas;

	private Board board;

	private Random random = new Random();

	private Timer timer;

	/**
	 * The time frame: 30 minutes.
	 */
	int secondsLeft = 30 * 60;

	private int cursor, cellSize, gridX, gridY;

	/**
	 * Empties the board, so that start() deals a fresh puzzle unless generatePuzzle() runs first.
	 */
	public GameScreen(SudokuCanvas c, BlitzMIDlet m) {
		canvas = c;
		board = c.board;
		board.reset();
		LEVEL = SudokuCanvas.difficulty + 1;
	}

	public final void updateLayout() {
		// The time left takes the top line and the soft-key labels the bottom one.
		cellSize = Math.min(canvas.screenWidth - 4, canvas.screenHeight - 2 * canvas.fontHeight - 4) / 9;
		gridX = (canvas.screenWidth - 9 * cellSize) / 2;
		gridY = canvas.fontHeight + 2;
	}

	/**
	 * Starts the clock. It counts only while this game is on screen, and ends once the game is
	 * over or replaced.
	 */
	public final void start() {
		if (board.solution[0] == 0) {
			generatePuzzle();
			shuffle();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (gameOver || SudokuCanvas.gameScreen != GameScreen.this) {
					timer.cancel();
				} else if (canvas.isShown() && canvas.screenState == SudokuCanvas.RUNNING_GAME) {
					if (--secondsLeft == 0) {
						gameOver = true;
						subState = TIME_OUT;
					}
					canvas.repaint();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Fills the board with a random solution, then takes digits out in random order while the
	 * puzzle keeps exactly one solution, down to the level's count of givens.
	 */
	public final void generatePuzzle() {
		board.reset();
		fill(board.solution, 0);
		System.arraycopy(board.solution, 0, board.cells, 0, 81);
		int order[] = permutation(81);
		// A digit that can't go now can't go later either, as fewer givens only allow more
		// solutions: one pass is enough.
		for (int i = 0, givens = 81; i < 81 && givens > GIVENS[LEVEL - 1]; i++) {
			int digit = board.cells[order[i]];
			board.cells[order[i]] = 0;
			if (countSolutions(board.cells, 2) == 1) {
				givens--;
			} else {
				board.cells[order[i]] = digit;
			}
		}
		for (int k = 0; k < 81; k++) {
			board.given[k] = board.cells[k] != 0;
		}
	}

	/**
	 * Relabels the digits and reorders the rows within each band and the columns within each
	 * stack, in the solution and the puzzle alike.
	 */
	public final void shuffle() {
		int digits[] = permutation(9);
		int rows[] = new int[9], columns[] = new int[9];
		for (int band = 0; band < 3; band++) {
			int r[] = permutation(3), c[] = permutation(3);
			for (int i = 0; i < 3; i++) {
				rows[band * 3 + i] = band * 3 + r[i];
				columns[band * 3 + i] = band * 3 + c[i];
			}
		}
		int solution[] = new int[81], cells[] = new int[81];
		boolean given[] = new boolean[81];
		for (int k = 0; k < 81; k++) {
			int from = rows[k / 9] * 9 + columns[k % 9];
			solution[k] = digits[board.solution[from] - 1] + 1;
			cells[k] = board.cells[from] == 0 ? 0 : digits[board.cells[from] - 1] + 1;
			given[k] = board.given[from];
		}
		board.solution = solution;
		board.cells = cells;
		board.given = given;
	}

	public final void handleKey(int key) {
		if (infoShown || hintShown) {
			// The next key only closes the overlay.
			infoShown = false;
			hintShown = false;
		} else if (subState == CORRECT) {
			if (key == Canvas.FIRE) {
				subState = GAME_OVER;
				gameOver = true;
			}
		} else if (subState != PLAYING) {
			if (key == Canvas.FIRE) {
				canvas.returnToMainMenu();
			}
		} else if (key == -6) {
			timer.cancel();
		} else if (key == -7) {
			canvas.hasSavedGame = true;
			canvas.inputLocked = false;
			canvas.screenState = SudokuCanvas.MAINMENU;
		} else if (key == Canvas.KEY_POUND) {
			if (solved()) {
				timer.cancel();
				paused = true;
				subState = CORRECT;
			} else {
				infoShown = true;
			}
		} else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			if (board.given[cursor]) {
				hintShown = true;
			} else {
				board.cells[cursor] = key - Canvas.KEY_NUM0;
			}
		} else if (key == Canvas.UP) {
			cursor = (cursor + 72) % 81;
		} else if (key == Canvas.DOWN) {
			cursor = (cursor + 9) % 81;
		} else if (key == Canvas.LEFT) {
			cursor = cursor - cursor % 9 + (cursor + 8) % 9;
		} else if (key == Canvas.RIGHT) {
			cursor = cursor - cursor % 9 + (cursor + 1) % 9;
		}
		canvas.repaint();
	}

	public final void render(Graphics g) {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int w = canvas.screenWidth, h = canvas.screenHeight, size = 9 * cellSize;
		g.setFont(font);
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffe080);
		g.fillRect(gridX + cursor % 9 * cellSize, gridY + cursor / 9 * cellSize, cellSize, cellSize);
		for (int k = 0; k < 81; k++) {
			if (board.cells[k] != 0) {
				g.setColor(board.given[k] ? 0x000000 : 0x1040c0);
				g.drawString(String.valueOf(board.cells[k]), gridX + k % 9 * cellSize + cellSize / 2,
						gridY + k / 9 * cellSize + (cellSize - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// Thin grey lines part the cells, black ones the 3x3 boxes.
		for (int step = cellSize; step <= 3 * cellSize; step += 2 * cellSize) {
			g.setColor(step == cellSize ? 0xb0b0b0 : 0x000000);
			for (int p = 0; p <= size; p += step) {
				g.drawLine(gridX + p, gridY, gridX + p, gridY + size);
				g.drawLine(gridX, gridY + p, gridX + size, gridY + p);
			}
		}
		g.drawString("Time " + secondsLeft / 60 + (secondsLeft % 60 < 10 ? ":0" : ":") + secondsLeft % 60,
				2, 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x412f62);
		g.fillRect(0, h - font.getHeight(), w, font.getHeight());
		g.setColor(0xf4fe83);
		g.drawString("New", 2, h - font.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawString("Menu", w - 2, h - font.getHeight(), Graphics.TOP | Graphics.RIGHT);

		String title = null, text = null;
		if (infoShown) {
			title = "Wrong Solution";
			text = "Any key: back";
		} else if (hintShown) {
			title = "Given digits";
			text = "can't be changed";
		} else if (subState == CORRECT) {
			title = "Correct Solution";
			text = "Select: score";
		} else if (subState == GAME_OVER) {
			title = "Game Over";
			text = "Score " + secondsLeft * LEVEL;
		} else if (subState == TIME_OUT) {
			title = "Time Out";
			text = "Select: menu";
		}
		if (title != null) {
			int top = h / 2 - font.getHeight() - 4;
			g.setColor(0x412f62);
			g.fillRect(8, top, w - 16, 2 * font.getHeight() + 8);
			g.setColor(0xf4fe83);
			g.drawString(title, w / 2, top + 4, Graphics.TOP | Graphics.HCENTER);
			g.drawString(text, w / 2, top + 4 + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Fills the empty cells from k on with a random valid completion; false if there is none.
	 */
	private boolean fill(int grid[], int k) {
		if (k == 81) {
			return true;
		}
		int digits[] = permutation(9);
		for (int i = 0; i < 9; i++) {
			if (allowed(grid, k, digits[i] + 1)) {
				grid[k] = digits[i] + 1;
				if (fill(grid, k + 1)) {
					return true;
				}
			}
		}
		grid[k] = 0;
		return false;
	}

	/**
	 * Counts the completions of grid, stopping at limit. It tries the empty cell with the fewest
	 * digits allowed first, and leaves grid as it found it.
	 */
	private int countSolutions(int grid[], int limit) {
		int best = -1, fewest = 10;
		for (int k = 0; k < 81; k++) {
			if (grid[k] == 0) {
				int n = 0;
				for (int d = 1; d <= 9; d++) {
					if (allowed(grid, k, d)) {
						n++;
					}
				}
				if (n < fewest) {
					best = k;
					fewest = n;
				}
			}
		}
		if (best < 0) {
			return 1;
		}
		int found = 0;
		for (int d = 1; d <= 9 && found < limit; d++) {
			if (allowed(grid, best, d)) {
				grid[best] = d;
				found += countSolutions(grid, limit - found);
			}
		}
		grid[best] = 0;
		return found;
	}

	/**
	 * True if digit d stands nowhere else in the row, column and 3x3 box of cell k.
	 */
	private boolean allowed(int grid[], int k, int d) {
		int row = k / 9, column = k % 9, box = row / 3 * 27 + column / 3 * 3;
		for (int i = 0; i < 9; i++) {
			int inRow = row * 9 + i, inColumn = i * 9 + column, inBox = box + i / 3 * 9 + i % 3;
			if ((inRow != k && grid[inRow] == d) || (inColumn != k && grid[inColumn] == d)
					|| (inBox != k && grid[inBox] == d)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every cell holds a digit that stands nowhere else in its row, column and box: each of them
	 * then holds 1-9.
	 */
	private boolean solved() {
		for (int k = 0; k < 81; k++) {
			if (board.cells[k] == 0 || !allowed(board.cells, k, board.cells[k])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 0 to n - 1 in random order.
	 */
	private int[] permutation(int n) {
		int p[] = new int[n];
		for (int i = 0; i < n; i++) {
			int j = random.nextInt(i + 1);
			p[i] = p[j];
			p[j] = i;
		}
		return p;
	}

}// end game screen
