/*
 * Checks MolecularWeight on formulas wrapped in the '\t' and '\f' marks that the calculator's
 * buffers use, and reads Elements' arrays as nine rows of 18 cells.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ElementsTest {
    private static double weight(String formula) {
        return MolecularWeight.weight(("\t" + formula + "\f").toCharArray());
    }

    @Test
    public void molecularWeightSumsCountsAndGroups() {
        assertEquals(18.015, weight("H2O"), 1e-9);
        // Groups multiply their contents: 40.078 + 2*(15.999 + 1.008) = 74.092.
        assertEquals(74.092, weight("Ca(OH)2"), 1e-9);
        assertEquals(342.132, weight("Al2(SO4)3"), 1e-9);
        assertEquals(0, weight(""), 0);
    }

    @Test
    public void unreadableFormulasGiveNaNAndTheirReason() {
        assertTrue(Double.isNaN(weight("CHa2")));
        assertEquals("Ha", MolecularWeight.unknownSymbol);
        String[] malformed = {"(OH", "OH)2", "2H"};
        for (int i = 0; i < malformed.length; i++) {
            assertTrue(malformed[i], Double.isNaN(weight(malformed[i])));
            // Each malformed formula leaves unknownSymbol empty, which clears the "Ha" left by the
            // read before.
            assertEquals("", MolecularWeight.unknownSymbol);
        }
    }

    @Test
    public void elementsOneToHundredNineFillTheNonGapCells() {
        int cells = 0;
        // 162 = 9 * 18, and a cell's index is row * 18 + column, so Fe sits at row 3, column 7.
        for (int i = 0; i < 162; i++) {
            if (Elements.symbols[i].length() > 0) {
                ++cells;
                assertTrue(Elements.masses[i] > 0);
            }
        }
        assertEquals(109, cells);
        assertEquals("Fe", Elements.symbols[3 * 18 + 7]);
        assertEquals(26, Elements.numbers[3 * 18 + 7]);
        assertEquals("La", Elements.symbols[5 * 18 + 2]);
        assertEquals(58, Elements.numbers[7 * 18 + 3]);
        assertEquals(103, Elements.numbers[8 * 18 + 16]);
    }
}
