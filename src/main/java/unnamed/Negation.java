/*
 * Unary node that returns the negative of its operand's value, evaluated against the same symbol
 * table.
 */
package unnamed;

import java.util.Hashtable;

public final class Negation extends UnaryOperation {

    @Override
    public final double evaluate(Hashtable symbolTable) {
        return -operand.evaluate(symbolTable);
    }


    public Negation(ValueEvaluator val) {
        operand = val;
    }
}
