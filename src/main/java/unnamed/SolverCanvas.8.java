package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas whose paint method acts as a state machine. Each call serves the first pending flag in a
 * fixed order and mostly returns, so at most one screen state is drawn per paint. Plotting and
 * statement runs advance by one sample or one statement per paint.
 */
public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable {
    public Display display;
    public Thread worker;
    public boolean stopped = false;
    public boolean selectMode = false;
    public static int solverIndex = 0;
    public boolean firstStart = true;
    public boolean showTextCells = false;
    public boolean showSplash = true;
    public int sampleCount;
    public double xStep;
    public boolean useShiftedLabels = false;
    public static boolean suspended = false;
    public boolean secondaryLayoutDone = false;
    public boolean tertiaryLayoutDone = false;
    public boolean mainLayoutDone = false;
    public boolean mainScreen = true;
    public boolean tertiaryScreen = false;
    public boolean secondaryScreen = false;
    /**
     * One entry per cell of the 5-column, 20-cell key grid, indexed by selectedKey and
     * previousKey, which must stay below 20 when these arrays are used. The limited set applies
     * whenever Calculator.menuName differs from CalcInit.load().
     */
    private boolean[] limitedKeys = {true, true, false, false, false, true, true, true, true, false, false, true, false, true,
            false, false, false, false, false, false};
    private boolean[] allKeys = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true};
    /**
     * Same rule for the 30-cell extended grid, six rows of five.
     */
    private boolean[] limitedExtKeys = {true, true, false, false, false, true, true, true, true, false, false, true, false, true,
            false, false, false, false, false, false, false, false, true, false, true, true, true, true, false, false};
    private boolean[] allExtKeys = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    public Timer timer;
    public boolean isRepainting = false;
    public double[] yValues;
    public double[] xValues;
    public boolean keyChanged = false;
    public boolean menuOpen = false;
    public boolean aboutOpen = false;
    public boolean exitPending = false;
    public boolean initialized;
    public boolean statusPending = false;
    public boolean wrapEnabled;
    public char selectedButtonType;
    public boolean ready;
    public boolean keyEnabled = false;
    public double rangeLow;
    public double rangeHigh;
    public double xStart;
    public double rangeScale;
    public int sampleIndex;
    public boolean skipPaint = false;
    public boolean resetInput = false;
    public boolean refreshPending = false;
    public boolean refreshQueued = false;
    private TextInputMIDlet midlet;
    private short visibleRows;
    public Font font;
    public String numberText;
    public int numberLength;
    public static int lineIndex;
    public int itemCount;
    public boolean plotting;
    public int restoreAltTextEntry;
    public int faceIndex;
    public int styleIndex;
    public int sizeIndex;
    public static char[] inputChars;
    private boolean caretShown;
    public boolean cursorMoved;
    public static int statusX;
    public static int statusY;
    public int bodyHeight;
    public int marginTop;
    public int gridTop;
    public int marginLeft;
    public int marginRight;

    // Evaluates the function at the next sample x and stores the result.
    private void plotNextPoint(Graphics graphics) {
        // Sample i sits at xStart + xStep * i. It is passed to the parser as text in inputChars
        // with a '\r' terminator, so inputChars needs room for the number plus one. The call at
        // sampleIndex == sampleCount is evaluated but not stored, and the run ends once
        // sampleIndex passes sampleCount. With sampleCount 4, samples 0 to 3 are stored and the
        // fifth call sets runFinished.
        numberText = Double.toString(xStart + xStep * sampleIndex);
        numberLength = numberText.length();
        numberText.getChars(0, numberLength, inputChars, 0);
        inputChars[numberLength] = '\r';
        parseInput();
        evaluate(graphics);
        // yValues is assumed to hold sampleCount entries; this guard keeps the final call from
        // writing past them.
        if (sampleIndex < sampleCount) {
            yValues[sampleIndex] = super.result;
        }
        if (!super.quietMode) {
            drawProgress(graphics);
        }
        sampleIndex++;
        if (sampleIndex > sampleCount) {
            super.runFinished = true;
            plotting = false;
            super.plotReady = true;
        }
        // Cancel is checked after the index moves on, so the point just evaluated still counts.
        if (super.cancelled) {
            plotting = false;
            super.cancelPending = true;
        }
    }

    // Statements are separated by '\r'; '\f' ends the expression.
    private void evaluateNextStatement(Graphics graphics) {
        // The first statement is evaluated at the current statementPos without scanning. Later
        // calls skip forward to the next '\r' and evaluate what follows it, and reaching '\f' ends
        // the run. exprChars must therefore contain '\f', or the scan runs off the array.
        if (!super.runFinished && !super.cancelled) {
            if (super.firstStatement) {
                super.firstStatement = false;
                evaluateStatement(graphics);
                return;
            }
            while (Calculator.exprChars[super.statementPos] != '\f' && Calculator.exprChars[super.statementPos] != '\r') {
                super.statementPos++;
            }
            if (Calculator.exprChars[super.statementPos] == '\r') {
                super.statementPos++;
                evaluateStatement(graphics);
                return;
            }
            super.runFinished = true;
            plotting = false;
        } else {
            plotting = false;
            // A cancelled run leaves runComplete false so paint takes the cancel path instead of
            // showing a result.
            if (super.cancelled) {
                super.runComplete = false;
                worker = null;
                return;
            }
        }
        // Reached when the scan hits '\f' or when the run had already finished without being
        // cancelled.
        super.runComplete = true;
    }

    /**
     * evaluateStatement can set cancelled during the call, so the cancel state is applied again
     * afterwards to stop the run and release the worker.
     */
    private void runNextStatement(Graphics graphics) {
        evaluateNextStatement(graphics);
        if (super.cancelled) {
            plotting = false;
            worker = null;
            super.runComplete = false;
        }
    }

    /**
     * Resets this.font to face 0, style 1, size 1 and draws "Deg" or "Rad" centred on the bottom
     * text row over a filled box of the same size. Anchor 20 is TOP | LEFT.
     */
    private void drawAngleMode(Graphics graphics) {
        faceIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[faceIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
        String mode = super.degreeMode ? "Deg" : "Rad";
        graphics.setColor(15790080);
        graphics.fillRect(getWidth() / 2 - font.stringWidth(mode) / 2,
                getHeight() - font.getHeight(), font.stringWidth(mode), font.getHeight());
        graphics.setColor(0);
        graphics.drawString(mode, getWidth() / 2 - font.stringWidth(mode) / 2,
                getHeight() - font.getHeight(), 20);
    }

    /**
     * The clip is reset first so the fill clears the whole canvas. font must already be set. With
     * a 320-pixel height and a 16-pixel font, visibleRows is 20, outputPos is 288 and bodyHeight
     * is 288. Setting mainLayoutDone routes later paints to redrawMainLayout.
     */
    private void setupMainLayout(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        visibleRows = (short) (getHeight() / font.getHeight());
        Calculator.outputPos = (visibleRows - 2) * font.getHeight();
        bodyHeight = getHeight() - 2 * font.getHeight();
        paintTitleScreen(graphics);
        paintMenuButtons(graphics);
        drawSectionOne(graphics);
        mainLayoutDone = true;
    }

    /**
     * Same steps as setupMainLayout but draws section three; the flag routes later paints to
     * redrawSecondaryLayout.
     */
    private void setupSecondaryLayout(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        visibleRows = (short) (getHeight() / font.getHeight());
        Calculator.outputPos = (visibleRows - 2) * font.getHeight();
        bodyHeight = getHeight() - 2 * font.getHeight();
        paintTitleScreen(graphics);
        paintMenuButtons(graphics);
        drawSectionThree(graphics);
        secondaryLayoutDone = true;
    }

    /**
     * Same steps as setupMainLayout but draws section two; the flag routes later paints to
     * redrawTertiaryLayout.
     */
    private void setupTertiaryLayout(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        visibleRows = (short) (getHeight() / font.getHeight());
        Calculator.outputPos = (visibleRows - 2) * font.getHeight();
        bodyHeight = getHeight() - 2 * font.getHeight();
        paintTitleScreen(graphics);
        paintMenuButtons(graphics);
        drawSectionTwo(graphics);
        tertiaryLayoutDone = true;
    }

    /**
     * keyHandled starts false so any unmatched key reports unhandled.
     */
    private void handleKeyPress(Graphics graphics) {
        super.keyHandled = false;
        if (selectMode) {
            // While doubleTapped, digit keys are swallowed and leave doubleTapped set. Any other
            // key applies the selected ScreenIndex entry with restoreAltTextEntry, reloads the
            // menu and commits.
            if (super.doubleTapped) {
                if (selectedButtonType >= '0' && selectedButtonType <= '9') {
                    super.keyHandled = true;
                    return;
                }
                ScreenIndex.apply(ScreenIndex.entries[super.cmdMessageIndex], restoreAltTextEntry);
                super.doubleTapped = false;
                loadMenu(graphics);
                CalcInit.commit();
                super.keyHandled = true;
                return;
            }
            // Keys 2, 8 and 5 set restoreAltTextEntry to -1, -2 and -5; other digits return with
            // keyHandled false.
            if (selectedButtonType >= '0' && selectedButtonType <= '9') {
                if (selectedButtonType == '2') {
                    restoreAltTextEntry = -1;
                    drawState(graphics);
                    super.keyHandled = true;
                    return;
                }
                if (selectedButtonType == '8') {
                    restoreAltTextEntry = -2;
                    drawState(graphics);
                    super.keyHandled = true;
                    return;
                }
                if (selectedButtonType == '5') {
                    restoreAltTextEntry = -5;
                    drawState(graphics);
                    super.keyHandled = true;
                    return;
                }
                return;
            }
        } else {
            if (selectedButtonType == '4') {
                showSoftMenu(graphics);
                super.keyHandled = true;
                return;
            }
            // Keys 8 and 2 act only when scrollAllowed and otherwise fall through as unhandled.
            if (selectedButtonType == '8' && super.scrollAllowed) {
                scrollItems(graphics);
                super.keyHandled = true;
                return;
            }
            if (selectedButtonType == '2' && super.scrollAllowed) {
                drawScrollArrows(graphics);
                super.keyHandled = true;
                return;
            }
            if (selectedButtonType == '5') {
                handleSelectAction(graphics);
                super.keyHandled = true;
                return;
            }
        }
        super.keyHandled = false;
    }

    /**
     * The order of the checks sets priority: splash, text cells, pending layout message, an active
     * run, a finished plot, a cancel, cursor movement, a finished statement run, then screen
     * requests. Moving a check changes which state wins when several flags are set.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        if (showSplash) {
            SplashScreen.draw(graphics);
            return;
        }
        if (showTextCells) {
            super.paintLocked = false;
            paintTextCells(graphics);
            return;
        }
        // The message stays up until PauseTask fires 1.5 s later. A failed verify also stores
        // Calculator.menuName.
        if (super.layoutDirty) {
            super.viewRows = 2;
            super.viewX = 0;
            super.viewY = 0;
            super.viewCols = 3;
            super.viewMode = 2;
            if (!verify(graphics)) {
                CalcInit.store(Calculator.menuName);
                displayMessage(graphics, BaseCanvas.secondaryLabel());
            } else {
                displayMessage(graphics, BaseCanvas.primaryLabel());
            }
            startPauseTimer();
            super.layoutDirty = false;
            return;
        }
        // One sample or one statement per paint.
        if (plotting) {
            if (super.plotMode) {
                plotNextPoint(graphics);
                return;
            }
            runNextStatement(graphics);
            return;
        }
        if (super.plotReady) {
            skipPaint = false;
            super.plotReady = false;
            super.plotShown = true;
            super.paintLocked = false;
            // Drop the samples whose value is NaN and shrink the arrays to fit.
            int count = 0;
            // xValues is rebuilt from the sample index, so each kept y keeps its own x. With y =
            // [1, NaN, 3, 4] the result is y = [1, 3, 4] and x = [xStart, xStart + 2*xStep, xStart
            // + 3*xStep]. Compacting in place works because count never exceeds loopIndex. yValues
            // must hold at least sampleCount entries. If every value is NaN, empty arrays reach
            // GraphView.
            xValues = new double[sampleCount];
            for (super.loopIndex = 0; super.loopIndex < sampleCount; super.loopIndex++) {
                if (!Double.isNaN(yValues[super.loopIndex])) {
                    yValues[count] = yValues[super.loopIndex];
                    xValues[count] = xStart + xStep * super.loopIndex;
                    count++;
                }
            }
            double[] buffer = new double[count];
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                buffer[super.loopIndex] = yValues[super.loopIndex];
            }
            yValues = new double[count];
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                yValues[super.loopIndex] = buffer[super.loopIndex];
            }
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                buffer[super.loopIndex] = xValues[super.loopIndex];
            }
            xValues = new double[count];
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                xValues[super.loopIndex] = buffer[super.loopIndex];
            }
            new GraphView();
            getWidth();
            GraphView.show(this.midlet, xValues, yValues);
            return;
        }
        if (super.cancelPending) {
            skipPaint = false;
            // Clearing cancelled here lets the next run start without being stopped at once.
            super.cancelPending = false;
            super.cancelled = false;
            super.paintLocked = false;
            showCancelled(graphics);
            return;
        }
        if (cursorMoved) {
            eraseCursor(graphics);
            cursorMoved = false;
            drawCursor(graphics);
            return;
        }
        if (super.runComplete) {
            worker = null;
            super.runComplete = false;
            super.resultShown = true;
            showRunResult(graphics);
            finishRun(graphics);
            return;
        }
        if (isRepainting) {
            clearScreen(graphics);
            paintFinal(graphics);
            // Copies tokenChars into exprChars up to the '\f' terminator and then writes the
            // terminator. tokenChars must contain '\f' and exprChars must be at least as long.
            for (super.loopIndex = 0; Calculator.tokenChars[super.loopIndex] != '\f'; super.loopIndex++) {
                Calculator.exprChars[super.loopIndex] = Calculator.tokenChars[super.loopIndex];
            }
            Calculator.exprChars[super.loopIndex] = '\f';
            paintEntry(graphics);
            isRepainting = false;
            return;
        }
        if (resetInput) {
            clearScreen(graphics);
            paintFinal(graphics);
            resetInput = false;
            // Switches to plot input with the key grid off and text input on.
            super.plotMode = true;
            super.keyGridActive = false;
            super.inputActive = true;
            tertiaryScreen = false;
            return;
        }
        if (super.pickerRequested) {
            drawPicker(graphics);
            paintFinal(graphics);
            super.pickerRequested = false;
            super.pickerShown = true;
            return;
        }
        if (super.inputScreenRequested) {
            drawInputScreen(graphics);
            paintFinal(graphics);
            super.inputScreenRequested = false;
            super.inputActive = true;
            super.inputScreenShown = true;
            super.keyGridActive = false;
            return;
        }
        if (super.plotInputRequested) {
            drawPlotInput(graphics);
            paintFinal(graphics);
            super.plotInputRequested = false;
            super.inputActive = true;
            super.quietMode = true;
            super.keyGridActive = false;
            return;
        }
        if (super.solverRequested) {
            // solverIndex must be a valid index into both solverTexts and solverInfos.
            BaseCanvas.solverText = Calculator.solverTexts[solverIndex];
            super.solverInfo = Calculator.solverInfos[solverIndex];
            drawSolver(graphics);
            paintFinal(graphics);
            super.solverRequested = false;
            super.solverShown = true;
            return;
        }
        if (mainScreen) {
            super.paintLocked = true;
            if (mainLayoutDone) {
                redrawMainLayout(graphics);
                return;
            }
            // CalcInit.load runs once, before the first main layout.
            if (firstStart) {
                firstStart = false;
                CalcInit.load();
            }
            setupMainLayout(graphics);
            return;
        }
        if (tertiaryScreen) {
            super.paintLocked = true;
            if (tertiaryLayoutDone) {
                redrawTertiaryLayout(graphics);
                return;
            }
            setupTertiaryLayout(graphics);
            return;
        }
        if (secondaryScreen) {
            super.paintLocked = true;
            if (secondaryLayoutDone) {
                redrawSecondaryLayout(graphics);
                return;
            }
            setupSecondaryLayout(graphics);
            return;
        }
        // These two branches do not return, so a selection redraw can be followed by the grid and
        // cursor drawing below.
        if (keyChanged) {
            redrawKeySelection(graphics);
            keyChanged = false;
        }
        if (super.extKeyChanged) {
            redrawExtKeySelection(graphics);
            super.extKeyChanged = false;
        }
        if (super.calcScreenRequested) {
            drawCalcScreen(graphics);
            paintFinal(graphics);
            super.extKeyGridActive = false;
            drawCalcContents(graphics);
            // Drawn after the contents so the mode label stays on top.
            drawAngleMode(graphics);
            super.calcScreenRequested = false;
            super.calcScreenShown = true;
            return;
        }
        if (super.keyGridActive) {
            if (caretShown) {
                // Erase the caret line with the background colour
                graphics.setColor(super.backgroundColor);
                graphics.drawLine(Calculator.lastIndex - 1, Calculator.selectedIndex, Calculator.lastIndex - 1, Calculator.selectedIndex + font.getHeight() - 2);
                caretShown = false;
            }
            moveKeySelection(graphics);
        }
        if (super.extKeyGridActive) {
            if (caretShown) {
                graphics.setColor(super.backgroundColor);
                graphics.drawLine(Calculator.lastIndex - 1, Calculator.selectedIndex, Calculator.lastIndex - 1, Calculator.selectedIndex + font.getHeight() - 2);
                caretShown = false;
            }
            moveExtKeySelection(graphics);
        }
        // skipPaint suppresses the cursor and status drawing for one paint only.
        if (skipPaint) {
            skipPaint = false;
            return;
        }
        if (!refreshPending && !refreshQueued) {
            if (cursorMoved) {
                eraseCursor(graphics);
                cursorMoved = false;
            }
            drawCursor(graphics);
        } else {
            if (cursorMoved) {
                eraseCursor(graphics);
                cursorMoved = false;
            }
            if (refreshPending) {
                drawCursor(graphics);
            }
            if (refreshQueued) {
                drawCursor(graphics);
            }
        }
        if (statusPending) {
            statusPending = false;
            paintFinal(graphics);
            drawStatus(graphics);
        }
    }

    /**
     * A new Timer is created on every call, and its task runs once after 1500 ms.
     */
    private void startPauseTimer() {
        timer = new Timer();
        timer.schedule(new PauseTask(this), 1500L);
    }

    /**
     * Redraws the selected and previous cells after a key change. Cell k is at column k % 5 and
     * row k / 5, inset by one pixel so the grid lines survive; key 7 is column 2, row 1. Labels
     * use the small system font (face 0, style 0, size 8) and are centred with anchor 17, TOP |
     * HCENTER.
     */
    private void redrawKeySelection(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(255, 255, 255);
        graphics.fillRect(super.gridLeft + super.previousKey % 5 * super.cellWidth + 1, gridTop + super.previousKey / 5 * super.cellHeight + 1, super.cellWidth - 1,
                super.cellHeight - 1);
        graphics.setColor(65280);
        // Enabled keys draw white on the selected cell and black on the previous one. Disabled
        // keys keep the colour set just before.
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allKeys : limitedKeys)[super.selectedKey];
        if (keyEnabled) {
            graphics.setColor(255, 255, 255);
        }
        String label = useShiftedLabels ? new String(Calculator.shiftedKeyLabels[super.selectedKey]) : new String(Calculator.keyLabels[super.selectedKey]);
        // Cut the label at its last '('
        if (label.lastIndexOf(40) > 0) {
            // Reached only when '(' is past index 0, so "sin(" becomes "sin" while a lone "(" is
            // kept.
            label = label.substring(0, label.lastIndexOf(40));
        }
        graphics.drawString(label, super.gridLeft + super.selectedKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.selectedKey / 5 * super.cellHeight + 1 + 2, 17);
        graphics.setColor(65280);
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allKeys : limitedKeys)[super.previousKey];
        if (keyEnabled) {
            graphics.setColor(0, 0, 0);
        }
        String previousLabel = useShiftedLabels ? new String(Calculator.shiftedKeyLabels[super.previousKey]) : new String(Calculator.keyLabels[super.previousKey]);
        if (previousLabel.lastIndexOf(40) > 0) {
            previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
        }
        graphics.drawString(previousLabel, super.gridLeft + super.previousKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.previousKey / 5 * super.cellHeight + 1 + 2, 17);
        // this.font is restored to face 0, style 1, size 1 because paint and the layout code size
        // rows and the caret by it, not by the small label font.
        faceIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[faceIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Same as redrawKeySelection for the 30-cell extended grid, without shifted labels.
     */
    private void redrawExtKeySelection(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(255, 255, 255);
        graphics.fillRect(super.gridLeft + super.previousKey % 5 * super.cellWidth + 1, gridTop + super.previousKey / 5 * super.cellHeight + 1, super.cellWidth - 1,
                super.cellHeight - 1);
        graphics.setColor(65280);
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allExtKeys : limitedExtKeys)[super.selectedKey];
        if (keyEnabled) {
            graphics.setColor(255, 255, 255);
        }
        String label = new String(Calculator.extKeyLabels[super.selectedKey]);
        if (label.lastIndexOf(40) > 0) {
            label = label.substring(0, label.lastIndexOf(40));
        }
        graphics.drawString(label, super.gridLeft + super.selectedKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.selectedKey / 5 * super.cellHeight + 1 + 2, 17);
        graphics.setColor(65280);
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allExtKeys : limitedExtKeys)[super.previousKey];
        if (keyEnabled) {
            graphics.setColor(0, 0, 0);
        }
        String previousLabel = new String(Calculator.extKeyLabels[super.previousKey]);
        if (previousLabel.lastIndexOf(40) > 0) {
            previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
        }
        graphics.drawString(previousLabel, super.gridLeft + super.previousKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.previousKey / 5 * super.cellHeight + 1 + 2, 17);
        faceIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[faceIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Runs only when the selection changed. It fills the new cell with the highlight colour,
     * clears the old one and redraws both labels. It then sets previousKey, so repeat calls do
     * nothing until selectedKey changes again.
     */
    private void moveKeySelection(Graphics graphics) {
        if (super.selectedKey != super.previousKey) {
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(16711935);
            graphics.fillRect(super.gridLeft + super.selectedKey % 5 * super.cellWidth + 1, gridTop + super.selectedKey / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(super.gridLeft + super.previousKey % 5 * super.cellWidth + 1, gridTop + super.previousKey / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allKeys : limitedKeys)[super.selectedKey];
            if (keyEnabled) {
                graphics.setColor(255, 255, 255);
            }
            String label = useShiftedLabels ? new String(Calculator.shiftedKeyLabels[super.selectedKey]) : new String(Calculator.keyLabels[super.selectedKey]);
            if (label.lastIndexOf(40) > 0) {
                label = label.substring(0, label.lastIndexOf(40));
            }
            graphics.drawString(label, super.gridLeft + super.selectedKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.selectedKey / 5 * super.cellHeight + 1 + 2, 17);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allExtKeys : limitedExtKeys)[super.previousKey];
            if (keyEnabled) {
                graphics.setColor(0, 0, 0);
            }
            String previousLabel = useShiftedLabels ? new String(Calculator.shiftedKeyLabels[super.previousKey]) : new String(Calculator.keyLabels[super.previousKey]);
            if (previousLabel.lastIndexOf(40) > 0) {
                previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
            }
            graphics.drawString(previousLabel, super.gridLeft + super.previousKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.previousKey / 5 * super.cellHeight + 1 + 2, 17);
            super.previousKey = super.selectedKey;
        }
    }

    /**
     * Same as moveKeySelection for the extended grid, without shifted labels.
     */
    private void moveExtKeySelection(Graphics graphics) {
        if (super.selectedKey != super.previousKey) {
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(16711935);
            graphics.fillRect(super.gridLeft + super.selectedKey % 5 * super.cellWidth + 1, gridTop + super.selectedKey / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(super.gridLeft + super.previousKey % 5 * super.cellWidth + 1, gridTop + super.previousKey / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allExtKeys : limitedExtKeys)[super.selectedKey];
            if (keyEnabled) {
                graphics.setColor(255, 255, 255);
            }
            String label = new String(Calculator.extKeyLabels[super.selectedKey]);
            if (label.lastIndexOf(40) > 0) {
                label = label.substring(0, label.lastIndexOf(40));
            }
            graphics.drawString(label, super.gridLeft + super.selectedKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.selectedKey / 5 * super.cellHeight + 1 + 2, 17);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allExtKeys : limitedExtKeys)[super.previousKey];
            if (keyEnabled) {
                graphics.setColor(0, 0, 0);
            }
            String previousLabel = new String(Calculator.extKeyLabels[super.previousKey]);
            if (previousLabel.lastIndexOf(40) > 0) {
                previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
            }
            graphics.drawString(previousLabel, super.gridLeft + super.previousKey % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.previousKey / 5 * super.cellHeight + 1 + 2, 17);
            super.previousKey = super.selectedKey;
        }
    }
}
