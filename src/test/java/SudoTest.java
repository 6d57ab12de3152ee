/*
 * Drives a real Sudo window and its SudokuApplet board through the same entry points a player
 * uses, then checks the board's public fields. The player's entry points are button commands
 * passed to actionPerformed and key and mouse events passed to the board's handlers. Each test
 * builds a fresh window in start() and disposes it in after(). Dialogs are answered from a helper
 * thread started before the action that opens them. Grid fixtures come from solved(), text() and
 * legal(), which rebuild the Sudoku rules on plain int arrays so results are checked independently
 * of the board's own logic.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays the program as a person does: a new Sudo (user.home points under target/, so it runs
 * locked), its buttons' labels through actionPerformed, and the board's own key and mouse handlers.
 */
public class SudoTest {

	/**
	 * Puzzle texts of 81 characters with '.' for a blank, listed so a test can tell from givens()
	 * which level was loaded.
	 */
	static final List<String> EASY = Arrays.asList(
		"1....48...4..52.93.7..8.2....4...38.7.1...4.9.89...7....5.2..3.21.53..7...79....8",
		".72493......1...3..3..58.2728..1.4....7.8.3....5.6..8135.87..4..9...5......93617.",
		"..971...4.8.5.....732..859.6....7.8.39..6..42.7.8....5.573..269.....6.5.8...514..",
		".4.89...7.635.14.98.9.73.6...4..76.81..365..22.69..7...7.63.5.46.27.489.4...89.7.",
		".81..237.7..5346...5....24.54..13..6239.7.4511..24..37.26....8...5429..3.147..59.");
	static final List<String> HARD = Arrays.asList(
		"..94...75.2.........4.96.....3952..849.....525..3741.....26.5.........3.73...54..",
		"......6..9.65...721....3...468..5.3..2.1.8.5..1.9..428...3....469...71.3..5......",
		"....4591.5........4.6..8..7...9...31.348.152.21...6...3..1..8.4........3.8936....",
		".......18..489......7...6.4.4.7..8.637..2..512.6..4.3.6.5...9......691..42.......",
		"..4..9..3....2..4..2147..........295.19.8.37.357..........4673..4..9....9..1..8..");

	/**
	 * The window under test and its board, b, whose fields the assertions read and sometimes write
	 * directly.
	 */
	Sudo sudo;
	SudokuApplet b;

	/**
	 * Waits until no DelayedLevelDialogThread is alive, so the level dialog opened at startup is
	 * done before a test sends its own events.
	 */
	@Before
	public void start() throws Exception {
		this.sudo = new Sudo();
		this.b = this.sudo.board;
		awaitThreads(DelayedLevelDialogThread.class);
	}

	/**
	 * Closes each test's window so the next test starts with a new one.
	 */
	@After
	public void dispose() {
		this.sudo.dispose();
	}

