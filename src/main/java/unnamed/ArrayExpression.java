/*
 * Expression node that holds element evaluators in a public array; evaluating the node itself
 * returns 0.
 */
package unnamed;

import java.util.Hashtable;

public final class ArrayExpression implements ValueEvaluator {

    public ValueEvaluator[] items;


    public ArrayExpression(ValueEvaluator[] arr) {
        items = arr;
    }


    @Override
    public final double evaluate(Hashtable symbolTable) {
        return 0;
    }
}
