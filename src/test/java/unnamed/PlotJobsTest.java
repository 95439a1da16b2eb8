package unnamed;

import static unnamed.Emulator.exprText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tools grid's 2-D and 3-D plots through the keys, one MIDlet for the class. Each test starts
 * and ends on the tools grid.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlotJobsTest {

    private static SolverCanvas canvas;

    private static SolverCanvas toolsGrid() throws Exception {
	if (canvas == null) {
	    canvas = Emulator.start();
	    keys(new int[] {'1', -2, -2, -4, -5, -2, -2, -4, -5});
	}
	assertEquals(3, canvas.screenMode);
	// up, up, left: cell 0
	keys(new int[] {-1, -1, -3});
	return canvas;
    }

    // A digit waits out the 1 s in which a second press of its key would give its letter.
    private static void keys(int[] codes) throws Exception {
	for (int i = 0; i < codes.length; i++) {
	    if (codes[i] >= '0' && codes[i] <= '9') {
		Thread.sleep(1000);
	    }
	    Emulator.key(codes[i]);
	}
    }

    private static Displayable await(Class c) throws Exception {
	for (int i = 0; i < 50 && !c.isInstance(Emulator.current()); i++) {
	    Thread.sleep(100);
	}
	assertTrue(String.valueOf(Emulator.current()), c.isInstance(Emulator.current()));
	return Emulator.current();
    }

    // On the form's function grid (opened by down past the last field): x is cell 0, * cell 1,
    // ) cell 8, abs cell 11 of the 2-D grid, y cell 11 of the 3-D grid; FIRE inserts the cell and
    // closes the grid.
    private static final int[] X = {-2, -5}, TIMES = {-2, -4, -5}, Y = {-2, -2, -2, -4, -5},
	    ABS = Y, CLOSE = {-2, -2, -4, -4, -4, -5};

    @Test
    public void aPlot2DShowsTheSampledCurveAndReturnsToTheForm() throws Exception {
	SolverCanvas c = toolsGrid();
	keys(new int[] {-2, -5, '#', '3', -2, '3', -2});
	keys(ABS);
	keys(X);
	keys(CLOSE);
	keys(TIMES);
	keys(X);
	assertEquals("-3\r3\rabs(x)*x", exprText());
	Emulator.key(-5);
	GraphView view = (GraphView) await(GraphView.class);
	assertEquals(c.sampleCount, view.xs.length);
	assertEquals(-3.0, view.xs[0], 1e-9);
	assertEquals(-9.0, view.ys[0], 1e-9);
	assertEquals(Math.abs(view.xs[70]) * view.xs[70], view.ys[70], 1e-9);
	Emulator.key(-7);
	assertSame(c, Emulator.current());
	assertEquals("-3\r3\rabs(x)*x", exprText());
	Emulator.key(-6);
    }

    @Test
    public void bPlot3DChecksTheFunctionThenShowsTheMesh() throws Exception {
	SolverCanvas c = toolsGrid();
	keys(new int[] {-2, -4, -5, '#', '3', -2, '3', -2, '#', '3', -2, '3', -2});
	keys(X);
	keys(TIMES);
	keys(X);
	Emulator.key('#');
	keys(Y);
	keys(TIMES);
	keys(Y);
	assertEquals("-3\r3\r-3\r3\rx*x-y*y", exprText());
	Emulator.key(-5);
	Plotter plotter = (Plotter) await(Plotter.class);
	for (int i = 0; i < 50 && !plotter.ready; i++) {
	    Thread.sleep(100);
	}
	assertTrue(plotter.ready);
	assertEquals("x*x-y*y", plotter.function);
	assertEquals((Plotter.GRID + 1) * (Plotter.GRID + 1), plotter.count);
	assertEquals(-9.0, plotter.minZ, 1e-9);
	assertEquals(9.0, plotter.maxZ, 1e-9);
	Emulator.key(-7);
	assertSame(c, Emulator.current());
	assertEquals("-3\r3\r-3\r3\rx*x-y*y", exprText());
	Emulator.key(-6);
    }
}
