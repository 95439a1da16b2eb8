package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable
{
    public Display display;
    public Timer repaintTimer;
    public Thread thread;
    public static int messageIndex = 0;
    public boolean active = true;
    public boolean messageFlag = false;
    public boolean visible = true;
    public boolean finished = false;
    public boolean enabled = true;
    public boolean editing = false;
    public boolean completed = false;
    public Timer timer;
    public boolean needsRedraw = false;
    public char quoteChar = '"';
    public short depth;
    public int[] coefficientBuffer = new int[20];
    public boolean finished2;
    public boolean hasInput = false;
    public int chosenDegree;
    public String delimiterText = "''";
    public boolean useAltLabels;
    public char lastChar;
    public boolean usePlusMode;
    public boolean aboutOpen = false;
    public int keyCode;
    private TextInputMIDlet midlet;
    public Font font;
    public static String bufferText;
    public int columnOffset;
    public int lastDegree;
    public int displayLine;
    public static boolean errorFlag;
    public boolean debugCalls;
    public int idleTicks;
    public int firstSelectableRow;
    public int currentChar;
    public static char spaceChar;
    public char separatorChar;
    public int fontFaceIndex;
    public int fontStyleIndex;
    public int fontSizeIndex;
    public boolean isLoadingFile;
    public static int sharedCount;
    public int bannerY;
    public int gridTop;
    public int areaHeight;

    /**
     * Clears the screen, draws the title bar and prompt, and empties the expression text ('\t'
     * then '\f').
     */
    private void drawHeader(Graphics graphics) {
        Calculator.inputPos = 0;
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(5395026);
        // Face 0, style 1, size 8 are the MIDP system face, bold and large; the anchor 17 below is
        // HCENTER|TOP, and 20 elsewhere is TOP|LEFT.
        graphics.setFont(Font.getFont(0, 1, 8));
        int titleHeight = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), titleHeight);
        graphics.setColor(16777215);
        graphics.drawString(title, getWidth() / 2, 1, 17);
        Calculator.currentMenu = titleHeight + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(promptLabel, Calculator.inputPos, Calculator.currentMenu, 20);
        graphics.setColor(highlightColor);
        Calculator.selectedIndex = Calculator.currentMenu;
        // x just right of the prompt; the input highlight starts there.
        Calculator.lastIndex = Calculator.inputPos + font.stringWidth(promptLabel);
        graphics.fillRect(Calculator.lastIndex, Calculator.selectedIndex, getWidth(), font.getHeight());
        promptShown = true;
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.keypadIndex = 0;
    }

    private void drawTitleScreen(Graphics graphics) {
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        currentRow = 0;
        Calculator.inputPos = 1;
        Calculator.lastIndex = Calculator.inputPos;
        // Row 0 starts at index 1, the first char after the leading '\t'.
        rowOffsets[currentRow] = Calculator.inputPos;
        Calculator.keypadIndex = 0;
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        
        graphics.setColor(5395026);
        graphics.setFont(Font.getFont(0, 1, 8));
        int titleHeight = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), titleHeight);
        graphics.setColor(16777215);
        graphics.drawString(Calculator.appTitles[messageIndex], getWidth() / 2, 1, 17);
        Calculator.currentMenu = titleHeight + 4;
        Calculator.selectedIndex = Calculator.currentMenu;
        // The highlight band starts 3 px above the body, one pixel under the title bar (title
        // height + 1).
        bannerY = Calculator.currentMenu - 3;
        
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        inputRowY = Calculator.currentMenu + graphics.getFont().getHeight() + 2;
        gridTop = inputRowY + graphics.getFont().getHeight() + 2;
        graphics.setColor(highlightColor);
        graphics.fillRect(0, bannerY, getWidth(), gridTop - bannerY);
        // One font height at the bottom is kept out of the drawing area.
        areaHeight = getHeight() - font.getHeight();
    }

    private void clearBody(Graphics graphics) {
        graphics.setGrayScale(255);
        // Clears only the body, keeping the title bar and the bottom strip of one font height.
        graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
    }

    private void drawVariableLabels(Graphics graphics) {
        locateRow();
        cursor = firstRow;
        // Rows are font height + lineSpacing apart; labels stop at the last coefficient index,
        // degree, or when a row would reach outputPos.
        for (step = 0; (drawY = Calculator.currentMenu + step * (font.getHeight() + lineSpacing)) < Calculator.outputPos && cursor <= degree; cursor++, step++) {
            graphics.setColor(0);
            graphics.drawString("a" + Integer.toString(cursor) + "= ", 0, Calculator.currentMenu + step * (font.getHeight() + lineSpacing), 20);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + step * (font.getHeight() + lineSpacing), getWidth(), font.getHeight());
        }
    }

    private void drawPage(Graphics graphics) {
        if(highlightView) {
            //moves the top line back to the start of the previous line
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
            // The text layout is '\t' at index 0 as start marker, '\r' between lines and '\f' as
            // end marker; reaching '\t' means the top line is already the first one, so nothing
            // changes.
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
            if(Calculator.exprChars[cursor] == '\t')
                return;
            do
                cursor--;
            while(Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t');
            // cursor sits on the boundary before the previous line, so one step forward gives that
            // line's first char.
            cursor++;
            topLineStart = cursor;
            drawHighlightedLines(graphics);
        } else if(listView) {
            //moves back to the start of the line before the current one
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
            for(cursor = Calculator.keypadIndex; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
            if(Calculator.exprChars[cursor] == '\t')
                return;
            cursor--;
            // When the char before the '\r' is another '\r', the previous line is empty and cursor
            // is left on its terminating '\r'.
            if(Calculator.exprChars[cursor] != '\r') {
                for(; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
                cursor++;
            }
            topLineStart = cursor;
            drawVariableLabels(graphics);
            paintFromPosition(graphics);
        } else {

            //draws the lines from the current line start downwards
            for(drawY = Calculator.currentMenu, drawX = Calculator.stackTop, charPos = keyCode; Calculator.exprChars[charPos] != '\f' && drawY <= Calculator.outputPos; charPos++, drawY += font.getHeight())
            {
                for(; Calculator.exprChars[charPos] != '\f' && Calculator.exprChars[charPos] != '\r'; charPos++)
                {
                    setTokenColor(graphics);
                    graphics.drawChar(Calculator.exprChars[charPos], drawX, drawY, 20);
                    drawX += font.charWidth(Calculator.exprChars[charPos]);
                }

                if(Calculator.exprChars[charPos] != '\f')
                    drawX = Calculator.stackTop;
                else
                    return;
            }

        }
    }

    /**
     * The text is emptied before the dialog is built, so it opens on blank input.
     */
    private void showInputScreen() {
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.keypadIndex = 0;
        new DialogScreen(this, midlet);
    }

    private void drawScrollUp(Graphics graphics) {
        if(listView) {
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
            for(cursor = Calculator.keypadIndex; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
            if(Calculator.exprChars[cursor] == '\t')
                return;
            do
                cursor--;
            while(Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t');
            cursor++;
            topLineStart = cursor;
            drawLineNumbersFromTop(graphics);
            paintFromRow(graphics);
        }
    }

    private void drawFormulaLines(Graphics graphics) {

        if(highlightView) {
            // Hitting '\f' first means the top line is the last one, so there is nothing to scroll
            // down to and the body is left as it is.
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
            if(Calculator.exprChars[cursor] == '\f')
                return;
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
            cursor++;
            topLineStart = cursor;
            drawHighlightedLines(graphics);
        } else if(listView) {
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
            if(Calculator.exprChars[cursor] == '\f')
                return;
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
            cursor++;
            topLineStart = cursor;
            drawVariableLabels(graphics);
            drawWrappedLines(graphics);
        } else {
            //draws the lines upwards from the current line
            lineStart = keyCode;
            // The current line is drawn at outputPos, the bottom row, and the loop below fills the
            // rows above it.
            for(drawY = Calculator.selectedIndex - font.getHeight(), drawX = Calculator.stackTop, charPos = lineStart; Calculator.exprChars[charPos] != '\f' && Calculator.exprChars[charPos] != '\r'; charPos++)
            {
                setTokenColor(graphics);
                graphics.drawChar(Calculator.exprChars[charPos], drawX, Calculator.outputPos, 20);
                drawX += font.charWidth(Calculator.exprChars[charPos]);
            }

            // lineStart-2 skips the '\r' before the current line and lands on the last char of the
            // previous line.
            for(drawY -= font.getHeight(), lineStart -= 2; drawY >= Calculator.currentMenu; drawY -= font.getHeight()) {
                for(drawX = Calculator.stackTop, linePos = lineStart; Calculator.exprChars[linePos] != '\t' && Calculator.exprChars[linePos] != '\r'; linePos--);
                // linePos sits on a '\r' or the leading '\t'; drawing starts one past it, and
                // lineStart moves to the char before it for the next, higher row.
                for(lineStart = linePos - 1, linePos++, charPos = linePos; Calculator.exprChars[charPos] != '\f' && Calculator.exprChars[charPos] != '\r'; charPos++)
                {
                    setTokenColor(graphics);
                    graphics.drawChar(Calculator.exprChars[charPos], drawX, drawY, 20);
                    drawX += font.charWidth(Calculator.exprChars[charPos]);
                }

                linePos = lineStart;
            }

        }
    }

    private void drawScrollDown(Graphics graphics) {
        if(listView) {
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
            if(Calculator.exprChars[cursor] == '\f')
                return;
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.currentMenu, getWidth(), getHeight() - font.getHeight() - Calculator.currentMenu);
            cursor++;
            topLineStart = cursor;
            drawLineNumbers(graphics);
            drawWrappedLinesWithBar(graphics);
        }

    }

    private void drawLineNumbersFromTop(Graphics graphics) {
        if(numbersHidden)
            return;

        // Numbering starts one row above currentRow and is shown 1-based.
        cursor = currentRow - 1;
        for(step = 0; (drawY = Calculator.currentMenu + step * (font.getHeight() + lineSpacing)) < Calculator.outputPos && cursor <= degree + 1; cursor++, step++) {
            graphics.setColor(0);
            graphics.drawString(Integer.toString(cursor + 1) + ".", 0, Calculator.currentMenu + step * (font.getHeight() + lineSpacing), 20);
            graphics.setColor(16777215);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + step * (font.getHeight() + lineSpacing), getWidth(), font.getHeight());
        }

    }

    private void drawLineNumbers(Graphics graphics) {
        // locateRow runs before the numbersHidden check, so firstRow is updated even when numbers
        // are hidden.
        locateRow();
        if(numbersHidden)
            return;
        cursor = firstRow;
        for(step = 0; (drawY = Calculator.currentMenu + step * (font.getHeight() + lineSpacing)) < Calculator.outputPos && cursor <= degree + 1; cursor++, step++) {
            graphics.setColor(0);
            graphics.drawString(Integer.toString(cursor + 1) + ".", 0, Calculator.currentMenu + step * (font.getHeight() + lineSpacing), 20);
            graphics.setColor(16777215);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + step * (font.getHeight() + lineSpacing), getWidth(), font.getHeight());
        }

    }

    /**
     * Picks the colour of the character at charPos by scanning its own line only ('\t' or '\r'
     * backwards, '\r' or '\f' forwards). Priority is quote (green 0x00FF00), then ':' followed by
     * optional spaceChar padding and '=' (blue 0x0000FF), then the first char of delimiterText
     * anywhere on the line (red 0xFF0000), else black. It overwrites the shared cursor field, so
     * callers must not keep a value in cursor across this call.
     */
    private void setTokenColor(Graphics graphics) {
        // The backward scan also stops at separatorChar, so a quote or ':' before a separator does
        // not colour text after it.
        for(cursor = charPos; Calculator.exprChars[cursor] != quoteChar && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t' && Calculator.exprChars[cursor] != separatorChar && Calculator.exprChars[cursor] != ':'; cursor--);
        if(Calculator.exprChars[cursor] == quoteChar) { //set color to green
            graphics.setColor(65280);
            return;
        }
        if(Calculator.exprChars[cursor] == ':') { //skip the padding after ':'
            do
                cursor++;
            while(Calculator.exprChars[cursor] == spaceChar);
            if(Calculator.exprChars[cursor] == '=') { //set color to blue
                graphics.setColor(255);
                return;
            }
        }
        for(cursor = charPos; Calculator.exprChars[cursor] != delimiterText.charAt(0) && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
        if(Calculator.exprChars[cursor] == delimiterText.charAt(0)) { //set color to red
            graphics.setColor(255, 0, 0);
            return;
        }
        // Searching forwards as well means every character on a line holding the delimiter is red,
        // not only those after it.
        for(cursor = charPos; Calculator.exprChars[cursor] != delimiterText.charAt(0) && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
        if(Calculator.exprChars[cursor] == delimiterText.charAt(0)) { //set color to red
            graphics.setColor(16711680);
            return;
        }
        //else, set color to black
        graphics.setColor(0);
    }

    /**
     * Once idleTicks reaches 10 it is stepped back to 9, so every later call repaints again until
     * a key event resets it. keyReleased sets it to 20, which keeps it past 10 and stops the
     * repeats.
     */
    public final void tick() {
        idleTicks++;
        if(idleTicks == 10) {
            isLoadingFile = true;
            idleTicks--;
            repaint();
        }
    }

    public final void refresh() {
        repaint();
    }

    private void drawState(Graphics graphics)
    {
        switch(currentChar) {
            case -1:
                // Keys -1 and -2 only redraw while lineEditing is set.
                if(lineEditing)
                {
                    paintCurrentLine(graphics, font);
                    break;
                }
                break;

            case -2:
                if(lineEditing)
                    drawTextLine(graphics, font);
                break;

            case -5:
                if(stateShown)
                    paintState(graphics);
                else
                if((enabled || editing || completed) && selectable)
                    handleSelectAction(graphics);
                break;
        }
    }

    /**
     * The first press while visible only clears that flag and is consumed.
     */
    public final synchronized void keyPressed(int key) {
        if(visible) {
            visible = false;
            repaint();
            return;
        }
        lastChar = (char) key;
        idleTicks = 0;
        // An earlier repeat timer is cancelled before a new one may be created, so only one runs
        // at a time.
        if(repaintTimer != null)
            repaintTimer.cancel();

        currentChar = key;
        // While a menu, dialog or about screen is open, only -7 is handled; every other key is
        // dropped.
        if(menuShown || dialogShown || aboutOpen) {
            switch(currentChar) {

                case -7:
                    returnToMenu();
                    break;
            }
            return;
        }

        // debugCalls is true while the solver thread runs; then -7 only asks it to stop.
        if(debugCalls) {
            switch(currentChar) {
                case -7:
                    stopRequested = true;
                    redrawAll = true;
                    break;
            }
            return;
        }

        switch(currentChar) {
            // Keys -1 to -4 also start a 100 ms fixed-rate repeat task; other keys repaint once.
            case -1:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new RepaintTask3(this), 100L, 100L);
                isLoadingFile = true;
                repaint();
                break;
            case -2:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new RepaintTask3(this), 100L, 100L);
                isLoadingFile = true;
                repaint();
                break;
            case -3:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new RepaintTask3(this), 100L, 100L);
                isLoadingFile = true;
                repaint();
                break;

            case -4:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new RepaintTask3(this), 100L, 100L);
                isLoadingFile = true;
                repaint();
                break;

            default: // other keys
                isLoadingFile = true;
                repaint();
                break;
        }
    }

    /**
     * Brings this canvas back as the current screen, clears every overlay flag and asks any
     * running solver to stop.
     */
    public final void returnToMenu() {
        display.setCurrent(this);
        stopRequested = true;
        menuShown = false;
        dialogShown = false;
        redrawAll = true;
        helpShown = false;
        repaint();
    }

    public final synchronized void keyReleased(int key) {
        currentChar = key;
        // 20 is above the repeat threshold of 10 in tick.
        idleTicks = 20;
        if(repaintTimer != null)
            repaintTimer.cancel();
        isLoadingFile = false;
        repaint();
    }

    private void showEvaluatingMessage(Graphics g) {
        // Show a temporary message
        drawCenteredMessage(g, "Evaluate first");

        // Schedule a task to run after 1 second
        timer = new Timer();
        // One-shot task, run once after 1000 ms.
        timer.schedule(new DelayedTask(this), 1000L);
    }

    /**
     * Deletes from l+1 up to, but not including, the next '\r', separatorChar or '\f', by copying
     * through outputChars and back. Example: "\tabc\rxy\f" with l=2 becomes "\tab\rxy\f".
     * outputChars must be at least as long as the text.
     */
    public final void loadLine(int l) {
        charPos = l;
        // Stops early at '\f', so an l past the end keeps the whole text.
        for(step = 0, cursor = 0; Calculator.exprChars[cursor] != '\f' && cursor <= charPos; cursor++)
            Calculator.outputChars[step++] = Calculator.exprChars[cursor];

        for(; Calculator.exprChars[cursor] != '\f' && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != separatorChar; cursor++);
        for(; Calculator.exprChars[cursor] != '\f'; cursor++)
            Calculator.outputChars[step++] = Calculator.exprChars[cursor];

        Calculator.outputChars[step] = '\f';
        step = 0;
        cursor = 0;
        for(; Calculator.outputChars[step] != '\f'; cursor++)
            Calculator.exprChars[cursor] = Calculator.outputChars[step++];

        Calculator.exprChars[cursor] = '\f';
    }

    /**
     * The solver thread starts only when scanExpression reports no error; on error the editable
     * state is restored at once.
     */
    private void startSolver(Graphics graphics) {
        //initialize variables needed to start the solver thread
        editable = false;
        solved = false;
        stopRequested = false;
        debugCalls = true;
        errorFlag = false;
        depth = 0;
        // A fresh 20-entry buffer, so values from an earlier run never carry over.
        coefficientBuffer = new int[20];
        finished2 = true;
        columnOffset = 1;
        lastDegree = columnOffset;
        scanExpression(graphics, columnOffset);
        if(errorFlag) {
            finished2 = false;
            editable = true;
            debugCalls = false;
            repaint();
        } else {
            chosenDegree = columnOffset;
            currentDegree = chosenDegree;
            title = Calculator.loadingLabels[messageIndex];
            drawTitleBox(graphics);
            paintCancelBar(graphics);
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * coefficients[degree - k] is the coefficient of x^k, and the result ends with '\t'. Example:
     * degree 2, {1,-3,2} gives "f(x)=+1.0*x^2-3.0*x+2.0\t". Degree 0 gives only "f(x)=+c\t".
     */
    private void buildPolynomialText() {
        charPos = degree;
        bufferText = "";
        bufferText += 'f';
        bufferText += '(';
        bufferText += 'x';
        bufferText += ')';
        bufferText += '=';
        for(; charPos > 0; charPos--) {
            cursor = degree - charPos;
            if(coefficients[cursor] >= 0.0D) //Non-negative coefficient gets an explicit plus sign
                bufferText += '+';
            bufferText += Double.toString(coefficients[cursor]);
            bufferText += '*';
            if(charPos != 1) {
                bufferText += 'x';
                bufferText += '^';
                bufferText += Integer.toString(charPos);
            } else {
                bufferText += 'x';
            }
        }
        // The constant term is appended outside the loop because it takes no "*x".
        if(coefficients[degree] >= 0.0D) //Non-negative coefficient gets an explicit plus sign
            bufferText += '+';
        bufferText += Double.toString(coefficients[degree]);
        bufferText += '\t';
    }
}
