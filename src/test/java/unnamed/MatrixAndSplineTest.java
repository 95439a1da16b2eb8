/*
 * Checks DenseMatrix inversion, transpose, determinant and linear solve, and that Interpolator's
 * natural cubic spline passes through points given out of order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The matrix operations of the matrix screen and the regression, and the interpolation spline.
 */
public class MatrixAndSplineTest {

    @Test
    public void inverseNeedsRowSwapsAndGivesTheIdentity() {
        // a[0][0] is 0, so elimination cannot pivot on the first row as given.
        double[][] a = {{0, 2, 1}, {1, 1, 0}, {3, 0, 1}};
        double[][] inv = DenseMatrix.invert(new DenseMatrix(a)).toArray();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += a[i][k] * inv[k][j];
                }
                assertEquals(i == j ? 1 : 0, sum, 1e-12);
            }
        }
        // Inverting must leave the caller's array unchanged.
        assertEquals(0, a[0][0], 0);
    }

    @Test
    public void transposeDeterminantAndSolve() {
        double[][] t = DenseMatrix.transpose(
                new DenseMatrix(new double[][] {{1, 2, 3}, {4, 5, 6}})).toArray();
        assertEquals(3, t.length);
        assertEquals(6, t[2][1], 0);
        // Expanding along the first row: 0*1 - 2*(1 - 0) + 1*(0 - 3) = -5.
        assertEquals(-5, DenseMatrix.determinant(
                new DenseMatrix(new double[][] {{0, 2, 1}, {1, 1, 0}, {3, 0, 1}})), 1e-12);
        assertEquals(0, DenseMatrix.determinant(
                new DenseMatrix(new double[][] {{1, 2}, {2, 4}})), 0);
        double[] x = new DenseMatrix(new double[][] {{2, 1}, {1, 3}}).solve(new double[] {3, 5});
        // 2x+y=3 and x+3y=5 give y=3-2x, then -5x=-4, so x=0.8 and y=1.4.
        assertEquals(0.8, x[0], 1e-12);
        assertEquals(1.4, x[1], 1e-12);
        double[][] singular = DenseMatrix.invert(
                new DenseMatrix(new double[][] {{1, 2}, {2, 4}})).toArray();
        // A singular matrix raises no exception here; the test accepts a NaN or an infinite entry.
        assertTrue(Double.isNaN(singular[1][1]) || Double.isInfinite(singular[1][1]));
    }

    @Test
    public void splineGoesThroughThePointsInAnyOrder() {
        Interpolator s = new Interpolator(new double[] {2, 0, 1}, new double[] {0, 0, 1});
        assertEquals(1, s.valueAt(1), 1e-12);
        assertEquals(0, s.valueAt(2), 1e-12);
        // Natural spline: the second derivative at x=1 is -3.
        assertEquals(0.6875, s.valueAt(0.5), 1e-12);
        assertEquals(0.6875, s.valueAt(1.5), 1e-12);
        Interpolator line = new Interpolator(new double[] {0, 1, 3, 4}, new double[] {1, 3, 7, 9});
        // The points lie on y=2x+1 with an uneven gap, so the spline stays that straight line and
        // 2.5 maps to 6.
        assertEquals(6, line.valueAt(2.5), 1e-12);
    }
}
