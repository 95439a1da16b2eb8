package unnamed;

import static unnamed.Emulator.exprText;
import static unnamed.Emulator.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The soft menu's jobs through the keys, one MIDlet for the class: activation (refused), key
 * mapping, the script language editor and its files.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    private static SolverCanvas canvas;

    private static SolverCanvas startGrid() throws Exception {
	if (canvas == null) {
	    canvas = Emulator.start();
	    Emulator.key('1');
	}
	return canvas;
    }

    private static int records(String store) {
	try {
	    RecordStore rs = RecordStore.openRecordStore(store, false);
	    int n = rs.getNumRecords();
	    rs.closeRecordStore();
	    return n;
	} catch (Exception e) {
	    return 0;
	}
    }

    @Test
    public void a_activationRefusesTheCodeAndStoresNothing() throws Exception {
	SolverCanvas c = startGrid();
	keys(new int[] {-6, -5});
	assertTrue(c.dialogPending);
	keys(new int[] {'1', '2', '3', '4', -5});
	// the refusal stands in its box at mid-height for 1.5 s
	assertEquals(0xd3dcff, Emulator.pixel(c.getWidth() / 2 - 10, c.getHeight() / 2 + 2));
	Thread.sleep(2000);
	assertEquals("", CalcInit.load());
	assertEquals(0, records(CalcInit.REGISTRATION_STORE));
	// still in demo mode: the soft menu keeps "Activate"
	Emulator.key(-6);
	assertEquals(5, c.menuSizes[c.menuId]);
	Emulator.key(-7);
    }

    @Test
    public void b_keyMappingStoresAndTranslatesTheNextKey() throws Exception {
	SolverCanvas c = startGrid();
	// item 1 "Key Mapping", role 1 "Down", then '#' is its new key
	keys(new int[] {-6, -2, -5, -2, -5, '#'});
	assertEquals('#', ScreenIndex.entries[1][1]);
	assertEquals(-2, ScreenIndex.translateKey('#'));
	assertEquals(1, records(CalcInit.KEYS_STORE));
	// back on a grid, '#' moves the selection down a row
	keys(new int[] {-6, '#'});
	assertEquals(2, c.selectedItem);
	ScreenIndex.apply(ScreenIndex.entries[1], -2);
    }

    /** Evaluate (menu item 0), then waits for the result screen. */
    private static void evaluate() throws Exception {
	keys(new int[] {-6, -5});
	for (int i = 0; i < 100 && !DialogScreen.resultShown; i++) {
	    Thread.sleep(100);
	}
	assertTrue(DialogScreen.resultShown);
	assertFalse(DialogScreen.strictMode);
    }

    @Test
    public void c_scriptsEvaluatedInTheEditorGiveTheirResults() throws Exception {
	SolverCanvas c = startGrid();
	keys(new int[] {-6, -2, -2, -5});
	DialogScreen d = (DialogScreen) Emulator.current();
	// first run after the start, a function definition then its call: f(x)=x+1, y=f(2)
	keys(new int[] {'3', '3', '3', '3', '1', '1', '1', '1', '1', '1', '9', '9', '9', '1', '1', '1', '1',
		'1', '1', '1', '0', '0', '0', '0', '0', '0', '0', '0', '9', '9', '9', '0', '0', '0', '1', -5,
		'9', '9', '9', '9', '0', '0', '0', '0', '0', '0', '0', '0', '3', '3', '3', '3', '1', '1', '1', '1',
		'1', '1', '2', '1', '1', '1', '1', '1', '1', '1'});
	assertEquals("f(x)=x+1\ry=f(2)", exprText());
	evaluate();
	assertEquals("3.0", c.resultText);
	Emulator.key(-5);
	// Demo (item 2): the determinant of the 6x6 Vandermonde matrix of 1..6
	keys(new int[] {-6, -2, -2, -5});
	evaluate();
	assertEquals("34560.0", c.resultText);
	// back to the text, a[1,1]=1 made 0: the zero pivot swaps in row 2, all six columns
	keys(new int[] {-5, -2, -2, -2, -2, -4, -4, -4, -4, -4, -4, -4, -4, -8, '0'});
	evaluate();
	assertEquals(-172800, Double.parseDouble(c.resultText), 1e-6);
	// back to the text, New (item 1), and a typed script: 2 2 -> 'a', eight 0 -> '=', three 0 -> '+'
	keys(new int[] {-5, -6, -2, -5});
	int[] aIs2Plus = {'2', '2', '0', '0', '0', '0', '0', '0', '0', '0', '2', '0', '0', '0'};
	keys(aIs2Plus);
	// after a good run, an error is shown after its statement, not the last result
	keys(new int[] {-6, -5});
	Thread.sleep(500);
	assertFalse(DialogScreen.resultShown);
	assertEquals("a=2+   'syntax error", exprText());
	keys(new int[] {-6, -2, -5});
	keys(aIs2Plus);
	Emulator.key('3');
	assertEquals("a=2+3", exprText());
	evaluate();
	assertEquals("5.0", c.resultText);
	Emulator.key(-5);
	assertEquals("a=2+3", exprText());
	assertTrue(d == Emulator.current());
    }

    @Test
    public void d_savedFileIsListedAndOpens() throws Exception {
	startGrid();
	// Save to file (item 4) under the name "d", then New, then Open file lists "d"
	keys(new int[] {-6, -2, -2, -2, -2, -5, '3', '3', -5});
	assertEquals("a=2+3", exprText());
	keys(new int[] {-6, -2, -5});
	assertEquals("", exprText());
	keys(new int[] {-6, -2, -2, -2, -5});
	assertEquals("d", exprText());
	Emulator.key(-5);
	assertEquals("a=2+3", exprText());
    }

    @Test
    public void e_untilWhoseBracketClosesAfterASemicolonIsAnError() throws Exception {
	startGrid();
	// New, then the text put in place as Demo puts its own; the result screen shows the error
	keys(new int[] {-6, -2, -5});
	"\trepeat\runtil (1>0;)\f".getChars(0, 21, Calculator.exprChars, 0);
	evaluate();
	assertTrue(new String(SolverCanvas.callBuffer).startsWith("   'syntax error\n"));
	Emulator.key(-5);
    }
}
