package unnamed;

/**
 * A dense rows x cols matrix for the matrix screen (inverse, transpose, determinant) and the
 * normal equations of the multi-linear regression (solve). Elimination picks the largest pivot
 * of each column; a singular matrix gives infinite or NaN entries rather than an exception.
 */
public final class DenseMatrix {

    public double[][] values;

    public int rows;

    public int cols;


    public DenseMatrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        values = new double[rows][cols];
    }


    /**
     * Copies the array, so later changes to it do not reach the matrix.
     */
    public DenseMatrix(double[][] array) {
        this(array.length, array.length == 0 ? 0 : array[0].length);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                values[i][j] = array[i][j];
            }
        }
    }


    public double[][] toArray() {
        return new DenseMatrix(values).values;
    }


    public static DenseMatrix transpose(DenseMatrix m) {
        DenseMatrix t = new DenseMatrix(m.cols, m.rows);
        for (int i = 0; i < m.rows; i++) {
            for (int j = 0; j < m.cols; j++) {
                t.values[j][i] = m.values[i][j];
            }
        }
        return t;
    }


    /**
     * The inverse of a square matrix, by Gauss-Jordan elimination.
     */
    public static DenseMatrix invert(DenseMatrix m) {
        int n = m.rows;
        DenseMatrix identity = new DenseMatrix(n, n);
        for (int i = 0; i < n; i++) {
            identity.values[i][i] = 1;
        }
        return new DenseMatrix(eliminate(m.toArray(), identity.values));
    }


    /**
     * The determinant of a square matrix: the product of the pivots, with the sign of the row
     * swaps; 0 for a singular matrix.
     */
    public static double determinant(DenseMatrix m) {
        double[][] a = m.toArray();
        int n = m.rows;
        double det = 1;
        for (int k = 0; k < n; k++) {
            int p = pivotRow(a, k);
            if (a[p][k] == 0) {
                return 0;
            }
            if (p != k) {
                double[] row = a[p];
                a[p] = a[k];
                a[k] = row;
                det = -det;
            }
            det *= a[k][k];
            for (int i = k + 1; i < n; i++) {
                double f = a[i][k] / a[k][k];
                for (int j = k; j < n; j++) {
                    a[i][j] -= f * a[k][j];
                }
            }
        }
        return det;
    }


    /**
     * Solves this x = b for a square matrix.
     */
    public double[] solve(double[] b) {
        double[][] right = new double[rows][1];
        for (int i = 0; i < rows; i++) {
            right[i][0] = b[i];
        }
        right = eliminate(toArray(), right);
        double[] x = new double[rows];
        for (int i = 0; i < rows; i++) {
            x[i] = right[i][0];
        }
        return x;
    }


    /**
     * Gauss-Jordan elimination of the square a, applied alike to b; returns b, which then holds
     * a's inverse times b. Both arrays are changed.
     */
    private static double[][] eliminate(double[][] a, double[][] b) {
        int n = a.length;
        for (int k = 0; k < n; k++) {
            int p = pivotRow(a, k);
            double[] row = a[p];
            a[p] = a[k];
            a[k] = row;
            row = b[p];
            b[p] = b[k];
            b[k] = row;
            double pivot = a[k][k];
            for (int j = 0; j < n; j++) {
                a[k][j] /= pivot;
            }
            for (int j = 0; j < b[k].length; j++) {
                b[k][j] /= pivot;
            }
            for (int i = 0; i < n; i++) {
                double f = a[i][k];
                if (i == k || f == 0) {
                    continue;
                }
                for (int j = 0; j < n; j++) {
                    a[i][j] -= f * a[k][j];
                }
                for (int j = 0; j < b[i].length; j++) {
                    b[i][j] -= f * b[k][j];
                }
            }
        }
        return b;
    }


    /**
     * The row from k down whose entry in column k is largest in size.
     */
    private static int pivotRow(double[][] a, int k) {
        int p = k;
        for (int i = k + 1; i < a.length; i++) {
            if (Math.abs(a[i][k]) > Math.abs(a[p][k])) {
                p = i;
            }
        }
        return p;
    }
}
