/*
 * Checks that CalcInit.load differs from Calculator.menuName when nothing is stored, and that
 * stored text and saved key codes come back through commit and initialize.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

public class CalcInitTest {

    @Before
    public void setUp() throws Exception {
	Emulator.setUp();
	CalcInit.initialize();
    }

    @Test
    public void nothingStoredIsUnregistered() {
	assertFalse(Calculator.menuName.equals(CalcInit.load()));
    }

    @Test
    public void storeAndCommitSurviveARestart() {
	CalcInit.store("abc");
	ScreenIndex.apply(ScreenIndex.entries[0], 50);
	CalcInit.commit();
	// Resetting the live entry before initialize means raw code 50 can only map back to -1 from
	// the codes commit saved.
	ScreenIndex.apply(ScreenIndex.entries[0], -1);

	CalcInit.initialize();
	assertEquals("abc", CalcInit.load());
	assertEquals(-1, ScreenIndex.translateKey(50));
	ScreenIndex.apply(ScreenIndex.entries[0], -1);
    }
}
