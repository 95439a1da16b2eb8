/*
 * Checks that ScreenIndex.translateKey returns raw key codes unchanged until a mapping is applied,
 * and that a mapping changes only its own code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenIndexTest {

    @Test
    public void keysPassUnchangedUntilMapped() {
	assertEquals(-1, ScreenIndex.translateKey(-1));
	assertEquals('#', ScreenIndex.translateKey('#'));
	assertEquals(-12, ScreenIndex.translateKey(-12));
	// Map raw code -12 to Enter (entry 4, program key -5).
	ScreenIndex.apply(ScreenIndex.entries[4], -12);
	assertEquals(-5, ScreenIndex.translateKey(-12));
	assertEquals(-1, ScreenIndex.translateKey(-1));
	// Puts entry 4 back on -5, since the static table outlives this test.
	ScreenIndex.apply(ScreenIndex.entries[4], -5);
    }
}
