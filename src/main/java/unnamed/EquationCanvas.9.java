package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that draws the fitted curves and the text page.
 */
public final class EquationCanvas extends Canvas {

    public TextInputMIDlet midlet;
    public Timer timer;
    public Hashtable cache;
    public boolean active = false;
    public boolean editing = false;
    public boolean awaitingInput = false;
    public int cursorIndex;
    public int cursor;
    public boolean ready = false;
    public double minX;       //graph x-coordinate of left of view screen
    public double maxX;      //graph x-coordinate of right of view screen
    public int lineGap2;      //position where the next search for the argument name starts
    public int fontStyle;     //length of the argument name
    public int fontSize2;     //position of the argument name found in the right-hand side
    public int boxTop;
    public int rowIndex;
    public int textPointer;
    public int xPos;
    public int yPos;
    public Font font;
    public double coefficients3;  //result of the last evaluation
    /**
     * Number text for substitution, ended by '\r'.
     */
    public char[] inputBuffer = new char[50];
    public int caretX;
    public int columnLimit = 6;
    public int scrollOffset = 0;
    public int textLength;
    public int[] coefficients = new int[10];
    public int keyHeld = 0;
    public int cursorRow;
    public int lineIndex;
    public int cursorCol;
    public boolean dirtyFlag = false;
    public String expression;
    public int selection = 1;
    public int menuIndex;
    public int fontFaceIndex = 0;
    public int fontFace = 1;
    public int fontSize = 1;
    public int bottomLimit;    //Y-coordinate below last line of text screen
    public int leftMargin = 2;
    public int headerHeight;   //y position of the first text line
    public boolean editMode = false;
    public String statusText;
    public double scrollX;
    public String labelText;
    public int clipTop;
    public double scrollY;
    public int resultIndex;
    public char fillChar = ' ';  //character skipped when reading the argument name
    public double minY;
    public double maxY;
    public int columnCount2;    //highest term index of the fitted curve
    public int gridMaxRows = 10;
    public int tempCol;
    public int tempRow;
    public int currentCol;
    public int currentRow;
    public int hitX;            //screen x of the previous graph point
    public int cellRowBase;     //screen x of the next graph point
    public int lineHeight;      //screen y of the previous graph point
    public int cellLeft;        //screen y of the next graph point
    public double currentX;     //graph x-coordinate being drawn
    public int countY;          //curve index; selects matrix column and colour
    public int currentLine;
    /**
     * Indexed by text line number, so at most 200 lines.
     */
    public int[] lineOffsets = new int[200];  //x offset used to draw each text line
    public int nextStep;        //offset in text array to draw next line
    public int lineGap = 4;            //gap between text lines (pixels)
    public int backColor = 15790080;   //background colour of text page
    public int bufferRow;

