package unnamed;

import ValdaLin.TextInputMIDlet;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that paints the menu grids and the input screens, and keeps the expression buffer
 * Calculator.exprChars laid out as tab, CR-separated fields, then FF.
 */
public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable
{
    public boolean animating;
    public boolean dirty;
    public static int messageIndex;
    public boolean needsRedraw;
    public boolean useAltLabels;
    /**
     * One flag per cell of the six-cell menu grids. A true flag draws the label white when
     * selected and black otherwise; a false flag draws it green.
     */
    public static final boolean[] enabledKeys = {
        true, true, 
        true, true, 
        true, true
    };
    private boolean[] entryHidden = {
        true, true, 
        true, true, 
        true, true
    };
    private boolean[] disabledFlags = {
        true, true, 
        true, true, 
        true, true
    };
    public boolean isRepainting;
    public boolean busy;
    public boolean autoScale;
    public boolean finished2;
    public boolean ready;
    public boolean scanning;
    public Font font;
    public char[] displayBuffer;
    public int fontFaceIndex;
    public int fontStyleIndex;
    public int fontSizeIndex;
    private boolean cursorVisible;
    public static int screenWidth;
    public int bodyHeight;
    public int gridTop;
    public int areaHeight;

    // Cuts the text so it fits into one cell, ending it with "..." when it is too wide.
    private String fitText(String s)
    {
        // textWidth and displayText are shared fields and are overwritten on every call.
        textWidth = 0;
        scanning = true;
        int i = 0;
        while(i < s.length() & scanning) 
        {
            textWidth = textWidth + font.charWidth(s.charAt(i));
            if(textWidth > cellWidth)
                scanning = false;
            else
                i++;
        }
        // i is the first character that would overflow, and one more character is dropped before
        // "..." is appended. Example: cellWidth 20 and 6-pixel characters give widths 6, 12, 18,
        // 24, so i = 3 and two characters plus "..." are drawn.
        displayText = i != s.length() ? s.substring(0, i - 1) + "..." : s;
        return displayText;
    }

    /**
     * Redraws only the two cells touched by a selection change. Cell n sits in column n % 2 and
     * row n / 2 of a two-column grid. The new selection gets a magenta fill and the old one white,
     * both 1 pixel inside the cell lines. Anchor 17 is TOP | HCENTER.
     */
    private void paintTextCellsA(Graphics graphics)
    {
        if(selectedCell != previousCell)
        {
            // System face, plain style, small size.
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(0xff00ff);
            graphics.fillRect(gridLeft + (selectedCell % 2) * cellWidth + 1, gridTop + (selectedCell / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            graphics.setColor(0xffffff);
            graphics.fillRect(gridLeft + (previousCell % 2) * cellWidth + 1, gridTop + (previousCell / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            if(disabledFlags[selectedCell])
                graphics.setColor(0xffffff);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.mainMenuLabels[messageIndex][selectedCell]);
            graphics.setFont(Font.getFont(0, 0, 8));
            drawMenuIcon(graphics, selectedCell);
            graphics.drawString(fitText(displayText), gridLeft + (selectedCell % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (selectedCell / 2) * cellHeight + 1 + 2, 17);
            if(disabledFlags[previousCell])
                graphics.setColor(0);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.mainMenuLabels[messageIndex][previousCell]);
            graphics.setFont(Font.getFont(0, 0, 8));
            drawMenuIcon(graphics, previousCell);
            graphics.drawString(fitText(displayText), gridLeft + (previousCell % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (previousCell / 2) * cellHeight + 1 + 2, 17);
            // After this both indices match, so further calls do nothing until selectedCell
            // changes.
            previousCell = selectedCell;
        }
    }

    // Index of the form feed that ends the expression buffer.
    public static int findTextEnd()
    {
        int i;
        // Expects an FF somewhere in exprChars. The returned index equals the number of characters
        // before it.
        for(i = 0; Calculator.exprChars[i] != '\f'; i++);
        return i;
    }

    // Appends the text of the display buffer to the end of the line that starts at i.
    public final void insertLine(Graphics graphics, int i)
    {
        // Worked example: with exprChars holding tab, CR, CR, FF, i = 1 and displayBuffer "12\n",
        // the result is tab, '1', '2', CR, CR, FF, and keypadIndex becomes 3, the slot of the
        // first CR.
        int length = findTextEnd();
        int start = i;
        int end;
        // Finds the terminator of line i: a CR between input lines, or the FF after the last line.
        // lineEnd is the index just before it, so an empty line gives lineEnd = i - 1.
        for(end = i; Calculator.exprChars[end] != '\r' && Calculator.exprChars[end] != '\f'; end++);
        char c = Calculator.exprChars[end];
        end--;
        int lineEnd = end;
        writeIndex = 0;
        // Copies everything before line i, and line i itself, unchanged, so the inserted text
        // lands at the end of that line.
        for(int l = 0; l <= lineEnd; l++)
        {
            Calculator.outputChars[writeIndex] = Calculator.exprChars[l];
            writeIndex++;
        }

        for(int j1 = 0; displayBuffer[j1] != '\n';)
        {
            // Stops once the buffer would pass 3996 characters. Returning here leaves exprChars
            // untouched, because the result is copied back only at the end, and nothing is
            // repainted.
            if(length >= 3996)
                return;
            length++;
            Calculator.outputChars[writeIndex] = displayBuffer[j1];
            j1++;
            writeIndex++;
        }

        Calculator.outputChars[writeIndex] = c;
        // keypadIndex points at the line's terminator, just after the inserted text.
        Calculator.keypadIndex = writeIndex;
        writeIndex++;
        // exprChars has not changed yet, so this finds the same terminator as the first scan.
        for(end = start; Calculator.exprChars[end] != '\r' && Calculator.exprChars[end] != '\f'; end++);
        int rest;
        if(Calculator.exprChars[end] == '\r')
        {
            // Skips the CR already written above, so the following lines come after it.
            rest = lineEnd + 2;
        } else
        {
            // The line was the last one, so rest lands on the FF and the copy below adds nothing;
            // keypadIndex and lastIndex are reset.
            rest = lineEnd + 1;
            Calculator.keypadIndex = 0;
            Calculator.lastIndex = Calculator.inputPos;
        }
        for(; Calculator.exprChars[rest] != '\f'; rest++)
        {
            Calculator.outputChars[writeIndex] = Calculator.exprChars[rest];
            writeIndex++;
        }

        // The result is FF-terminated like exprChars, so the copy-back loop stops on it and the
        // terminator is written separately.
        Calculator.outputChars[writeIndex] = '\f';
        int i2;
        for(i2 = 0; Calculator.outputChars[i2] != '\f'; i2++)
            Calculator.exprChars[i2] = Calculator.outputChars[i2];

        Calculator.exprChars[i2] = '\f';
        paintCharCount(graphics);
    }

    public final void paintCharCount(Graphics graphics)
    {
        // The indexes pick entries from Calculator's font tables. Size index 0 is used for the
        // counter, then index 2 is restored, and callers keep drawing with that font.
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 0;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0xf0f000);
        // The box is five 'W' widths wide at the top right. The count is drawn in blue, anchored
        // top-left (20).
        graphics.fillRect(getWidth() - 5 * font.charWidth('W') - 1, 3, 5 * font.charWidth('W'), font.getHeight() - 1);
        graphics.setColor(255);
        // Shown as used/3998.
        graphics.drawString(Integer.toString(findTextEnd()) + "/" + Integer.toString(3998), getWidth() - 5 * font.charWidth('W'), 4, 20);
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 2;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Works like paintTextCellsA for the statistics menu. It is clipped to the grid area so fills
     * cannot spill onto the fields or the bottom bar, and the full clip is restored afterwards.
     */
    private void paintTextCellsB(Graphics graphics)
    {
        graphics.setClip(0, gridTop, getWidth(), areaHeight);
        if(selectedCell != previousCell)
        {
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(0xff00ff);
            graphics.fillRect(gridLeft + (selectedCell % 2) * cellWidth + 1, gridTop + (selectedCell / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            graphics.setColor(0xffffff);
            graphics.fillRect(gridLeft + (previousCell % 2) * cellWidth + 1, gridTop + (previousCell / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            if(enabledKeys[selectedCell])
                graphics.setColor(0xffffff);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.statisticsMenuLabels[messageIndex][selectedCell]);
            graphics.setFont(Font.getFont(0, 0, 8));
            drawMainIcon(graphics, selectedCell);
            graphics.drawString(fitText(displayText), gridLeft + (selectedCell % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (selectedCell / 2) * cellHeight + 1 + 2, 17);
            if(enabledKeys[previousCell])
                graphics.setColor(0);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.statisticsMenuLabels[messageIndex][previousCell]);
            graphics.setFont(Font.getFont(0, 0, 8));
            drawMainIcon(graphics, previousCell);
            graphics.drawString(fitText(displayText), gridLeft + (previousCell % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (previousCell / 2) * cellHeight + 1 + 2, 17);
            previousCell = selectedCell;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Works like paintTextCellsB for the tools menu, using entryHidden and toolsMenuLabels.
     */
    private void paintTextCellsC(Graphics graphics)
    {
        graphics.setClip(0, gridTop, getWidth(), areaHeight);
        if(selectedCell != previousCell)
        {
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(0xff00ff);
            graphics.fillRect(gridLeft + (selectedCell % 2) * cellWidth + 1, gridTop + (selectedCell / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            graphics.setColor(0xffffff);
            graphics.fillRect(gridLeft + (previousCell % 2) * cellWidth + 1, gridTop + (previousCell / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            if(entryHidden[selectedCell])
                graphics.setColor(0xffffff);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.toolsMenuLabels[messageIndex][selectedCell]);
            graphics.setFont(Font.getFont(0, 0, 8));
            drawSecondaryIcon(graphics, selectedCell);
            graphics.drawString(fitText(displayText), gridLeft + (selectedCell % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (selectedCell / 2) * cellHeight + 1 + 2, 17);
            if(entryHidden[previousCell])
                graphics.setColor(0);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.toolsMenuLabels[messageIndex][previousCell]);
            graphics.setFont(Font.getFont(0, 0, 8));
            drawSecondaryIcon(graphics, previousCell);
            graphics.drawString(fitText(displayText), gridLeft + (previousCell % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (previousCell / 2) * cellHeight + 1 + 2, 17);
            previousCell = selectedCell;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    private void paintPlotScreen(Graphics graphics)
    {
        if(cursorVisible)
            toggleCaret(graphics);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        int j = 0;
        // With the alternative labels no title bar is drawn, and the fields start at y = 0.
        if(!useAltLabels)
        {
            graphics.setColor(0x524e52);
            graphics.setFont(Font.getFont(0, 1, 8));
            j = graphics.getFont().getHeight() + 2;
            graphics.fillRect(0, 0, getWidth(), j);
            graphics.setColor(0xffffff);
            graphics.drawString("Plot", getWidth() / 2, 1, 17);
            j += 4;
        }
        Calculator.currentMenu = j;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        cursorY = Calculator.currentMenu;
        cursorX = 3;
        // All field rows share this left edge, measured on "maxX= ".
        Calculator.inputPos = font.stringWidth("maxX= ");
        graphics.setColor(0);
        graphics.drawString("minX=", 3, Calculator.currentMenu, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("maxX=", 3, Calculator.currentMenu + font.getHeight() + lineGap, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + font.getHeight() + lineGap, getWidth(), font.getHeight());
        fieldIndex = 2;
        if(useAltLabels)
        {
            graphics.setColor(0);
            graphics.drawString("minY=", 3, Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap, 20);
            graphics.setColor(fieldColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap, getWidth(), font.getHeight());
            graphics.setColor(0);
            graphics.drawString("maxY=", 3, Calculator.currentMenu + 3 * font.getHeight() + 3 * lineGap, 20);
            graphics.setColor(fieldColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + 3 * font.getHeight() + 3 * lineGap, getWidth(), font.getHeight());
            graphics.setColor(0);
            graphics.drawString("f(x,y)=", 3, Calculator.currentMenu + 4 * font.getHeight() + 4 * lineGap, 20);
            graphics.setColor(fieldColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + 4 * font.getHeight() + 4 * lineGap, getWidth(), font.getHeight());
            fieldIndex = 4;
        } else
        {
            graphics.setColor(0);
            graphics.drawString("f(x)=", 3, Calculator.currentMenu + fieldIndex * font.getHeight() + fieldIndex * lineGap, 20);
            graphics.setColor(fieldColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + fieldIndex * font.getHeight() + fieldIndex * lineGap, getWidth(), font.getHeight());
        }
        // This must run before the loop below, which reuses fieldIndex as its counter. Row k sits
        // at currentMenu + k * (font height + lineGap). For example, currentMenu 20, height 12,
        // lineGap 2 and two rows before f(x) give gridTop 20 + 28 + 12 = 60.
        gridTop = Calculator.currentMenu + fieldIndex * font.getHeight() + fieldIndex * lineGap + font.getHeight();
        // One font line is kept at the bottom for the Menu and Exit bar drawn by paintMenuButtons.
        areaHeight = getHeight() - font.getHeight();
        cursorY = areaHeight - font.getHeight();
        // The buffer and field positions are reset only on a first paint, so a repaint keeps typed
        // input.
        if(!isRepainting)
        {
            // 9 opens the buffer, 13 separates the input lines, 12 ends it
            writeIndex = 0;
            Calculator.exprChars[0] = 9;
            Calculator.exprChars[1] = 13;
            Calculator.exprChars[2] = 13;
            writeIndex = 2;
            if(useAltLabels)
            {
                Calculator.exprChars[3] = 13;
                Calculator.exprChars[4] = 13;
                writeIndex = 4;
            }
            // The pre-increment puts the FF right after the last CR. It also leaves writeIndex
            // equal to the field count, 3 or 5, which bounds the loop below.
            Calculator.exprChars[++writeIndex] = 12;
            Calculator.lastIndex = Calculator.inputPos;
            Calculator.selectedIndex = Calculator.currentMenu;
            Calculator.keypadIndex = 0;
            for(fieldIndex = 0; fieldIndex < writeIndex; fieldIndex++)
            {
                fieldX[fieldIndex] = Calculator.inputPos;
                fieldScroll[fieldIndex] = 0;
            }

            activeField = 0;
        }
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        // Both indices are equal, so the cell painters draw nothing until the selection moves.
        previousCell = 1;
        selectedCell = 1;
        initGridMetrics(graphics);
        drawFirstGrid(graphics);
    }


    /**
     * Input screen for f(x)=0 on x1<x<x2. It shows a title, a one-line hint, then the fields x1,
     * x2 and f(x).
     */
    private void paintRootScreen(Graphics graphics)
    {
        if(cursorVisible)
            toggleCaret(graphics);
        graphics.setGrayScale(0xff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x524e52);
        graphics.setFont(Font.getFont(0, 1, 8));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString(Calculator.rootTitles[messageIndex], getWidth() / 2, 1, 17);
        Calculator.currentMenu = i + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        cursorY = Calculator.currentMenu;
        graphics.drawString("f(x)=0", 3, cursorY, 20);
        cursorX = 3 + font.stringWidth("f(x)=0, ");
        // The hint takes one line, so the fields start below it while cursorY still points at the
        // hint row.
        Calculator.currentMenu += font.getHeight();
        graphics.drawString("x1<x<x2", cursorX, cursorY, 20);
        graphics.setColor(255);
        graphics.drawString("x=?", cursorX + font.stringWidth("x1<x<x2, "), cursorY, 20);
        cursorX = 3;
        cursorY += font.getHeight();
        Calculator.inputPos = font.stringWidth("f(x)=") + 3;
        graphics.setColor(0);
        graphics.drawString("x1  =", 3, Calculator.currentMenu, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("x2  =", 3, Calculator.currentMenu + font.getHeight() + lineGap, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + font.getHeight() + lineGap, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("f(x)=", 3, Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap, getWidth(), font.getHeight());
        gridTop = Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap + font.getHeight();
        areaHeight = getHeight() - font.getHeight();
        // Unlike paintPlotScreen, this resets the buffer on every call: three fields with two CR
        // separators.
        Calculator.exprChars[0] = 9;
        Calculator.exprChars[1] = 13;
        Calculator.exprChars[2] = 13;
        Calculator.exprChars[3] = 12;
        Calculator.lastIndex = Calculator.inputPos;
        Calculator.selectedIndex = Calculator.currentMenu;
        Calculator.keypadIndex = 0;
        for(fieldIndex = 0; fieldIndex < 3; fieldIndex++)
        {
            fieldX[fieldIndex] = Calculator.inputPos;
            fieldScroll[fieldIndex] = 0;
        }
        activeField = 0;
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        previousCell = 1;
        selectedCell = 1;
        initGridMetrics(graphics);
        drawFirstGrid(graphics);
    }

    /**
     * Same layout as paintRootScreen but without the hint line. cursorY is centred on the integral
     * image's height, and the selection starts at cell 0.
     */
    private void paintRootScreenAlt(Graphics graphics)
    {
        if(cursorVisible)
            toggleCaret(graphics);
        graphics.setGrayScale(0xff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x524e52);
        graphics.setFont(Font.getFont(0, 1, 8));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString(Calculator.integralTitles[messageIndex], getWidth() / 2, 1, 17);
        Calculator.currentMenu = i + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        cursorY = Calculator.currentMenu + TextInputMIDlet.integral.getHeight() / 2 - font.getHeight() / 2;
        Calculator.inputPos = font.stringWidth("f(x)=") + 3;
        graphics.setColor(0);
        graphics.drawString("x1  =", 3, Calculator.currentMenu, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("x2  =", 3, Calculator.currentMenu + font.getHeight() + lineGap, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + font.getHeight() + lineGap, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("f(x)=", 3, Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap, 20);
        graphics.setColor(fieldColor);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap, getWidth(), font.getHeight());
        gridTop = Calculator.currentMenu + 2 * font.getHeight() + 2 * lineGap + font.getHeight();
        areaHeight = getHeight() - font.getHeight();
        Calculator.exprChars[0] = 9;
        Calculator.exprChars[1] = 13;
        Calculator.exprChars[2] = 13;
        Calculator.exprChars[3] = 12;
        Calculator.lastIndex = Calculator.inputPos;
        Calculator.selectedIndex = Calculator.currentMenu;
        Calculator.keypadIndex = 0;
        for(fieldIndex = 0; fieldIndex < 3; fieldIndex++)
        {
            fieldX[fieldIndex] = Calculator.inputPos;
            fieldScroll[fieldIndex] = 0;
        }
        activeField = 0;
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        previousCell = 0;
        selectedCell = 0;
        initGridMetrics(graphics);
        drawFirstGrid(graphics);
    }

    /**
     * The clip is reset to the whole canvas before the layout is recomputed and redrawn, and the
     * selection returns to cell 1.
     */
    private void resetGraphView(Graphics graphics)
    {
        graphics.setClip(0, 0, getWidth(), getHeight());
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        previousCell = 1;
        selectedCell = 1;
        computeLayout(graphics);
        drawSecondGrid(graphics);
    }
    private void paintTitleScreen(Graphics graphics)
    {
        graphics.setGrayScale(255);
        // Fills the body from the old currentMenu before it is moved to the bottom of the title
        // bar.
        graphics.fillRect(0, Calculator.currentMenu, getWidth(), bodyHeight);
        graphics.setColor(0x524e52);
        graphics.setFont(Font.getFont(0, 1, 8));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString("MobileMaths v1.7", getWidth() / 2, 1, 17);
        Calculator.currentMenu = i;
        gridTop = Calculator.currentMenu;
        // font must already be set, since it is read here.
        areaHeight = getHeight() - font.getHeight();
    }

    private void paintMenuButtons(Graphics graphics)
    {
        // The bar is one font line high, matching areaHeight, and the images are bottom-aligned.
        // Any exception while drawing them, such as from a null image, is caught and the bar stays
        // white.
        graphics.setColor(0xffffff);
        graphics.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
        try
        {
            graphics.drawImage(TextInputMIDlet.Menu, 0, getHeight() - TextInputMIDlet.Menu.getHeight(), 20);
            graphics.drawImage(TextInputMIDlet.Exit, getWidth() - TextInputMIDlet.Exit.getWidth(), getHeight() - TextInputMIDlet.Exit.getHeight(), 20);
        }
        catch(Exception exception) { }
    }
    private void paintChoiceScreen(Graphics graphics)
    {
        // inputPos starts at 0, so the label is drawn at the left edge and the single field begins
        // right after it.
        Calculator.inputPos = 0;
        graphics.setGrayScale(0xff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x524e52);
        graphics.setFont(Font.getFont(0, 1, 8));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString(Calculator.linearSystemTitles[messageIndex], getWidth() / 2, 1, 17);
        Calculator.currentMenu = i + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(Calculator.variableCountLabels[messageIndex], Calculator.inputPos, Calculator.currentMenu, 20);
        graphics.setColor(fieldColor);
        Calculator.selectedIndex = Calculator.currentMenu;
        Calculator.inputPos += font.stringWidth(Calculator.variableCountLabels[messageIndex]);
        Calculator.lastIndex = Calculator.inputPos;
        graphics.fillRect(Calculator.lastIndex, Calculator.selectedIndex, getWidth(), font.getHeight());
        inputReady = true;
        // One field only: tab then FF, with no separator.
        Calculator.exprChars[0] = 9;
        Calculator.exprChars[1] = 12;
        Calculator.keypadIndex = 0;
    }


}
