package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws equation text, line numbers, a value menu, axes and fitted curves. Text in
 * Calculator.exprChars is split into lines by '\r' and ends at '\f'. Fields such as lineIndex,
 * rowIndex, charIndex, xPos and yPos are shared scratch, so one method's call overwrites values
 * another left there.
 */
public final class EquationCanvas extends Canvas
{
    public TextInputMIDlet midlet;
    public Timer timer;
    public boolean drawFlag = false;
    public boolean inputFlag = false;
    public boolean menuFlag = false;
    public boolean modeFlag = false;
    public double minX;
    public double maxX;
    /**
     * Read once at construction; later changes to SolverCanvas.messageIndex do not update it.
     */
    public String title = Calculator.defaultTitles[SolverCanvas.messageIndex];
    public int lineIndex;
    public int rowIndex;
    public int charIndex,lineEnd,lineEnd2;
    public int xPos;
    public int yPos;
    public Font font;
    public int fieldY;
    public int menuIndex;
    public int visibleRows2 = 6;
    public int charCount;
    public int[] vertex = new int[10];
    public int xOffset = 0;
    public int currentLine;
    public int footerGap;
    public String expression;
    public int caretY;
    public int bottomLimit;
    public int leftMargin = 2;
    public int headerHeight;
    public int rowCount;
    public boolean calcStateOutputTab = false;
    public String inputText;
    public int clipTop;
    public int titleHeight;
    public double minY;
    public double maxY;
    public int columnCount2 = 1;
    public int regionX;
    public int regionY;
    public int regionWidth;
    public int regionHeight;
    public double scale;
    public int stepCount = 1;
    public int scrollOffset = 0;
    public int decimalPlaces = 2;
    public int hitX;
    public int cellRowBase;
    public int lineHeight;
    public int cellLeft;
    public int[] pointCount = new int[10];
    public double currentX;
    public int rowIndexCalc;
    public int pageStartLine;
    public int nextStep;
    public int lineGap = 4;
    public int endRow;
    public boolean isLocked = false;
    public int pendingCommand;

private void drawNextPage(Graphics g) {
    if (!isLocked) {
        return;
    }

    lineIndex = nextStep;
    // Reaching '\f' means no further line exists, and the page is left as drawn.
    while (!(((Calculator.exprChars[lineIndex] == '\r')) || ((Calculator.exprChars[lineIndex] == '\f')))) {
        lineIndex++;
    }

    if (Calculator.exprChars[lineIndex] == '\f') {
        return;
    }

    g.setColor(0xffffff);
    // Clears from below the header down to, but not including, the bottom font-height strip.
    g.fillRect(0, this.headerHeight, this.getWidth(), this.getHeight() - font.getHeight() - this.headerHeight);
    lineIndex++;
    // nextStep now points past the '\r', so each call moves one line on.
    nextStep = lineIndex;
    drawPageLineNumbers(g);
    drawTextPageHighlight(g);
}




    private void drawLineNumbers(Graphics g) {
        if (calcStateOutputTab) {
            return;
        }
       // Rows are font height plus lineGap apart: with headerHeight 20, font height 12 and lineGap
       // 4 they sit at y 20, 36, 52. Numbers print 1-based with a trailing '.'.
       lineIndex = currentLine - 1;
        this.rowIndex = 0;
        while ((yPos = this.headerHeight + rowIndex * (font.getHeight() + lineGap)) < this.bottomLimit && (lineIndex <= endRow + 1)) {
            g.setColor(0);
            g.drawString(Integer.toString(lineIndex+1) + ".", 0, this.headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.LEFT|Graphics.TOP);

            g.setColor(0xffffff);
            g.fillRect(leftMargin, this.headerHeight + rowIndex * (font.getHeight() + lineGap), this.getWidth(), font.getHeight());
            lineIndex++;
           this.rowIndex = rowIndex + 1;
        }
    }




