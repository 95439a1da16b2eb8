package unnamed;

import java.util.Hashtable;

/**
 * Produces a double from the supplied table of variables and functions.
 */
public interface ValueEvaluator
{
	public double evaluate(Hashtable symbolTable);
}
