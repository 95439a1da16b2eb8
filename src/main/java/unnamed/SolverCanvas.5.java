package unnamed;

import ValdaLin.TextInputMIDlet;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This excerpt of SolverCanvas holds its equation drawing, list scrolling and line editing routines.
// Members declared in other excerpts that this part uses:
//   private void paintHeader(Graphics graphics)
//   private void toggleCaret(Graphics graphics)
//   private void paintClearBar(Graphics graphics)
//   private void paintPolynomial(Graphics graphics)
//   private void paintLineBackground(Graphics graphics)
//   private void paintLine(Graphics graphics, int start)
//   private void drawItems(Graphics graphics, int lastPage, int page, int limit, int y)
//   private String fitText(String text)
public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable {
    public Display display;
    public boolean animating = false;
    public static int messageIndex = 0;
    public boolean active = true;
    public boolean needsRedraw = false;
    public static int fontHeight;
    public boolean useAltLabels = false;
    public boolean hasResult = false;
    public char quoteChar = '"';
    public String delimiterText = "''";
    public boolean marked;
    public int delimiterPos;
    public Font font;
    public static char[] callBuffer;
    public int tokenLength;
    public static int cursorLimit;
    public static int bracketStart;
    public int lineWidth;
    public int savedX;
    public int savedY;
    public int position;
    public int offset;
    public int marker;
    public int counter;
    public int itemHeight;
    public static char spaceChar;
    public char separatorChar;
    public int fontFaceIndex;
    private boolean cursorVisible;
    public static int screenWidth;

    private void drawTitle(Graphics graphics) {
        // Inputs on this screen start 10 pixels from the left, and the caret is placed there.
        Calculator.inputPos = 10;
        Calculator.lastIndex = Calculator.inputPos;
        paintHeader(graphics);
        Font font2 = Font.getFont(0, 1, 8);
        graphics.setFont(font2);
        graphics.setColor(16777215); //  white
        graphics.drawString(Calculator.linearSystemTitles[messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        paintClearBar(graphics);
        Calculator.selectedIndex = Calculator.currentMenu;
        pendingRedraw = false;
    }

    private void applyTypedValue(Graphics graphics) {
        numberBuffer = "";
        numberBuffer = numberBuffer + Calculator.exprChars[1];
        try {
            index = Integer.parseInt(numberBuffer);
        } catch (NumberFormatException exception) {
            return;
        }
        count = index;
        // Only one character is parsed, so count is a single digit. Values outside 2..9 are
        // ignored, and when menuName differs from registeredName only 2 is accepted.
        if (count >= 2 && count <= 9) {
            if (!Calculator.menuName.equals(CalcInit.registeredName())) {
                if (count > 2) {
                    return;
                }
            }
            drawTitle(graphics);
            pendingRedraw = false;
            drawEquation(graphics);
        }
    }

    private void applyDefaultValue(Graphics graphics) {
        numberBuffer = "" + Calculator.exprChars[1];
        try {
            index = Integer.parseInt(numberBuffer);
        } catch (NumberFormatException exception) {
            return;
        }
        count = index;
        // Same digit and range rule as applyTypedValue, but the count leads to the coefficient
        // layout instead of the equation grid.
        if (count >= 2 && count <= 9) {
            if (!Calculator.menuName.equals(CalcInit.registeredName())) {
                if (count > 2) {
                    return;
                }
            }
            Calculator.inputPos = 2;
            Calculator.lastIndex = Calculator.inputPos;
            lastRow = count;
            rowDone = false;
            layoutMatrix(graphics);
        }
    }

    private void layoutMatrix(Graphics graphics) {
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        graphics.setColor(16777215); // white
        graphics.fillRect(0, Calculator.currentMenu, getWidth(), font.getHeight());
        paintPolynomial(graphics);
        index = Calculator.currentMenu;
        Calculator.currentMenu += font.getHeight() + lineGap;
        Calculator.inputPos = font.stringWidth("a1= ");
        Calculator.outputPos = getHeight() - font.getHeight() - index;
        // Draws one label row per coefficient, a0 up to a<lastRow>, and stops early once a row
        // would reach outputPos.
        for (index = 0; ; index++) {
            rowY = Calculator.currentMenu + index * (font.getHeight() + lineGap);
            if (index > lastRow || rowY >= Calculator.outputPos) {
                break;
            }
            graphics.setColor(0);
            graphics.drawString("a" + Integer.toString(index) + "= ", 0, Calculator.currentMenu + index * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + index * (font.getHeight() + lineGap), getWidth(), font.getHeight());
        }
        index = 0;
        // The buffer becomes a tab, lastRow CRs and \f, which is lastRow+1 empty lines. For
        // lastRow=3, cells 0..4 hold tab, CR, CR, CR, \f.
        Calculator.exprChars[index] = 9; // tab
        index++;
        while (index <= lastRow) {
            Calculator.exprChars[index] = 13; // carriage return
            index++;
        }
        Calculator.exprChars[index] = 12; // \f
        Calculator.lastIndex = Calculator.inputPos;
        Calculator.selectedIndex = Calculator.currentMenu;
        Calculator.keypadIndex = 0;
        Calculator.stackTop = Calculator.inputPos;
        dirtyRows = true;
        index = 0;
        // columnX and columnWidths need at least lastRow+1 entries. Every row restarts unscrolled
        // at the input edge.
        while (index < lastRow + 1) {
            columnX[index] = Calculator.inputPos;
            columnWidths[index] = 0;
            index++;
        }
        columnIndex = 0;
    }

    private void drawEquation(Graphics graphics) {
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        lineGap = 10;
        index = 0;
        Calculator.exprChars[0] = 9; // tab
        index++;
        // Builds count rows with count unknowns each. For every unknown except the last, a row
        // holds 'x', its digitChars entry, two spaceChar cells and '+'. It then ends with 'x',
        // digitChars[count], '=' and CR. That makes 5*count-1 cells per row: count=2 gives 9 cells
        // per row and 19 cells in all with the leading tab, and count=9 needs 397 cells of
        // exprChars.
        for (charIndex = 1; charIndex <= count; charIndex++) {
            for (innerIndex = 1; innerIndex < count; innerIndex++){
                Calculator.exprChars[index] = 'x';
                index++;
                Calculator.exprChars[index] = Calculator.digitChars[innerIndex];
                index++;
                for (repeatIndex = 0; repeatIndex < 2; repeatIndex++) {
                    Calculator.exprChars[index] = spaceChar;
                    index++;
                }
                Calculator.exprChars[index] = '+';
                index++;
            }
            Calculator.exprChars[index] = 'x';
            index++;
            Calculator.exprChars[index] = Calculator.digitChars[innerIndex];
            index++;
            Calculator.exprChars[index] = '=';
            index++;
            Calculator.exprChars[index] = '\r';
            index++;
        }
        // The last row's CR is overwritten with the \f terminator, so the buffer never ends with
        // an empty line.
        Calculator.exprChars[index - 1] = 12; // \f
        Calculator.lastIndex = Calculator.inputPos;
        Calculator.selectedIndex = Calculator.currentMenu;
        Calculator.keypadIndex = 0;
        Calculator.stackTop = Calculator.inputPos;
        rowY = Calculator.currentMenu;
        Calculator.outputPos = getHeight() - 2 * font.getHeight();
        // The first pass only draws the text. Rows beyond outputPos stay in the buffer but are not
        // painted.
        for (repeatIndex = 1; (rowY <= Calculator.outputPos) && (Calculator.exprChars[repeatIndex] != 12);) { /*\f*/
            xPos = Calculator.stackTop;
            for (; (Calculator.exprChars[repeatIndex] != 13) && (Calculator.exprChars[repeatIndex] != 12);) {
                graphics.setColor(0);
                graphics.drawChar(Calculator.exprChars[repeatIndex], xPos, rowY, Graphics.TOP | Graphics.LEFT);
                xPos += font.charWidth(Calculator.exprChars[repeatIndex]);
                repeatIndex++;
            }
            if ((Calculator.exprChars[repeatIndex] != 12)) {
                repeatIndex++;
                rowY += font.getHeight() + lineGap;
            }
        }
        rowY = Calculator.currentMenu;
        Calculator.outputPos = getHeight() - 2 * font.getHeight();
        // The second pass walks the same cells with the same widths, so its xPos matches the first
        // pass and the yellow fields line up with the text.
        for (repeatIndex = 1; (rowY <= Calculator.outputPos) && (Calculator.exprChars[repeatIndex] != 12);) {
            xPos = Calculator.stackTop;
            for (; (Calculator.exprChars[repeatIndex] != 13) && (Calculator.exprChars[repeatIndex] != 12);) {
                if (Calculator.exprChars[repeatIndex] == 'x') {
                    graphics.setColor(15790080); // yellow
                    // The 10-pixel field sits just left of each 'x' and can cover the '+' before
                    // it, so that '+' is drawn again on top.
                    graphics.fillRect(xPos - 10, rowY, 10, font.getHeight());
                    if (Calculator.exprChars[repeatIndex - 1] == '+') {
                        graphics.setColor(0);
                        graphics.drawChar(Calculator.exprChars[repeatIndex - 1], xPos - font.charWidth(Calculator.exprChars[repeatIndex - 1]), rowY, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (Calculator.exprChars[repeatIndex] == '=') {
                    graphics.setColor(15790080); // yellow
                    // Field for the right-hand constant, placed just after the '='.
                    graphics.fillRect(xPos + font.charWidth(Calculator.exprChars[repeatIndex]), rowY, 10, font.getHeight());
                }
                xPos += font.charWidth(Calculator.exprChars[repeatIndex]);
                repeatIndex++;
            }
            if (Calculator.exprChars[repeatIndex] != 12){
                repeatIndex++;
                rowY += font.getHeight() + lineGap;
            }
        }
        highlightOn = true;
        index = 0;
        while (index < count + 1) {
            columnX[index] = Calculator.inputPos;
            columnWidths[index] = 0;
            index++;
        }
        columnIndex = 0;
    }

    private void loadLine(Graphics graphics) {
        String string;
        if (useAltLabels){
            string = new String(Calculator.longFunctionNames[itemIndex]);
        }else{
            string = new String(Calculator.shortFunctionNames[itemIndex]);
        }
        // callBuffer must hold the name plus one cell for the '\n' that ends the copy below.
        tokenLength = string.length();
        string.getChars(0, tokenLength, callBuffer, 0);
        callBuffer[tokenLength] = '\n';
        charIndex = 0;
        index = 0;
        // Inserts the name just after the cursor cell. outputChars receives the name followed by
        // the tail from keypadIndex+1 through \f, and this is written back starting at
        // keypadIndex+1. The cursor and caret x then advance by the name's length and width.
        int keypadPos = Calculator.keypadIndex;
        while (callBuffer[index] != '\n'){
            Calculator.outputChars[charIndex] = callBuffer[index];
            keypadPos++;
            Calculator.lastIndex += font.charWidth(callBuffer[index]);
            charIndex++;
            index++;
        }
        index = Calculator.keypadIndex;
        index++;
        innerIndex = index;
        while (Calculator.exprChars[index] != '\f'){
            Calculator.outputChars[charIndex] = Calculator.exprChars[index];
            charIndex++;
            index++;
        }
        Calculator.outputChars[charIndex] = Calculator.exprChars[index];
        index = 0;
        while (Calculator.outputChars[index] != '\f'){
            Calculator.exprChars[innerIndex] = Calculator.outputChars[index];
            innerIndex++;
            index++;
        }
        Calculator.exprChars[innerIndex] = Calculator.outputChars[index];
        Calculator.keypadIndex = keypadPos;
        // Once the caret passes the right edge, the row is shifted left by charSpacing before it
        // is repainted.
        if (Calculator.lastIndex > getWidth()){
            columnX[columnIndex] -= charSpacing;
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        }
        drawCurrentLine(graphics);
    }

    /**
     * Moves up one item. scrollY may not pass scrollLimit; at the limit the list pages back
     * instead. Otherwise the current item is redrawn plain, scrollPage drops by one, and the item
     * above is highlighted in green. The up arrow turns inactive at page 0.
     */
    public final void scrollUp(Graphics graphics) {
        scrollY -= font.getHeight();
        graphics.drawImage(TextInputMIDlet.down_active, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
        if (scrollY < scrollLimit) {
            scrollY += font.getHeight();
            if (scrollPage > 0) {
                scrollPage -= 1;
                Image upImage;
                if (scrollPage == 0){
                    upImage = TextInputMIDlet.up_inactive;
                } else{
                    upImage = TextInputMIDlet.up_active;
                }
                graphics.drawImage(upImage, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
                lastScrollPage = scrollPage;
                drawItems(graphics, lastScrollPage, scrollPage, scrollLimit, scrollY);
            }
            return;
        }
        scrollY += font.getHeight();
        if (scrollPage == 0){
            return;
        }
        graphics.setColor(13884671);
        graphics.fillRect(itemX, scrollY, Calculator.activeIndex - 2, font.getHeight());
        graphics.setColor(255);
        maxTextWidth = getWidth();
        graphics.drawString(fitText(Calculator.menuTables[scrollPage][categoryIndex][messageIndex]), itemX, scrollY, Graphics.TOP | Graphics.LEFT);
        scrollPage -= 1;
        Image upImage;
        if (scrollPage <= 0){
            upImage = TextInputMIDlet.up_inactive;
        } else{
            upImage = TextInputMIDlet.up_active;
        }
        graphics.drawImage(upImage, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
        scrollY -= font.getHeight();
        graphics.setColor(65280);
        graphics.fillRect(itemX, scrollY, Calculator.activeIndex - 2, font.getHeight());
        graphics.setColor(16777215);
        maxTextWidth = getWidth();
        graphics.drawString(fitText(Calculator.menuTables[scrollPage][categoryIndex][messageIndex]), itemX, scrollY, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCurrentLine(Graphics graphics) {
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        int charPos = Calculator.keypadIndex;
        // Walks back to the CR or tab that opens the cursor's line. The tab at cell 0 stops the
        // scan on the first line.
        while (true){
            charIndex = charPos;
            if (Calculator.exprChars[charIndex] == 13 || Calculator.exprChars[charIndex] == 9){
                break;
            }else{
                charPos = charIndex -1;
            }
        }
        charIndex++;
        graphics.setColor(0);
        // The clip keeps text shifted by columnX from painting over the label column. It is reset
        // to the full screen afterwards.
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        xPos = columnX[columnIndex];
        while (Calculator.exprChars[charIndex] != 13 && Calculator.exprChars[charIndex] != 12){
            graphics.drawChar(Calculator.exprChars[charIndex], xPos, Calculator.selectedIndex, Graphics.TOP|Graphics.LEFT);
            xPos += font.charWidth(Calculator.exprChars[charIndex]);
            // lastIndex becomes the right edge of the cursor cell, which is the caret x.
            if (charIndex == Calculator.keypadIndex){
                Calculator.lastIndex = xPos;
            }
            charIndex++;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    /**
     * Returns the first cell of the line that holds position. Backward scans rely on the tab at
     * cell 0 as a sentinel, and forward scans rely on the \f terminator.
     */
    private static int findLineStart(int position) {
        while (Calculator.exprChars[position] != 13 && Calculator.exprChars[position] != 9) { // carriage return or tab
            position--;
        }
        position++;
        return position;
    }

    /**
     * Keeps cells 0..position, drops the rest of that line up to its CR or \f, and keeps
     * everything after it, including the CR. outputChars is overwritten along the way.
     */
    private static void deleteSegment(int position) {
        int contentPos = 0;
        int deletePos = 0;
        while (contentPos <= position){
            Calculator.outputChars[deletePos] = Calculator.exprChars[contentPos];
            contentPos++;
            deletePos++;
        }
        while (Calculator.exprChars[contentPos] != 13 && Calculator.exprChars[contentPos] != 12) { // carriage return or \f
            contentPos++;
        }
        while (Calculator.exprChars[contentPos] != 12){
            Calculator.outputChars[deletePos] = Calculator.exprChars[contentPos];
            contentPos++;
            deletePos++;
        }
        Calculator.outputChars[deletePos] = 12; // \f
        deletePos = 0;
        contentPos = 0;
        while (Calculator.outputChars[deletePos] != 12){
            Calculator.exprChars[contentPos] = Calculator.outputChars[deletePos];
            contentPos++;
            deletePos++;
        }
        Calculator.exprChars[contentPos] = 12;
    }

    private void backspace() {
        int lineStart = 0;
        // scanPos lands on delimiterPos only when delimiterPos lies on the cursor's line, at or
        // after its start. In that case the text after it on that line is cut off.
        int scanPos = findLineStart(Calculator.keypadIndex);
        while ((scanPos <= delimiterPos) && (Calculator.exprChars[scanPos] != 13) && (Calculator.exprChars[scanPos] != 12)) {
            scanPos++;
        }
        scanPos--;
        if (scanPos == delimiterPos) {
            deleteSegment(delimiterPos);
            lineStart = delimiterPos;
            while ((Calculator.exprChars[lineStart] != 13) && (Calculator.exprChars[lineStart] != 9)) { // carriage return or tab
                lineStart--;
            }
            lineStart++;
        }
        // A cursor past the delimiter is pulled back onto it, and the caret x is rebuilt from the
        // widths of the cells from the line start through delimiterPos.
        if (Calculator.keypadIndex > delimiterPos) {
            Calculator.keypadIndex = delimiterPos;
            Calculator.lastIndex = Calculator.inputPos;
            while (lineStart <= delimiterPos) {
                Calculator.lastIndex += font.charWidth(Calculator.exprChars[lineStart]);
                lineStart++;
            }
        } else {
            // The first backspace after a result only clears hasResult and leaves the text
            // unchanged.
            if (hasResult){
                hasResult = false;
                return;
            }
            // Removes the cell at the old keypadIndex and closes the gap, leaving the cursor on
            // the cell before it.
            Calculator.keypadIndex--;
            int writePos = 0;
            while (writePos <= Calculator.keypadIndex) {
                Calculator.outputChars[writePos] = Calculator.exprChars[writePos];
                writePos++;
            }
            int readPos = writePos + 1;
            while (Calculator.exprChars[readPos] != 12){
                Calculator.outputChars[writePos] = Calculator.exprChars[readPos];
                writePos++;
                readPos++;
            }
            Calculator.outputChars[writePos] = 12;
            int copyPos = 0;
            while (Calculator.outputChars[copyPos] != 12){
                Calculator.exprChars[copyPos] = Calculator.outputChars[copyPos];
                copyPos++;
            }
            Calculator.exprChars[copyPos] = 12;
        }
    }

    private boolean findDelimiter() {
        int pos = Calculator.keypadIndex;
        while ((Calculator.exprChars[pos] != 13) && (Calculator.exprChars[pos] != 9)) { // carriage return or tab
            pos--;
        }
        // Searches the cursor's line for the first delimiterText character. On success
        // delimiterPos is the last non-space cell before that character. On failure delimiterPos
        // keeps its old value.
        while ((Calculator.exprChars[++pos] != delimiterText.charAt(0)) && (Calculator.exprChars[pos] != 13) && (Calculator.exprChars[pos] != 12)) {
        }
        if (Calculator.exprChars[pos] == delimiterText.charAt(0)) {
            delimiterPos = pos;
            while (Calculator.exprChars[--pos] == spaceChar) {
            }
            delimiterPos = pos;
            return true;
        } else {
            return false;
        }
    }

    public final void setCharColor(Graphics graphics, int currentPos) {
        index = currentPos;
        // Colour rules, checked in this order. Green applies after a quoteChar in the same field;
        // this backward scan also stops at CR, tab, separatorChar and ':'. Blue applies when the
        // nearest ':' is followed by spaces and then '='. Red applies when the line holds the
        // delimiter character before or after this cell. Otherwise the colour is black. 16711680
        // is the same red as (255, 0, 0).
        while ((Calculator.exprChars[index] != quoteChar) && (Calculator.exprChars[index] != 13) && (Calculator.exprChars[index] != 9) && (Calculator.exprChars[index] != separatorChar) && (Calculator.exprChars[index] != ':')) {
            index--;
        }
        if (Calculator.exprChars[index] == quoteChar){
            graphics.setColor(65280); // green
            return;
        }
        if (Calculator.exprChars[index] == ':') {
            do {
                index++;
            } while (Calculator.exprChars[index] == spaceChar);
            if (Calculator.exprChars[index] == '='){
                graphics.setColor(255); // blue
                return;
            }
        }
        index = currentPos;
        while ((Calculator.exprChars[index] != delimiterText.charAt(0)) && (Calculator.exprChars[index] != 13) && (Calculator.exprChars[index] != 9)) { // carriage return or tab
            index--;
        }
        if (Calculator.exprChars[index] == delimiterText.charAt(0)) {
            graphics.setColor(255, 0, 0);// red
            return;
        }
        index = currentPos;
        while ((Calculator.exprChars[index] != delimiterText.charAt(0)) && (Calculator.exprChars[index] != 13) && (Calculator.exprChars[index] != 12)) { // carriage return or \f
            index++;
        }
        if (Calculator.exprChars[index] == delimiterText.charAt(0)) {
            graphics.setColor(16711680);
            return;
        }
        graphics.setColor(0);
    }

    private void splitLine(Graphics graphics) {
        // A CR under the cursor has no drawn width, so the caret only moves back for a visible
        // character.
        if (Calculator.exprChars[Calculator.keypadIndex] != 13){
            Calculator.lastIndex -= font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
        }
        Calculator.keypadIndex--;
        // splitPos is the old cursor cell. The tail after it is copied out and written back one
        // cell earlier, which removes that cell.
        splitPos = Calculator.keypadIndex + 1;
        savedX = Calculator.lastIndex;
        savedY = Calculator.selectedIndex;
        paintLineBackground(graphics);
        innerIndex = splitPos + 1;
        charIndex = 0;
        xPos = savedX;
        while (Calculator.exprChars[innerIndex] != 12){
            Calculator.outputChars[charIndex] = Calculator.exprChars[innerIndex];
            charIndex++;
            innerIndex++;
        }
        Calculator.outputChars[charIndex] = Calculator.exprChars[innerIndex];
        xPos = savedX;
        writeIndex = splitPos - 1;
        charIndex = 0;
        while (Calculator.outputChars[charIndex] != 12){
            writeIndex++;
            Calculator.exprChars[writeIndex] = Calculator.outputChars[charIndex];
            charIndex++;
        }
        writeIndex++;
        Calculator.exprChars[writeIndex] = 12;
        paintLine(graphics, splitPos);
    }

    private void shiftLineRight(Graphics graphics) {
        Calculator.keypadIndex--;
        splitPos = Calculator.keypadIndex + 1;
        savedX = Calculator.lastIndex;
        savedY = Calculator.selectedIndex;
        innerIndex = splitPos + 1;
        charIndex = 0;
        xPos = savedX;
        while (Calculator.exprChars[innerIndex] != 12){
            Calculator.outputChars[charIndex] = Calculator.exprChars[innerIndex];
            charIndex++;
            innerIndex++;
        }
        Calculator.outputChars[charIndex] = Calculator.exprChars[innerIndex];
        xPos = savedX;
        writeIndex = splitPos - 1;
        charIndex = 0;
        while (Calculator.outputChars[charIndex] != 12){
            writeIndex++;
            Calculator.exprChars[writeIndex] = Calculator.outputChars[charIndex];
            charIndex++;
        }
        writeIndex++;
        Calculator.exprChars[writeIndex] = 12; // \f
        repeatIndex = Calculator.keypadIndex;
        rowY = Calculator.selectedIndex;
        // After the same one-cell removal, the row's scroll moves right by charSpacing and the row
        // is repainted.
        columnX[columnIndex] += charSpacing;
        if (highlightOn){
            graphics.setColor(16777215);// white
        }else{
            graphics.setColor(highlightColor);
        }
        graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        xPos = columnX[columnIndex];
        charIndex = Calculator.keypadIndex;
        while (Calculator.exprChars[charIndex] != 13 && Calculator.exprChars[charIndex] != 9){
            charIndex--;
        }
        charIndex++;
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        while (Calculator.exprChars[charIndex] != 12 && Calculator.exprChars[charIndex] != 13){
            if (highlightOn){
                // Yellow marks coefficient cells only: not 'x', not '=', not a space, and not the
                // digit right after an 'x'.
                if ((Calculator.exprChars[charIndex] != 'x') && (Calculator.exprChars[charIndex] != '=') && (Calculator.exprChars[charIndex] != spaceChar)){
                    if (Calculator.exprChars[charIndex -1] != 'x'){
                        graphics.setColor(15790080);
                        graphics.fillRect(xPos, Calculator.selectedIndex, font.charWidth(Calculator.exprChars[charIndex]), font.getHeight());
                    }
                }
            }
            graphics.setColor(0);// black;
            graphics.drawChar(Calculator.exprChars[charIndex], xPos, Calculator.selectedIndex, Graphics.TOP|Graphics.LEFT);
            // The caret x becomes the right edge of the cell under the cursor.
            if (charIndex == Calculator.keypadIndex){
                Calculator.lastIndex = xPos;
                Calculator.lastIndex += font.charWidth(Calculator.exprChars[charIndex]);
            }
            xPos += font.charWidth(Calculator.exprChars[charIndex]);
            charIndex++;
        }
    }
}