    private void drawPageLineNumbers(Graphics g) {
       // Called before the output-tab check, so it runs there too.
       findLineStartAgain();
        if (calcStateOutputTab) {
            return;
        }
       lineIndex = pageStartLine;
       this.rowIndex = 0;

        while ((yPos = this.headerHeight + rowIndex * (font.getHeight() + lineGap)) < this.bottomLimit && (lineIndex <= endRow + 1)) {
            g.setColor(0);
            g.drawString(Integer.toString(lineIndex+1) + ".", 0, this.headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.LEFT|Graphics.TOP);

            g.setColor(0xffffff);
            g.fillRect(leftMargin, this.headerHeight + rowIndex * (font.getHeight() + lineGap), this.getWidth(), font.getHeight());
            lineIndex++;
           this.rowIndex = rowIndex + 1;
        }
    }




    /* returns the position of the '\r' that ends the given line (0 for line 0) */
    private static int lineToCharIndex(int lineNo) {
        // For "ab\rcd\r" and lineNo 1 the result is 2, the first '\r'. lineNo must not exceed the
        // number of '\r' in the buffer, as the scan does not stop at '\f'.
        int lineCount = 0;
        int charCounter = 0;
        while (lineCount < lineNo) {
            if (Calculator.exprChars[charCounter] == '\r') {
                lineCount++;
            }
            charCounter++;
        }
        if (--charCounter < 0) {
            charCounter = 0;
        }

        return charCounter;
    }


