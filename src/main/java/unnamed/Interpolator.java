package unnamed;

/**
 * A natural cubic spline through the points (x[i], y[i]), taken in order of x whatever order they
 * were entered in.
 */
public final class Interpolator {

    private final double[] xs;

    private final double[] ys;

    // Second derivatives of the spline at the points; 0 at both ends.
    private final double[] curvature;


    public Interpolator(double[] x, double[] y) {
        int n = x.length;
        xs = new double[n];
        ys = new double[n];
        // Insertion sort by x, carrying y along.
        for (int i = 0; i < n; i++) {
            int j = i;
            while (j > 0 && xs[j - 1] > x[i]) {
                xs[j] = xs[j - 1];
                ys[j] = ys[j - 1];
                j--;
            }
            xs[j] = x[i];
            ys[j] = y[i];
        }
        // The tridiagonal system of the inner second derivatives, solved by forward elimination
        // and back substitution.
        curvature = new double[n];
        double[] upper = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double h0 = xs[i] - xs[i - 1];
            double h1 = xs[i + 1] - xs[i];
            double diagonal = 2 * (h0 + h1) - h0 * upper[i - 1];
            upper[i] = h1 / diagonal;
            double slopeChange = 6 * ((ys[i + 1] - ys[i]) / h1 - (ys[i] - ys[i - 1]) / h0);
            curvature[i] = (slopeChange - h0 * curvature[i - 1]) / diagonal;
        }
        for (int i = n - 3; i >= 1; i--) {
            curvature[i] -= upper[i] * curvature[i + 1];
        }
    }


    /**
     * The spline's value at x; x should lie between the smallest and largest point.
     */
    public double valueAt(double x) {
        int i = 0;
        while (i < xs.length - 2 && x > xs[i + 1]) {
            i++;
        }
        double h = xs[i + 1] - xs[i];
        double a = (xs[i + 1] - x) / h;
        double b = (x - xs[i]) / h;
        return a * ys[i] + b * ys[i + 1]
                + ((a * a * a - a) * curvature[i] + (b * b * b - b) * curvature[i + 1]) * h * h / 6;
    }
}
