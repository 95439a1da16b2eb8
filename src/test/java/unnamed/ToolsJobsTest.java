package unnamed;

import static unnamed.Emulator.exprText;
import static unnamed.Emulator.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tools grid's jobs through the keys, in demo mode, one MIDlet for the class: periodic table,
 * molecular weight, unit conversion. Each test starts and ends on the tools grid with cell 0
 * selected.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolsJobsTest {

    private static SolverCanvas canvas;

    private static SolverCanvas toolsGrid() throws Exception {
	if (canvas == null) {
	    canvas = Emulator.start();
	    keys(new int[] {'1', -2, -2, -4, -5, -2, -2, -4, -5});
	    assertEquals(3, canvas.screenMode);
	}
	return canvas;
    }

    @Test
    public void aPeriodicTableShowsTheInfoOfHydrogen() throws Exception {
	SolverCanvas c = toolsGrid();
	Emulator.key(-5);
	EquationCanvas table = (EquationCanvas) Emulator.current();
	assertTrue(table.periodicTableMode);
	Emulator.key(-5);
	assertTrue(table.tablePageShown);
	assertEquals(Calculator.infoCaption[0], table.expression);
	assertTrue(exprText(), exprText().startsWith("Name: Hydrogen\rAtomic number: 1\r"));
	// Down to the last of its 18 rows: the page scrolls, the highlight stays on its row.
	for (int i = 0; i < 18; i++) {
	    Emulator.key(-2);
	}
	assertEquals(17, table.lineIndex);
	assertTrue(table.textPageStart > 1);
	Emulator.key(-7);
	assertTrue(table.periodicTableMode);
	Emulator.key(-7);
	assertSame(c, Emulator.current());
    }

    @Test
    public void bMolecularWeightTakesSymbolsFromTheTableAndCounts() throws Exception {
	SolverCanvas c = toolsGrid();
	keys(new int[] {-4, -5});
	EquationCanvas editor = (EquationCanvas) Emulator.current();
	assertTrue(SolverCanvas.molecularWeightMode);
	// H from the table, 2, then O (right to He, down to Ne, left to F and O), and (O) with '*'
	// and '#'
	keys(new int[] {-2, -5, '2', -2, -4, -2, -3, -3, -5, '*', -2, -5, '#'});
	assertEquals("H2O(O)", exprText());
	keys(new int[] {-8, -8, -8});
	assertEquals("H2O", exprText());
	assertEquals(18.015, MolecularWeight.weight(Calculator.exprChars), 1e-9);
	// The result page is the demo notice; -7 brings the formula back.
	Emulator.key(-5);
	assertTrue(editor.tablePageShown);
	Emulator.key(-7);
	assertTrue(editor.periodicTableMode);
	assertEquals("H2O", exprText());
	// -6 leaves, and the next table opens without the formula.
	Emulator.key(-6);
	assertSame(c, Emulator.current());
	assertFalse(SolverCanvas.molecularWeightMode);
	Emulator.key(-3);
    }

    @Test
    public void cUnitConversionConvertsElectronVoltsToWavelength() throws Exception {
	SolverCanvas c = toolsGrid();
	keys(new int[] {-2, -2, -5});
	assertTrue(c.overlay);
	assertEquals(0, c.highlightIndex);
	keys(new int[] {-5, '1', '5', -8, '2', -5});
	assertTrue(c.unitInputMode);
	assertEquals("12", exprText());
	assertEquals(UnitConverter.convert(12, 0), c.numericValue, 0);
	assertEquals(103.32, c.numericValue, 0.01);
	// -6 goes back to the list, and -6 there to the grid.
	Emulator.key(-6);
	assertFalse(c.unitInputMode);
	assertTrue(c.overlay);
	Emulator.key(-6);
	assertTrue(c.toolsGridShown);
	keys(new int[] {-1, -1});
    }

    @Test
    public void dDemoModeStopsOtherElementsAndOtherConversions() throws Exception {
	SolverCanvas c = toolsGrid();
	// Right from H is He: its info page is the demo notice.
	keys(new int[] {-5, -4, -5});
	EquationCanvas table = (EquationCanvas) Emulator.current();
	assertTrue(table.tablePageShown);
	assertEquals(Calculator.tableText[0], table.expression);
	keys(new int[] {-7, -7});
	assertSame(c, Emulator.current());
	// The second conversion opens nothing.
	keys(new int[] {-2, -2, -5, -2, -5});
	assertEquals(1, c.highlightIndex);
	assertFalse(c.unitInputMode);
	assertTrue(c.overlay);
	keys(new int[] {-6, -1, -1});
    }
}
