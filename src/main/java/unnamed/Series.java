package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Series {

    // series array contains information about graphics curves
    // each series is described by an array : series[0]-X coord,series[1]- Y coord
    public double[][] series;


    /**
     * Both coordinate arrays stay null until set, so drawing first fails.
     */
    public Series() {
        series = new double[2][]; //X,Y values
    }

    /**
     * size is ignored, and X and Y are stored by reference, so later edits to them show in the
     * plot.
     */
    public Series(int size, double[] X, double[] Y) {
        series = new double[2][]; //X,Y values
        series[0] = X;
        series[1] = Y;
    }


    public final void draw(Plotter plot, Graphics g, int mColor) {
        plot.plot(g, series[0], series[1], mColor);
    }
}
