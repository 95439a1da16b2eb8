package unnamed;

import ValdaLin.TextInputMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen view of the 2-D plot: the sampled points of f(x) joined by lines, the axes with the
 * x and y ranges, and the back key. The right soft key (-7) returns to the main canvas.
 */
public final class GraphView extends Canvas {

    public TextInputMIDlet midlet;
    public double[] xs;
    public double[] ys;

    public GraphView() {
        setFullScreenMode(true);
    }

    /**
     * Shows the samples xs[i], ys[i], in increasing x, as left by the plot run (NaN values already
     * taken out, so both arrays may be empty).
     */
    public static void show(TextInputMIDlet midlet, double[] xs, double[] ys) {
        GraphView view = new GraphView();
        view.midlet = midlet;
        view.xs = xs;
        view.ys = ys;
        Display.getDisplay(midlet).setCurrent(view);
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int header = drawTitleBar(g, "Plot", w, h);
        Font font = g.getFont();

        // Range of the finite samples; an infinite value (e.g. 1/x at 0) is left out.
        int n = 0;
        double minX = 0.0, maxX = 0.0, minY = 0.0, maxY = 0.0;
        for (int i = 0; i < xs.length; i++) {
            if (!finite(ys[i]))
                continue;
            if (n == 0 || xs[i] < minX) minX = xs[i];
            if (n == 0 || xs[i] > maxX) maxX = xs[i];
            if (n == 0 || ys[i] < minY) minY = ys[i];
            if (n == 0 || ys[i] > maxY) maxY = ys[i];
            n++;
        }
        // A flat range is widened by one unit each way, so nothing divides by zero.
        if (maxX == minX) { minX -= 1.0; maxX += 1.0; }
        if (maxY == minY) { minY -= 1.0; maxY += 1.0; }

        // Plot area: below the title bar and a label row, above the label row and the soft key.
        int left = 2;
        int right = w - 3;
        int top = header + font.getHeight() + 2;
        int bottom = h - font.getHeight() - 4;
        try {
            bottom = h - TextInputMIDlet.BackToScreen.getHeight() - font.getHeight() - 2;
        } catch (Exception e) {
        }

        // Axes through zero, or along the edge when zero is outside the range.
        int axisY = minY > 0.0 ? bottom : maxY < 0.0 ? top : mapY(0.0, minY, maxY, top, bottom);
        int axisX = minX > 0.0 ? left : maxX < 0.0 ? right : mapX(0.0, minX, maxX, left, right);
        g.setColor(0);
        g.drawLine(left, axisY, right, axisY);
        g.drawLine(right - 4, axisY - 3, right, axisY);
        g.drawLine(right - 4, axisY + 3, right, axisY);
        g.drawLine(axisX, top, axisX, bottom);
        g.drawLine(axisX - 3, top + 4, axisX, top);
        g.drawLine(axisX + 3, top + 4, axisX, top);
        // Scale: the x ends under the x axis, the y ends beside the y axis.
        g.drawString(label(minX), left, axisY + 2, Graphics.LEFT | Graphics.TOP);
        g.drawString(label(maxX), right, axisY + 2, Graphics.RIGHT | Graphics.TOP);
        int labelX = axisX + 3 + font.stringWidth(label(maxY)) > w ? axisX - 3 : axisX + 3;
        int anchor = labelX < axisX ? Graphics.RIGHT : Graphics.LEFT;
        g.drawString(label(maxY), labelX, top - font.getHeight(), anchor | Graphics.TOP);
        g.drawString(label(minY), labelX, bottom, anchor | Graphics.TOP);

        // Consecutive samples are joined unless samples were taken out between them, i.e. the x
        // step is more than half again the smallest one.
        double step = 0.0;
        for (int i = 1; i < xs.length; i++) {
            double d = xs[i] - xs[i - 1];
            if (d > 0.0 && (step == 0.0 || d < step))
                step = d;
        }
        g.setColor(Calculator.colorPalette[2]);
        for (int i = 0; i < xs.length; i++) {
            if (!finite(ys[i]))
                continue;
            int px = mapX(xs[i], minX, maxX, left, right);
            int py = mapY(ys[i], minY, maxY, top, bottom);
            if (i > 0 && finite(ys[i - 1]) && xs[i] - xs[i - 1] <= step * 1.5)
                g.drawLine(mapX(xs[i - 1], minX, maxX, left, right), mapY(ys[i - 1], minY, maxY, top, bottom), px, py);
            else
                g.fillRect(px, py, 1, 1);
        }

        try {
            g.drawImage(TextInputMIDlet.BackToScreen, w - TextInputMIDlet.BackToScreen.getWidth(), h - TextInputMIDlet.BackToScreen.getHeight(), Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
        }
    }

    protected void keyPressed(int key) {
        if (key == -7)
            midlet.mainCanvas.returnToMenu();
    }

    private static boolean finite(double v) {
        return !Double.isNaN(v) && !Double.isInfinite(v);
    }

    private static int mapX(double x, double minX, double maxX, int left, int right) {
        return left + (int) ((x - minX) * (right - left) / (maxX - minX));
    }

    private static int mapY(double y, double minY, double maxY, int top, int bottom) {
        return bottom - (int) ((y - minY) * (bottom - top) / (maxY - minY));
    }

    /**
     * Clears the screen to white and draws the title bar as on the plot input form; leaves the
     * plain font set and returns the bar's height. Plotter draws its screen the same way.
     */
    static int drawTitleBar(Graphics g, String title, int w, int h) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        int header = font.getHeight() + 2;
        g.setColor(0x525252);
        g.fillRect(0, 0, w, header);
        g.setColor(0xffffff);
        g.drawString(title, w / 2, 1, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        return header;
    }

    /**
     * Number text for the scale: two digits after the '.', e.g. 12.3456 gives "12.34"; a text with
     * an exponent, e.g. "1.0E-5", is kept whole.
     */
    static String label(double v) {
        String s = Double.toString(v);
        int dot = s.indexOf('.');
        if (dot < 0 || s.indexOf('E') >= 0 || s.length() <= dot + 3)
            return s;
        return s.substring(0, dot + 3);
    }
}
