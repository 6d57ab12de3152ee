/*
 * Tests a SudokuApplet outside any window setup: init() with a file code base on this machine, and
 * then the candidate rules on hand-built units. Each unit is a Vector of Character marks per cell.
 * Cells left out of line() get "456789", so only the listed cells can hold the digits 1 to 3 under
 * test.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

/** The applet's start and the candidate rules, on a board that is never set up. */
public class SudokuAppletTest {

	SudokuApplet b = new SudokuApplet();

	@Test
	public void initOnACodeBaseOnThisMachineDoesNotBuildTheBoard() throws Exception {
		// A file URL, which places the code base on this machine.
		URL base = new File("target/applet/").toURI().toURL();
		this.b.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// The applet is packed into a frame before init(), as a host page would place it.
		Frame frame = new Frame();
		frame.add(this.b);
		frame.pack();
		this.b.init();
		assertEquals(base, this.b.codeBase);
		// After init() the code base is recorded, but no text area, graphics or child components
		// have been created.
		assertNull(this.b.inputTextArea);
		assertNull(this.b.g);
		assertEquals(0, this.b.getComponentCount());
		frame.dispose();
	}

	static Vector marks(String digits) {
		Vector v = new Vector();
		for (char c : digits.toCharArray()) v.addElement(Character.valueOf(c));
		return v;
	}

	static Vector[] line(String... cells) {
		Vector[] line = new Vector[9];
		for (int i = 0; i < 9; i++) line[i] = marks(i < cells.length ? cells[i] : "456789");
		return line;
	}

	@Test
	public void unionOfThreeTakesTwoOrThreeMarksAndFindsThreeDigits() {
		assertTrue(this.b.unionOfThree(marks("12"), marks("23"), marks("13")));
		// Vector equality depends on order, so triple1, triple2 and triple3 must be '1', '2' and
		// '3' in that order.
		assertEquals(marks("123"), marks("" + this.b.triple1 + this.b.triple2 + this.b.triple3));
		// A cell with a single mark rejects the set.
		assertFalse(this.b.unionOfThree(marks("1"), marks("12"), marks("12")));
		assertFalse(this.b.unionOfThree(marks("1234"), marks("12"), marks("12")));
		// After rejecting a cell with four marks, triple1 still holds its earlier '1'.
		assertEquals(Character.valueOf('1'), this.b.triple1);
		assertFalse(this.b.unionOfThree(marks("12"), marks("34"), marks("13")));
		// Four digits in the union clear triple1.
		assertNull(this.b.triple1);
	}

	@Test
	public void hiddenPairKeepsOnlyThePair() {
		// The digits 1 and 2 occur only in cells 0 and 1, so those two cells keep just "12".
		Vector[] line = line("123", "124", "35");
		this.b.applyHiddenPairs(line);
		assertEquals(marks("12"), line[0]);
		assertEquals(marks("12"), line[1]);
		assertEquals(marks("35"), line[2]);

		// Cell 2 also holds 1, so no two digits share the same two cells and nothing changes.
		line = line("123", "124", "15");
		this.b.applyHiddenPairs(line);
		assertEquals(marks("123"), line[0]);
	}

	@Test
	public void tripleConfinedToThreeCellsKeepsOnlyItsDigits() {
		// The digits 1, 2 and 3 occur only in cells 0 to 2, so those cells drop 7, 8 and 9.
		Vector[] line = line("127", "238", "139");
		this.b.applyHiddenTriples(line);
		assertEquals(marks("12"), line[0]);
		assertEquals(marks("23"), line[1]);
		assertEquals(marks("13"), line[2]);
		assertEquals(marks("456789"), line[3]);

		// A 1 in cell 3 spreads the set over four cells, so the cells keep all their marks.
		line = line("127", "238", "139", "14");
		this.b.applyHiddenTriples(line);
		assertEquals(marks("127"), line[0]);
	}
}
