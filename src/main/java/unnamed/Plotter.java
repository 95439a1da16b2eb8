package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The 3-D plot: a thread samples z = f(x,y) over a grid of the ranges typed on the plot form
 * (SolverCanvas.parsedValues: minX, maxX, minY, maxY; SolverCanvas.currentLabel: the function
 * text) and shows the surface as a projected mesh. The hourglass is shown while it computes. The
 * right soft key (-7) returns to the main canvas, and stops a run still going.
 */
public final class Plotter extends Canvas implements Runnable {

    /** Grid intervals on each side, so (GRID + 1) * (GRID + 1) samples. */
    public static final int GRID = 16;

    public TextInputMIDlet midlet;
    public Hashtable cache = new Hashtable();
    public double minX, maxX, minY, maxY;
    public double minZ, maxZ;
    public String function;
    /** Projected grid points, [row for y][column for x]; NaN where f has no value. */
    public double[][] u, v;
    public boolean ready = false;
    public boolean stopped = false;
    /** Number of samples with a finite value. */
    public int count = 0;
    /** Message of the first evaluation error, or null. */
    public String error;
    // Screen frame of the projected plane, set before drawing; plot maps into it.
    private int left, top, width, height;
    private double minU, maxU, minV, maxV;

    public Plotter(TextInputMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        minX = Math.min(SolverCanvas.parsedValues[0], SolverCanvas.parsedValues[1]);
        maxX = Math.max(SolverCanvas.parsedValues[0], SolverCanvas.parsedValues[1]);
        minY = Math.min(SolverCanvas.parsedValues[2], SolverCanvas.parsedValues[3]);
        maxY = Math.max(SolverCanvas.parsedValues[2], SolverCanvas.parsedValues[3]);
        function = SolverCanvas.currentLabel;
    }

    public void start() {
        new Thread(this).start();
    }

    public void run() {
        Display.getDisplay(midlet).setCurrent(this);
        repaint();
        double[][] z = new double[GRID + 1][GRID + 1];
        for (int j = 0; j <= GRID && !stopped; j++) {
            for (int i = 0; i <= GRID && !stopped; i++) {
                z[j][i] = evaluate(minX + (maxX - minX) * i / GRID, minY + (maxY - minY) * j / GRID);
                if (Double.isNaN(z[j][i]) || Double.isInfinite(z[j][i])) {
                    z[j][i] = Double.NaN;
                    continue;
                }
                if (count == 0 || z[j][i] < minZ) minZ = z[j][i];
                if (count == 0 || z[j][i] > maxZ) maxZ = z[j][i];
                count++;
            }
        }
        if (stopped)
            return;
        // Each axis is scaled to -1..1, a flat z range to 0.
        u = new double[GRID + 1][GRID + 1];
        v = new double[GRID + 1][GRID + 1];
        for (int j = 0; j <= GRID; j++) {
            for (int i = 0; i <= GRID; i++) {
                double xn = 2.0 * i / GRID - 1.0;
                double yn = 2.0 * j / GRID - 1.0;
                double zn = Double.isNaN(z[j][i]) ? Double.NaN : maxZ > minZ ? 2.0 * (z[j][i] - minZ) / (maxZ - minZ) - 1.0 : 0.0;
                u[j][i] = projectU(xn, yn);
                v[j][i] = projectV(xn, yn, zn);
            }
        }
        ready = true;
        repaint();
    }

    /**
     * f(x,y) as EquationCanvas evaluates a curve: the numbers are put in place of the names x and
     * y, "z=<text>" ended by '\t' is parsed, and the result is evaluated. An error gives NaN and
     * keeps the first message.
     */
    private double evaluate(double x, double y) {
        String text = "z=" + substitute(function, "(" + Double.toString(x) + ")", "(" + Double.toString(y) + ")") + "\t";
        try {
            int length;
            for (length = 0; text.charAt(length) != '\t'; length++) {
            }
            FunctionTable functionTable = new FunctionTable(text, length, 0);
            ValueEvaluator evaluator = functionTable.createEvaluator(midlet);
            return evaluator.evaluate(cache);
        } catch (EvaluationException e) {
            if (error == null)
                error = e.getMessage();
            return Double.NaN;
        }
    }

