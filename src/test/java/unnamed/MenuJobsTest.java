package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The soft menu's jobs through the keys, one MIDlet for the class: activation (refused), key
 * mapping, the script language editor. Each test starts and ends on the start grid.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    private static SolverCanvas canvas;

    private static SolverCanvas startGrid() throws Exception {
	if (canvas == null) {
	    Emulator.start();
	    Thread.sleep(700);
	    canvas = (SolverCanvas) Emulator.current();
	    Emulator.key('1');
	}
	return canvas;
    }

    private static void keys(int[] codes) throws Exception {
	for (int i = 0; i < codes.length; i++) {
	    Emulator.key(codes[i]);
	}
    }

    @Test
    public void b_keyMappingStoresAndTranslatesTheNextKey() throws Exception {
	SolverCanvas c = startGrid();
	// soft menu, item 1 "Key Mapping", role 1 "Down", then '#' is its new key
	keys(new int[] {-6, -2, -5, -2, -5});
	assertTrue(c.keyMapMode);
	Emulator.key('#');
	assertEquals('#', ScreenIndex.entries[1][1]);
	assertEquals(-2, ScreenIndex.translateKey('#'));
	RecordStore rs = RecordStore.openRecordStore(CalcInit.KEYS_STORE, false);
	assertEquals(1, rs.getNumRecords());
	rs.closeRecordStore();
	// back to a grid, where '#' now moves the selection down a row
	Emulator.key(-6);
	System.out.println(c.selectedItem+" "+c.enabled+c.completed+c.editing+" "+c.nextItem);
	Emulator.key('#');
	System.out.println(c.selectedItem+" "+c.enabled+c.completed+c.editing+" "+c.nextItem);
	assertEquals(2, c.selectedItem);
    }
}
