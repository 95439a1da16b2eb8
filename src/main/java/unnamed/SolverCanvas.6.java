package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Caret editor for the equation solver. The text lives in Calculator.exprChars: '\t' marks the
 * start of the first row, '\r' separates rows and '\f' ends the text. Every scan here stops only
 * on those markers, so the buffer must always end with '\f'.
 */
public final class SolverCanvas extends TextEditorBase implements CommandListener, Runnable {
    public Display display;
    public boolean dirty = false;
    public boolean enabled = true;
    public boolean done = false;
    public int cursor;
    public double value;
    public boolean blinkOn = false;
    public Timer timer;
    public boolean fitToWidth = false;
    public boolean busy = false;
    public int caretColumn;
    public boolean ready;
    public boolean scanning = false;
    public int keyCode;
    public Font font;
    public int lineWidth;
    public int inputCount;
    public int cursorX;
    public int outputCount;
    public int areaHeight;
    public static char spaceChar;
    public int fontFaceIndex;
    public int fontStyleIndex;
    public int fontSizeIndex;
    public boolean atLineBreak;
    private boolean cursorVisible;
    public static int screenWidth;
    public static int screenHeight;
    public int startX;
    public int startY;
    public int lastRow;

    /**
     * Fills the caret row from inputCount to the right edge, white when selected and bgColor
     * otherwise. It also moves index to lineStart.
     */
    private void paintLineBackground(Graphics graphics) {
        curX = inputCount;
        index = lineStart;

        if (selected) {
            graphics.setColor(0x00FFFFFF);
        } else {
            graphics.setColor(bgColor);
        }

        graphics.fillRect(curX, Calculator.selectedIndex, getWidth(), font.getHeight());
    }

    /**
     * Draws the row that begins at buffer index i at (lastIndex, selectedIndex), up to the next
     * '\r' or '\f'.
     */
    private void paintLine(Graphics graphics, int i) {
        graphics.setColor(0, 0, 0);
        curY = cursorX;
        curX = inputCount;
        index = i;
        curX = Calculator.lastIndex;
        curY = Calculator.selectedIndex;

        // Reads index - 1, so i must be at least 1. A row opening on '\r' right after '=' gets a
        // two-space highlight box at its left edge.
        if (selected && (Calculator.exprChars[index] == '\r')
                && (Calculator.exprChars[index - 1] == '=')) {
            graphics.setColor(15790080);
            graphics.fillRect(curX, curY,
                    2 * font.charWidth(' '), font.getHeight());
        }

        for (; (Calculator.exprChars[index] != '\f')
                & (Calculator.exprChars[index] != '\r'); index++) {
            if (selected) {
                if (Calculator.exprChars[index] == '=') {
                    graphics.setColor(15790080);
                    graphics.fillRect(curX + font.charWidth(Calculator.exprChars[index]),
                            curY, 2 * font.charWidth(' '), font.getHeight());
                } else if ((Calculator.exprChars[index] == 'x') && (Calculator.exprChars[index - 1] == ' ')) {
                    graphics.setColor(15790080);
                    graphics.fillRect(curX - 2 * font.charWidth(' '),
                            curY, 2 * font.charWidth(' '), font.getHeight());
                }

                // When selected, every character except 'x', '=', spaceChar and the one right
                // after an 'x' gets its own highlight box, the width of that glyph.
                if ((Calculator.exprChars[index] != 'x') && (Calculator.exprChars[index] != '=')
                        && (Calculator.exprChars[index] != spaceChar)
                        && (Calculator.exprChars[index - 1] != 'x')) {
                    graphics.setColor(15790080);
                    graphics.fillRect(curX, curY,
                            font.charWidth(Calculator.exprChars[index]), font.getHeight());
                }
            }
            graphics.setColor(0);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (curX, curY) is the glyph's top-left
            // corner. The same anchor is used throughout.
            graphics.drawChar(Calculator.exprChars[index], curX, curY, 20);
            curX += font.charWidth(Calculator.exprChars[index]);
        }
    }

