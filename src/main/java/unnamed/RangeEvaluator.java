package unnamed;

import java.util.Hashtable;

/**
 * The result of plot(a,b,f): first and second are the ends of the x range. The caller
 * evaluates them itself and reads the function name from its own text.
 */
public final class RangeEvaluator implements ValueEvaluator {

    public ValueEvaluator first;

    public ValueEvaluator second;


    public RangeEvaluator(ValueEvaluator first, ValueEvaluator second) {
        this.first = first;
        this.second = second;
    }


    /**
     * Always 0; the range itself is what the caller wants.
     */
    public final double evaluate(Hashtable symbolTable) {
        return 0;
    }
}