	/** A solved grid: row r is 1 to 9 shifted by 3r + r/3. */
	static int[][] solved() {
		// Each row is 1 to 9 rotated by 3r + r/3. For example, row 1 starts at 4, row 3 at 2
		// (shift 10 mod 9 = 1), and row 4 at 5, which makes every row, column and box hold each
		// digit once.
		int[][] g = new int[9][9];
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++) g[r][c] = (r * 3 + r / 3 + c) % 9 + 1;
		return g;
	}

	/** The grid as puzzle text, with the given cells (row * 9 + column) blank. */
	static String text(int[][] g, int... blanks) {
		StringBuilder s = new StringBuilder();
		// Cell i is row i / 9, column i % 9, so cell 40 is the centre cell (4, 4).
		for (int i = 0; i < 81; i++) s.append(g[i / 9][i % 9]);
		for (int i : blanks) s.setCharAt(i, '.');
		return s.toString();
	}

	/** The digits that no other cell of the cell's row, column and box holds. */
	static String legal(int[][] g, int r, int c) {
		String s = "";
		for (int d = 1; d <= 9; d++) {
			boolean free = true;
			for (int i = 0; i < 9; i++) {
				// Walks the cell's 3x3 box. For r = 4, c = 5 the box starts at (3, 3), and i =
				// 0..8 covers rows 3 to 5 and columns 3 to 5.
				int br = r / 3 * 3 + i / 3, bc = c / 3 * 3 + i % 3;
				// The cell itself is skipped in all three units, so on a solved grid the result is
				// exactly the cell's own digit.
				if ((i != c && g[r][i] == d) || (i != r && g[i][c] == d) || ((br != r || bc != c) && g[br][bc] == d)) free = false;
			}
			if (free) s += d;
		}
		return s;
	}

	static int[][] copy(int[][] g) {
		// Clones each row so the snapshot stays unchanged when the board later writes into its own
		// arrays.
		return Arrays.stream(g).map(int[]::clone).toArray(int[][]::new);
	}

	/**
	 * A blank cell fails here, since legal() never returns "0".
	 */
	static void assertSolved(int[][] g) {
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++) assertEquals("" + g[r][c], legal(g, r, c));
	}

	/**
	 * Concatenates the cell's candidate objects and sorts the characters, so comparisons ignore
	 * the order in which marks were added.
	 */
	String marks(int r, int c) {
		String s = "";
		for (Object mark : this.b.candidates[r][c]) s += mark;
		char[] sorted = s.toCharArray();
		Arrays.sort(sorted);
		return new String(sorted);
	}

	String givens() {
		// Keeps only the first 81 characters of the puzzle string; readingAPuzzle shows that
		// player digits are written after them.
		return this.b.puzzleString().substring(0, 81);
	}

	/**
	 * Polls the live threads every 50 ms until none is of the given type, with no time limit.
	 */
	static void awaitThreads(Class<?> type) throws InterruptedException {
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(type::isInstance)) Thread.sleep(50);
	}

	/**
	 * Depth-first search for the first AWT Button or Swing button carrying this label; returns
	 * null if there is none.
	 */
	static Component find(Container parent, String label) {
		for (Component c : parent.getComponents()) {
			if (c instanceof Button && ((Button) c).getLabel().equals(label)) return c;
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(label)) return c;
			Component inner = c instanceof Container ? find((Container) c, label) : null;
			if (inner != null) return inner;
		}
		return null;
	}

	/** From a second thread, presses the button with this label in the first dialog that shows one. */
	static void answer(String label) {
		// Started before the action that opens the dialog, because a modal dialog would otherwise
		// hold the test until one of its buttons is pressed.
		new Thread(() -> {
			// Tries for about 10 seconds (200 polls of 50 ms) and only looks inside dialogs that
			// are showing.
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					Component c = w instanceof Dialog && w.isShowing() ? find(w, label) : null;
					if (c instanceof AbstractButton) {
						// A Swing button is clicked on the event thread, which fires its listeners
						// as a real click would.
						EventQueue.invokeLater(((AbstractButton) c)::doClick);
						return;
					}
					if (c != null) {
						// An AWT Button has no doClick, so an action event with the label as
						// command is posted to the system event queue instead.
						Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
						return;
					}
				}
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	void act(String label) {
		// The label serves as the action command, so command strings match the buttons' labels.
		this.sudo.actionPerformed(new ActionEvent(this.sudo, ActionEvent.ACTION_PERFORMED, label));
	}

	void key(int code, char ch) {
		this.b.keyPressed(new KeyEvent(this.b, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
	}

	void digit(int d) {
		// Key code and character both carry the digit; digit(0) is used to clear a cell.
		key(KeyEvent.VK_0 + d, (char) ('0' + d));
	}

	void click(int x, int y) {
		// Sends press, release and click in that order with a click count of 1, as a real single
		// click does.
		this.b.mousePressed(new MouseEvent(this.b, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
		this.b.mouseReleased(new MouseEvent(this.b, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
		this.b.mouseClicked(new MouseEvent(this.b, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	public void startShowsAnEasyPuzzleWithFileCommandsLocked() {
		assertTrue(this.sudo.isShowing());
		assertTrue(EASY.contains(givens()));
		// These file commands are disabled because user.home points under target/, which makes the
		// program run locked.
		for (String label : new String[] {"Open", "Save", "Save As"}) assertFalse(label, find(this.sudo, label).isEnabled());
		assertTrue(find(this.sudo, "New").isEnabled());
		assertNotNull(this.sudo.getIconImage());
	}

	@Test
	public void newLoadsAPuzzleOfTheChosenLevel() {
		answer("Hard");
		act("New");
		assertTrue(this.sudo.dialog.isModal());
		// Level 2 is the one reached by pressing "Hard".
		assertEquals(2, this.sudo.level);
		assertTrue(HARD.contains(givens()));
	}

	@Test
	public void clearRemovesOnlyThePlayersDigitsHoweverOften() {
		String puzzle = givens();
		// g is the board's live array, so writing 5 here acts as a player's entry in the first
		// blank cell.
		int[][] g = this.b.grid;
		int blank = puzzle.indexOf('.');
		g[blank / 9][blank % 9] = 5;
		act("Clear");
		// A second Clear must not remove the givens either.
		act("Clear");
		assertEquals(puzzle, givens());
		assertEquals(0, g[blank / 9][blank % 9]);
	}

	@Test
	public void hintSelectsACellWhoseDigitNoOtherCellOfItsBoxAllows() {
		act("Hint");
		int r = this.b.selectedRow, c = this.b.selectedCol;
		int[][] g = this.b.grid;
		assertEquals("Single !", this.b.statusMessage);
		assertEquals(0, g[r][c]);
		char d = this.b.singleDigit;
		assertTrue(legal(g, r, c).indexOf(d) >= 0);
		for (int i = 0; i < 9; i++) {
			int br = r / 3 * 3 + i / 3, bc = c / 3 * 3 + i % 3;
			// Every other blank cell in the box must lack the hinted digit, which makes the
			// selected cell the box's only place for it.
			if ((br != r || bc != c) && g[br][bc] == 0) assertTrue(legal(g, br, bc).indexOf(d) < 0);
		}
	}

	@Test
	public void hintWithOnlyALoneCandidateSaysConsider() {
		// Only cell 30, at row 3 and column 3, is blank, so its one candidate is found without any
		// box single.
		this.b.loadPuzzle(text(solved(), 30));
		act("Hint");
		assertEquals("Consider 1-9", this.b.statusMessage);
		assertEquals(3, this.b.selectedRow);
		assertEquals(3, this.b.selectedCol);
	}

	@Test
	public void solveFillsTheGridAndLeavesTheNotice() throws Exception {
		String puzzle = givens();
		act("Solve");
		// The status and the grid are checked only after the DelayedFocusThread has finished.
		awaitThreads(DelayedFocusThread.class);
		assertEquals("Solved !", this.b.statusMessage);
		assertSolved(this.b.grid);
		assertEquals(puzzle, givens());
		assertTrue(this.b.inputTextArea.getText().contains("disabled"));
	}

	@Test(timeout = 60000)
	public void logicalSolverRestoresTheGridOrReportsNoSolution() throws Exception {
		this.b.loadPuzzle(EASY.get(0));
		int[][] before = copy(this.b.grid);
		// Passing true returns the verdict but leaves the grid as it was.
		assertTrue(this.b.solveLogically(true));
		assertArrayEquals(before, this.b.grid);

		this.b.loadPuzzle(null);
		act("Solve");
		awaitThreads(DelayedFocusThread.class);
		assertEquals("No solution", this.b.statusMessage);

		// The player's wrong 7 leaves two cells of one box with the same lone candidate.
		this.b.loadPuzzle(EASY.get(0) + "...7");
		act("Solve");
		awaitThreads(DelayedFocusThread.class);
		assertEquals("No solution", this.b.statusMessage);
	}

	@Test
	public void pencilMarksShowClearAndToggle() {
		int[][] g = this.b.grid;
		act("PMs");
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++) assertEquals(g[r][c] == 0 ? legal(g, r, c) : "", marks(r, c));
		act("Clr PMs");
		// Clr PMs empties the marks of every cell, including the blank ones.
		for (int i = 0; i < 81; i++) assertEquals("", marks(i / 9, i % 9));
		act("APMs");
		assertTrue(this.b.showCandidatesFlag);
		int blank = givens().indexOf('.');
		assertEquals(legal(g, blank / 9, blank % 9), marks(blank / 9, blank % 9));
		// A second APMs turns the flag off and removes the automatic marks.
		act("APMs");
		assertFalse(this.b.showCandidatesFlag);
		assertEquals("", marks(blank / 9, blank % 9));
	}

	@Test
	public void candidatesOfAGridWithAConflictAreEmpty() {
		this.b.loadPuzzle(EASY.get(0));
		// EASY.get(0) begins with a given 1, so this 1 repeats it in row 0.
		this.b.grid[0][1] = 1;
		this.b.computeCandidates(false);
		for (int i = 0; i < 81; i++) assertEquals("", marks(i / 9, i % 9));
		// Computing candidates leaves the conflicting digit in place.
		assertEquals(1, this.b.grid[0][1]);
	}

	@Test
	public void keyboardPlay() {
		int[][] sol = solved();
		// Cells 40 and 41 are blank, i.e. (4, 4) and (4, 5). The arrow checks show the selection
		// starts in column 4.
		this.b.loadPuzzle(text(sol, 40, 41));
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		assertEquals(5, this.b.selectedCol);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		assertEquals(4, this.b.selectedCol);

		// The digit belongs in (4, 5), but column 4 of a solved grid already holds it in another
		// row, so entering it in (4, 4) flags column 4.
		digit(sol[4][5]);
		assertEquals(sol[4][5], this.b.grid[4][4]);
		assertEquals(4, this.b.wrongColumn);
		digit(0);
		assertEquals(0, this.b.grid[4][4]);
		assertEquals(-1, this.b.wrongColumn);

		// While Control is held down, a digit toggles a pencil mark instead of filling the cell;
		// the second press removes the mark.
		key(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
		digit(sol[4][4]);
		assertEquals("" + sol[4][4], marks(4, 4));
		digit(sol[4][4]);
		assertEquals("", marks(4, 4));
		this.b.keyReleased(new KeyEvent(this.b, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));

		digit(sol[4][4]);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// With one blank cell left, the puzzle is not yet reported as solved.
		assertNotEquals("Solved !!!", this.b.statusMessage);
		digit(sol[4][5]);
		assertEquals("Solved !!!", this.b.statusMessage);
	}

	@Test
	public void keysOnAGivenCellChangeNothingAndArrowsStopAtTheEdges() {
		this.b.loadPuzzle(EASY.get(0));
		for (int i = 0; i < 5; i++) {
			// Five moves up and left from the start stop at the top-left corner.
			key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
			key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		}
		assertEquals(0, this.b.selectedRow);
		assertEquals(0, this.b.selectedCol);
		digit(5);
		digit(0);
		// Cell (0, 0) is a given 1 in EASY.get(0), so neither 5 nor 0 changes it.
		assertEquals(1, this.b.grid[0][0]);
		for (int i = 0; i < 9; i++) {
			key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		}
		assertEquals(8, this.b.selectedRow);
		assertEquals(8, this.b.selectedCol);
	}

	@Test
	public void mousePlay() {
		int[][] sol = solved();
		this.b.loadPuzzle(text(sol, 40));
		click(this.b.columnX[0] + 14, this.b.rowY[0] + 14);
		assertEquals(0, this.b.selectedRow);
		assertEquals(0, this.b.selectedCol);
		// Clicking a given cell selects it without opening the candidate popup.
		assertFalse(this.b.candidatePopupOpen);

		click(this.b.columnX[4] + 14, this.b.rowY[4] + 14);
		assertEquals(4, this.b.selectedRow);
		assertEquals(4, this.b.selectedCol);
		assertTrue(this.b.candidatePopupOpen);

		// The strip's left edge is columnX[4] - 35, clamped to 4..175. Digit d sits in a 10-pixel
		// slot, and the click lands 5 pixels into it.
		int stripX = Math.max(4, Math.min(this.b.columnX[4] - 35, 175));
		click(stripX + sol[4][4] * 10 + 5, this.b.rowY[4] + 40);
		assertEquals(sol[4][4], this.b.grid[4][4]);
		assertEquals("Solved !!!", this.b.statusMessage);
	}

	@Test
	public void printDrawsPageZeroScaledToThePageWidth() {
		// Three helper threads run at once, and each presses the first showing dialog that has its
		// label.
		answer("Large");
		answer("OK");
		answer("Cancel");
		act("Print");
		assertEquals(1, this.sudo.printSize);

		PageFormat page = new PageFormat();
		BufferedImage paper = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = paper.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, paper.getWidth(), paper.getHeight());
		assertEquals(Printable.PAGE_EXISTS, this.b.print(g, page, 0));
		assertEquals(Printable.NO_SUCH_PAGE, this.b.print(g, page, 1));
		int dark = 0, right = 0;
		for (int y = 0; y < paper.getHeight(); y++)
			for (int x = 0; x < paper.getWidth(); x++) {
				// A pixel counts as dark when its blue channel is below 64.
				if ((paper.getRGB(x, y) & 0xff) < 64) {
					dark++;
					right = Math.max(right, x);
				}
			}
		assertTrue(dark > 1000);
		// The rightmost dark pixel must lie far into the page, showing that the drawing was scaled
		// up rather than kept at screen size.
		assertTrue(right > page.getImageableX() + 282 + 100);
	}

	@Test
	public void elapsedTimeIsRedrawn() throws Exception {
		BufferedImage picture = (BufferedImage) this.b.offscreenImage;
		// Waits up to 3 s (60 polls of 50 ms) for the game clock to start.
		for (int i = 0; i < 60 && !this.b.gameIsRunning; i++) Thread.sleep(50);
		int[] before = picture.getRGB(170, 320, 80, 30, null, 0, 80);
		// Moving the start time back one hour (3,600,000 ms) must change the drawn time in the
		// 80x30 area at (170, 320).
		this.b.gameStartTimeMillis -= 3600 * 1000;
		// Polls up to 15 s (150 polls of 100 ms) for that area to be redrawn.
		for (int i = 0; i < 150 && Arrays.equals(before, picture.getRGB(170, 320, 80, 30, null, 0, 80)); i++) Thread.sleep(100);
		assertFalse(Arrays.equals(before, picture.getRGB(170, 320, 80, 30, null, 0, 80)));
	}

	@Test
	public void findSolutionFillsTheGridOrLeavesIt() {
		this.b.loadPuzzle(HARD.get(0));
		int[][] before = copy(this.b.grid);
		// Passing true leaves the grid untouched; passing false fills it in.
		this.b.findSolution(true);
		assertArrayEquals(before, this.b.grid);
		this.b.findSolution(false);
		assertSolved(this.b.grid);
		assertEquals(HARD.get(0), givens());

		// Found within the 2000 steps, with branches left to unwind after it.
		this.b.loadPuzzle("..2.5...1.......5.....3..9......351.3...2...6.91.......53.4.....8.6...3.9.4...2..");
		this.b.findSolution(false);
		assertSolved(this.b.grid);
	}

	@Test
	public void aFailedSaveIsShownInTheStatusLine() {
		String puzzle = this.b.puzzleString();
		// A successful write reads back as the puzzle text without surrounding whitespace.
		this.sudo.writeFile(this.sudo.appDir, "a.dat", puzzle);
		assertEquals(puzzle.trim(), this.sudo.readFile(this.sudo.appDir + "/a.dat"));
		assertFalse(this.sudo.statusLabel.getText().contains("not saved"));
		// The status line names the file that could not be written.
		this.sudo.writeFile(this.sudo.appDir, "easy", puzzle);
		assertTrue(this.sudo.statusLabel.getText().contains("easy not saved"));
	}

	@Test
	public void readingAPuzzle() {
		String p = EASY.get(0);
		// '-' is read as a blank like '.'.
		this.b.loadPuzzle(p.replace('.', '-'));
		assertEquals(p, givens());
		// '0' is also read as a blank, and the border line before the digits is skipped.
		this.b.loadPuzzle("+---+---+\n" + p.replace('.', '0'));
		assertEquals(p, givens());

		// The extra ".7" puts a player's 7 in cell 1, and givenMask marks it as not a given.
		this.b.loadPuzzle(p + ".7");
		assertEquals(p, givens());
		assertEquals(7, this.b.grid[0][1]);
		assertEquals(0, this.b.givenMask[0][1]);

		String saved = this.b.puzzleString();
		int[][] grid = copy(this.b.grid);
		int[][] mask = copy(this.b.givenMask);
		// Loading the saved text restores both the digits and the givens.
		this.b.loadPuzzle(saved);
		assertArrayEquals(grid, this.b.grid);
		assertArrayEquals(mask, this.b.givenMask);
	}

	/** Returns wrongRow, wrongColumn, wrongBoxColumn and wrongBoxRow for two 5s in an empty grid. */
	int[] conflict(int cell1, int cell2) {
		// Empties the grid and resets all four markers, so only the unit with the two 5s is
		// reported.
		for (int[] row : this.b.grid) Arrays.fill(row, 0);
		this.b.wrongRow = this.b.wrongColumn = this.b.wrongBoxColumn = this.b.wrongBoxRow = -1;
		assertTrue(this.b.isGridValid());
		this.b.grid[cell1 / 9][cell1 % 9] = 5;
		this.b.grid[cell2 / 9][cell2 % 9] = 5;
		assertFalse(this.b.isGridValid());
		return new int[] {this.b.wrongRow, this.b.wrongColumn, this.b.wrongBoxColumn, this.b.wrongBoxRow};
	}

	@Test
	public void gridCheckMarksTheRepeatedUnit() {
		assertArrayEquals(new int[] {2, -1, -1, -1}, conflict(18, 26));
		assertArrayEquals(new int[] {-1, 7, -1, -1}, conflict(7, 79));
		// Cells 33 and 43 are (3, 6) and (4, 7); they share no row or column but do share a box,
		// whose box column is 6 / 3 = 2 and whose box row is 3 / 3 = 1.
		assertArrayEquals(new int[] {-1, -1, 2, 1}, conflict(33, 43));
	}
}