    /**
     * Draws curve countY as the sum of rowVectors[i][countY]*x^i for i from 0 to columnCount2. It
     * also appends its "y=..." line, ended by '\r', to exprChars at keypadIndex for the text page.
     * A NaN first coefficient draws and appends nothing.
     */
    private void drawPolynomialGraph(Graphics graphics) {

        if (Double.isNaN(Calculator.rowVectors[0][countY])) {
            return;
        }

        expression = "f(x)=";
        Calculator.exprChars[Calculator.keypadIndex] = 'y';
        Calculator.keypadIndex++;
        Calculator.exprChars[Calculator.keypadIndex] = '=';
        Calculator.keypadIndex++;

        for (int i = 0; i <= columnCount2
                ; i++) {
            // Zero and positive coefficients get an explicit '+', including the first term, while
            // negatives bring their own '-'; e.g. "f(x)=+1.0*x^0-2.0*x^1".
            if (!(Calculator.rowVectors[i][countY] < 0.0)) {
                expression = expression + '+';
                Calculator.exprChars[Calculator.keypadIndex] = '+';
                Calculator.keypadIndex++;
            }

            String text = Double.toString(Calculator.rowVectors[i][countY]);
            textLength = text.length();
            text.getChars(0, textLength, Calculator.charBufD, 0);
            Calculator.charBufD [textLength] = '\n';
            formatNumber();
            boxTop = 0;
            while (Calculator.charBufD [boxTop] != '\n') {
                Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD [boxTop];
                Calculator.keypadIndex++;
                boxTop++;
            }

            // The evaluated form always keeps the full "*x^i", even for x^0.
            expression = expression + Double.toString(Calculator.rowVectors[i][countY]);
            expression = expression + '*';
            expression = expression + "x^";
            expression = expression + Integer.toString(i);
            // The text page omits "*x^0" and writes x^1 as "x". The exponent is a single character
            // from digitChars, so columnCount2 must stay within that table.
            if (i != 0) {
                Calculator.exprChars[Calculator.keypadIndex] = '*';
                Calculator.keypadIndex++;
                Calculator.exprChars[Calculator.keypadIndex] = 'x';
                Calculator.keypadIndex++;
                if (i != 1) {
                    Calculator.exprChars[Calculator.keypadIndex] = '^';
                    Calculator.keypadIndex++;
                    Calculator.exprChars[Calculator.keypadIndex] = Calculator.digitChars [i];
                    Calculator.keypadIndex++;
                }
            }
        }

        Calculator.exprChars[Calculator.keypadIndex] = '\r';
        Calculator.keypadIndex++;

        // The plain expression goes into charBufD only after the loop, because formatNumber uses
        // charBufD as scratch for each coefficient. evaluate reads the curve from here, so this
        // copy must come before the first evaluate call.
        textLength = expression.length();
        expression.getChars(0, textLength, Calculator.charBufD, 0);
        Calculator.charBufD [textLength] = '\n';
        // One step per pixel column, so about width+1 samples from minX to maxX.
        double step = (maxX - minX) / (double) getWidth();
        currentX = minX;
        // Maps minX to screen x 1 and maxX to width; with width 240, the middle of the range lands
        // on 1+0.5*239 = 120.
        hitX = (int) (1.0 + (currentX - minX) * (double) (getWidth() - 1) / (maxX - minX));
        // Maps minY to height-19 and maxY to 19, leaving 19-pixel margins; with height 320, minY
        // lands on 301 and maxY on 19.
        lineHeight = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (double) (getHeight() - 38) / (maxY - minY));
        graphics.setColor(Calculator.colorPalette[countY]);
        // Keeps the curve out of the band above clipTop and out of the bottom strip one font
        // height tall.
        graphics.setClip(0, clipTop, getWidth(), getHeight() - clipTop - font.getHeight());
        while (currentX < maxX) {
            cellRowBase = (int) (1.0 + (currentX - minX) * (double) (getWidth() - 1) / (maxX - minX));
            cellLeft = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (double) (getHeight() - 38) / (maxY - minY));
            graphics.drawLine(hitX, lineHeight, cellRowBase, cellLeft);
            currentX += step;
            lineHeight = cellLeft;
            hitX = cellRowBase;
        }
        // Restores the full clip for the rest of this paint.
        graphics.setClip(0, 0, getWidth(), getHeight());

    }

    /**
     * Draws curve countY as rowVectors[1]/x plus rowVectors[0]; with columnCount2 1 this reads
     * e.g. "f(x)=2.0/x+1.5". Each index after 0 appends the constant term.
     */
    private void drawRationalGraph(Graphics graphics) {

        if (Double.isNaN(Calculator.rowVectors[0][countY])) {
            return;
        }
        double value;

        expression = "f(x)=";

        Calculator.exprChars[Calculator.keypadIndex] = 'y';
        Calculator.keypadIndex++;
        Calculator.exprChars[Calculator.keypadIndex] = '=';
        Calculator.keypadIndex++;

        for (int i = 0; i <= columnCount2
                ; i++) {

            if (i == 0) {
                value = Calculator.rowVectors[1][countY];
                String text = Double.toString(value);
                textLength = text.length();
                text.getChars(0, textLength, Calculator.charBufD, 0);
                Calculator.charBufD [textLength] = '\n';
                formatNumber();
                boxTop = 0;
                while (Calculator.charBufD [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD [boxTop];
                    Calculator.keypadIndex++;
                    boxTop++;
                }

                expression = expression + Double.toString(value);
                expression = expression + '/';
                Calculator.exprChars[Calculator.keypadIndex] = '/';
                Calculator.keypadIndex++;
                expression = expression + "x";
                Calculator.exprChars[Calculator.keypadIndex] = 'x';
                Calculator.keypadIndex++;
            }
            else {
                value = Calculator.rowVectors[0][countY];
                String text = Double.toString(value);
                textLength = text.length();
                text.getChars(0, textLength, Calculator.charBufD, 0);
                Calculator.charBufD [textLength] = '\n';
                formatNumber();
                // Only a positive constant gets '+'; a negative one carries its own '-'.
                if (value > 0) {
                    expression = expression + "+";
                    Calculator.exprChars[Calculator.keypadIndex] = '+';
                    Calculator.keypadIndex++;
                }
                boxTop = 0;
                while (Calculator.charBufD [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD [boxTop];
                    Calculator.keypadIndex++;
                    boxTop++;
                }
                expression = expression + Double.toString(value);
            }
        }

        Calculator.exprChars[Calculator.keypadIndex] = '\r';
        Calculator.keypadIndex++;
        textLength = expression.length();
        expression.getChars(0, textLength, Calculator.charBufD, 0);
        Calculator.charBufD [textLength] = '\n';
        double step = (maxX - minX) / (double) getWidth();
        currentX = minX;
        hitX = (int) (1.0 + (currentX - minX) * (double) (getWidth() - 1) / (maxX - minX));
        lineHeight = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (double) (getHeight() - 38) / (maxY - minY));
        graphics.setColor(Calculator.colorPalette[countY]);
        graphics.setClip(0, clipTop, getWidth(), getHeight() - clipTop - font.getHeight());
        while (currentX < maxX) {
            cellRowBase = (int) (1.0 + (currentX - minX) * (double) (getWidth() - 1) / (maxX - minX));
            cellLeft = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (double) (getHeight() - 38) / (maxY - minY));
            graphics.drawLine(hitX, lineHeight, cellRowBase, cellLeft);
            currentX += step;
            lineHeight = cellLeft;
            hitX = cellRowBase;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());

    }

    /**
     * Draws curve countY as transformTwo(rowVectors[0]) times x raised to rowVectors[1]. Index 0
     * adds nothing, so with columnCount2 1 there is exactly one "a*x^b" term. Nothing is drawn
     * when transformOne of the first value is NaN.
     */
    private void drawPowerGraph(Graphics graphics) {

        if (Double.isNaN(MathUtil.transformOne(Calculator.rowVectors[0][countY]))) {
            return;
        }
        double value;

        expression = "f(x)=";

        Calculator.exprChars[Calculator.keypadIndex] = 'y';
        Calculator.keypadIndex++;
        Calculator.exprChars[Calculator.keypadIndex] = '=';
        Calculator.keypadIndex++;

        for (int i = 0; i <= columnCount2
                ; i++) {

            if (i != 0) {
                value = MathUtil.transformTwo(Calculator.rowVectors[0][countY]);
                String text = Double.toString(value);

                textLength = text.length();
                text.getChars(0, textLength, Calculator.charBufD, 0);
                Calculator.charBufD [textLength] = '\n';
                formatNumber();
                boxTop = 0;
                while (Calculator.charBufD [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD [boxTop];
                    Calculator.keypadIndex++;
                    boxTop++;
                }

                expression = expression + Double.toString(value);
                expression = expression + '*';
                Calculator.exprChars[Calculator.keypadIndex] = '*';
                Calculator.keypadIndex++;
                expression = expression + "x";
                Calculator.exprChars[Calculator.keypadIndex] = 'x';
                Calculator.keypadIndex++;
                expression = expression + '^';
                Calculator.exprChars[Calculator.keypadIndex] = '^';
                Calculator.keypadIndex++;
                value = Calculator.rowVectors[1][countY];
                text = Double.toString(value);
                textLength = text.length();
                text.getChars(0, textLength, Calculator.charBufD, 0);
                Calculator.charBufD [textLength] = '\n';
                formatNumber();

                boxTop = 0;
                while (Calculator.charBufD [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD [boxTop];
                    Calculator.keypadIndex++;
                    boxTop++;
                }

                expression = expression + Double.toString(value);
            }
        }
        Calculator.exprChars[Calculator.keypadIndex] = '\r';
        Calculator.keypadIndex++;

        textLength = expression.length();
        expression.getChars(0, textLength, Calculator.charBufD, 0);
        Calculator.charBufD [textLength] = '\n';
        double step = (maxX - minX) / (double) getWidth();
        currentX = minX;
        hitX = (int) (1.0 + (currentX - minX) * (double) (getWidth() - 1) / (maxX - minX));
        lineHeight = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (double) (getHeight() - 38) / (maxY - minY));
        graphics.setColor(Calculator.colorPalette[countY]);
        graphics.setClip(0, clipTop, getWidth(), getHeight() - clipTop - font.getHeight());
        while (currentX < maxX) {
            cellRowBase = (int) (1.0 + (currentX - minX) * (double) (getWidth() - 1) / (maxX - minX));
            cellLeft = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (double) (getHeight() - 38) / (maxY - minY));
            graphics.drawLine(hitX, lineHeight, cellRowBase, cellLeft);
            currentX += step;
            lineHeight = cellLeft;
            hitX = cellRowBase;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());

    }

    /**
     * Removes the single character at index varTypes[bufferRow] from varNames[bufferRow] and keeps
     * the '\f' terminator; e.g. "ab=c\f" with varTypes 2 becomes "abc\f". A '\f' must follow that
     * index or charAt throws.
     */
    private void copyEquation() {

        for (boxTop = 0; boxTop <= Calculator.varTypes[bufferRow] - 1 && Calculator.varNames[bufferRow].charAt(boxTop) != '\f'; boxTop++) {
            Calculator.exprChars[boxTop] = Calculator.varNames[bufferRow].charAt(boxTop);
        }

        for (rowIndex = Calculator.varTypes[bufferRow] + 1;
                Calculator.varNames[bufferRow].charAt(rowIndex) != '\f';
                    boxTop++, rowIndex++) {
            Calculator.exprChars[boxTop] = Calculator.varNames[bufferRow].charAt(rowIndex);
        }

        Calculator.exprChars[boxTop] = '\f';
        boxTop = 0;
        Calculator.varNames[bufferRow] = "";
        while (Calculator.exprChars[boxTop] != '\f') {
            Calculator.varNames[bufferRow] = Calculator.varNames[bufferRow] + Calculator.exprChars[boxTop];
            boxTop++;
        }

        Calculator.varNames[bufferRow] = Calculator.varNames[bufferRow] + '\f';
    }

    private void drawButtons(Graphics graphics) {

        drawStatusBar(graphics);

        // A failure drawing either soft-key image is swallowed so the rest of the frame still
        // paints.
        try {
            graphics.drawImage(TextInputMIDlet.Menu, 0, getHeight() - TextInputMIDlet.Menu.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth() - TextInputMIDlet.BackToScreen.getWidth(),
                    getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception exception) {
        }

    }

    /**
     * Draws exprChars from offset nextStep, with lines ended by '\r' and the text ended by '\f',
     * each line shifted by its lineOffsets entry. It starts at line lineIndex-1, so lineIndex must
     * be at least 1, and stops once the next row would start below bottomLimit.
     */
    private void drawTextPage(Graphics graphics) {

        boolean flag2 = false;
        currentLine = lineIndex - 1;
        graphics.setColor(backColor);
        // Only the first row band is cleared here.
        graphics.fillRect(leftMargin, headerHeight, getWidth(), font.getHeight());
        boolean flag = true;
        fontFaceIndex = 0;
        fontFace = 1;
        fontSize = 1;
        // The font is reset to table entries 0, 1, 1 on every paint.
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontFace], Calculator.fontSizes[fontSize]);
        graphics.setFont(font);
        graphics.setColor(0);
        boxTop = nextStep;
        // a page starting on an empty line does not advance the row for it
        if (Calculator.exprChars[boxTop] == '\r') {
            flag2 = true;
        }
        rowIndex = 0;
        while (true) {
            // Read before the stop test, so lineOffsets needs an entry for one line past the last
            // row drawn.
            xPos = lineOffsets[currentLine];
            if (!flag) {
                return;
            }
            while (Calculator.exprChars[boxTop] != '\r' && Calculator.exprChars[boxTop] != '\f') {
                // Characters left of leftMargin are not drawn but still advance xPos, which gives
                // horizontal scrolling.
                if (xPos >= leftMargin) {
                    graphics.drawChar(Calculator.exprChars[boxTop], xPos, headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
                }
                xPos += font.charWidth(Calculator.exprChars[boxTop]);
                boxTop++;
            }
            if (Calculator.exprChars[boxTop] == '\f') {
                return;
            }
            boxTop++;
            if (flag2) {
                flag2 = false;
            }
            else {
                rowIndex++;
            }
            if (headerHeight + rowIndex * (font.getHeight() + lineGap) > bottomLimit) {
                flag = false;
            }
            currentLine++;
        }
    }

    /**
     * Like drawTextPage, but starts on the line found by findLineStart and always advances a row
     * per line. The last row that still fits is filled with backColor before its text is drawn.
     */
    private void drawTextPageHighlight(Graphics graphics) {

        findLineStart();
        boolean flag = true;
        fontFaceIndex = 0;
        fontFace = 1;
        fontSize = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontFace], Calculator.fontSizes[fontSize]);
        graphics.setFont(font);
        graphics.setColor(0);
        boxTop = nextStep;
        rowIndex = 0;
        while (true) {
            xPos = lineOffsets[currentLine];
            if (!flag) {
                return;
            }
            while (Calculator.exprChars[boxTop] != '\r' && Calculator.exprChars[boxTop] != '\f') {
                if (xPos >= leftMargin) {
                    graphics.drawChar(Calculator.exprChars[boxTop], xPos, headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
                }
                xPos += font.charWidth(Calculator.exprChars[boxTop]);
                boxTop++;
            }
            if (Calculator.exprChars[boxTop] == '\f') {
                return;
            }
            boxTop++;
            rowIndex++;
            if (headerHeight + rowIndex * (font.getHeight() + lineGap) > bottomLimit) {
                flag = false;
            }
            else
            if (headerHeight + (rowIndex + 1) * (font.getHeight() + lineGap) > bottomLimit) {
                graphics.setColor(backColor);
                graphics.fillRect(leftMargin, headerHeight + rowIndex * (font.getHeight() + lineGap), getWidth(), font.getHeight());
            }
            currentLine++;
        }
    }

    /**
     * Scans '\t' and '\r' separators from the start and stops at the first one sitting at nextStep
     * or just before it. currentLine ends one less than the number of separators scanned; e.g.
     * "ab\rcd\r" with nextStep 3 gives 0. Without such a separator it runs to '\f', so exprChars
     * must contain one.
     */
    private void findLineStart() {

        boolean flag = true;
        currentLine = -1;
        int i = 0;
        do {
            if (!flag) {
                break;
            }
            for (; Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f'; i++) {
            }
            if (Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r') {
                flag = false;
                continue;
            }
            i++;
            currentLine++;
            if (nextStep == i || nextStep == i - 1) {
                flag = false;
            }
        } while (true);
        return;
    }

    /**
     * Makes this canvas current, marks it as editing and requests a repaint.
     */
    public final void show() {

        Display.getDisplay(midlet).setCurrent(this);
        editing = true;
        repaint();
    }

    /**
     * Same search as findLineStart.
     */
    private void findLineStartAgain() {

        boolean flag = true;
        currentLine = -1;
        int i = 0;
        do {
            if (!flag) {
                break;
            }
            for (; Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f'; i++) {
            }
            if (Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r') {
                flag = false;
                continue;
            }
            i++;
            currentLine++;
            if (nextStep == i || nextStep == i - 1) {
                flag = false;
            }
        } while (true);
        return;
    }

    /**
     * Evaluates the curve currently in charBufD at value by text substitution and a fresh parse,
     * so every sampled pixel column costs a full parse. The number text goes into inputBuffer
     * ended by '\r'; 50 chars hold any Double.toString result.
     */
    private double evaluate(double value) {

        Calculator.textBufF = Double.toString(value);
        textLength = Calculator.textBufF.length();
        Calculator.textBufF.getChars(0, textLength, inputBuffer, 0);
        inputBuffer[textLength] = '\r';

        buildExpression();
        evaluateExpression();
        return coefficients3;
    }

    /**
     * Puts "name=rhs" into textBufA, ended by '\t', with every whole occurrence of the name
     * replaced by the number in inputBuffer. E.g. the name "x", the value 2.5 and the right side
     * "+1.0*x^1" give "x=+1.0*2.5^1\t".
     */
    private void buildExpression() {

        lineGap2 = 0;
        splitEquation();

        // Each hit restarts the search at the start of the number just inserted. Double.toString
        // of a finite value uses only digits, '.', '-' and 'E', none of which can start a
        // lowercase identifier, so the inserted text is never matched again.
        while (findToken(lineGap2)) {
            substituteVariable();
        }

        Calculator.charBufA = new char[Calculator.bufferSize];

        int i = 0;
        int j = 0;
        for (; Calculator.textBufC.charAt(i) != '\n'; i++, j++) {
            Calculator.charBufA[j] = Calculator.textBufC.charAt(i);
        }

        Calculator.charBufA[j] = '=';
        j++;

        for (int k = 0; Calculator.textBufB.charAt(k) != '\n'; k++, j++) {
            Calculator.charBufA[j] = Calculator.textBufB.charAt(k);
        }

        Calculator.charBufA[j] = '\t';
        Calculator.textBufA = new String(Calculator.charBufA);
    }

    /**
     * Building the FunctionTable or its evaluator can throw as well, so both stages report through
     * callName and loadTextBuffer. On success the result text goes into charBufF ended by '\n'.
     */
    private void evaluateExpression() {

        Evaluator evaluator;
        try {
            // Leaves boxTop at the length of the text before '\t'.
            for (boxTop = 0; Calculator.textBufA.charAt(boxTop) != '\t'; boxTop++) {
            }
            FunctionTable functionTable = new FunctionTable(Calculator.textBufA, boxTop, 0);
            evaluator = functionTable.createEvaluator(midlet);

            try {
                coefficients3 = evaluator.evaluate(cache);

                // A NaN from the evaluator returns with charBufF left as it was.
                if (Double.isNaN(coefficients3))
                    return;

                if (Double.isNaN(functionTable.lastResult)) {
                    coefficients3 = functionTable.lastResult;
                    Calculator.textBufF = "'not a number'";
                    textLength = Calculator.textBufF.length();
                    Calculator.textBufF.getChars(0, textLength, Calculator.charBufF, 0);
                    Calculator.charBufF[textLength] = '\n';
                    return;
                }

                Calculator.textBufF = Double.toString(coefficients3);
                textLength = Calculator.textBufF.length();
                Calculator.textBufF.getChars(0, textLength, Calculator.charBufF, 0);
                Calculator.charBufF[textLength] = '\n';
            }
            catch (EvaluationException evaluationexception1) {
                Calculator.callName = evaluationexception1.getMessage();
                loadTextBuffer();
            }
        }
        catch (EvaluationException evaluationexception) {
            Calculator.callName = evaluationexception.getMessage();
            loadTextBuffer();
        }
    }

    /**
     * Splits charBufD, shaped "f(name)=rhs\n". The text between the first '(' and the next ')',
     * with fillChar dropped, becomes the name in charBufC, and its length goes in fontStyle.
     * Everything after the first '=' up to '\n' becomes the right side in charBufB. E.g. "f( x
     * )=2*x\n" gives the name "x", fontStyle 1 and the right side "2*x". charBufD must hold '(',
     * ')', '=' and '\n' in that order or the scans run off the array.
     */
    private void splitEquation() {

        int i = 0;
        for (; Calculator.charBufD[i] != '('; i++) {
        }

        i++;
        fontStyle = 0;
        int j = 0;

        while (Calculator.charBufD[i] != ')') {
            if (Calculator.charBufD[i] != fillChar) {
                Calculator.charBufC[j] = Calculator.charBufD[i];
                fontStyle++;
                j++;
            }
            i++;
        }

        Calculator.charBufC[j] = '\n';
        // new String over the whole array keeps whatever lies after the '\n' terminator, so every
        // reader of textBufC and textBufB stops at '\n', never at length().
        Calculator.textBufC = new String(Calculator.charBufC);

        int k = 0;
        for (; Calculator.charBufD[k] != '='; k++) {
        }

        k++;
        int m = 0;

        while (Calculator.charBufD[k] != '\n') {
            Calculator.charBufB[m] = Calculator.charBufD [k];
            k++;
            m++;
        }
        Calculator.charBufB[m] = '\n';
        Calculator.textBufB = new String(Calculator.charBufB);
    }

    private boolean findToken(int i) {

        boolean flag = false;
        String s = "";

        for (boxTop = 0; Calculator.charBufC[boxTop] != '\n'; boxTop++) {
            s = s + Calculator.charBufC[boxTop];
        }

        boolean flag2 = true;
        while (flag2) {

            // Only identifiers starting with a lowercase letter and going on with lowercase
            // letters or the digits 1 to 9 are compared, and only as a whole: with the name "x",
            // neither "xy" nor "x2" matches.
            if (Calculator.textBufB.charAt(i) >= 'a' && Calculator.textBufB.charAt(i) <= 'z') {
                String temp =
                        "";
                while ((Calculator.textBufB.charAt(i) >= 'a' && Calculator.textBufB.charAt(i) <= 'z') || (Calculator.textBufB.charAt(i) >= '1' && Calculator.textBufB.charAt(i) <= '9')) {
                    temp = temp + Calculator.textBufB.charAt(i);
                    i++;
                }

                if (temp.equals(s)) {
                    // Start index of the matched name; e.g. the right side "+1.0*x^1" with the
                    // name "x" gives 5.
                    fontSize2 = i - s.length();
                    flag = true;
                    lineGap2 = fontSize2;
                    return flag;
                }
            }
            flag2 = true;
            if (Calculator.textBufB.charAt(i) == '\n') {
                flag2 = false;
            }
            i++;
        }
        return flag;
    }

    /**
     * Rebuilds textBufB as the right side before fontSize2, then the number text in inputBuffer up
     * to '\r', then the right side after the fontStyle-character name. E.g. "+1.0*x^1", name "x",
     * input "2.5" gives "+1.0*2.5^1".
     */
    private void substituteVariable() {

        for (boxTop = 0; boxTop < fontSize2; boxTop++) {
            Calculator.outputChars[boxTop] = Calculator.textBufB.charAt(boxTop);
        }

        for (rowIndex = 0; inputBuffer [rowIndex] != '\r'; rowIndex++, boxTop++) {
            Calculator.outputChars[boxTop] = inputBuffer [rowIndex];
        }

        for (rowIndex = fontSize2 + fontStyle; Calculator.textBufB.charAt(rowIndex) !=
                '\n'; boxTop++, rowIndex++) {
            Calculator.outputChars[boxTop] = Calculator.textBufB.charAt(rowIndex);
        }

        Calculator.outputChars[boxTop] = '\r';
        for (boxTop = 0; Calculator.outputChars[boxTop] != '\r'; boxTop++) {
            Calculator.charBufB[boxTop] = Calculator.outputChars[boxTop];
        }

        Calculator.charBufB[boxTop] = '\n';
        Calculator.textBufB = new String(Calculator.charBufB);
    }

}