    /**
     * Replaces every whole name x by xText and y by yText; other names such as "exp" or "y2" stay.
     * For example "x*y+exp(x)" gives "(1.0)*(2.0)+exp((1.0))".
     */
    static String substitute(String text, String xText, String yText) {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c < 'a' || c > 'z') {
                out.append(c);
                i++;
                continue;
            }
            int start = i;
            for (i++; i < text.length() && (text.charAt(i) >= 'a' && text.charAt(i) <= 'z' || text.charAt(i) >= '0' && text.charAt(i) <= '9'); i++) {
            }
            String name = text.substring(start, i);
            out.append(name.equals("x") ? xText : name.equals("y") ? yText : name);
        }
        return out.toString();
    }

    /**
     * Draws the points (x[i], y[i]) of the projected plane joined by lines in colour, in the frame
     * of the current paint; a NaN point leaves a gap.
     */
    public void plot(Graphics g, double[] x, double[] y, int colour) {
        g.setColor(colour);
        for (int i = 1; i < x.length; i++) {
            if (Double.isNaN(y[i - 1]) || Double.isNaN(y[i]))
                continue;
            g.drawLine(screenX(x[i - 1]), screenY(y[i - 1]), screenX(x[i]), screenY(y[i]));
        }
    }

    /**
     * The cube -1..1 is turned 30 degrees about z and seen from 30 degrees above: u = x cos a -
     * y sin a across the screen, v = z cos e + (x sin a + y cos a) sin e upward. Both lie within
     * -1.55..1.55; for example the corner (-1, -1, -1) goes to (-0.37, -1.55).
     */
    private static double projectU(double xn, double yn) {
        return xn * 0.8660254 - yn * 0.5;
    }

    private static double projectV(double xn, double yn, double zn) {
        return zn * 0.8660254 + (xn * 0.5 + yn * 0.8660254) * 0.5;
    }

    private int screenX(double a) {
        return left + (int) ((a - minU) * width / (maxU - minU));
    }

    private int screenY(double b) {
        return top + height - (int) ((b - minV) * height / (maxV - minV));
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int header = GraphView.drawTitleBar(g, "f(x,y)", w, h);
        Font font = g.getFont();
        int backHeight = font.getHeight();
        try {
            g.drawImage(TextInputMIDlet.BackToScreen, w - TextInputMIDlet.BackToScreen.getWidth(), h - TextInputMIDlet.BackToScreen.getHeight(), Graphics.LEFT | Graphics.TOP);
            backHeight = TextInputMIDlet.BackToScreen.getHeight();
        } catch (Exception e) {
        }
        if (!ready) {
            try {
                g.drawImage(TextInputMIDlet.hourglass, (w - TextInputMIDlet.hourglass.getWidth()) / 2, h / 2, Graphics.LEFT | Graphics.TOP);
            } catch (Exception e) {
            }
            return;
        }
        g.setColor(0);
        if (count == 0) {
            g.drawString(error != null ? error : "'" + Calculator.notANumberLabels[SolverCanvas.messageIndex], 2, header + 2, Graphics.LEFT | Graphics.TOP);
            return;
        }
        // Scale: the three ranges on two rows under the title bar.
        g.drawString("x: " + GraphView.label(minX) + ".." + GraphView.label(maxX) + "  y: " + GraphView.label(minY) + ".." + GraphView.label(maxY), 2, header + 1, Graphics.LEFT | Graphics.TOP);
        g.drawString("z: " + GraphView.label(minZ) + ".." + GraphView.label(maxZ), 2, header + 1 + font.getHeight(), Graphics.LEFT | Graphics.TOP);

        // The frame holds the projection of the whole cube.
        minU = -1.55;
        maxU = 1.55;
        minV = -1.55;
        maxV = 1.55;
        left = 4;
        width = w - 9;
        top = header + 2 * font.getHeight() + 4;
        height = h - backHeight - 4 - top;

        // The axes from the corner (minX, minY, minZ): x and y along the base, z upward.
        String[] names = {"x", "y", "z"};
        double[][] ends = {{1, -1, -1}, {-1, 1, -1}, {-1, -1, 1}};
        for (int k = 0; k < 3; k++) {
            double[] au = {projectU(-1, -1), projectU(ends[k][0], ends[k][1])};
            double[] av = {projectV(-1, -1, -1), projectV(ends[k][0], ends[k][1], ends[k][2])};
            plot(g, au, av, 0x808080);
            g.drawString(names[k], screenX(au[1]), screenY(av[1]), Graphics.HCENTER | Graphics.BOTTOM);
        }

        // The mesh: one line along x for each grid row, one along y for each grid column.
        double[] cu = new double[GRID + 1];
        double[] cv = new double[GRID + 1];
        for (int j = 0; j <= GRID; j++)
            plot(g, u[j], v[j], Calculator.colorPalette[2]);
        for (int i = 0; i <= GRID; i++) {
            for (int j = 0; j <= GRID; j++) {
                cu[j] = u[j][i];
                cv[j] = v[j][i];
            }
            plot(g, cu, cv, Calculator.colorPalette[3]);
        }
    }

    protected void keyPressed(int key) {
        if (key == -7) {
            stopped = true;
            midlet.mainCanvas.returnToMenu();
        }
    }
}
