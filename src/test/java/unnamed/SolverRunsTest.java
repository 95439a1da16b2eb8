package unnamed;

import static unnamed.Emulator.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The integral, f(x)=0 and linear system jobs of the start grid, run with keys. */
public class SolverRunsTest {
    static SolverCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
	canvas = Emulator.start();
	Emulator.key('1');
    }

    /** Back from the result to the start grid (it keeps the cell last chosen), then to cell 0. */
    @After
    public void back() throws Exception {
	keys(new int[] {-6, -1, -1, -3});
    }

    /** FIRE, then waits for the run to end; returns the result line left in callBuffer. */
    static String run() throws Exception {
	Emulator.key(-5);
	for (int i = 0; i < 100 && (canvas.scriptRunning || canvas.plotting); i++) {
	    Thread.sleep(100);
	}
	assertFalse(canvas.scriptRunning);
	String s = "";
	for (int i = 0; SolverCanvas.callBuffer[i] != '\n' && SolverCanvas.callBuffer[i] != '\r'; i++) {
	    s += SolverCanvas.callBuffer[i];
	}
	return s;
    }

    @Test
    public void integralOfXFrom0To1() throws Exception {
	// x1, Down, x2, Down to f(x), Down again opens the key grid on "x" and FIRE types it
	keys(new int[] {-2, -5, '0', -2, '1', -2, -2, -5});
	assertEquals("I=0.5", run());
    }

    @Test
    public void rootOfXSquaredMinus4() throws Exception {
	// x*x-4 on [0,3]: "*" is the key right of "x"; '#' types '-'
	keys(new int[] {-2, -4, -5, '0', -2, '3', -2, -2, -5, -2, -4, -5, -2, -5, '#', '4'});
	String r = run();
	assertTrue(r, r.startsWith("x="));
	assertEquals(2.0, Double.parseDouble(r.substring(2)), 1e-3);
    }

    @Test
    public void linearSystemOfTwo() throws Exception {
	// 2 unknowns; x1+x2=3 and x1-x2=1 (the '+' of the second row is deleted, '#' types '-');
	// down on the last row, at its start and then after a move, leaves the caret where it is
	keys(new int[] {-2, -2, -5, '2', -5, '1', -4, -4, '1', -4, '3', -2,
		-2, '1', -4, -2, -4, -8, '#', '1', -4, '1'});
	run();
	assertTrue(canvas.solutionDrawn);
	String table = new String(canvas.arrayTable);
	assertTrue(table.indexOf("x[1.0]=2.0\r") > 0);
	assertTrue(table.indexOf("x[2.0]=1.0\r") > 0);
    }

    @Test
    public void noSolutionSingularSystemAndScriptError() throws Exception {
	// 2-D plot (More, More, cell 2) of "x*": the error is shown and the input is kept; then
	// Back, the tools grid's Back, the statistics grid's Back and cell 0 again
	keys(new int[] {-2, -2, -4, -5, -2, -2, -4, -5, -2, -5, '0', -2, '1', -2, -2, -5, -2, -4, -5});
	assertEquals("   'syntax error", run());
	assertEquals("\t0\r1\rx*\f", new String(Calculator.exprChars, 0, 8));
	keys(new int[] {-6, -2, -4, -5, -2, -2, -5, -1, -1, -3});
	// polynomial 0x^2+0x+1: the error text has no prefix
	keys(new int[] {-4, -5, '2', -5, '0', -2, '0', -2, '1'});
	assertEquals("'x1' not defined", run());
	back();
	// x*x on [1,3] has no root: the program's x:= stays empty and the label is shown
	keys(new int[] {-2, -4, -5, '1', -2, '3', -2, -2, -5, -2, -4, -5, -2, -5});
	assertEquals("x=", run());
	assertTrue(canvas.noValueGiven);
	back();
	// x1+x2=3, x1+x2=1
	keys(new int[] {-2, -2, -5, '2', -5, '1', -4, -4, '1', -4, '3', -2,
		'1', -4, -4, '1', -4, '1'});
	assertEquals("no unique solution", run());
	assertFalse(canvas.solutionDrawn);
	back();
	// f(x)="(": the run stops on the error and shows it
	keys(new int[] {-2, -5, '0', -2, '1', -2, -2, -2, -4, -4, -5});
	assertEquals("   'syntax error", run());
    }
}
