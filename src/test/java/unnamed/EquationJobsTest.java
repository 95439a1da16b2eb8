package unnamed;

import static unnamed.Emulator.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The second grid's jobs (EquationCanvas) through the keys, one MIDlet for the class:
 * statistics, regression, interpolation, matrix. Each test opens its cell from the second grid
 * and leaves through "Back to menu", which shows the grid again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EquationJobsTest {

    private static SolverCanvas main;

    /** Opens cell 0-3 of the second grid (start grid: Down Down Right FIRE on "More"). */
    private static EquationCanvas open(int cell) throws Exception {
	if (main == null) {
	    main = Emulator.start();
	    keys(new int[] {'1', -2, -2, -4, -5});
	}
	keys(cell == 0 ? new int[0] : cell == 1 ? new int[] {-4} : cell == 2 ? new int[] {-2} : new int[] {-2, -4});
	Emulator.key(-5);
	Thread.sleep(300);
	return (EquationCanvas) Emulator.current();
    }

    /** Types the numbers into the cells from the top left, row by row: clear, FIRE, digit, FIRE. */
    private static void cells(int[][] rows) throws Exception {
	for (int r = 0; r < rows.length; r++) {
	    for (int c = 0; c < rows[r].length; c++) {
		if (c > 0)
		    Emulator.key(-4);
		keys(new int[] {-8, -5, '0' + rows[r][c], -5});
	    }
	    Emulator.key(-2);
	    for (int c = 1; c < rows[r].length; c++)
		Emulator.key(-3);
	}
    }

    /** Opens the soft menu and runs item n. */
    private static void menu(int n) throws Exception {
	Emulator.key(-6);
	for (int i = 0; i < n; i++)
	    Emulator.key(-2);
	Emulator.key(-5);
    }

    private static String text(char[] buffer, int from, char end) {
	int i = from;
	while (buffer[i] != end)
	    i++;
	return new String(buffer, from, i - from);
    }

    /** "Back to menu", the last item, leaves the canvas: the grid comes back; cell 0 is selected again. */
    private static void backToMenu(int item, int cell) throws Exception {
	menu(item);
	assertSame(main, Emulator.current());
	keys(cell == 0 ? new int[0] : cell == 1 ? new int[] {-3} : cell == 2 ? new int[] {-1} : new int[] {-1, -3});
    }

    @Test
    public void a_statisticsGaussianOfTheData() throws Exception {
	EquationCanvas ec = open(0);
	cells(new int[][] {{2}, {4}});
	menu(0);
	// mu=3, sigma=sqrt(2) cut to three decimals: the last number written
	assertEquals("1.414", text(Calculator.lineChars, 0, '\n'));
	assertTrue(ec.statisticsResultShown);
	// Logistic stays behind the licence gate: the demo notice, then -7 back to the grid
	menu(1);
	assertTrue(ec.busy2);
	Emulator.key(-7);
	assertFalse(ec.busy2);
	backToMenu(3, 0);
    }

    @Test
    public void b_regressionStraightLineThroughThePoints() throws Exception {
	EquationCanvas ec = open(1);
	// the first row stays empty
	Emulator.key(-2);
	cells(new int[][] {{1, 3}, {2, 5}, {4, 9}});
	// a polynomial order is a full-version fit: the demo notice
	menu(3);
	assertTrue(ec.busy2);
	Emulator.key(-7);
	menu(1);
	menu(5);
	assertEquals(1.0, Calculator.curveCoefficients[0][1], 1e-9);
	assertEquals(2.0, Calculator.curveCoefficients[1][1], 1e-9);
	// the graph spans the points alone
	assertEquals(1.0, ec.minX, 0.0);
	assertEquals(4.0, ec.maxX, 0.0);
	assertEquals(3.0, ec.minY, 0.0);
	assertEquals(9.0, ec.maxY, 0.0);
	// the equation page (left soft key) lists the fitted line
	assertEquals("y=+1.0+2.0*x", text(Calculator.exprChars, 1, '\f'));
	Emulator.key(-6);
	assertTrue(ec.detailView);
	Emulator.key(-7);
	assertFalse(ec.detailView);
	// the page closes its line input: the next -6 opens the menu
	backToMenu(6, 1);
    }

    @Test
    public void c_interpolationOpenFileAndDemoNotice() throws Exception {
	EquationCanvas ec = open(2);
	cells(new int[][] {{1, 1}, {2, 4}});
	// "Open file" shows the file list, -7 comes back to the grid
	menu(0);
	Thread.sleep(500);
	assertEquals("DialogScreen", Emulator.current().getClass().getSimpleName());
	Emulator.key(-7);
	Thread.sleep(300);
	assertSame(ec, Emulator.current());
	// "Interpolate at" is a full-version job: the demo notice; the points stay
	menu(1);
	assertTrue(ec.busy2);
	Emulator.key(-7);
	assertEquals("\t4\f", Calculator.cellTexts[5 + 2]);
	backToMenu(2, 2);
    }

    /** Result pages and demo notices leave no live hidden menu and take no grid keys. */
    @Test
    public void d1_resultPagesAndNoticesKeepTheGrid() throws Exception {
	open(0);
	cells(new int[][] {{2}, {4}});
	menu(0);
	// FIRE on the statistics result starts no cell edit
	Emulator.key(-5);
	assertFalse(Calculator.editingCell);
	Emulator.key(-7);
	backToMenu(3, 0);
	EquationCanvas ec = open(3);
	// after A*B the menu is closed: Down moves the cursor
	menu(4);
	assertFalse(ec.popupMenuOpen);
	keys(new int[] {-2, -2});
	assertEquals(2, ec.activeRow);
	// Inverse: the demo notice; -7 shows the grid with the cursor where it was
	menu(5);
	assertTrue(ec.busy2);
	Emulator.key(-7);
	assertFalse(ec.popupMenuOpen);
	assertEquals(2, ec.activeRow);
	assertEquals(3, ec.screenRow);
	backToMenu(9, 3);
    }

    @Test
    public void d_matrixSizeErrorAndProduct() throws Exception {
	EquationCanvas ec = open(3);
	// a 2x1 matrix A has no transpose here: the size error, -7 back to the grid
	menu(0);
	cells(new int[][] {{1}, {3}});
	Emulator.key(-6);
	menu(6);
	assertTrue(ec.showMessage);
	assertEquals(Calculator.sizeErrorLine2[0], ec.messageLine2);
	Emulator.key(-7);
	menu(0);
	cells(new int[][] {{1, 2}, {3, 4}});
	// a value below the 2x2 block is not part of A
	keys(new int[] {-4, -8, -5, '5', -5});
	Emulator.key(-6);
	menu(1);
	// a lone '-' is no number: Done leaves the entry open until the cell is mended
	keys(new int[] {-8, -5, '#', -6});
	assertTrue(ec.matrixEntryOpen);
	keys(new int[] {-8, -5});
	cells(new int[][] {{5, 6}, {7, 8}});
	Emulator.key(-6);
	menu(4);
	// A*B in the 20-column grid
	assertEquals(19.0, Calculator.resultValues[1], 1e-9);
	assertEquals(22.0, Calculator.resultValues[2], 1e-9);
	assertEquals(43.0, Calculator.resultValues[21], 1e-9);
	assertEquals(50.0, Calculator.resultValues[22], 1e-9);
	assertEquals("\t50.0\f", Calculator.cellTexts[22]);
	// the transpose of the 2x2 block
	menu(6);
	assertEquals(3.0, Calculator.resultValues[2], 1e-9);
	assertEquals(2.0, Calculator.resultValues[21], 1e-9);
	backToMenu(9, 3);
    }

    @Test
    public void e_keysPressedAndReleasedBeforeThePaintAreKept() throws Exception {
	EquationCanvas ec = open(0);
	for (int i = 0; i < 5; i++) {
	    Emulator.display.keyPressed(-2);
	    Emulator.display.keyReleased(-2);
	}
	Thread.sleep(300);
	assertEquals(5, ec.activeRow);
    }
}
