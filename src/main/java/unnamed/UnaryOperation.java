/*
 * Abstract base for one-operand expression nodes; subclasses set operand and evaluate it.
 */
package unnamed;

import java.util.Hashtable;

public abstract class UnaryOperation implements ValueEvaluator {

    public ValueEvaluator operand;

    public abstract double evaluate(Hashtable symbolTable);
}
