package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a plain line chart into the clip area of a Graphics object (StatFunctions.drawChart).
 */
public final class GraphPlotter {

    /**
     * Draws a frame, the axes through zero and the curves. options holds xMin, xMax, yMin, yMax,
     * then the y values of the curves one curve after another, all curves with the same number of
     * points at equal steps from xMin to xMax. For example 2 curves and {0, 1, 0, 4, 0, 1, 0, 4}
     * draw y = x from (0,0) to (1,1) and y = 4x from (0,0) to (1,4). Curve i is drawn in
     * Calculator.colorPalette[i + 1]; a NaN value leaves a gap.
     */
    public static void drawChart(Graphics g, int curves, double[] options) {
        int left = g.getClipX();
        int top = g.getClipY();
        int w = g.getClipWidth() - 1;
        int h = g.getClipHeight() - 1;
        double minX = options[0];
        double minY = options[2];
        // A flat range is drawn as if it were one unit wide, so nothing divides by zero.
        double spanX = options[1] != minX ? options[1] - minX : 1.0;
        double spanY = options[3] != minY ? options[3] - minY : 1.0;
        g.setColor(0xffffff);
        g.fillRect(left, top, w + 1, h + 1);
        g.setColor(0x808080);
        g.drawRect(left, top, w, h);
        if (minX <= 0.0 && minX + spanX >= 0.0)
            g.drawLine(left + (int) (-minX * w / spanX), top, left + (int) (-minX * w / spanX), top + h);
        if (minY <= 0.0 && minY + spanY >= 0.0)
            g.drawLine(left, top + h - (int) (-minY * h / spanY), left + w, top + h - (int) (-minY * h / spanY));
        if (curves <= 0)
            return;
        int points = (options.length - 4) / curves;
        for (int c = 0; c < curves; c++) {
            g.setColor(Calculator.colorPalette[(c + 1) % Calculator.colorPalette.length]);
            for (int i = 1; i < points; i++) {
                double y0 = options[4 + c * points + i - 1];
                double y1 = options[4 + c * points + i];
                if (Double.isNaN(y0) || Double.isNaN(y1))
                    continue;
                g.drawLine(left + (i - 1) * w / (points - 1), top + h - (int) ((y0 - minY) * h / spanY),
                        left + i * w / (points - 1), top + h - (int) ((y1 - minY) * h / spanY));
            }
        }
    }
}
