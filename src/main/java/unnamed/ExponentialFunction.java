package unnamed;

public final class ExponentialFunction implements DensityFunction {
    public boolean useVector = true;
    public double scale = 1;
    public double rate = 1;

    public ExponentialFunction() {
    }

    /**
     * When useVector is set, x[1] replaces scale. x[0] and x0[0] must be positive for both
     * logarithms.
     */
    public final double evaluate(double[] x, double[] x0) {
	double s = this.scale;
	if (this.useVector) {
	    s = x[1];
	}
	return s * MathUtil.exp(this.rate * MathUtil.log(x[0]) + (this.rate - 1) * MathUtil.log(x0[0]) - x0[0] * x[0] - StatFunctions.logGamma(this.rate));
    }
}
