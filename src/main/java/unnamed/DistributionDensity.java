package unnamed;

/**
 * Returns the probability density for the given parameters for a few distributions.
 *
 */
public final class DistributionDensity implements DensityFunction {
    //mode controls which distribution contains the function.
    //0 = gamma distribution
    //1 = gamma standard
    public int mode = 0;
    
    public boolean useParamScale  = true;
    public double scale = 1.0;
    
    /**
     * Mode 0 uses location p[0], scale p[1], shape p[2] and multiplier p[3] or scale, so it needs
     * at least four parameters. Mode 1 uses shape p[0] and multiplier p[1]. Any other mode returns
     * 0.
     */
    public final double evaluate(double[] parameters, double[] d) {
	double result = 0;
	
	switch(mode) {
	    case 0 : // Gamma
		double multiplier = scale;
		if(useParamScale) {
		    multiplier = parameters[3];
		}
		// multiplier * ((x-a)/b)^(k-1) * e^(-(x-a)/b) / (b * gamma(k)).
		result = multiplier * MathUtil.pow((d[0] - parameters[0])/parameters[1],parameters[2] - 1) *
		MathUtil.exp(-((d[0] - parameters[0])/parameters[1]));
		result /= parameters[1] * StatFunctions.gamma(parameters[2]);
		break;
	    case 1 : // Gamma standard
		double standardMultiplier = scale;
		if(useParamScale) {
		    standardMultiplier = parameters[1];
		}
		result = standardMultiplier * MathUtil.pow(d[0], parameters[0] - 1) * MathUtil.exp(-d[0]);
		result /= StatFunctions.gamma(parameters[0]);
		break;
	}
	return result;
    }
}
