package unnamed;

/**
 * Computes column-wise minima and maxima of a row-major 2D array.
 */
public final class ColumnExtremes {

    // Minimum value in each column of a 2D array
    /**
    * Returns the minimum elements of each the columns in a 2D array of doubles<br>
    *<br>
    * Call:<pre>ColumnExtremes.columnMin(x);</pre> 
    *<br>
    *@param double[][] x, 2D array of doubles
    *<br>
    *@return double[], array of the column minima for each variable in x
    */
    public static double[] columnMin(double[][] x){
        int m = x.length;
        // The column count is taken from row 0, so every row must have at least that many entries,
        // and an empty outer array fails here.
        int n = x[0].length;
        double[] min = new double[n];
        for(int j=0; j<n; j++){
                // Seeding with row 0 avoids a sentinel, so a single row returns its own values.
                // Math.min returns NaN if any entry in the column is NaN.
                min[j] = x[0][j];
                for(int i=1; i<m; i++){
                        min[j] = Math.min(min[j], x[i][j]);
                }
        }
        return min;
    }

    // Maximum value in each column of a 2D array

    /**
    * Returns the maximum elements of each the columns in a 2D array of doubles<br>
    *<br>
    * Call:<pre>ColumnExtremes.columnMax(x);</pre> 
    *<br>
    *@param double[][] x, 2D array of doubles
    *<br>
    *@return double[], array of the column maxima for each variable in x
    */
    public static double[] columnMax(double[][] x){
        int m = x.length;
        // The same shape rules as columnMin apply, and Math.max likewise propagates NaN.
        int n = x[0].length;
        double[] max = new double[n];
        for(int j=0; j<n; j++){
            max[j] = x[0][j];
            for(int i=1; i<m; i++){
                max[j] = Math.max(max[j], x[i][j]);
            }
        }
        return max;
    }

}
