package unnamed;

import java.util.Hashtable;

/**
 * Produces a double from the supplied table of elements.
 */
public interface ValueEvaluator
{
	public double evaluate(Hashtable elements);
}