    private void drawText2(Graphics g) {
        yPos = headerHeight;
        xPos = footerGap;
        charIndex = rowCount;
        g.setColor(0x0);

        // A line may start exactly at bottomLimit, since the test is <=.
        while (Calculator.exprChars[charIndex] != '\f' && yPos <= this.bottomLimit) {
            while (!((Calculator.exprChars[charIndex] == '\f') || (Calculator.exprChars[charIndex] == '\r'))) {

                g.drawChar(Calculator.exprChars[charIndex], xPos, yPos, Graphics.TOP + Graphics.LEFT);
                xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);

                charIndex++;
            }

            if (Calculator.exprChars[charIndex] == '\f') {
                return;
            }
            xPos = footerGap;
            charIndex++;
            yPos = yPos + font.getHeight();
        }
    }



    private void drawValueTable(Graphics g, int columnIdx, int rowIdx, int topY, int highlightY) {
        g.setColor(0xd3dcff);
        // The panel height uses visibleRows2 as it stands before the clamp below.
        g.fillRect(0, topY - 1, Calculator.activeIndex, (visibleRows2 * font.getHeight()) + 1);
        g.setColor(0xff);
        g.drawRect(0, topY - 1, Calculator.activeIndex, (visibleRows2 * font.getHeight()) + 1);
        g.setColor(0xff);

        int yPos = topY;
        // The clamp persists: visibleRows2 stays lowered for later calls with a larger vertex
        // entry.
        if (visibleRows2 > vertex[menuIndex]) {
            visibleRows2 = vertex[menuIndex];
        }
        rowIndex = 1;

        lineIndex = columnIdx;
        while (rowIndex <= visibleRows2) {
            g.drawString(fitText(Calculator.menuTables[lineIndex][menuIndex][SolverCanvas.messageIndex]), 0, yPos, Graphics.LEFT | Graphics.TOP);
            yPos = yPos + font.getHeight();
            lineIndex++;
            rowIndex++;
        }

        g.setColor(0x00ff00);
        g.fillRect(0, highlightY, (Calculator.activeIndex - 2), font.getHeight());
        g.setColor(0xffffff);

        // Draw the highlighted row's value.
        g.drawString(fitText(Calculator.menuTables[rowIdx][menuIndex][SolverCanvas.messageIndex]), 0, highlightY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the text lines upwards from the bottom of the text area.
     */
    private void drawWrappedText(Graphics g) {
        // The line starting at rowCount is drawn at y = bottomLimit; earlier lines go upwards from
        // two font heights above caretY. Starting at rowCount-2 steps over the '\r' ending the
        // previous line.
        this.lineEnd = rowCount;
        yPos = caretY - font.getHeight();
        xPos = footerGap;
        g.setColor(0x0);
        this.charIndex = this.lineEnd;
        while (!((Calculator.exprChars[charIndex] == '\f') || (Calculator.exprChars[charIndex] == '\r'))) {
            g.drawChar(Calculator.exprChars[charIndex], xPos, this.bottomLimit, Graphics.TOP + Graphics.LEFT);
            xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
            this.charIndex++;
        }
        yPos = yPos - font.getHeight();
        this.lineEnd = this.lineEnd - 2;
        while (yPos >= this.headerHeight) {
            xPos = footerGap;
            this.lineEnd2 = this.lineEnd;
            // An empty line is found at once on its own '\r' and draws nothing. The outer loop
            // ends only on yPos, so enough earlier lines must exist to reach headerHeight.
            while (!((Calculator.exprChars[lineEnd2] == '\t') || (Calculator.exprChars[lineEnd2] == '\r'))) {
                this.lineEnd2--;
            }
            this.lineEnd = this.lineEnd2 - 1;
            this.lineEnd2++;
            this.charIndex = this.lineEnd2;
            while (!((Calculator.exprChars[charIndex] == '\f') || (Calculator.exprChars[charIndex] == '\r'))) {

                g.drawChar(Calculator.exprChars[charIndex], xPos, yPos, Graphics.TOP + Graphics.LEFT);
                xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
                this.charIndex++;
            }
            yPos = yPos - font.getHeight();
            this.lineEnd2 = this.lineEnd;
        }
    }

    /*
     * Truncates the scientific form of a (long) number. It takes the number in
     * charBufD string and modifies it.
     */
    private void formatNumber() {

        // Truncation keeps at most three digits after '.', without rounding, and keeps any
        // exponent: "1.23456789E-5" becomes "1.234E-5" and "3.14159" becomes "3.141", while "2.5"
        // and "7" stay as they are. charBufD must hold a '\n' terminator.
        lineIndex = 0;
        while ((Calculator.charBufD[lineIndex] != '.') & (Calculator.charBufD[lineIndex] != '\n')) {
            lineIndex++;
        }
        if (Calculator.charBufD[lineIndex] == '.') {
            lineIndex++;
            rowIndex = lineIndex;
            int digitLimit = 3;
            while ((Calculator.charBufD[rowIndex] != 'E') & (Calculator.charBufD[rowIndex] != '\n') & digitLimit >= 1) {
                rowIndex++;
                digitLimit--;
            }
            if (digitLimit < 1) {
                lineIndex = rowIndex;
                while ((Calculator.charBufD[lineIndex] != 'E') & (Calculator.charBufD[lineIndex] != '\n')) {
                    lineIndex++;
                }
                if (Calculator.charBufD[lineIndex] == 'E') {
                    while (Calculator.charBufD[lineIndex] != '\n') {
                        Calculator.charBufD[rowIndex] = Calculator.charBufD[lineIndex];
                        lineIndex++;
                        rowIndex++;
                    }
                    Calculator.charBufD[rowIndex] = '\n';
                } else {
                    Calculator.charBufD[rowIndex] = '\n';
                }
            }
        }
    }

    /* Draws the co-ordinate axes for the graph*/
    private void drawAxes(Graphics g) {
        // x units per pixel: x from -10 to 10 on a 240-pixel width gives 20/239.
        scale = (maxX - minX) / (this.getWidth() - 1);
        double yTemp = 0;
        // A flat y range would divide by zero, so the axis goes to the bottom or near the middle
        // instead.
        if (minY == maxY) {
            if (minY > 0.0) {
                yTemp = this.getHeight() - 19;
            } else {
                yTemp = (this.getHeight()) / 2 - 19;
            }
        } else {
            if (minY > 0.0) {
                yTemp = this.getHeight() - 19;
            } else {
                // 19 pixels are kept top and bottom: with height 320 and y from -5 to 5 the axis
                // lands at 301 - 141 = 160.
                yTemp = this.getHeight() - 19 + (minY * (this.getHeight() - 38)) / (maxY - minY);
            }
        }
        yPos = (int) yTemp;
        double xTemp = minX;
        if (minX > 0.0 || (minX < 0.0 && maxX < 0.0)) {
            xTemp = 1;
        }
        if (minX < 0.0 && maxX < 0.0) {
            yPos = this.getHeight() - 19;
        }


        g.drawLine((int) xTemp, yPos, this.getWidth() - 1, yPos);
        g.drawLine(this.getWidth() - 1 - 4, yPos - 3, this.getWidth() - 1, yPos);
        g.drawLine(this.getWidth() - 1 - 4, yPos + 3, this.getWidth() - 1, yPos);
        g.drawLine(this.getWidth() - 1 - 4, yPos - 3, this.getWidth() - 1 - 4, yPos + 3);

        // When the axis is within one font height of the header, only maxX is labeled, at header
        // level.
        if (yPos - font.getHeight() < this.headerHeight) {
            g.drawString(Double.toString(maxX), this.getWidth() - 1 - font.stringWidth(Double.toString(maxX)), this.headerHeight, Graphics.LEFT | Graphics.TOP);

        } else {
            g.drawString(Double.toString(minX), 0, yPos - font.getHeight(), Graphics.LEFT | Graphics.TOP);
            g.drawString(Double.toString(maxX), this.getWidth() - 1 - font.stringWidth(Double.toString(maxX)), yPos - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        }

        if (minX >= 0.0 || (minX < 0.0 && maxX <= 0.0)) {
            xTemp = 1;
        } else {
            // Pixel column of x=0: with minX -10 and scale 20/239 it is 119.
            xTemp = (int) (-minX / scale);
        }

        g.drawLine((int) xTemp, 19, (int) xTemp, this.getHeight() - 19);
        g.drawLine((int) xTemp - 4, 19 + 3, (int) xTemp, 19);
        g.drawLine((int) xTemp + 4, 19 + 3, (int) xTemp, 19);
        g.drawLine((int) xTemp - 4, 19 + 3, (int) xTemp + 4, 19 + 3);

        if (minY != maxY) {
            String cTemp = Double.toString(maxY);

            lineIndex = cTemp.length();
            rowIndex = 0;
            while (rowIndex < lineIndex && cTemp.charAt(rowIndex) != '.') {
                rowIndex++;
            }
            // The maxY label keeps one digit after '.', so 12.3456 prints as 12.3.
            if (cTemp.charAt(rowIndex) == '.') {
                cTemp = cTemp.substring(0, rowIndex + 2);
            }

            g.drawString(cTemp, (int) xTemp, 19, Graphics.LEFT | Graphics.TOP);
        }
    }

    /*
     * Uses the method of Least-Squares to fit and determine the coefficients
     * for a polynomial of the specified degree.
     */
    private double[][] fitPolynomial(Graphics g, int degree) { //doing curve fit
        // Builds the normal equations a[j][k] = sum of x^(j+k) and b[j] = sum of y*x^j, with x
        // from symbolys[i][1] and y from symbolys[i][0]. For points (0,1) and (1,3) at degree 1, a
        // = [[2,1],[1,1]] and b = [4,3], giving 1 and 2, so y = 1 + 2x. Coefficients come back in
        // ascending power and are also stored in Calculator.rowVectors.
        double[][] a = new double[degree + 1][degree + 1];
       double[] b = new double[degree + 1];

        double pow;
       double[] mat = new double[degree + 1];
        for (int i = 0; i < pointCount[rowIndexCalc]; i++) {
            b[0] = b[0] + Calculator.vectorStore[i][0][rowIndexCalc];
            pow = 1;
            for (int j = 0; j < degree + 1; j++) {
                mat[j] = pow;
                a[0][j] = a[0][j] + pow;
                pow = pow * Calculator.vectorStore[i][1][rowIndexCalc];
            }
            for (int j = 1; j < degree + 1; j++) {
                b[j] = b[j] + Calculator.vectorStore[i][0][rowIndexCalc] * mat[j];
                for (int k = 0; k < b.length; k++) {
                    a[j][k] = a[j][k] + mat[j] * mat[k];
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       double cTemp = 0.0;
       Calculator.rowVectors = solution;
       return solution;
    }

    /* Returns true when the stored state does not match, after showing startLoading. */
    private boolean isValidState(Graphics canvas2) {
        if (!Calculator.menuName.equals(CalcInit.currentState())) {
            startLoading(canvas2);
            return true;
        }
        return false;
    }

    /*
     * Solve for the system of linear equations given in matrix form; the
     * solution is stored in column rowIndexCalc of the returned array.
     */
    private double[][] solveLinearSystem(double[][] a, double[] b) {
        // Gaussian elimination without row swaps, on copies of a and b, so the caller's arrays are
        // left as they were. A zero pivot yields Infinity or NaN coefficients rather than an
        // exception, because double division does not throw.
        double[][] a2 = new double[a.length][a[0].length];
       double[] b2 = new double[b.length];
        int num = b2.length;

        // Only column rowIndexCalc, rows 0 to num-1, is filled, so num must be at most 20 and
        // rowIndexCalc below 10. This local hides the vertex field.
        double[][] vertex = new double[20][10];
        double xTemp;
        double factor;
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[i].length; j++) {
                a2[i][j] = a[i][j];
            }
            b2[i] = b[i];
        }
        for (int k = 0; k < num - 1; k++) {
            factor = a2[k][k]; // pivot element
            for (int i = k + 1; i < num; i++) {
                xTemp = a2[i][k] / factor;
                // Only entries right of column k are updated; the lower triangle keeps stale
                // values, which back substitution never reads.
                for (int j = k + 1; j < num; j++) {
                    a2[i][j] = a2[i][j] - xTemp * a2[k][j];
                }
                b2[i] = b2[i] - xTemp * b2[k];
            }
        }
       vertex[num - 1][rowIndexCalc] = b2[num - 1] / a2[num - 1][num - 1];
        for (int i = num - 2; i >= 0; i--) {
            xTemp = b2[i];
            for (int j = i + 1; j < num; j++) {
                xTemp = xTemp - a2[i][j] * vertex[j][rowIndexCalc];
            }
           vertex[i][rowIndexCalc] = xTemp / a2[i][i];
        }
       return vertex;
    }

    /*
     * Uses the method of Least-Squares to fit and determine the coefficients
     * for a reciprocal polynomial of the specified degree.
     */
    private double[][] fitReciprocalPolynomial(Graphics g, int degree) { //doing curve fit
        double[][] a = new double[degree + 1][degree + 1];
        double[] b = new double[degree + 1];

        double pow, rY, rX;
        double[] mat = new double[degree + 1];
        // Fits 1/symbolys[i][0] as a polynomial in 1/symbolys[i][1]. A point where either value is
        // zero or NaN is skipped whole and adds to no sum, so the fit can use fewer points than
        // pointCount.
        for (int i = 0; i < pointCount[rowIndexCalc]; i++) {

            rX = 1 / Calculator.vectorStore[i][0][rowIndexCalc];
            rY = 1 / Calculator.vectorStore[i][1][rowIndexCalc];
            if (!(Double.isNaN(rY) || Double.isInfinite(rY) || Double.isNaN(rX) || Double.isInfinite(rX))) {

                b[0] = b[0] + rX;
                pow = 1;
                for (int j = 0; j < degree + 1; j++) {
                    rY = 1 / Calculator.vectorStore[i][1][rowIndexCalc];
                    mat[j] = pow;
                    a[0][j] = a[0][j] + pow;
                    pow = pow * rY;
                }
                for (int j = 1; j < degree + 1; j++) {
                    rX = 1 / Calculator.vectorStore[i][0][rowIndexCalc];
                    b[j] = b[j] + rX * mat[j];
                    for (int k = 0; k < b.length; k++) {
                        a[j][k] = a[j][k] + mat[j] * mat[k];
                    }
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       double cTemp = 0.0;
       Calculator.rowVectors = solution;
       return solution;
    }

    /*
     * Uses the method of Least-Squares to fit and determine the coefficients
     * for a mixed polynomial of the specified degree.
     */
    private double[][] fitMixedPolynomial(Graphics g, int degree) { //doing curve fit
        double[][] a = new double[degree + 1][degree + 1];
     double[] b = new double[degree + 1];

        double pow, rY, rX;
     double[] mat = new double[degree + 1];
        // Fits symbolys[i][0] unchanged against powers of 1/symbolys[i][1]; a point is skipped
        // when symbolys[i][1] is zero or NaN, or symbolys[i][0] is NaN or infinite.
        for (int i = 0; i < pointCount[rowIndexCalc]; i++) {
            rX = (Calculator.vectorStore[i][0][rowIndexCalc]);
            rY = 1 / Calculator.vectorStore[i][1][rowIndexCalc];

            if (!(Double.isNaN(rY) || Double.isInfinite(rY) || Double.isNaN(rX) || Double.isInfinite(rX))) {
                b[0] = b[0] + rX;
                pow = 1;
                for (int j = 0; j < degree + 1; j++) {
                    rY = 1 / Calculator.vectorStore[i][1][rowIndexCalc];
                    mat[j] = pow;
                    a[0][j] = a[0][j] + pow;
                    pow = pow * rY;
                }
                for (int j = 1; j < degree + 1; j++) {
                    rX = (Calculator.vectorStore[i][0][rowIndexCalc]);
                    b[j] = b[j] + rX * mat[j];
                    for (int k = 0; k < b.length; k++) {
                        a[j][k] = a[j][k] + mat[j] * mat[k];
                    }
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       double cTemp = 0.0;
       Calculator.rowVectors = solution;
       return solution;
    }

    private double[][] fitTransformedPolynomial(Graphics g, int degree) {
        double[][] a = new double[degree + 1][degree + 1];
       double[] b = new double[degree + 1];

        double pow, rY, rX;
     double[] mat = new double[degree + 1];
        // Same normal equations on MathUtil.transform of both values; a point is skipped when
        // either result is NaN or infinite.
        for (int i = 0; i < pointCount[rowIndexCalc]; i++) {
            rX = MathUtil.transform(Calculator.vectorStore[i][0][rowIndexCalc]);
            rY = MathUtil.transform(Calculator.vectorStore[i][1][rowIndexCalc]);

            if (!(Double.isNaN(rY) || Double.isInfinite(rY) || Double.isNaN(rX) || Double.isInfinite(rX))) {
                b[0] = b[0] + rX;
                pow = 1;
                for (int j = 0; j < degree + 1; j++) {
                    rY = MathUtil.transform(Calculator.vectorStore[i][1][rowIndexCalc]);
                    mat[j] = pow;
                    a[0][j] = a[0][j] + pow;
                    pow = pow * rY;
                }
                for (int j = 1; j < degree + 1; j++) {
                    rX = MathUtil.transform(Calculator.vectorStore[i][0][rowIndexCalc]);
                    b[j] = b[j] + rX * mat[j];
                    for (int k = 0; k < b.length; k++) {
                        a[j][k] = a[j][k] + mat[j] * mat[k];
                    }
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       double cTemp = 0.0;
       Calculator.rowVectors = solution;
       return solution;
    }

    private void drawFittedCurve(Graphics g) {
        double cTemp;
        // Only a NaN coefficient stops here; a zero one gives Infinity and carries on. NaN
        // appears, for example, when no points were summed, since the solver then divides 0.0 by
        // 0.0.
        if (Double.isNaN(cTemp = 1 / Calculator.rowVectors[0][rowIndexCalc])) {
            return;
        } else {
            expression = "f(x)=";

            Calculator.exprChars[Calculator.keypadIndex] = 'y';
            Calculator.keypadIndex++;
            Calculator.exprChars[Calculator.keypadIndex] = '=';
            Calculator.keypadIndex++;
            // With r0 and r1 from column rowIndexCalc of rowVectors, the text built is
            // y=(1/r1)*x/(1+(r0/r1)*x), the same curve as 1/y = r0 + r1/x. For r0=0.5 and r1=2 it
            // reads y=0.5*x/(1+0.25*x).
            for (int i = 0; i <= columnCount2; i++) {
                if (i == 0) {
                    cTemp = 1 / Calculator.rowVectors[1][rowIndexCalc];
                    String str = Double.toString(cTemp);
                    charCount = str.length();
                    str.getChars(0, charCount, Calculator.charBufD, 0);
                    Calculator.charBufD[charCount] = '\n';
                    formatNumber();
                    lineIndex = 0;
                    while (Calculator.charBufD[lineIndex] != '\n') {
                        Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD[lineIndex];
                        Calculator.keypadIndex++;
                        lineIndex++;
                    }
                    // exprChars receives the digits cut by formatNumber, while expression keeps
                    // the full Double.toString text, so the two can differ.
                    expression = expression + Double.toString(cTemp);
                    expression = expression + '*';

                    Calculator.exprChars[Calculator.keypadIndex] = '*';
                    Calculator.keypadIndex++;
                    expression = expression + "x";

                    Calculator.exprChars[Calculator.keypadIndex] = 'x';
                    Calculator.keypadIndex++;

                    expression = expression + "/(";

                    Calculator.exprChars[Calculator.keypadIndex] = '/';
                    Calculator.keypadIndex++;

                    Calculator.exprChars[Calculator.keypadIndex] = '(';
                    Calculator.keypadIndex++;
                } else {
                    cTemp = Calculator.rowVectors[0][rowIndexCalc] / Calculator.rowVectors[1][rowIndexCalc];
                    String str = Double.toString(cTemp);
                    charCount = str.length();
                    str.getChars(0, charCount, Calculator.charBufD, 0);
                    Calculator.charBufD[charCount] = '\n';
                    formatNumber();
                    expression = expression + "1";

                    Calculator.exprChars[Calculator.keypadIndex] = '1';
                    Calculator.keypadIndex++;
                    // A negative value already starts with '-' from Double.toString, so '+' is
                    // written only for a positive one.
                    if (cTemp > 0) {
                        expression = expression + "+";
                        Calculator.exprChars[Calculator.keypadIndex] = '+';
                        Calculator.keypadIndex++;
                    }
                    lineIndex = 0;
                    while (Calculator.charBufD[lineIndex] != '\n') {
                        Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD[lineIndex];
                        Calculator.keypadIndex++;
                        lineIndex++;
                    }
                    expression = expression + Double.toString(cTemp);
                    expression = expression + '*';

                    Calculator.exprChars[Calculator.keypadIndex] = '*';
                    Calculator.keypadIndex++;

                    expression = expression + "x)";

                    Calculator.exprChars[Calculator.keypadIndex] = 'x';
                    Calculator.keypadIndex++;

                    Calculator.exprChars[Calculator.keypadIndex] = ')';
                    Calculator.keypadIndex++;
                }
            }

            Calculator.exprChars[Calculator.keypadIndex] = '\r';
            Calculator.keypadIndex++;
            // charBufD is left holding the full expression text, '\n'-terminated, in place of the
            // formatted number.
            charCount = expression.length();
            expression.getChars(0, charCount, Calculator.charBufD, 0);
            Calculator.charBufD[charCount] = '\n';
        }

        // Draw the function on the canvas
        double xTemp = (maxX - minX) / this.getWidth();
        currentX = minX;
        // Pixel mapping px = 1 + (x-minX)*(w-1)/(maxX-minX) and py = (h-19) -
        // (f(x)-minY)*(h-38)/(maxY-minY), the margins drawAxes uses. With w=240 and x from -10 to
        // 10, x=0 gives px 120; with h=320 and y from -5 to 5, f(x)=0 gives py 160.
        hitX = (int) (1 + ((currentX - minX) * (this.getWidth() - 1)) / (maxX - minX));
        lineHeight = (int) ((this.getHeight() - 19) - ((evaluate(currentX) - minY) * (this.getHeight() - 38)) / (maxY - minY));

        g.setColor(Calculator.colorPalette[rowIndexCalc]);
        g.setClip(0, clipTop, this.getWidth(), this.getHeight() - clipTop - font.getHeight());
        // The first pass draws a zero-length segment at the start point. The loop stops before
        // maxX, so the curve can end up to one step short; with maxX <= minX nothing is drawn.
        while (currentX < maxX) {
            cellRowBase = (int) (1 + ((currentX - minX) * (this.getWidth() - 1)) / (maxX - minX));
            cellLeft = (int) ((this.getHeight() - 19) - ((evaluate(currentX) - minY) * (this.getHeight() - 38)) / (maxY - minY));
            g.drawLine(hitX, lineHeight, cellRowBase, cellLeft);

            currentX = currentX + xTemp;

            lineHeight = cellLeft;
            hitX = cellRowBase;

        }
        // Restores the full clip so later drawing is not cut.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

}
