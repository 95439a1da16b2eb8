package unnamed;

/**
 * A function of a parameter vector and a data vector, such as a probability density.
 */
public interface DensityFunction {
    double evaluate(double[] parameters, double[] x);
}
