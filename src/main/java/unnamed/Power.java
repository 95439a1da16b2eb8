package unnamed;

import java.util.Hashtable;

/**
 * left ^ right through MathUtil.pow: 0^0 is 1 and a negative base takes whole exponents.
 */
public final class Power extends BinaryOperation {

    public final double evaluate(Hashtable symbolTable) {
        return MathUtil.pow(left.evaluate(symbolTable), right.evaluate(symbolTable));
    }


    public Power(ValueEvaluator left, ValueEvaluator right) {
        this.left = left;
        this.right = right;
    }
}
