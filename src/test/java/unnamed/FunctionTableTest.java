package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The parser's rules that the calculator, the scripts, the solvers and the curves rest on. The
 * texts end at a '\t' as the callers build them; no MIDlet is needed without trigonometry.
 */
public class FunctionTableTest {

    private final Hashtable table = new Hashtable();

    private FunctionTable last;

    private double eval(String text) {
        // What follows the '\t' is a leftover of the caller's buffer and must not be read.
        last = new FunctionTable(text + "\t)(*", text.length(), 0);
        return last.createEvaluator(null).evaluate(table);
    }

    private void fails(String text) {
        try {
            eval(text);
            fail(text);
        } catch (EvaluationException e) {
            assertTrue(e.getMessage().length() > 0);
        }
    }

    @Test
    public void regressionCurveTextsEvaluate() {
        // f(x)=+1.0*x^2-3.0*x+2.0 at x=-2.5, as EquationCanvas pastes it: the sign is the number's.
        assertEquals(15.75, eval("x=+1.0*-2.5^2-3.0*-2.5^1+2.0*-2.5^0"), 1e-12);
        assertEquals(15.75, last.lastResult, 1e-12);
        assertEquals(1, eval("x=+1.0*0.0^0"), 0);
        assertEquals(0.5 * 2.5 / (1 + 0.25 * 2.5), eval("x=0.5*2.5/(1+0.25*2.5)"), 1e-12);
        assertEquals(3.2 * Math.pow(2.5, -1.5), eval("x=3.2*2.5^-1.5"), 1e-12);
    }

    @Test
    public void precedenceAndSigns() {
        assertEquals(6, eval("2+3*4^2/8-2"), 0);
        assertEquals(512, eval("2^3^2"), 0);
        assertEquals(9, eval("(1+2)*3"), 0);
        assertEquals(3, eval("--3"), 0);
        assertEquals(5, eval("3 - -2"), 0);
        assertEquals(-6, eval("2*-3"), 0);
        eval("x=3");
        assertEquals(-9, eval("-x^2"), 0);
        assertEquals(-4, eval("-(2)^2"), 0);
        assertEquals(1, eval("1.0E-5*1e5"), 1e-12);
        assertEquals(0.5, eval(".5"), 0);
        assertEquals(Math.PI + Math.E, eval("pi+e"), 0);
        assertEquals(Double.POSITIVE_INFINITY, eval("1/0"), 0);
    }

    @Test
    public void assignmentsDefinitionsAndCalls() {
        assertEquals(1e-4, eval("eps=1e-4"), 0);
        assertEquals(2e-4, eval("k=eps*2"), 0);
        assertEquals(3e-4, eval("k=k+eps"), 1e-18);
        assertTrue(Double.isNaN(eval("f(x)=+1.0*x^2-3.0*x+2.0")));
        assertEquals(0.75, eval("v=f(2.5)"), 1e-12);
        assertEquals(0.75, last.lastResult, 1e-12);
        assertEquals(3, eval("x=3"), 0);
        assertEquals(6, eval("f(x+1)"), 0);
        // The parameter does not leak: x keeps its value.
        assertEquals(3, eval("x"), 0);
        assertEquals(0, new FunctionTable("1\t", 1, 0).lastResult, 0);
    }

    @Test
    public void builtInsAndPlot() {
        assertEquals(new Integer(20), FunctionTable.builtinFunctions.get("sign"));
        assertEquals(new Integer(8), FunctionTable.builtinFunctions.get("abs"));
        assertEquals(-1 + 2 - 2 + 1, eval("sign(-5)+abs(-2)+int(-2.7)+ln(e)"), 1e-12);
        assertEquals(24, eval("gamma(5)"), 1e-9);
        ValueEvaluator plot = new FunctionTable("plot(10,0,f)\t", 12, 0).createEvaluator(null);
        assertTrue(plot instanceof RangeEvaluator);
        assertEquals(10, ((RangeEvaluator) plot).first.evaluate(table), 0);
        assertEquals(0, ((RangeEvaluator) plot).second.evaluate(table), 0);
    }

    @Test
    public void failuresRaiseEvaluationException() {
        fails("x=2.0/2.50.0");
        fails("(1+2");
        fails("2+");
        fails("");
        fails("2e");
        fails("X=1");
        fails("abs(1,2)");
        fails("plot(1,2)");
        fails("undefinedname+1");
        fails("g(2)");
    }
}
