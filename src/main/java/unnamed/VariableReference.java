/*
 * Looks its name up in the symbol table passed to evaluate and evaluates the node stored there on
 * every call. Hashtable holds no null values, so a null lookup means the name is unbound and
 * raises EvaluationException.
 */
package unnamed;

import java.util.Hashtable;

public final class VariableReference implements ValueEvaluator {

    public String name;


    @Override
    public final double evaluate(Hashtable symbolTable) {
        ValueEvaluator val = (ValueEvaluator) symbolTable.get(this.name);
        if (val == null) {
            throw new EvaluationException(
                    name + " " + Calculator.notDefinedLabels[SolverCanvas.messageIndex]);
        }
        return val.evaluate(symbolTable);
    }


    public VariableReference(String name) {
        this.name = name;
    }
}
