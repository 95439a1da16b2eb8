package unnamed;

import java.util.Hashtable;

/**
 * IEEE division: a zero divisor gives an infinity or NaN, not an error.
 */
public final class Division extends BinaryOperation {

    public final double evaluate(Hashtable symbolTable) {
        return left.evaluate(symbolTable) / right.evaluate(symbolTable);
    }


    public Division(ValueEvaluator left, ValueEvaluator right) {
        this.left = left;
        this.right = right;
    }
}
