package unnamed;

public final class RayleighDensity implements DensityFunction {
    public boolean useVector = true;
    public double scale = 1;

    public RayleighDensity() {
    }

    /**
     * Returns zero for negative x0[0], and x[1] replaces scale when useVector is set. Example:
     * x={1,2} and x0={1} give 2·e^-0.5 ≈ 1.21.
     */
    public final double evaluate(double[] x, double[] x0) {
	double s = 0.;
	double r = this.scale;
	if (this.useVector) {
	    r = x[1];
	}
	if (x0[0] >= 0) {
	    double ratio;
	    s = r / x[0] * (ratio = x0[0] / x[0]) * MathUtil.exp(-0.5 * MathUtil.pow(ratio, 2.));
	}
	return s;
    }
}
