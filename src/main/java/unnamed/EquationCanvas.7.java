package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EquationCanvas extends Canvas {

    public TextInputMIDlet midlet;
    public Timer idleTimer;
    public Timer timer;
    public boolean started = false;
    public boolean helpShown = false;
    public boolean keyHeld = false;
    public boolean exitRequested = false;
    public int state;
    public double minX;
    public double maxX;
    private boolean cursorVisible = false;
    public boolean active = true;
    public int menuIndex;
    public int menuCount;
    public int menuTop;
    public int boxTop;
    public int charIndex;
    public int rowCharIndex;
    public int xPos;
    public int yPos;
    public Font font;
    public int fieldX;
    public int bottomLimit;
    public int listWidth;
    public int columnIndex;
    public int tableWidth;
    public int tableHeight;
    public int cellHeight;
    public int visibleRows = 6;
    public int tickCount = 0;
    public int textLength;
    public int[] coefficients = new int[10];
    public int scrollOffset = 0;
    public boolean timedOut = false;
    public int[] cellFlags = new int[200];
    public int lineIndex;
    public int cursorX;
    public String expression;
    public int caretX;
    public int caretY;
    public int fontStyle = 0;
    public int fontFace = 1;
    public int fontSize = 1;
    public int equationBottom;
    public int leftMargin = 2;
    public int headerHeight;
    public String title;
    public String message;
    public String savedCaption;
    public boolean savedValuesChanged;
    public static boolean busy4 = false;
    public boolean graphMode = false;
    public boolean errorShown = false;
    public boolean savedInEditMode = false;
    public boolean savedShowResults = false;
    public boolean savedShowFit = false;
    public boolean inEditMode = false;
    public String caption;
    public boolean showFit = false;
    public boolean showResults = false;
    public int savedFirstRow;
    public int savedFirstColumn;
    public int savedActiveColumn;
    public int savedActiveRow;
    public int tableLeft;
    public String hintText;
    public int colCount;
    public int fitColumn;
    public double minY;
    public double maxY;
    public boolean helpPending = false;
    public boolean isDrawn = false;
    public boolean isCurve = false;
    public int nextStep = 1;
    public int currentOffset;
    public int startLeft;
    public int gapX;
    public int gapY;
    public int savedCaretY;
    public int pageEnd;
    public int savedPageEnd;
    public boolean savedCalcFlag;
    public int rowTop;
    public int buttonX;
    public boolean atLineStart = false;
    public int activeRow = 1;
    public int activeColumn = 0;
    public int decimals = 2;
    public int pointCount = 10;
    public int graphLeft;
    public int cellCol;
    public int firstRow;
    public int cellRow;
    /**
     * Point counts per y series, indexed 1 to 4.
     */
    public int[] columnPointCounts = new int[10];
    public int firstColumn;
    public int columnsPerRow;
    public double currentX;
    public double menuWidth;
    public int countX;
    public int countY;
    /**
     * Per-series minimum (vectorB) and maximum (vectorC) of y, indexed 1 to 4; slot 0 is unused.
     */
    public double[] vectorB = new double[5];
    public double[] vectorC = new double[5];
    public boolean valuesChanged = false;
    public int[] lineOffsets = new int[200];
    public int pageStart;
    public int digitValue;
    public int lineGap = 4;
    public boolean hasFocus = false;
    public int endRow;
    public int backColor = 0xF0F000;
    public boolean isDirty = false;
    public int cellPixelWidth;
    public int bufferRow;

    /** Moves the highlight one row down in the list, scrolling once it reaches the bottom. */
    private void drawCurveStep(Graphics g) {
        rowTop += font.getHeight();
        // After a move down an entry always lies above, so the up arrow is drawn active.
        g.drawImage(TextInputMIDlet.up_active, getWidth() / 2, getHeight() - 14, 0x14);
        // rowTop has passed the last visible row, so the highlight stays where it is and the list
        // scrolls instead.
        if (rowTop >= bottomLimit + (visibleRows * font.getHeight())) {
            rowTop -= font.getHeight();
            // coefficients[columnIndex] is the entry count of the current column, and scrolling
            // stops at its last entry.
            if (scrollOffset + 1 < coefficients[columnIndex]) {
                scrollOffset += 1;
                g.drawImage(
            		scrollOffset + 1 < coefficients[columnIndex] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive,
                    getWidth() / 2, getHeight() - 7, 0x14);
                // This is the first visible index when the highlight sits on the last visible row.
                // With visibleRows 6 and scrollOffset 7 the table shows entries 2 to 7.
                fieldX = scrollOffset - visibleRows + 1;
                drawValueTable(g, fieldX, scrollOffset, bottomLimit, rowTop);
            }
        } else {
            // Undo the advance to repaint the old row unhighlighted, then step down and paint the
            // new row highlighted.
            rowTop -= font.getHeight();
            g.setColor(0xD3DCFF);
            g.fillRect(0, rowTop, Calculator.activeIndex - 2, font.getHeight());
            g.setColor(0xFF);
            g.drawString(fitText(Calculator.menuTables[scrollOffset][columnIndex][SolverCanvas.messageIndex]), buttonX, rowTop, 20);
            scrollOffset++;
            g.drawImage(scrollOffset + 1 < coefficients[columnIndex] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive, getWidth()
                / 2, getHeight() - 7, 0x14);
            rowTop += font.getHeight();
            
            g.setColor(0xFF00);
            g.fillRect(0, rowTop, Calculator.activeIndex - 2, font.getHeight());
            g.setColor(0xFFFFFF);
            g.drawString(fitText(Calculator.menuTables[scrollOffset][columnIndex][SolverCanvas.messageIndex]), buttonX, rowTop, 20);
          
        }
    }

    /** Reads the digit typed into the input buffer and, when it lies in 2..9, uses it as the next step. */
    private void readDigitSetting() {
        // Only the single character after the start marker is read, so the setting is one digit.
        // An empty buffer holds '\f' here, which fails to parse and changes nothing.
        expression = new StringBuffer().append("").append(Calculator.exprChars[1]).toString();
        try {
            boxTop = Integer.parseInt(expression);
        } catch (NumberFormatException _ex) {
            return;
        }
        digitValue = boxTop;
        // Values 0 and 1 are ignored and leave nextStep unchanged.
        if (digitValue < 2 || digitValue > 9)
            return;
        nextStep = digitValue;
        hasFocus = false;
        backColor = 0xFFFFFF;
    }

    /**
     * Snapshot for restoreState, which puts back exactly these fields. Each field has one slot, so
     * a second call before restoring overwrites the first. Several target fields have unrelated
     * names; for example, backColor is kept in pageEnd.
     */
    private void saveState() {
        startLeft = leftMargin;
        gapX = headerHeight;
        gapY = caretX;
        savedCaretY = caretY;
        pageEnd = backColor;
        currentOffset = Calculator.keypadIndex;
        savedCalcFlag = Calculator.editing;
        savedInEditMode = inEditMode;
        savedShowResults = showResults;
        savedShowFit = showFit;
        savedValuesChanged = valuesChanged;
        savedFirstRow = firstRow;
        savedFirstColumn = firstColumn;
        savedActiveColumn = activeColumn;
        savedActiveRow = activeRow;
        savedCaption = caption;
    }

    private void drawTitleText(Graphics graphics) {
        fontStyle = 0;
        fontFace = 1;
        fontSize = 1;
        // Style, face and size here are indices into Calculator tables, not MIDP constants.
        font = Font.getFont(Calculator.colorFlags[fontStyle], Calculator.angleModes[fontFace], Calculator.modifierFlags[fontSize]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(hintText, leftMargin, headerHeight, 20);
        graphics.setColor(backColor);
       
        caretY = headerHeight;
        
        caretX = leftMargin + font.stringWidth(hintText);
        // Fills from the end of the hint to the right edge in backColor, and the caret is placed
        // right after the hint.
        graphics.fillRect(caretX, caretY, getWidth(), font.getHeight());
    }

    private void resetInputFlags() {
        hasFocus = true;
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.keypadIndex = 0;
    }

    private void drawBottomButtons(Graphics graphics) {
        drawStatusBar(graphics);
        // Any exception while drawing the images is dropped, so the rest of the paint goes on.
        try {
            // In graph mode outside embedded mode the back button sits at the right. Otherwise it
            // goes left, and Clear takes the right while nothing is drawn yet.
            if (graphMode && !SolverCanvas.embedded)
                graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth()-TextInputMIDlet.BackToScreen.getWidth()  , getHeight() - TextInputMIDlet.BackToScreen.getHeight(),
                        20);
            else {
                 graphics.drawImage(TextInputMIDlet.BackToScreen, 0, getHeight() - TextInputMIDlet.BackToScreen.getHeight(),
                         20);
                 if (!isDrawn){
                    graphics.drawImage(TextInputMIDlet.Clear, getWidth()-TextInputMIDlet.Clear.getWidth()  , getHeight() - TextInputMIDlet.Clear.getHeight(),
                        20);
                 }
            }
        } catch (Exception e) {
        }
    }

    private void stopAndClose() {
        // idleTimer is null until a timer has been assigned.
        if (idleTimer != null)
            idleTimer.cancel();
        midlet.mainCanvas.returnToMenu();
    }

    private void drawLoadingHeader(Graphics graphics) {
        backColor = 0xF0F000;
       
        // Embedded mode only clears the bottom strip and draws no title bar, so headerHeight is
        // one font row.
        if (SolverCanvas.embedded) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, (getHeight() - font.getHeight()), getWidth(), font.getHeight());
            headerHeight =  font.getHeight();
        } else {
        	graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            
            graphics.setColor(0x525252);
            // Face 0, style 1 and size 8 are MIDP system face, bold, small. Reading the font back
            // gives the one actually set, and its height sizes the title bar.
            Font font = Font.getFont(0, 1, 8);
            graphics.setFont(font);
            font = graphics.getFont();
            int rowHeight = font.getHeight() + 2;
            graphics.fillRect(0, 0, getWidth(), rowHeight);

            graphics.setColor(0xFFFFFF);
            graphics.drawString(expression, getWidth() / 2, 1, 17);

            headerHeight = rowHeight;

            fontStyle =0;
            fontFace = 1;
            fontSize = 1;
            // Qualified because the local font above hides the field.
            EquationCanvas.this.font = Font.getFont(Calculator.colorFlags[fontStyle], Calculator.angleModes[fontFace], Calculator.modifierFlags[fontSize]);
            graphics.setFont(EquationCanvas.this.font);
            
        }
    }

    private void drawAllLayers(Graphics graphics) {
        drawHeaderBar(graphics);
        drawBottomButtons(graphics);
        hasFocus = true;
        valuesChanged = false;
 	}

    private void drawErrorScreen(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x525252);
        Font font = Font.getFont(0, 1, 8);
        graphics.setFont(font);
        font = graphics.getFont();
        int rowHeight = font.getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), rowHeight);

        yPos = rowHeight + 4;
        graphics.setColor(0xFFFFFF);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(Calculator.errorTitles[SolverCanvas.messageIndex], getWidth() / 2, 1, 17);
        drawFooter(graphics);
        // busy4 is static, so clearing it here affects every instance.
        busy4 = false;
        graphics.setColor(0xff0000);
        graphics.drawString(new StringBuffer().append(expression).append("!!").toString(), 0, yPos, 20);

    }

		private void drawLoadingScreen(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        drawStatusBar(graphics);

        graphics.setColor(0xD3DCFF);
        graphics.fillRect(0, (getHeight() - font.getHeight()), getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth()-TextInputMIDlet.BackToScreen.getWidth(), getHeight() - TextInputMIDlet.BackToScreen.getHeight(), 20);
            graphics.drawImage(TextInputMIDlet.Eqs, 0, getHeight() - TextInputMIDlet.Eqs.getHeight(), 20);
        } catch (Exception e) {
        }
        graphics.setColor(0x525252);
        graphics.setFont(Font.getFont(0, 1, 8));
	}

    /** Appends the decimal text of a stored memory value to the input buffer. */
    private void appendValue(int fieldIdx) {
       
        String value = Double.toString(Calculator.memory[fieldIdx]);
        textLength = value.length();
        // The '\n' after the text marks where the copy below stops, so charBufD needs room for the
        // text plus one. For example, 2.5 becomes "2.5", three characters are appended at
        // keypadIndex, and keypadIndex ends three further on.
        value.getChars(0, textLength, Calculator.charBufD, 0);
        Calculator.charBufD[textLength] = '\n';
        resetState();
        for (charIndex = 0; Calculator.charBufD[charIndex] != '\n'; charIndex++) {
            Calculator.exprChars[Calculator.keypadIndex] = Calculator.charBufD[charIndex];
            Calculator.keypadIndex++;
        }
    }

    private void drawEquationLines(Graphics graphics) {
        if (cursorVisible) {
        	drawEditLine(graphics);
        }
         fontStyle = 0;
        fontFace = 1;
        fontSize = 1;
        font = Font.getFont(Calculator.colorFlags[fontStyle], Calculator.angleModes[fontFace], Calculator.modifierFlags[fontSize]);
        graphics.setFont(font);

        endRow = 1;
        backColor = 0xF0F000;
        boxTop = headerHeight;
        // headerHeight is raised in place, so on entry it must hold the bare header height;
        // calling again without restoring it moves every line down.
        headerHeight += font.getHeight() + lineGap;
        // The text column starts after the width reserved for the "eqN: " label.
        leftMargin = font.stringWidth("eq=  ");
        // Uses the header height kept in boxTop just above, and leaves one font row for the bottom
        // bar.
        equationBottom = getHeight() - font.getHeight() - boxTop;
        countY = 1;
        boxTop = 0;
        yPos = headerHeight;
        Calculator.keypadIndex = 1;
        // Lines in the buffer are split by '\r' and end at '\f'. Lines that would start at or
        // below equationBottom are not drawn.
        while (Calculator.exprChars[Calculator.keypadIndex] != '\f' && yPos < equationBottom) {
            graphics.setColor(Calculator.colorPalette[countY]);
            // Row k is drawn at headerHeight + k * (font height + lineGap). With height 12 and gap
            // 4, the third line starts 32 pixels below headerHeight.
            graphics.drawString(new StringBuffer().append("eq").append(Integer.toString(boxTop + 1)).append(": ").toString(), 0, headerHeight + ((font.getHeight() + lineGap) * boxTop), 20);
            graphics.setColor(backColor);
            graphics.fillRect(leftMargin, headerHeight + ((font.getHeight() + lineGap) * boxTop), getWidth(), font.getHeight());
            graphics.setColor(0);
            xPos = leftMargin;
            while (Calculator.exprChars[Calculator.keypadIndex] != '\r' && Calculator.exprChars[Calculator.keypadIndex] != '\f') {
                graphics.drawChar(Calculator.exprChars[Calculator.keypadIndex], xPos, yPos, 20);
                xPos += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
                Calculator.keypadIndex++;
            }
           

            if (Calculator.exprChars[Calculator.keypadIndex] == '\r') {
                 Calculator.keypadIndex++;
            }
            boxTop++;
            yPos = headerHeight + (boxTop * (font.getHeight() + lineGap));
            endRow++;
            countY++;
        }

        caretX = leftMargin;
        caretY = headerHeight;

        Calculator.keypadIndex = 0;
        cursorX = leftMargin;
        Calculator.keypadIndex = 0;
        isDirty = true;
        atLineStart = true;

        // endRow is one more than the number of lines drawn, so one slot past the last line is
        // reset as well; both arrays hold 200 entries.
        for (boxTop = 0; boxTop < endRow; boxTop++) {
            lineOffsets[boxTop] = leftMargin;
            cellFlags[boxTop] = 0;
        }

        lineIndex = 0;
       
    }

    private void drawGraphScreen(Graphics graphics) {
        drawLoadingScreen(graphics);

        for (countX = 0; countX < 100; countX++) {
            countY = 0;
            // Column 0 of each row holds x, and columns 1 to 4 hold the y series. Each cell's text
            // runs from index 1 up to '\f'.
            bufferRow = countX * columnsPerRow + countY + 1;
            charIndex = 1;
            expression = "";
            while (Calculator.varNames[bufferRow].charAt(charIndex) != '\f') {
                expression = new StringBuffer().append(expression).append(Calculator.varNames[bufferRow].charAt(charIndex)).toString();
                charIndex++;
            }
            // Empty cells are skipped and do not widen the ranges.
            if (!expression.equals("")) {
                currentX = Double.parseDouble(expression);
                if (countX == 0) {
                    minX = currentX;
                    maxX = currentX;
                } else if (currentX > maxX)
                    maxX = currentX;
                else if (currentX < minX)
                    minX = currentX;
                while (++countY < 5) {
                    bufferRow = countX * columnsPerRow + countY + 1;
                    charIndex = 1;
                    expression = "";
                    while (Calculator.varNames[bufferRow].charAt(charIndex) != '\f') {
                        expression = new StringBuffer().append(expression).append(Calculator.varNames[bufferRow].charAt(charIndex)).toString();
                        charIndex++;
                    }
                    if (!expression.equals("")) {
                        menuWidth = Double.parseDouble(expression);
                        if (countX == 0) {
                            vectorB[countY] = menuWidth;
                            vectorC[countY] = menuWidth;
                        } else if (menuWidth > vectorC[countY])
                            vectorC[countY] = menuWidth;
                        else if (menuWidth < vectorB[countY])
                            vectorB[countY] = menuWidth;
                    }
                }
            }
        }

        // One y range covers all four series so they share the axes.
        minY = vectorB[1];
        maxY = vectorC[1];
        for (countY = 2; countY < 5; countY++) {
            if (vectorB[countY] < minY)
                minY = vectorB[countY];
            if (vectorC[countY] > maxY)
                maxY = vectorC[countY];
        }
        graphics.setColor(0xD3DCFF);
        graphics.fillRect(0, 0, getWidth(), graphics.getFont().getHeight() + 2);
        graphics.setColor(0);
        graphics.drawString("Resulted Graph", getWidth() / 2, 1, 17);
        fontStyle = 0;
        fontFace = 1;
        fontSize = 1;
        font = Font.getFont(Calculator.colorFlags[fontStyle], Calculator.angleModes[fontFace], Calculator.modifierFlags[fontSize]);
        graphics.setFont(font);
        graphics.setColor(0xFF);
        countY = 1;
        drawAxes(graphics);
        graphics.setColor(0xFF0000);
        plotPoints(graphics);
        if (isCurve) {
            if (allColumnsHaveAtLeast(3)) {
                expression = Calculator.curvePointsMessages[SolverCanvas.messageIndex];
                drawErrorScreen(graphics);
                errorShown = true;
                helpPending = true;
                return;
            }
            // Curve fits always run with nextStep 1, whatever digit was entered.
            nextStep = 1;
            Calculator.exprChars[0] = '\t';
            Calculator.exprChars[1] = '\f';
            countY = 1;
            // colCount picks the fit family: 1 reciprocal, 2 mixed, 3 transformed.
            if (colCount == 1) {
                while (countY < 5) {
                    if (columnPointCounts[countY] > 2) {
                        fitReciprocalPolynomial(graphics,nextStep);
                        drawFittedCurve(graphics);
                    }
                    countY++;
                }
            }
            if (colCount == 2) {
                while (countY < 5) {
                    if (columnPointCounts[countY] > 2) {
                        fitMixedPolynomial(graphics,nextStep);
                        drawRationalGraph(graphics);
                    }
                    countY++;
                }
            }
            if (colCount == 3) {
                while (countY < 5) {
                    if (columnPointCounts[countY] > 2) {
                        fitTransformedPolynomial(graphics,nextStep);
                        drawPowerGraph(graphics);
                    }
                    countY++;
                }
            }
            helpPending = true;
            return;
        }
        // A nextStep of 1 needs at least two points per series, and higher values need three. The
        // same thresholds decide which series are fitted below.
        if (nextStep > 1) {
            if (allColumnsHaveAtLeast(3)) {
                expression = Calculator.curvePointsMessages[SolverCanvas.messageIndex];
                drawErrorScreen(graphics);
                errorShown = true;
                helpPending = true;
                return;
            }
        } else if (allColumnsHaveAtLeast(2)) {
            expression = Calculator.linePointsMessages[SolverCanvas.messageIndex];
            drawErrorScreen(graphics);
            errorShown = true;
            helpPending = true;
            return;
        }
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        for (countY = 1; countY < 5; countY++) {
            if (nextStep > 1) {
                if (columnPointCounts[countY] > 2) {
                    fitPolynomial(graphics,nextStep);
                    drawPolynomialGraph(graphics);
                }
                continue;
            }
            if (columnPointCounts[countY] > 1) {
            	fitPolynomial(graphics,nextStep);
            	drawPolynomialGraph(graphics);
            }
        }
        helpPending = true;

	}

    /** Removes the character before the cursor in a table cell and redraws the cell text. */
    private void drawCellChar(Graphics graphics, int row, int col) {
        cellCol = activeColumn * cellPixelWidth + tableLeft;
        cellRow = cellCol + cellPixelWidth;
        bufferRow = row * columnsPerRow + col + 1;
        // The cursor is on the start marker '\t', so there is nothing before it to remove.
        if (Calculator.varNames[bufferRow].charAt(Calculator.tokenCodes[bufferRow]) == '\t')
            return;
        // Removing this character's width would put the caret left of the cell's start. The text
        // is shifted right by half a cell width instead, and the whole cell text is redrawn.
        if (cellCol + Calculator.varTypes[bufferRow] - font.charWidth(Calculator.varNames[bufferRow].charAt(Calculator.tokenCodes[bufferRow])) < cellCol) {
            copyEquation();
            Calculator.priorities[bufferRow] = Calculator.priorities[bufferRow] + ((cellRow - cellCol) / 2);
            graphics.setColor(0xFFFFFF);
           
            graphics.fillRect(cellCol + 1, caretY + 1, (cellRow - cellCol) - 1, font.getHeight() - 1);
            // The clip stays set to this cell after the method returns.
            graphics.setClip(cellCol + 1, caretY, (cellRow - cellCol) - 1, font.getHeight());
            
            xPos = Calculator.priorities[bufferRow] + cellCol;
            graphics.setColor(0);
            for (boxTop = 1; Calculator.varNames[bufferRow].charAt(boxTop) != '\f'; boxTop++) {
            	  graphics.drawChar(Calculator.varNames[bufferRow].charAt(boxTop), xPos, caretY + 1, 20);
                   
                if (Calculator.tokenCodes[bufferRow] == boxTop + 1) {
                    caretX = xPos + font.charWidth(Calculator.varNames[bufferRow].charAt(boxTop));
                    Calculator.varTypes[bufferRow] = caretX - cellCol;
                }
                xPos = xPos + font.charWidth(Calculator.varNames[bufferRow].charAt(boxTop));
            }
        } else {
            // In the normal case the caret moves left by the removed character's width, and only
            // the text from the cursor onward is redrawn.
            Calculator.varTypes[bufferRow] = Calculator.varTypes[bufferRow] - font.charWidth(Calculator.varNames[bufferRow].charAt(Calculator.tokenCodes[bufferRow]));
            caretX = Calculator.varTypes[bufferRow] + cellCol;
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(cellCol + Calculator.varTypes[bufferRow], caretY + 1,
                    (cellRow - cellCol) - Calculator.varTypes[bufferRow], font.getHeight() - 1);
            copyEquation();
            boxTop = Calculator.tokenCodes[bufferRow];
            xPos = cellCol + Calculator.varTypes[bufferRow];
            graphics.setColor(0);
            graphics.setClip(cellCol + 1, caretY, (cellRow - cellCol) - 1, font.getHeight());
           
            while (Calculator.varNames[bufferRow].charAt(boxTop) != '\f') {
                graphics.drawChar(Calculator.varNames[bufferRow].charAt(boxTop), xPos, (caretY + 1), 20);
                xPos = xPos + font.charWidth(Calculator.varNames[bufferRow].charAt(boxTop));
                boxTop++;
             
            }
        }
        // The cursor index moves back one only after the redraw, which relied on the old index.
        Calculator.tokenCodes[bufferRow]--;
    }
   
    private void clearCell(Graphics graphics, int row, int col) {
        cellCol = activeColumn * cellPixelWidth + tableLeft;
        cellRow = cellCol + cellPixelWidth;
        // Cell strings are kept as '\t', text, '\f'. Slot 0 of the cell arrays is not used by
        // table cells, hence the + 1.
        bufferRow = row * columnsPerRow + col + 1;
        // An empty cell has its cursor on the '\t' marker, and its caret and text offset at the
        // 2-pixel inset.
        Calculator.tokenCodes[bufferRow] = 0;
        Calculator.priorities[bufferRow] = 2;
        Calculator.varTypes[bufferRow] = 2;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(cellCol + 1, caretY + 1, (cellRow - cellCol) - 1, font.getHeight() - 1);
        Calculator.varNames[bufferRow] = "";
        StringBuffer _tmp = new StringBuffer();
        Calculator.varNames[bufferRow] = _tmp.append(Calculator.varNames[bufferRow]).append('\t').toString();
        StringBuffer _tmp2 = new StringBuffer();
        Calculator.varNames[bufferRow] = _tmp2.append(Calculator.varNames[bufferRow]).append('\f').toString();
    }

    private void restoreState() {
        leftMargin = startLeft;
        headerHeight = gapX;
        caretX = gapY;
        caretY = savedCaretY;
        backColor = pageEnd;
        Calculator.keypadIndex = currentOffset;
        Calculator.editing = savedCalcFlag;
        inEditMode = savedInEditMode;
        showResults = savedShowResults;
        showFit = savedShowFit;
        caption = savedCaption;
        firstRow = savedFirstRow;
        firstColumn = savedFirstColumn;
        activeColumn = savedActiveColumn;
        activeRow = savedActiveRow;
        valuesChanged = savedValuesChanged;
    }

    private void startView(Graphics graphics) {
	    computeMenuWidth();
	    // The list top is the screen height less the bottom bar row and visibleRows rows. With
	    // height 320, font 16 and 6 rows this is 208.
	    bottomLimit = getHeight() - font.getHeight() - (visibleRows * font.getHeight());
	    rowTop = bottomLimit;
	    buttonX = 0;
	    fieldX = 0;
	    scrollOffset = 0;
	    drawButtons(graphics);
	    drawValueTable(graphics, fieldX, scrollOffset, bottomLimit, rowTop);
    }

    /** Counts timer ticks and flags a timeout, with a repaint, on the tenth one. */
    public final void onTimerTick() {
        tickCount++;
        if (tickCount == 10) {
            timedOut = true;
            // Stepping back to 9 means every later tick reaches 10 again, so timedOut stays set
            // and a repaint is requested on each tick from the tenth on.
            tickCount--;
            repaint();
        }
    }

    /** Counts the characters from the given index back to the start of its line. */
    private static int countTrailingChars(int index) {
        int count = 0;
        int i = 0;
        while (i++ <= index);
        i = i-2;
     
        // Walks left until a line separator '\r' or the buffer start '\t', and a '\t' must sit at
        // or before index for the walk to stop. For buffer '\t','a','b','\r','c','d' and index 5
        // the result is 2 (cells 5 and 4).
        while (!(Calculator.exprChars[i] == '\r' || Calculator.exprChars[i] == '\t')) {
            i--;
            count++;
        }
        return count;
    }

	private void drawCurrentRow(Graphics graphics) {
        graphics.setColor(backColor);
        graphics.fillRect(leftMargin, caretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        xPos = lineOffsets[lineIndex];
        rowCharIndex = 1;
        graphics.setClip(leftMargin, caretY, getWidth(), font.getHeight());
        // Only the first buffer line is drawn, starting at index 1 after the '\t' marker. The clip
        // stays set to this row afterwards.
        while (Calculator.exprChars[rowCharIndex] != '\f' && Calculator.exprChars[rowCharIndex] != '\r') {
            graphics.drawChar(Calculator.exprChars[rowCharIndex], xPos, caretY, 20);
            xPos += font.charWidth(Calculator.exprChars[rowCharIndex]);
            rowCharIndex++;
        }

        caretX = lineOffsets[lineIndex];
        Calculator.keypadIndex = 0;
    }

    /** Redraws the equation area starting from the line before the one holding the cursor. */
    private void drawWrappedFrom(Graphics graphics) {
     if (isDirty){
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, headerHeight, getWidth(), getHeight() - font.getHeight() - headerHeight);
        
      	for (boxTop = Calculator.keypadIndex ; (Calculator.exprChars[boxTop] != '\r' && Calculator.exprChars[boxTop] != '\t') ; boxTop--);
     	
      	// When the cursor is on the first line, the area has already been cleared and nothing is
      	// redrawn here.
      	if (Calculator.exprChars[boxTop] == '\t')
      		return;

      	while (!(Calculator.exprChars[--boxTop] == '\r' || Calculator.exprChars[boxTop] == '\t'));
      	boxTop++;
      	pageStart = boxTop;
      	drawLineNumbers(graphics);
        drawPageLines(graphics);
      }
      
    }

}
