package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {
    @Test
    public void splashThenStartGridThenStatisticsAndToolsGrids() throws Exception {
	SolverCanvas canvas = Emulator.start();
	assertTrue(canvas.splashShown);
	Emulator.key('1');
	assertFalse(canvas.splashShown);
	assertEquals(1, canvas.screenMode);
	// the first cell is selected: the magenta fill stands in the grid
	boolean highlighted = false;
	for (int y = 20; y < 200 && !highlighted; y += 2) {
	    highlighted = Emulator.pixel(40, y) == 0xFF00FF;
	}
	assertTrue(highlighted);
	int[] modes = {2, 3, 2};
	for (int i = 0; i < modes.length; i++) {
	    // down, down, right: the last cell (More, or Back on the tools grid)
	    Emulator.key(-2);
	    Emulator.key(-2);
	    Emulator.key(-4);
	    Emulator.key(-5);
	    assertEquals(modes[i], canvas.screenMode);
	}
    }
}
