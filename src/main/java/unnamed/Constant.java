/*
 * Expression leaf that returns its stored number on every evaluate call and never reads the symbol
 * table.
 */
package unnamed;

import java.util.Hashtable;

public final class Constant implements ValueEvaluator {

    public double value;


    @Override
    public final double evaluate(Hashtable symbolTable) {
        return value;
    }


    public Constant(FunctionTable outer, double num) {
        value = num;
    }
}
