package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EquationCanvas extends Canvas {

    public TextInputMIDlet midlet;
    public Timer idleTimer;
    public Timer timer;
    public Hashtable cache;
    public boolean active = false;
    public boolean ready = false;
    public double minX;
    public double maxX;
    private boolean cursorVisible = false;
    public int lineIndex;
    public int lineEnd;
    public int rowIndex;
    public int charIndex;
    public int fieldX;
    public int fieldY;
    public int xPos;
    public int yPos;
    public int cursorRight;
    public Font font;
    public int cellIndex;
    public int row;
    public int col;
    public int dataCount;
    public int textLength;
    public char cursorChar;
    public int visibleRows = 6;
    public int cursorPos = 0;
    public int headerHeight2;
    public int colCount2;
    public boolean drawPending2 = false;
    public String expression;
    public int columnCount;
    public int lineY;
    public int caretX;
    public int caretY;
    public int fontFaceIndex = 0;
    public int fontFace = 1;
    public int fontSize = 1;
    public int matrixRows;
    public int matrixCols;
    public int headerHeight;
    public boolean showMessage = false;
    // lines of the message box text
    public String messageLine1;
    public String messageLine2;
    public String messageLine3 = "";
    public int bottomY;
    // shared flag, also used as the result of noColumnHasAtLeast
    public static boolean busy4 = false;
    public double determinant;
    public boolean hideGraph = false;
    public boolean showMenu = false;
    public boolean productMode = false;
    public boolean scaleMode = false;
    public boolean layoutDone = false;
    public boolean combined = false;
    public int cellPos;
    public String caption;
    public boolean hasFocus = false;
    public boolean inEditMode = false;
    public boolean rowLabelMode = false;
    public int firstRow;
    public int buttonY;
    public boolean fitMode = false;
    public int rowCount2;
    public int leftMargin2;
    public int boxHeight;
    public double minY;
    public double maxY;
    public boolean generateMatrix = false;
    public int columnIndex = 0;
    public int visibleRows2 = 2;
    public int visibleCols = 10;
    public int bottomPadY;
    public int cellHeight;
    public int cellCol;
    public int cellRow;
    public int[] columnPointCounts = new int[10];
    public int activeRow;
    public int columnsPerRow;
    public boolean multiMode = false;
    public double currentX;
    public double menuWidth;
    public int countX;
    public int countY;
    /**
     * Starts at 50x50. solveAndShow replaces it with an array of exactly the matrix size.
     */
    public double[][] matrix = new double[50][50];
    public boolean drawPending = false;
    public int backColor = 0xF0F000;
    public int cellPixelWidth;
    public int gridRows;
    public int clipWidth;
    public int gridHeightPx;
    public int gridLeftPx;
    public int initialPage = 0;
    public int bufferRow;

    private void exportValues() {
        for (int r = 0; r < 20; r++) {
            for (int c = 0; c < columnsPerRow; c++) {
                // Cells are stored 1-based in row-major order. With columnsPerRow 20, row 2 column
                // 3 is 2*20+3+1 = 44. Every loop in this class uses this layout.
                cellPos = r * columnsPerRow + c + 1;

                Calculator.varNames[cellPos] = "";
                // The text is built as '\t' + value + '\f' (char 12), and plotPoints relies on
                // both markers. A NaN cell keeps only the two markers.
                Calculator.varNames[cellPos] += '\t';
                if (!Double.isNaN(Calculator.varValues[cellPos])) {
                    Calculator.varNames[cellPos] += Double.toString(Calculator.varValues[cellPos]);
                    // Only non-NaN cells are copied into matrix. With matrixRows and matrixCols at
                    // 0, only matrix[0][0] can be written.
                    if (r <= matrixRows && c <= matrixCols) {
                        matrix[r][c] = Calculator.varValues[cellPos];
                    }
                }

                Calculator.varNames[cellPos] += (char) 12;

            }
        }
    }

    private void exportOther() {
        for (int r = 0; r < 20; r++) {
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;

                Calculator.varNames[cellPos] = "";
                Calculator.varNames[cellPos] += '\t';
                if (!Double.isNaN(Calculator.xValues[cellPos])) {
                    Calculator.varNames[cellPos] += Double.toString(Calculator.xValues[cellPos]);
                }

                Calculator.varNames[cellPos] += (char) 12;

            }
        }
    }

    private void multiplyMatrices() {
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < columnsPerRow; j++) {
                int j2 = i * columnsPerRow + j + 1;
                Calculator.yValues[j2] = 0;
                boolean z = false;
                for (int k = 0; k < columnsPerRow; k++) {
                    int a = i * columnsPerRow + k + 1;
                    int b = k * columnsPerRow + j + 1;
                    // A product term counts only when both operands are present. Missing terms are
                    // skipped, and the result cell is NaN only when no term was present. Index a
                    // walks row i of varValues, and b walks column j of xValues.
                    if (!Double.isNaN(Calculator.varValues[a]) && !Double.isNaN(Calculator.xValues[b])) {

                        z = true;
                        Calculator.yValues[j2] += Calculator.varValues[a] * Calculator.xValues[b];

                    }

                }

                if (!z) {
                    Calculator.yValues[j2] = Double.NaN;
                }
            }

        }

    }

    private void addMatrices() {
        for (int k = 0; k < 20; k++) {
            for (int i = 0; i < columnsPerRow; i++) {
                boolean z = false;
                cellPos = k * columnsPerRow + i + 1;
                // The result is NaN when either operand is missing. subtractMatrices follows the
                // same rule.
                if (!Double.isNaN(Calculator.varValues[cellPos]) && !Double.isNaN(Calculator.xValues[cellPos])) {
                    z = true;
                    Calculator.yValues[cellPos] = Calculator.varValues[cellPos] + Calculator.xValues[cellPos];
                }
                if (!z) {
                    Calculator.yValues[cellPos] = Double.NaN;
                }
            }
        }
    }

    private void subtractMatrices() {
        for (int l = 0; l < 20; l++) {
            for (int k = 0; k < columnsPerRow; k++) {
                boolean z = false;
                cellPos = l * columnsPerRow + k + 1;
                if (!Double.isNaN(Calculator.varValues[cellPos]) && !Double.isNaN(Calculator.xValues[cellPos])) {
                    z = true;
                    Calculator.yValues[cellPos] = Calculator.varValues[cellPos] - Calculator.xValues[cellPos];
                }
                if (!z) {
                    Calculator.yValues[cellPos] = Double.NaN;
                }
            }
        }
    }

    private void exportResult() {
        for (int r = 0; r < 20; r++) {
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;

                Calculator.varNames[cellPos] = "";
                Calculator.varNames[cellPos] += '\t';
                if (!Double.isNaN(Calculator.yValues[cellPos])) {
                    Calculator.varNames[cellPos] += Double.toString(Calculator.yValues[cellPos]);
                }

                Calculator.varNames[cellPos] += (char) 12;

            }
        }
    }

    /**
     * funcValues and funcNames are save slots for varValues and varNames over the same cells. The
     * restore methods copy them back.
     */
    private void backupValues() {
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                cellPos = i * columnsPerRow + j + 1;
                Calculator.funcValues[cellPos] = Calculator.varValues[cellPos];
            }

    }

    private void backupText() {
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                cellPos = i * columnsPerRow + j + 1;
                Calculator.funcNames[cellPos] = Calculator.varNames[cellPos];
            }

    }

    private void restoreText() {
        for (int r = 0; r < 20; r++)
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;
                Calculator.varNames[cellPos] = Calculator.funcNames[cellPos];
            }

    }

    private void restoreValues() {
        for (int r = 0; r < 20; r++)
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;
                Calculator.varValues[cellPos] = Calculator.funcValues[cellPos];
            }

    }

    private void useResult() {
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                cellPos = i * columnsPerRow + j + 1;
                Calculator.varValues[cellPos] = Calculator.yValues[cellPos];
            }

    }

    /**
     * Font indices are reset to their default entries before the grid is drawn.
     */
    private void drawMatrixView(Graphics graphics) {

        inEditMode = true;
        paintPage(graphics);
        fontFaceIndex = 0;
        fontFace = 1;
        fontSize = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontFace],
                Calculator.modifierFlags[fontSize]);
        graphics.setFont(font);
        drawGrid2(graphics);
    }

    private void drawGrid2(Graphics graphics) {
        
        graphics.setClip(0, headerHeight, getWidth(), getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, headerHeight, getWidth(), (getHeight() - headerHeight) - font.getHeight());
        graphics.setColor(0xD3DCFF);
        // vertical lines
        for (int i = 0; i <= visibleRows2; i++) {
            graphics.drawLine(gridLeftPx + i * cellPixelWidth, columnCount, gridLeftPx + i * cellPixelWidth,
                    columnCount + visibleCols * gridRows);
        }
        // row lines
        for (int i = 0; i < visibleCols + 1; i++) {
            // Row lines span two cell widths whatever visibleRows2 is.
            graphics.drawLine(gridLeftPx, (columnCount + gridRows * i), (gridLeftPx + 2 * cellPixelWidth),
                    (columnCount + i * gridRows));
        }
        
        // draw the table shifted by the column offset, then restore it
        int backup3ye01 = cellCol;
        if (columnIndex != 0)
            cellCol = cellCol - columnIndex;
        drawLeftTable(graphics);
        cellCol = backup3ye01;
        graphics.setClip(0, headerHeight, this.getWidth(), this.getHeight());        
        // cellHeight and cellRow are the left and right x of the selected column. Example:
        // columnIndex 1, width 119 and margin 2 give 121 and 240.
        cellHeight = columnIndex * cellPixelWidth + leftMargin2;
        cellRow = cellHeight + cellPixelWidth;
        
        // black border around the selected cell
        if (!Calculator.running) {
        
            // The border is drawn here only while no edit is running. toggleEditor draws it
            // otherwise.
            graphics.setColor(0);
            graphics.drawRect(cellHeight, caretY, (cellRow - cellHeight), font.getHeight());
        }
        
        drawCellValue( graphics );
        drawSoftKeys( graphics );
        drawStatusBar2( graphics );
        drawTitleBar2( graphics );
        return;
    }

    private void drawTitleBar(Graphics graphics) {
        graphics.setGrayScale(255);
        graphics.fillRect(0, headerHeight, getWidth(), bottomY);
        graphics.setColor(0x525252);
        graphics.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xFFFFFF);
        // Anchor 17 is HCENTER|TOP. The 20 used elsewhere is TOP|LEFT.
        graphics.drawString(caption, getWidth() / 2, 1, 17);
        // The header is the bold small font height plus 2. columnCount starts the grid just below
        // it.
        headerHeight = i;
        columnCount = headerHeight;
        // lineY uses the field font, so font must be set before this runs.
        lineY = getHeight() - font.getHeight();
    }

    private void drawStatusBar(Graphics graphics) {
        fontFaceIndex = 0;
        fontFace = 1;
        fontSize = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontFace],
                Calculator.modifierFlags[fontSize]);
        graphics.setFont(font);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
    }

    private void drawSoftKeys(Graphics graphics) {
        drawStatusBar(graphics);
        // Image drawing failures are ignored so the rest of the frame still paints.
        try {
            if (hasFocus) {
                graphics.drawImage(TextInputMIDlet.Done, 0,
                        getHeight() - TextInputMIDlet.Done.getHeight(), 20);
            } else {
                graphics.drawImage(TextInputMIDlet.Menu, 0,
                        getHeight() - TextInputMIDlet.Menu.getHeight(), 20);
            }

            graphics.drawImage(TextInputMIDlet.Clear,
                    getWidth() - TextInputMIDlet.Clear.getWidth(),
                    getHeight() - TextInputMIDlet.Clear.getHeight(), 20);
        } catch (Exception ex) {
        }
        // drawLabels reads boxHeight to place the bottom of the cell area.
        boxHeight = font.getHeight();
    }

    private void drawLabels(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        backColor = 0xFFFFFF;
        cellPixelWidth = 0;
        gridRows = 0;
        clipWidth = 0;
        gridHeightPx = 0;

        bufferRow = initialPage;
        activeRow = 0;
        cellCol = 0;
        leftMargin2 = 2;
        caretX = leftMargin2;
        caretY = headerHeight;
        gridLeftPx = leftMargin2;
        // Two visible columns on a 240-pixel-wide screen give (240-2)/2 = 119 pixels each.
        cellPixelWidth = (getWidth() - leftMargin2) / visibleRows2;
        // Resets type and priority data for 499/columnsPerRow full rows. With 20 columns that is
        // 24 rows, cells 1 to 480.
        for (int i = 0; i < 499 / columnsPerRow; i++) {
            for (int k = 0; k < columnsPerRow; k++) {
                int l = i * columnsPerRow + k + 1;
                Calculator.priorities[l] = 2;
                Calculator.varTypes[l] = 2;
                Calculator.tokenCodes[l] = 0;
            }
        }

        graphics.setColor(0);
        for (int j = cellCol; j < columnsPerRow; j++) {
            int i1 = j * cellPixelWidth + leftMargin2;
            int j1 = i1 + cellPixelWidth;
            if (fitMode) {
                if (j == 0)
                    graphics.drawString("y", (j1 - i1) / 2, headerHeight,
                            20);
                else
                    graphics.drawString((new StringBuffer()).append("x").append(Integer.toString(j)).toString(),
                            i1 + (j1 - i1) / 2, headerHeight, 20);
            } else if (rowLabelMode)
                graphics.drawString((new StringBuffer()).append(Calculator.columnLabels[SolverCanvas.messageIndex]).append(
                        Integer.toString(j + 1)).toString(), i1 + (j1 - i1) / 2, headerHeight, 20);
            else if (active) {
                
                graphics.drawString(Calculator.dataInputTitles[SolverCanvas.messageIndex],
                        (getWidth() - font.stringWidth(Calculator.dataInputTitles[SolverCanvas.messageIndex])) / 2, headerHeight,
                        20);
            } else if (j == 0)
                graphics.drawString("x", (j1 - i1) / 2, headerHeight, 20);
            else
                graphics.drawString((new StringBuffer()).append("y").append(Integer.toString(j)).toString(),
                        i1 + (j1 - i1) / 2, headerHeight, 20);
        }

        headerHeight = headerHeight + font.getHeight();
        caretY = headerHeight;
        // visibleCols counts the grid rows that fit below the header, leaving two font heights.
        // Example: screen 320, header 40 and font 20 give 12.
        visibleCols = ((getHeight() - headerHeight) - 2 * font.getHeight()) / font.getHeight();
        xPos = getHeight() - boxHeight;
        yPos = headerHeight + visibleCols * font.getHeight();
        firstRow = yPos;
        buttonY = xPos;
        // cursorRight is half the gap left between the grid bottom and the soft-key bar after one
        // text line. bottomPadY is where the expression line is drawn.
        cursorRight = (xPos - yPos - font.getHeight()) / 2;
        bottomPadY = yPos + cursorRight;       
        computeCellSize(graphics);
        drawGridLines(graphics);
        columnCount = headerHeight;
        bufferRow = activeRow * columnsPerRow + cellCol + 1;        
        caretX = Calculator.varTypes[bufferRow];
        cellHeight = columnIndex * cellPixelWidth + leftMargin2;
        cellRow = cellHeight + cellPixelWidth;
        graphics.setColor(0);
        graphics.drawRect(cellHeight, caretY, (cellRow - cellHeight), font.getHeight());
        // Clears the edit state so the next toggleEditor starts an edit.
        Calculator.running = false;
        clearCellArea(graphics);
    }

    private void clearCellArea(Graphics graphics) {
        graphics.setColor(0xF0F000);
        // Fills from just below the grid's bottom line (firstRow) down to the soft-key bar
        // (buttonY).
        graphics.fillRect(0, firstRow + 1, getWidth(), (buttonY - firstRow) - 1);
    }

    private void toggleEditor(Graphics graphics) {
        cellHeight = columnIndex * cellPixelWidth + leftMargin2;
        cellRow = cellHeight + cellPixelWidth;
        bufferRow = activeRow * columnsPerRow + cellCol + 1;
        // Each call flips Calculator.running. When running is set, the expression and a black
        // border are drawn and editing ends. Otherwise the border is redrawn in the grid colour
        // and the caret moves into the cell. A non-numeric cell shows an error and leaves running
        // set.
        if (Calculator.running) {
            if (!isCurrentCellNumeric()) {
                clearCellArea(graphics);
                drawError(graphics);
                return;
            } else {
                clearCellArea(graphics);
                // 255 is pure blue.
                graphics.setColor(255);
                graphics.drawString(expression, 0, bottomPadY, 20);
                if (cursorVisible)
                    drawCursor(graphics);
                graphics.setColor(0);
                graphics.drawRect(cellHeight, caretY, (cellRow - cellHeight), font.getHeight());
                Calculator.running = false;
            }
        } else {
            graphics.setColor(0xD3DCFF);
            graphics.drawRect(cellHeight, caretY, (cellRow - cellHeight), font.getHeight());
            caretX = (Calculator.varTypes[bufferRow] + cellHeight);
            Calculator.running = true;
        }
    }

    private void computeCellSize(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        // drawLabels set the clip to the whole screen, so this width equals the screen width.
        clipWidth = graphics.getClipWidth();
        gridHeightPx = (lineY - columnCount);
        // Row height comes from the field font, not from the small font just set on graphics.
        gridRows = font.getHeight();
        cellPixelWidth = (clipWidth - leftMargin2) / visibleRows2;
        bufferRow = initialPage;
    }

    private void drawGridLines(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0xD3DCFF);
        for (int i = 0; i <= visibleRows2; i++) {
            graphics.drawLine(gridLeftPx + i * cellPixelWidth, columnCount, gridLeftPx + i * cellPixelWidth,
                    columnCount + (visibleCols + 1) * gridRows);
        }

        for (int j = 0; j <= visibleCols + 1; j++) {
            graphics.drawLine(gridLeftPx, (columnCount + gridRows * j),
                    (gridLeftPx + 2 * cellPixelWidth), (columnCount + j * gridRows));
        }
    }

    private void solveSystem() {
        new LeastSquaresSolver(matrixRows, matrixCols);
        LeastSquaresSolver pvm1 = new LeastSquaresSolver(matrix);
        if (productMode) {
            caption = (new StringBuffer())
                    .append(Calculator.resultPrefixes[SolverCanvas.messageIndex])
                    .append(Calculator.ofPrefixes[SolverCanvas.messageIndex])
                    .append("1/A").toString();
            pvm1 = LeastSquaresSolver.invert(pvm1);
        } else if (scaleMode) {
            caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append(Calculator.transposeLabels[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A").toString();
            pvm1 = LeastSquaresSolver.transpose(pvm1);
        } else if (showMenu) {
            determinant = LeastSquaresSolver.determinant(pvm1);
            return;
        }
        // With no mode flag set, matrix passes through unchanged.
        matrix = pvm1.toArray();
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                bufferRow = i * columnsPerRow + j + 1;
                Calculator.yValues[bufferRow] = Double.NaN;
                // Cells outside matrixRows x matrixCols are set to NaN, so exportResult leaves
                // them empty.
                if (i < matrixRows && j < matrixCols)
                    Calculator.yValues[bufferRow] = matrix[i][j];
            }

    }

    private void solveAndShow(Graphics graphics) {
        // The text is saved first so restoreText can undo the exports below on the size-error and
        // determinant paths.
        backupText();
        generateMatrix = false;
        layoutDone = false;
        hasFocus = false;
        drawPending = false;
        drawPending2 = false;
        inEditMode = false;
        clearResults();
        boolean notSquare = false;
        combined = true;
        drawPending = false;
        // Matrix work always uses 20 columns, which changes every cell index computed from here
        // on.
        columnsPerRow = 20;
        matrixRows = 0;
        matrixCols = 0;
        // This first pass, with both sizes at 0, rebuilds the cell text before rows and columns
        // are counted. The second pass, after matrix is resized, fills it.
        exportValues();
        matrixRows = countRows(0);
        matrixCols = countColumns(0);
        // Only square matrices of at least 2x2 are solved. 1x1 and non-square input take the
        // size-error path.
        if (matrixRows == matrixCols && matrixRows > 1) {
            matrix = new double[matrixRows][matrixCols];
            exportValues();
            solveSystem();
        } else {
            notSquare = true;
        }
        // Determinant mode shows a message instead of the grid. It returns before productMode and
        // scaleMode are cleared.
        if (showMenu) {
            if (notSquare) {
                restoreText();
                showMenu = false;
                // busy4 is true only while the message box is drawn.
                busy4 = true;
                messageLine1 = Calculator.sizeErrorLine1[SolverCanvas.messageIndex];
                messageLine2 = Calculator.sizeErrorLine2[SolverCanvas.messageIndex];
                messageLine3 = Calculator.sizeErrorLine3[SolverCanvas.messageIndex];
                drawPending = true;
                showMessage = true;
                drawMessageBox(graphics);
                drawMessageText(graphics);
                busy4 = false;
                return;
            }
            messageLine1 = (new StringBuffer()).append("det=").append(Double.toString(determinant)).toString();
            messageLine2 = "";
            messageLine3 = "";
            restoreText();
            showMenu = false;
            return;
        }
        // In multiMode the result goes back into varValues for the next multiplyAndShow instead of
        // to the screen. That call keeps this caption, because it clears multiMode instead of
        // setting its own.
        if (multiMode) {
            caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("B/A").toString();
            useResult();
            return;
        }
        exportResult();
        drawMatrixView(graphics);
        drawPending2 = false;
        if (notSquare) {
            restoreText();
            busy4 = true;
            messageLine1 = Calculator.sizeErrorLine1[SolverCanvas.messageIndex];
            messageLine2 = Calculator.sizeErrorLine2[SolverCanvas.messageIndex];
            messageLine3 = Calculator.sizeErrorLine3[SolverCanvas.messageIndex];
            drawPending = true;
            showMessage = true;
            drawMessageBox(graphics);
            drawMessageText(graphics);
            busy4 = false;
        }
        productMode = false;
        scaleMode = false;
    }

    /**
     * Multiplies varValues by xValues into yValues and shows the result grid.
     */
    private void multiplyAndShow(Graphics graphics) {
        generateMatrix = false;
        layoutDone = false;
        hasFocus = false;
        if (multiMode)
            multiMode = false;
        else
            caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A*B").toString();
        drawPending = false;
        drawPending2 = false;
        inEditMode = false;
        clearResults();
        combined = true;
        drawPending = false;
        multiplyMatrices();
        exportResult();
        drawMatrixView(graphics);
        drawPending2 = false;
    }

    /**
     * Column 0 of each row is x, and columns 1 to 4 are separate series, each counted in
     * columnPointCounts. A row whose x cell is empty is skipped.
     */
    private void plotPoints(Graphics graphics) {
        for (int i3 = 0; i3 < 6; i3++)
            columnPointCounts[i3] = 0;

        countX = 0;
        while (countX < 100) {
            countY = 0;
            bufferRow = countX * columnsPerRow + countY + 1;
            int j1 = 1;
            // Cell text is '\t', the number, then '\f'. Reading starts at index 1 to skip the tab
            // and stops at '\f', so "\t\f" gives an empty expression, and text with no '\f' throws
            // StringIndexOutOfBoundsException.
            for (expression = ""; Calculator.varNames[bufferRow].charAt(j1) != '\f';) {
                expression = (new StringBuffer()).append(expression).append(Calculator.varNames[bufferRow].charAt(j1)).toString();
                j1++;
            }

            if (!expression.equals("")) {
                // parseDouble throws NumberFormatException on text that is not a number.
                currentX = Double.parseDouble(expression);
                for (countY = countY + 1; countY < 5; countY++) {
                    bufferRow = countX * columnsPerRow + countY + 1;
                    j1 = 1;
                    for (expression = ""; Calculator.varNames[bufferRow].charAt(j1) != '\f';) {
                        expression = (new StringBuffer()).append(expression).append(Calculator.varNames[bufferRow].charAt(j1)).toString();
                        j1++;
                    }

                    if (!expression.equals("")) {
                        menuWidth = Double.parseDouble(expression);
                        // Points are stored per series: vectorStore[n][1] holds x and
                        // vectorStore[n][0] holds y.
                        Calculator.vectorStore[columnPointCounts[countY]][1][countY] = currentX;
                        Calculator.vectorStore[columnPointCounts[countY]][0][countY] = menuWidth;
                        columnPointCounts[countY]++;
                        if (!hideGraph) {
                            // x maps to 1..width. Example: width 240, range 0..10 and x 5 give 1 +
                            // 5*239/10 = 120.
                            int k = (int) (1.0D + ((currentX - minX) * (getWidth() - 1)) / (maxX - minX));
                            // y keeps a 19-pixel margin top and bottom and grows upward. Example:
                            // height 320, range 0..10 and y 5 give 301 - 141 = 160.
                            int l = (int) ((getHeight() - 19) - (((menuWidth - minY) * (getHeight() - 38)) / (maxY - minY)));
                            graphics.setColor(Calculator.colorPalette[countY]);
                            // Draws a 4x4 marker centred on the point.
                            graphics.fillRect(k - 2, l - 2, 4, 4);
                        }
                    }
                }

            }
            countX++;
        }
    }

    /**
     * Returns true when none of series 1 to 4 has at least i points, and leaves the same value in
     * busy4. Example: counts 1, 3, 0, 0 with i 2 give false.
     */
    private boolean noColumnHasAtLeast(int i) {
        countY = 1;
        busy4 = true;
        while (countY < 5) {
            if (columnPointCounts[countY] >= i)
                busy4 = false;
            countY++;
        }

        return busy4;
    }

}