    /**
     * Bottom soft-key bar one font height tall, with the menu image at left and the back image at
     * right. Any exception from the images is ignored, so the bar background still paints.
     */
    private void paintMenuBar(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(),
                getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.Menu, 0, getHeight()
                    - TextInputMIDlet.Menu.getHeight(), 20);
            graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth()
                    - TextInputMIDlet.BackToScreen.getWidth(), getHeight()
                    - TextInputMIDlet.BackToScreen.getHeight(), 20);
        } catch (Exception e) {
        }
    }

    /**
     * Same bar layout as paintMenuBar, with back on the left and clear on the right.
     */
    private void paintClearBar(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(),
                getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.BackToScreen, 0, getHeight()
                    - TextInputMIDlet.BackToScreen.getHeight(), 20);
            graphics.drawImage(TextInputMIDlet.Clear, getWidth()
                    - TextInputMIDlet.Clear.getWidth(), getHeight()
                    - TextInputMIDlet.Clear.getHeight(), 20);
        } catch (Exception e) {
        }
    }

    /**
     * Moves the caret one row down. The column on the row being left is stored in lineOffset
     * first, so returning to that row restores it. The new row uses its own stored offset, not
     * this one.
     */
    private void moveDownLine(Graphics graphics, Font font) {
        caretColumn = lineLengthAt(Calculator.keypadIndex);
        lineWidth = super.columnX[super.lineNo];
        super.lineOffset[super.lineNo] = caretColumn;

        // Erase the caret at its old position before lastIndex and selectedIndex change, or a
        // stray bar is left on screen.
        if (cursorVisible) {
            toggleCaret(graphics);
        }

        lastRow = Calculator.keypadIndex;
        // A '\r' under the caret means it sits on a row boundary. Step past it so the forward scan
        // finds the next break rather than this one.
        if (Calculator.exprChars[Calculator.keypadIndex] == '\r') {
            Calculator.keypadIndex++;
            atLineBreak = true;
        }

        int i;
        for (i = Calculator.keypadIndex; (Calculator.exprChars[i] != '\f') & (Calculator.exprChars[i] != '\r'); i++);
        // There is no later row. Undo the step over '\r' so the caret stays where it was.
        if (Calculator.exprChars[i] == '\f') {
            if (atLineBreak) {
                Calculator.keypadIndex--;
            }
            return;
        }

        atLineBreak = false;
        Calculator.keypadIndex = i;
        Calculator.keypadIndex++;
        keyCode = Calculator.keypadIndex;
        Calculator.selectedIndex += font.getHeight() + super.lineSpacing;
        super.lineNo++;
        lineWidth = super.columnX[super.lineNo];
        Calculator.keypadIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];

        // The caret is past the bottom of the text area. Scroll the content up and keep the caret
        // on the last visible row.
        if (Calculator.selectedIndex > Calculator.outputPos) {
            drawScrollUp(graphics);
            Calculator.selectedIndex -= font.getHeight() + super.lineSpacing;
        }

        // Sums glyph widths from the caret back to the row start, including the character at
        // keypadIndex, so lastIndex is that character's right edge. Example: columnX 4, caret on
        // the second of "12", glyph widths 6 gives lastIndex 16, and the caret line is drawn at x
        // 15.
        for (int j = Calculator.keypadIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
            lineWidth += font.charWidth(Calculator.exprChars[j]);
        }

        Calculator.lastIndex = lineWidth;
    }

    /**
     * Redraws the first row from buffer index 1 at the top of the text area, with highlight boxes
     * around the fields. It starts with a two-space box at x 0.
     */
    private void paintFirstRow(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, Calculator.currentMenu, getWidth(), font.getHeight());
        graphics.setColor(15790080);
        graphics.fillRect(0, Calculator.currentMenu, 2 * font.charWidth(' '), font.getHeight());
        super.scanIndex = 1;
        super.rowIndex = 0;
        super.curX = super.columnX[super.rowIndex];

        while ((Calculator.exprChars[super.scanIndex] != '\r') & (Calculator.exprChars[super.scanIndex] != '\f')) {
            if ((Calculator.exprChars[super.scanIndex] == 'x')
                    || (Calculator.exprChars[super.scanIndex] == '=')
                    || (Calculator.exprChars[super.scanIndex] == spaceChar)
                    || (Calculator.exprChars[super.scanIndex - 1] == 'x')) {
                // A field character followed by 'x' gets a two-space box centred on its left edge.
                // One at the end of the row gets a box after a '='-width gap.
                if (Calculator.exprChars[super.scanIndex + 1] == 'x') {
                    graphics.setColor(15790080);
                    graphics.fillRect(super.curX - font.charWidth(' '), Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)), 2 * font.charWidth(' '), font.getHeight());
                } else if ((Calculator.exprChars[super.scanIndex + 1] == '\r') || (Calculator.exprChars[super.scanIndex + 1] == '\f')) {
                    graphics.setColor(15790080);
                    graphics.fillRect(super.curX + font.charWidth('='), Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)), 2 * font.charWidth(' '), font.getHeight());
                }
            } else {
                graphics.setColor(15790080);
                graphics.fillRect(super.curX, Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)), font.charWidth(Calculator.exprChars[super.scanIndex]), font.getHeight());
            }
            graphics.setColor(0);
            graphics.drawChar(Calculator.exprChars[super.scanIndex], super.curX, Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)), 20);
            super.curX += font.charWidth(Calculator.exprChars[super.scanIndex]);
            super.scanIndex++;
        }
    }

    /**
     * Moves the caret one row up, mirroring moveDownLine.
     */
    private void moveUpLine(Graphics graphics, Font font) {
        caretColumn = lineLengthAt(Calculator.keypadIndex);
        lineWidth = super.columnX[super.lineNo];
        super.lineOffset[super.lineNo] = caretColumn;

        if (cursorVisible) {
            toggleCaret(graphics);
        }

        lastRow = Calculator.keypadIndex;

        int i;
        for (i = Calculator.keypadIndex; (Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r'); i--);
        Calculator.keypadIndex = i;
        // Reaching the opening '\t' means the caret is already on the first row. It goes to the
        // input column. If that row was shifted (columnX differs from inputPos), columnX is reset
        // and the row repainted.
        if (Calculator.exprChars[Calculator.keypadIndex] == '\t') {
            Calculator.lastIndex = Calculator.inputPos;
            if (super.columnX[super.lineNo] != Calculator.inputPos) {
                super.columnX[super.lineNo] = Calculator.inputPos;
                super.savedPos = Calculator.keypadIndex;
                super.curY = Calculator.selectedIndex;
                if (super.selected) {
                    paintFirstRow(graphics);
                } else {
                    paintHighlightedLine(graphics);
                }
            }

            return;
        }

        Calculator.selectedIndex -= font.getHeight() + super.lineSpacing;
        // The caret is above the top of the text area. Repaint the page and pin the caret to the
        // first visible row.
        if (Calculator.selectedIndex < Calculator.currentMenu) {
            drawPage(graphics);
            Calculator.selectedIndex = Calculator.currentMenu;
        }

        super.lineNo--;
        lineWidth = super.columnX[super.lineNo];
        Calculator.keypadIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];

        for (int j = Calculator.keypadIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
            lineWidth += font.charWidth(Calculator.exprChars[j]);
        }

        Calculator.lastIndex = lineWidth;
    }

    /**
     * Works like moveUpLine, but first repaints the row being left from its start at columnX, then
     * repaints the row above.
     */
    private void paintCurrentLine(Graphics graphics, Font font) {
        caretColumn = lineLengthAt(Calculator.keypadIndex);
        lineWidth = super.columnX[super.lineNo];
        super.lineOffset[super.lineNo] = caretColumn;

        if (cursorVisible) {
            toggleCaret(graphics);
        }

        lastRow = Calculator.keypadIndex;

        int i;
        for (i = Calculator.keypadIndex; (Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r'); i--);
        Calculator.keypadIndex = i;
        if (Calculator.exprChars[Calculator.keypadIndex] == '\t') {
            Calculator.lastIndex = Calculator.inputPos;
            if (super.columnX[super.lineNo] != Calculator.inputPos) {
                super.columnX[super.lineNo] = Calculator.inputPos;
                super.savedPos = Calculator.keypadIndex;
                super.curY = Calculator.selectedIndex;
                if (super.selected) {
                    paintFirstRow(graphics);
                } else {
                    paintHighlightedLine(graphics);
                }
            }

            return;
        }

        graphics.setColor(0x00FFFFFF);
        // The fill starts one pixel left of inputPos so a caret drawn at lastIndex - 1 is wiped
        // when it sat at the input column.
        graphics.fillRect(Calculator.inputPos - 1, Calculator.selectedIndex, getWidth(), font.getHeight());
        graphics.setColor(0);

        // Back up from the saved position to the start of its line
        for (Calculator.keypadIndex = lastRow; ((Calculator.exprChars[Calculator.keypadIndex] != '\t') & (Calculator.exprChars[Calculator.keypadIndex] != '\r')) != false; Calculator.keypadIndex--) {
        }

        Calculator.keypadIndex++;
        super.scanIndex = super.columnX[super.lineNo];
        // Clip to this row right of inputPos so characters shifted left of it do not overdraw the
        // labels at the left.
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        while (((Calculator.exprChars[Calculator.keypadIndex] != '\f') & (Calculator.exprChars[Calculator.keypadIndex] != '\r')) != false) {
            graphics.drawChar(Calculator.exprChars[Calculator.keypadIndex], super.scanIndex, Calculator.selectedIndex, 20);
            super.scanIndex += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            Calculator.keypadIndex++;
        }
        Calculator.selectedIndex -= font.getHeight() + super.lineSpacing;
        // Restore the full clip before the scroll redraw, which paints outside this row.
        if (Calculator.selectedIndex < Calculator.currentMenu) {
            graphics.setClip(0, 0, getWidth(), getHeight());
            Calculator.keypadIndex = lastRow;
            redrawAfterScrollUp(graphics);
            Calculator.selectedIndex = Calculator.currentMenu;
            super.lineNo--;
            Calculator.keypadIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];
            lineWidth = super.columnX[super.lineNo];
            for (int j = Calculator.keypadIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
                lineWidth += font.charWidth(Calculator.exprChars[j]);
            }
            Calculator.lastIndex = lineWidth;
            return;
        }

        super.lineNo--;
        lineWidth = super.columnX[super.lineNo];
        Calculator.keypadIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];

        for (int j = Calculator.keypadIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
            lineWidth += font.charWidth(Calculator.exprChars[j]);
        }

        Calculator.lastIndex = lineWidth;
        // rowIndex is used here as a buffer index into the row above.
        rowIndex = Calculator.keypadIndex;
        while (((Calculator.exprChars[rowIndex] != '\t') & (Calculator.exprChars[rowIndex] != '\r')) != false) {
            rowIndex--;
        }

        super.rowIndex++;
        super.scanIndex = super.columnX[super.lineNo];
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        graphics.setColor(bgColor);
        graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        graphics.setColor(0);
        while (((Calculator.exprChars[rowIndex] != '\f') & (Calculator.exprChars[rowIndex] != '\r')) != false) {
            graphics.drawChar(Calculator.exprChars[rowIndex], super.scanIndex, Calculator.selectedIndex, 20);
            super.scanIndex += font.charWidth(Calculator.exprChars[rowIndex]);
            rowIndex++;
        }
        // Restore the full clip so later painting is not confined to this row.
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Repaints the first row from buffer index 1 at the current line's columnX, clipped right of
     * inputPos. It then parks the caret at index 0 with lastIndex at that row's left edge.
     */
    private void paintHighlightedLine(Graphics graphics) {
        graphics.setColor(bgColor);
        graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        graphics.setColor(0);
        super.curX = super.columnX[super.lineNo];
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        for (super.index = 1; ((Calculator.exprChars[super.index] != '\f') & (Calculator.exprChars[super.index] != '\r')) != false;
                super.index++) {
            graphics.drawChar(Calculator.exprChars[super.index], super.curX, Calculator.selectedIndex, 20);
            super.curX += font.charWidth(Calculator.exprChars[super.index]);
        }

        Calculator.lastIndex = super.columnX[super.lineNo];
        Calculator.keypadIndex = 0;
    }

    /**
     * resetState runs even when no timer was started.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        resetState();
    }

    /**
     * Any of these flags leaves the caret untouched and cursorVisible unchanged, so a later call
     * still toggles from the right state.
     */
    private void toggleCaret(Graphics graphics) {
        if (readOnly) {
            return;
        }
        if (frozen) {
            return;
        }
        if (locked) {
            return;
        }
        if (disabledFlag) {
            return;
        }
        if (hidden) {
            return;
        }
        if (paused) {
            return;
        }
        if (finished) {
            return;
        }
        // The caret is a one-pixel vertical line at lastIndex - 1, inset one pixel top and bottom.
        // Drawing it in bgColor erases it, so each call flips it.
        if (cursorVisible) {
            graphics.setColor(bgColor);
            graphics.drawLine(Calculator.lastIndex - 1, Calculator.selectedIndex + 1, Calculator.lastIndex - 1, Calculator.selectedIndex + font.getHeight() - 2);
            cursorVisible = !cursorVisible;
        } else {
            graphics.setColor(0);
            graphics.drawLine(Calculator.lastIndex - 1, Calculator.selectedIndex + 1, Calculator.lastIndex - 1, Calculator.selectedIndex + font.getHeight() - 2);
            cursorVisible = !cursorVisible;
        }
    }

    /**
     * Finds the row holding targetIndex by counting separators from the buffer start. rowCounter
     * starts at -1 so the opening '\t' makes the first row 0. Only a target on a separator or just
     * after it stops the scan. Any other target runs to '\f' and leaves rowCounter at the last
     * row.
     */
    private void locateRow() {
        scanning = true;
        super.rowCounter = -1;

        int i = 0;
        while (scanning) {
            for (; ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r') & (Calculator.exprChars[i] != '\f')) != false; i++);
            if ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r')) {
                scanning = false;
            } else {
                i++;
                super.rowCounter++;
                if ((super.targetIndex == i) || (super.targetIndex == i - 1)) {
                    scanning = false;
                }
            }
        }
    }

    /**
     * Same scan as locateRow, keyed on Calculator.keypadIndex.
     */
    private void locatePosition() {
        scanning = true;
        super.rowCounter = -1;

        int i = 0;
        while (scanning) {
            for (; ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r') & (Calculator.exprChars[i] != '\f')) != false; i++);
            if ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r')) {
                scanning = false;
            } else {
                i++;
                super.rowCounter++;
                if ((Calculator.keypadIndex == i) || (Calculator.keypadIndex == i - 1)) {
                    scanning = false;
                }
            }
        }
    }

    /**
     * Paints text from targetIndex down to the bottom of the text area, starting at row lineNo -
     * 1. Each row starts at its own columnX entry, and glyphs left of inputPos are skipped rather
     * than clipped.
     */
    private void paintFromRow(Graphics graphics) {
        super.rowCounter = super.lineNo - 1;
        graphics.setColor(bgColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
        scanning = true;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        // The font is rebuilt from fixed indices on every call, so any other value left in the
        // three index fields is reset here.
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex],
                Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        super.scanIndex = super.targetIndex;

        // If painting starts on a '\r', that first break does not advance a row, so the text after
        // it lands on the top row.
        boolean startsOnBreak = Calculator.exprChars[super.scanIndex] == '\r';
        super.rowIndex = 0;
        rows:
        while (true) {
            super.curX = super.columnX[super.rowCounter];
            while (scanning) {
                while (((Calculator.exprChars[super.scanIndex] != '\r') & (Calculator.exprChars[super.scanIndex] != '\f')) != false) {
                    if (super.curX >= Calculator.inputPos) {
                        graphics.drawChar(Calculator.exprChars[super.scanIndex], super.curX, Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)), 20);
                    }
                    super.curX += font.charWidth(Calculator.exprChars[super.scanIndex]);
                    super.scanIndex++;
                }
                if (Calculator.exprChars[super.scanIndex] == '\f') {
                    scanning = false;
                } else {
                    super.scanIndex++;
                    if (startsOnBreak) {
                        startsOnBreak = false;
                    } else {
                        super.rowIndex++;
                    }
                    // Stop once the next row's top would pass outputPos. Example: currentMenu 18,
                    // font height 12 and lineSpacing 2 put rows at 18, 32, 46 and so on.
                    if (Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)) > Calculator.outputPos) {
                        scanning = false;
                    }
                    super.rowCounter++;
                    continue rows;
                }
            }
            return;
        }
    }

    /**
     * Same as paintFromRow, but the starting row comes from locatePosition.
     */
    private void paintFromPosition(Graphics graphics) {
        locatePosition();
        scanning = true;
        fontFaceIndex = 0;
        fontStyleIndex = 1;

        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex]
                , Calculator.angleModes[fontStyleIndex],
                Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        super.scanIndex = super.targetIndex;

        boolean startsOnBreak = Calculator.exprChars[super.scanIndex] == '\r';
        super.rowIndex = 0;
        rows:
        while (true) {
            super.curX = super.columnX[super.rowCounter];
            while (scanning) {
                while (((Calculator.exprChars[super.scanIndex] != '\r') & (Calculator.exprChars[super.scanIndex] != '\f')) != false) {
                    if (super.curX >= Calculator.inputPos) {
                        graphics.drawChar(Calculator.exprChars[super.scanIndex], super.curX, Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)), 20);
                    }
                    super.curX += font.charWidth(Calculator.exprChars[super.scanIndex]);
                    super.scanIndex++;
                }
                if (Calculator.exprChars[super.scanIndex] == '\f') {
                    scanning = false;
                } else {
                    super.scanIndex++;
                    if (startsOnBreak) {
                        startsOnBreak = false;
                    } else {
                        super.rowIndex++;
                    }
                    if (Calculator.currentMenu + (super.rowIndex * (font.getHeight() + super.lineSpacing)) > Calculator.outputPos) {
                        scanning = false;
                    }
                    super.rowCounter++;
                    continue rows;
                }
            }
            return;
        }
    }

    /**
     * Sets currentMenu to the top of the text area without painting. The arithmetic must match
     * paintHeader. Font.getFont(0, 1, 8) is the small bold system font. Example: font height 12
     * gives a 14-pixel bar, and text starts at y 18.
     */
    private void measureHeader(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 1, 8));
        curY = graphics.getFont().getHeight() + 2 + 4;
        Calculator.currentMenu = curY;
    }

    /**
     * Clears the whole canvas, draws the header bar and sets currentMenu 4 pixels below it. It
     * leaves the editor font selected on the Graphics.
     */
    private void paintHeader(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(5395026);
        graphics.setFont(Font.getFont(0, 1, 8));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        curY = i + 4;
        graphics.setColor(0x00FFFFFF);
        Calculator.currentMenu = curY;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex],
                Calculator.angleModes[fontStyleIndex],
                Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Bottom bar with only a cancel image, at the right.
     */
    private void paintCancelBar(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(),
                getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.cancel, getWidth()
                    - TextInputMIDlet.cancel.getWidth(), getHeight()
                    - TextInputMIDlet.cancel.getHeight(), 20);
        } catch (Exception e) {
        }
    }

    /**
     * Draws one row per coefficient, a0 to a<degree>, with the label at x 0 and a cleared field
     * from inputPos. It stops at the first row not above outputPos, so a high degree on a short
     * screen shows only the top rows. Example: degree 2 draws a0, a1 and a2.
     */
    private void paintCoefficients(Graphics graphics) {
        scanIndex = 0;
        while (scanIndex <= super.degree) {
            if(Calculator.currentMenu + (scanIndex * (font.getHeight() + super.lineSpacing))<Calculator.outputPos){
            graphics.setColor(0);
            graphics.drawString(
                    "a" + Integer.toString(scanIndex) + "= ", 0, Calculator.currentMenu + (scanIndex * (font.getHeight() + super.lineSpacing)), 20);

            graphics.setColor(bgColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + (scanIndex * (font.getHeight() + super.lineSpacing)), getWidth(),
                    font.getHeight());
            }else{
                return;
            }
            scanIndex++;
        }
    }

    /**
     * Draws the equation template on one row at the top of the text area, highest power first,
     * with no wrapping. Example: degree 3 gives "a0x^3+a1x^2+a2x+a3=0"; degree 0 gives "a0=0".
     */
    private void paintPolynomial(Graphics graphics) {

        index = degree;
        curX = 0;
        curY = Calculator.currentMenu;
        graphics.setColor(0);
        while (index > 0) {
            scanIndex = degree - index;
            String string = "a" + Integer.toString(scanIndex);
            graphics.drawString(string, curX, curY, 20);
            curX += font.stringWidth(string);
            string = index == 1
                    ? "x+"
                    : new StringBuffer().append("x^").append(Integer.toString(index)).append('+').toString();

            graphics.drawString(string, curX, curY, 20);
            curX += font.stringWidth(string);
            index--;
        }

        String string = "a" + Integer.toString(degree);
        graphics.drawString(string, curX, curY, 20);
        curX += font.stringWidth(string);
        graphics.drawString("=0", curX, curY, 20);
    }
}
