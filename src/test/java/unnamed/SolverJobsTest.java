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
 * The main canvas's jobs through the keys, one MIDlet for the class: calculator, polynomial
 * roots, help, language. Each test but the last leaves the start grid with cell 0 selected.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolverJobsTest {

    private static SolverCanvas canvas;

    private static SolverCanvas startGrid() throws Exception {
	if (canvas == null) {
	    canvas = Emulator.start();
	    Emulator.key('1');
	}
	return canvas;
    }

    /** Waits for the end of a solver run and its result screen. */
    private static void awaitRun(SolverCanvas c) throws Exception {
	for (int i = 0; i < 100 && (c.scriptRunning || !c.resultShown); i++) {
	    Thread.sleep(100);
	}
	Thread.sleep(700);
    }

    /** The interpreter's variables, "name=value" separated by blanks. */
    private static String variables(SolverCanvas c) {
	StringBuffer b = new StringBuffer();
	for (int i = 0; c.arrayTable[i] != '\f'; i++) {
	    b.append(c.arrayTable[i] == '\r' ? ' ' : c.arrayTable[i]);
	}
	return b.toString() + " ";
    }

    /** Degree 2 with the coefficients typed on the three rows, then FIRE runs the script. */
    private static void polynomial(SolverCanvas c, int[] a0, int[] a1, int[] a2) throws Exception {
	keys(new int[] {-4, -5, '2', -5});
	keys(a0);
	Emulator.key(-2);
	keys(a1);
	Emulator.key(-2);
	keys(a2);
	Emulator.key(-5);
	awaitRun(c);
    }

    /** Down, then Up before Down is let go, then both released; waits past the hold delay. */
    private static void downThenUpHeld() throws Exception {
	Emulator.display.keyPressed(-2);
	Emulator.display.keyPressed(-1);
	Emulator.display.keyReleased(-1);
	Emulator.display.keyReleased(-2);
	Thread.sleep(1500);
    }

    @Test
    public void a_calculatorEvaluatesTheInputLine() throws Exception {
	SolverCanvas c = startGrid();
	// '#' types '-', '*' types '.'
	keys(new int[] {-5, '2', '#', '1', '*', '5', -5});
	assertEquals("0.5", c.resultText);
	// the 30-key grid below: Down selects "*" (cell 0), Down moves a row, FIRE on a key
	// inserts its text; "cs" (row 5, column 2) empties the input, "R/D" switches to degrees
	keys(new int[] {-2, -2, -2, -2, -2, -2, -4, -4, -5});
	assertEquals('\f', Calculator.exprChars[1]);
	keys(new int[] {'2', -2, -2, -5, '3', -5});
	assertEquals("8.0", c.resultText);
	keys(new int[] {-2, -2, -2, -2, -2, -2, -4, -5});
	assertTrue(c.degreeMode);
	Emulator.key(-6);
	assertTrue(c.mainGridShown);
	assertEquals(0, c.selectedItem);
    }

    @Test
    public void b_polynomialRootsRealAndComplex() throws Exception {
	SolverCanvas c = startGrid();
	// x^2-3x+2: roots 1 and 2
	polynomial(c, new int[] {'1'}, new int[] {'#', '3'}, new int[] {'2'});
	assertFalse(c.scriptRunning);
	String v = variables(c);
	assertTrue(v, v.indexOf("x[1.0]=1.0 ") >= 0 && v.indexOf("x[2.0]=2.0 ") >= 0);
	// Back, then x^2+1: the pair 0 +- i
	Emulator.key(-6);
	assertEquals(1, c.selectedItem);
	Emulator.key(-3);
	polynomial(c, new int[] {'1'}, new int[] {'0'}, new int[] {'1'});
	v = variables(c);
	assertTrue(v, v.indexOf("y[1.0]=-1.0 ") >= 0 && v.indexOf("y[2.0]=1.0 ") >= 0);
	Emulator.key(-6);
	Emulator.key(-3);
	// x^2-x: the zero root and 1
	polynomial(c, new int[] {'1'}, new int[] {'#', '1'}, new int[] {'0'});
	v = variables(c);
	assertTrue(v, v.indexOf("x[1.0]=1.0 ") >= 0 && v.indexOf("x[2.0]=0.0 ") >= 0);
	Emulator.key(-6);
	Emulator.key(-3);
    }

    @Test
    public void c_aRunThatErrsEndsAndShowsItsError() throws Exception {
	SolverCanvas c = startGrid();
	// 0x^2+0x+1: the script reads x1 before setting it
	polynomial(c, new int[] {'0'}, new int[] {'0'}, new int[] {'1'});
	assertFalse(c.scriptRunning);
	assertTrue(new String(c.displayBuffer).indexOf("'x1' ") >= 0);
	Emulator.key(-6);
	Emulator.key(-3);
	assertEquals(0, c.selectedItem);
    }

    @Test
    public void d_helpFromTheSoftMenu() throws Exception {
	SolverCanvas c = startGrid();
	// the soft menu opens, moves and closes
	keys(new int[] {-6, -2, -2, -1});
	assertTrue(c.menuShown);
	assertEquals(1, c.highlightIndex);
	Emulator.key(-7);
	assertFalse(c.menuShown);
	// Help is the last of Activate, Key mapping, script language, Language, Help
	keys(new int[] {-6, -2, -2, -2, -2, -5});
	Thread.sleep(1000);
	assertTrue(Emulator.current() instanceof EnglishHelpCanvas);
	keys(new int[] {-2, -1, -7});
	assertSame(c, Emulator.current());
    }

    @Test
    public void e_languageFrench() throws Exception {
	SolverCanvas c = startGrid();
	keys(new int[] {-6, -2, -2, -2, -5, -2, -5});
	assertEquals(1, SolverCanvas.messageIndex);
	assertTrue(c.toolsGridShown);
	keys(new int[] {-6, -2, -2, -2, -2, -5});
	Thread.sleep(1000);
	assertTrue(Emulator.current() instanceof FrenchHelpCanvas);
	// Portuguese, its help, and back: the grid is drawn whole (its selected cell over the
	// help text) and answers keys
	keys(new int[] {-7, -6, -2, -2, -2, -5, -2, -2, -2, -2, -2, -5, -6, -2, -2, -2, -2, -5});
	Thread.sleep(1000);
	assertTrue(Emulator.current() instanceof PortugueseHelpCanvas);
	// once both scroll keys are up, the text stays put
	downThenUpHeld();
	assertEquals(0, ((PortugueseHelpCanvas) Emulator.current()).scrollOffset);
	keys(new int[] {-2, -7});
	assertSame(c, Emulator.current());
	assertEquals(0xff00ff, Emulator.pixel(10, 50));
	Emulator.key(-4);
	assertEquals(1, c.selectedItem);
	// Spanish and its help: there too the text stays put once both scroll keys are up
	keys(new int[] {-6, -2, -2, -2, -5, -2, -2, -2, -2, -5, -6, -2, -2, -2, -2, -5});
	Thread.sleep(1000);
	SpanishHelpCanvas help = (SpanishHelpCanvas) Emulator.current();
	downThenUpHeld();
	assertEquals(0, help.scrollOffset);
	Emulator.key(-7);
	assertSame(c, Emulator.current());
    }
}
