/*
 * Gives left minus right, evaluating both operands against the same symbol table, left first.
 */
package unnamed;

import java.util.Hashtable;

public final class Subtraction extends BinaryOperation {

    public final double evaluate(Hashtable symbolTable) {
        return left.evaluate(symbolTable) - right.evaluate(symbolTable);
    }


    public Subtraction(ValueEvaluator left, ValueEvaluator right) {
        this.left = left;
        this.right = right;
    }
}
