/*
 * Evaluates a Weibull-shaped density times an amplitude in one of three parameter layouts chosen
 * by mode; only x[0] is read. Below the support, and for NaN or unknown modes, it returns 0.
 */
package unnamed;

public final class ParametricDensity implements DensityFunction {
    
    public boolean autoScale;
    public double scale;
    public int mode;
    
    public ParametricDensity() {
        autoScale = true;
        scale = 1.0;
        mode = 0;
    }
    
    /**
     * Amplitude p is the last parameter when autoScale is set, else the scale field (1.0 by
     * default). Mode 0 reads location, scale, shape and amplitude; mode 1 drops location; mode 2
     * also fixes scale at 1.
     */
    public final double evaluate(final double[] parameters, final double[] x) {
        
        double function = 0.0;
        double p = scale;
        
        switch(mode) {
            
            case 2: {
                
                // The negated comparison also returns 0 for NaN.
                if(!(x[0] >= 0.0)) return function;
                if(autoScale) p = parameters[1];
                function = p * parameters[0] * MathUtil.pow(x[0], parameters[0]-1.0) *
                        MathUtil.exp(-MathUtil.pow(x[0], parameters[0]));
                break;
            }
                
            case 0: {
                
                if(!(x[0] >= parameters[0])) return function;
                final double par = (x[0] - parameters[0]) / parameters[1];
                if(autoScale) p = parameters[3];
                function = p * (parameters[2] / parameters[1]) * MathUtil.pow(par, parameters[2]-1.0) *
                        MathUtil.exp(-MathUtil.pow(par, parameters[2]));
                break;
                
            }
            
            case 1: {
                
                if(!(x[0] >= 0.0)) return function;
                final double par = x[0] / parameters[0];
                if(autoScale) p = parameters[2];
                function = p * (parameters[1] / parameters[0]) * MathUtil.pow(par, parameters[1]-1.0) *
                        MathUtil.exp(-MathUtil.pow(par, parameters[1]));
                break;
            }
            
            default:
                return function;
        }
        
        return function;
    }
}
