package unnamed;

public final class HalfPowerFunction implements DensityFunction
{
  /**
   * Gives 0.5*(x[0]/parameters[0])^2. For example, x[0]=4 and parameters[0]=2 give 2.
   */
  public final double evaluate(double[] parameters, double[] x)
  {
    double ratio = x[0] / parameters[0];
    return 0.5 * MathUtil.pow(ratio, 2d);
  }
}
