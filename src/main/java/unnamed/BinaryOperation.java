/*
 * Abstract base for two-operand expression nodes; subclasses combine left and right inside
 * evaluate.
 */
package unnamed;

import java.util.Hashtable;

public abstract class BinaryOperation implements ValueEvaluator {

    public ValueEvaluator left;

    public ValueEvaluator right;

    public abstract double evaluate(Hashtable symbolTable);
}
