package unnamed;

public final class HalfPowerFunction implements DensityFunction
{
  /**
   * Gives 0.5*(params[0]/vars[0])^2. For example, params[0]=4 and vars[0]=2 give 2.
   */
  public final double evaluate(double[] vars, double[] params)
  {
    double x = params[0] / vars[0];
    return 0.5 * MathUtil.pow(x, 2d);
  }
}
