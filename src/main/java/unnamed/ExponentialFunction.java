package unnamed;

public final class ExponentialFunction implements DensityFunction {
    public boolean useVector = true;
    public double scale = 1;
    public double shape = 1;

    public ExponentialFunction() {
    }

    /**
     * When useVector is set, parameters[1] replaces scale. parameters[0] and x[0] must be positive
     * for both logarithms.
     */
    public final double evaluate(double[] parameters, double[] x) {
	double s = this.scale;
	if (this.useVector) {
	    s = parameters[1];
	}
	return s * MathUtil.exp(this.shape * MathUtil.log(parameters[0]) + (this.shape - 1) * MathUtil.log(x[0]) - x[0] * parameters[0] - StatFunctions.logGamma(this.shape));
    }
}
