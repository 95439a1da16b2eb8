package unnamed;

public final class RayleighDensity implements DensityFunction {
    public boolean useVector = true;
    public double scale = 1;

    public RayleighDensity() {
    }

    /**
     * Returns zero for negative x[0], and parameters[1] replaces scale when useVector is set.
     * Example: parameters={1,2} and x={1} give 2·e^-0.5 ≈ 1.21.
     */
    public final double evaluate(double[] parameters, double[] x) {
	double s = 0.;
	double r = this.scale;
	if (this.useVector) {
	    r = parameters[1];
	}
	if (x[0] >= 0) {
	    double ratio;
	    s = r / parameters[0] * (ratio = x[0] / parameters[0]) * MathUtil.exp(-0.5 * MathUtil.pow(ratio, 2.));
	}
	return s;
    }
}
