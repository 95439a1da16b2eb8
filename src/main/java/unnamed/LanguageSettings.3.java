package unnamed;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text buffers here use sentinel characters rather than lengths. A '\n' ends name and command
 * buffers, a '\r' ends a line or valueBuf, a '\f' ends the whole text, and '\t' also marks a line
 * start. Any loop that copies must stop at the right sentinel.
 */
public final class LanguageSettings extends TextEditorBase implements CommandListener, Runnable {

    public Display display;
    public Thread thread;
    public boolean needsRepaint = false;
    public boolean visible = false;
    public static int language = 0;
    public boolean paused = false;
    public boolean active = true;
    public boolean dirty = false;
    public static final boolean[] defaultOptions = {true, true, true, true, true, true};
    private boolean[] optionFlags = {true, true, false, false, false, true, true, true, true, false, false, true, false, true,
            false, false, false, false, false, false, false, false, true, false, true, true, true, true, false, false};
    public boolean error = false;
    public boolean busy = false;
    public int mode;
    public char quoteChar = '"';
    public boolean altMode;
    public int cursorPosIndex;
    public int cx;
    public String eq = "''";
    public boolean ready;
    public boolean searching = false;
    public double result;
    public int lastIndex;
    public boolean editing;
    public boolean scrolling;
    public boolean hasSign;
    public Font font;
    public static int bufferLimit;
    public static char[] charBuffer;
    public boolean initialized;
    public static String bufferText;
    public String label;
    public static char[] allAlphas;
    public static String commandText;
    public String errorMessage;
    public int messageLength;
    public static char[] derivativeLines;
    public static String initText;
    public char[] displayBuffer;
    public String displayText;
    public int errorLen;
    public int[] colors;
    public int colorIndex;
    public int lastState;
    public int assignStart;
    public int valueStart;
    public int lastIsignIndex;
    public int itemCount;
    public int tokenLength;
    public static int cursorLimit;
    public static int bracketStart;
    public static boolean resizedText;
    public boolean brightness;
    public int selectedIndex;
    public int lineEnd;
    public char callChar;
    public static char spaceChar;
    public char spaceReplacement;
    public int fontFaceIndex;
    public int fontStyleIndex;
    public int fontSizeIndex;
    public char[] definitionText;
    public static char[] valueBuf;
    public char[] altDefinitionText;

    // Reads "name(value)" ending before pos; the name goes to derivativeLines, a numeric value to valueBuf
    private boolean parseDefinition(int pos) {
        // This walks back to the nearest delimiter with no lower bound. One of these characters
        // must occur before pos in exprChars.
        int pos2 = pos;
        do
            pos2--;
        while (Calculator.exprChars[pos2] != '\t' 
        		&& Calculator.exprChars[pos2] != '\r' 
        		&& Calculator.exprChars[pos2] != '<'
        		&& Calculator.exprChars[pos2] != '>'
        		&& Calculator.exprChars[pos2] != '=' 
        		&& Calculator.exprChars[pos2] != spaceReplacement);
        pos2++;
        int counter2 = 0;
        cursorLimit = 0;
        // A '(' must follow the name. cursorLimit counts the name's characters without spaces.
        while (Calculator.exprChars[pos2] != '(') {
            if (Calculator.exprChars[pos2] != spaceChar) {
                derivativeLines[counter2] = Calculator.exprChars[pos2];
                cursorLimit++;
                counter2++;
            }
            pos2++;
        }
        derivativeLines[counter2] = '\n';
        counter2 = 0;
        pos2++;

        while (Calculator.exprChars[pos2] == spaceChar)
            pos2++;

        // The value must start with a digit or sign. Otherwise false is returned with the name
        // already written and valueBuf untouched. For example, "f( -2 )" gives "f\n" and "-2\r".
        if ((Calculator.exprChars[pos2] >= '0' && Calculator.exprChars[pos2] <= '9') 
        		|| Calculator.exprChars[pos2] == '+'
                || Calculator.exprChars[pos2] == '-') {
            while (Calculator.exprChars[pos2] != ')') {
                if (Calculator.exprChars[pos2] != spaceChar) {
                    valueBuf[counter2] = Calculator.exprChars[pos2];
                    counter2++;
                }
                pos2++;
            }
            // This '\r' is the terminator that copyLineToBuffer and the replace methods stop at.
            valueBuf[counter2] = '\r';
        } else {
        	return false;
        }

        return true;
    }

    private int findLineEnd(int start) {
        int counter2 = start;
        while (Calculator.exprChars[counter2] != '\r' 
        		&& Calculator.exprChars[counter2] != spaceReplacement
                && Calculator.exprChars[counter2] != '\f')
            counter2++;
        // This returns the last character before the terminator, or start - 1 when start is itself
        // a terminator.
        counter2--;
        return counter2;
    }

    private void parseNameToken(Graphics g, int counter) {
        counter2 = 0;
        int counter3 = counter;
        while (Calculator.exprChars[counter3] != '=' 
        		&& Calculator.exprChars[counter3] != '\r'
                && Calculator.exprChars[counter3] != '\f'
                && Calculator.exprChars[counter3] != spaceChar
                && Calculator.exprChars[counter3] != spaceReplacement) {
            derivativeLines[counter2] = Calculator.exprChars[counter3];
            counter3++;
            counter2++;
        }
        derivativeLines[counter2] = '\n';
        assembleText();
    }

    // Builds: label, quoted name, message
    private void assembleText() {
        counter = 0;
        counter2 = 0;
        while (counter <= label.length() - 1) {
            displayBuffer[counter2] = label.charAt(counter);
            counter++;
            counter2++;
        }
        displayBuffer[counter2] = eq.charAt(0);
        counter2++;

        counter = 0;
        while (derivativeLines[counter] != '\n') {
            displayBuffer[counter2] = derivativeLines[counter];
            counter++;
            counter2++;
        }
        displayBuffer[counter2] = eq.charAt(0);
        messageLength = errorMessage.length();
        counter2++;

        for (counter = 0; counter != messageLength; counter++) {
            displayBuffer[counter2] = errorMessage.charAt(counter);
            counter2++;
        }
        displayBuffer[counter2] = '\n';
        // displayBuffer is never cleared, so displayText can hold leftovers after '\n'. For
        // example, label "L:", name "ab" and message "?" give "L:'ab'?\n".
        displayText = new String(displayBuffer);
        resizedText = true;
    }

    private void buildDefinitionLine(Graphics g) {
        int source = 0;
        int target = 0;
        while (initText.charAt(source) != '\n') {
            charBuffer[target] = initText.charAt(source);
            source++;
            target++;
        }
        // This produces "init=command\t". The whole charBuffer becomes bufferText, so anything
        // after '\t' is left over from earlier use.
        charBuffer[target] = '=';
        target++;

        for (int i = 0; commandText.charAt(i) != '\n'; i++) {
            charBuffer[target] = commandText.charAt(i);
            target++;
        }
        charBuffer[target] = '\t';
        bufferText = new String(charBuffer);

        evaluate(g);
    }

    private void buildDefinitionLineCopy(Graphics g) {
        int source = 0;
        int target = 0;
        while (initText.charAt(source) != '\n') {
            charBuffer[target] = initText.charAt(source);
            source++;
            target++;
        }
        charBuffer[target] = '=';
        target++;

        for (int i = 0; commandText.charAt(i) != '\n'; i++) {
            charBuffer[target] = commandText.charAt(i);
            target++;
        }
        charBuffer[target] = '\t';
        bufferText = new String(charBuffer);

        evaluate(g);
    }

    private void extractValue(Graphics g) {

        for (counter = assignStart; definitionText[counter] != '='; counter++)
            ;
        counter++;
        // valueStart is the first character after '='. The value runs to '\r' or '\f' and is then
        // written into exprChars after lineEnd.
        valueStart = counter;
        counter = 0;
        for (counter2 = valueStart; definitionText[counter2] != '\r' && definitionText[counter2] != '\f'; counter2++) {
            valueBuf[counter] = definitionText[counter2];
            counter++;
        }
        valueBuf[counter] = '\r';

        index2 = lineEnd;
        copyLineToBuffer(g);
    }

    /**
     * This reads lowercase letters and digits until another character or '\n'. lastIndex is left
     * on the first character not taken.
     */
    private String readIdentifier(int start) {
    	String token = "";
        int position = start;
        while ((commandText.charAt(position) != '\n' 
        		&& (commandText.charAt(position) >= 'a'
                && commandText.charAt(position) <= 'z')
                || (commandText.charAt(position) != '\n' 
                && commandText.charAt(position) >= '0'
                && commandText.charAt(position) <= '9'))) {
            token = token + commandText.charAt(position);
            position++;
        }
        lastIndex = position;
        return token;
    }

    // Finds the first identifier in commandText that is used as a value (not pi or e)
    private boolean scanTokenName(int start) {
        searching = true;
    	String tokenName = "";
        int counter2 = 0;
        while (searching) {
            if (commandText.charAt(counter2) == '\n')
                searching = false;
            else if (commandText.charAt(counter2) >= 'a' && commandText.charAt(counter2) <= 'z') {
                searching = false;
                bracketStart = counter2;
                tokenName = tokenName + commandText.charAt(counter2);
                counter2++;
                tokenName = tokenName + readIdentifier(counter2);
                counter2 = lastIndex;

                while (commandText.charAt(counter2) == spaceChar)
                    counter2++;

                // A name counts only when, after spaces, an operator, ')', ']' or end of text
                // follows. That rejects calls such as "sin(". For "sin(x)+2\n" this yields "x\n"
                // with bracketStart 4 and tokenLength 1.
                if (commandText.charAt(counter2) == '+' || 
                		commandText.charAt(counter2) == '-' ||
                		commandText.charAt(counter2) == '*' ||
                		commandText.charAt(counter2) == '/' ||
                		commandText.charAt(counter2) == ')' ||
                		commandText.charAt(counter2) == ']' ||
                		commandText.charAt(counter2) == '\n') {
                    if (tokenName.equals("pi") || tokenName.equals("e")) {
                    	tokenName = "";
                        searching = true;
                        // Stepping back means the next pass lands on the terminator again, so a
                        // '\n' right after pi or e still ends the loop instead of being skipped.
                        counter2--;
                    }
                } else {
                	tokenName = "";
                    searching = true;
                }
            } else
                searching = true;

            counter2++;
        }

        if (tokenName.equals("")) {
            return false;
        } else {
            tokenLength = tokenName.length();
            cursorLimit = tokenLength;
            tokenName.getChars(0, tokenLength, derivativeLines, 0);
            derivativeLines[tokenLength] = '\n';
            return true;
        }
    }

    public final void layoutLine(Graphics g) {
        int start;
        for (start = lineStartOf(cursorPosIndex); Calculator.exprChars[start] != '\r'
                && Calculator.exprChars[start] != '\t'; start--) {
        }
        start++;
        int len = 0;
        while (Calculator.exprChars[start] != '\r' 
        		&& Calculator.exprChars[start] != '\f') {
            start++;
            len++;
        }

        // keep the column within the current line
        if (cx > len)
            cx = len;

        Calculator.keypadIndex = lineStartOf(cursorPosIndex) + cx;

        int lineStart;
        for (lineStart = Calculator.keypadIndex; Calculator.exprChars[lineStart] != '\r'
                && Calculator.exprChars[lineStart] != '\t'; lineStart--) {
        }
        lineStart++;

        // shift the line left until the text up to the cursor fits on screen
        Calculator.stackTop = Calculator.inputPos;
        boolean fits = false;
        while (!fits) {
            textWidth = Calculator.stackTop;
            fits = true;
            // The width includes the character at the cursor, so cursorX ends up at that
            // character's right edge. Each failed pass shifts the line left by ch.
            for (int i = lineStart; i <= Calculator.keypadIndex; i++) {
                textWidth += font.charWidth(Calculator.exprChars[i]);
                if (textWidth > getWidth()) {
                    Calculator.stackTop -= ch;
                    fits = false;
                    break;
                }
            }
        }

        Calculator.lastIndex = textWidth;
        cursorIndex = Calculator.keypadIndex;
        targetIndex = Calculator.selectedIndex;

        paintCharCount(g);
        drawWrappedText(g);
		
		// After an error only the text is drawn. The flag is cleared so the label comes back on
		// the next layout.
		if(error) {
			error = false;
			return;
		}

        if (!altMode) {
            selectedIndex = 2;
            colorIndex = 0;
        } else {
            // In altMode the label is not redrawn when the same label was drawn last time.
            if (lastState == 1) {
                return;
            }
            selectedIndex = 1;
            colorIndex = 1;
        }

        drawStyledLabel(g, selectedIndex, colorIndex);
        lastState = selectedIndex;
    }

    // Draws the mode label in the title bar, then restores the text font
    public final void drawStyledLabel(Graphics g, int idx, int idx2) {
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 0;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        g.setFont(font);

        g.setColor(0x00f0f000);
        g.fillRect(font.stringWidth(Calculator.statusLabels[language]), 3, font.stringWidth(Calculator.errorPrefixes[language][idx]), font.getHeight());
        g.setColor(colors[idx2]);
        g.drawString(Calculator.errorPrefixes[language][idx], font.stringWidth(Calculator.statusLabels[language]), 4, Graphics.TOP | Graphics.LEFT);

        // The text font must be restored here, because layoutLine measures character widths with
        // this same font field.
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 2;
        font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontStyleIndex], Calculator.modifierFlags[fontSizeIndex]);
        g.setFont(font);
    }

    // Looks for the name in derivativeLines in commandText from position i on
    private static boolean findNameIndex(int i) {
    	String errorLine2 = "";
        for (int k = 0; derivativeLines[k] != '\n'; k++)
            errorLine2 = errorLine2 + derivativeLines[k];

        boolean visible = true;
        while (visible) {

            if (commandText.charAt(i) >= 'a' && commandText.charAt(i) <= 'z') {

            	String errorLine = "";
                // The whole identifier must equal the name, so a name that is only a prefix of a
                // longer identifier does not match. Digits here run 1 to 9.
                while ((commandText.charAt(i) >= 'a' && commandText.charAt(i) <= 'z') 
                		|| (commandText.charAt(i) >= '1' && commandText.charAt(i) <= '9'))
                    errorLine = errorLine + commandText.charAt(i++);

                if (errorLine.equals(errorLine2)) {
                    // bracketStart is set to the first character of the matched identifier.
                    bracketStart = i - errorLine2.length();
                    return true;
                }
            }
            visible = true;
            if (commandText.charAt(i) == '\n')
                visible = false;

            i++;
        }
        return false;
    }

    // Searches definitionText for a line defining the name in derivativeLines
    private boolean findDefinition() {
        boolean matched = false;
        // Scanning starts at index 1, so definitionText[0] is never compared.
        counter = 1;
        matchIndex = 0;
        while (definitionText[counter] != '\f' && derivativeLines[matchIndex] != '\n') {
            if (definitionText[counter] == derivativeLines[matchIndex]) {
                matched = true;
                matchIndex++;
            } else {
                matched = false;
            }
            if (!matched) {
                while (definitionText[counter] != '\r' && definitionText[counter] != '\f' && counter <= bufferLimit) {
                    counter++;
                }
                if (definitionText[counter] == '\f') {
                    return false;
                }
                matchIndex = 0;
            }
            // A full match counts only when the next character is callChar. Otherwise the rest of
            // the line is skipped and matching restarts at the next line's first character.
            if (matched && derivativeLines[matchIndex] == '\n' && definitionText[counter] != '\f'
                    && definitionText[counter + 1] != callChar) {
                while (definitionText[counter] != '\r' && definitionText[counter] != '\f' && counter <= bufferLimit) {
                    counter++;
                }
                if (definitionText[counter] == '\f') {
                    return false;
                }
                matchIndex = 0;
                matched = false;
            }
            counter++;
        }
        // This steps back onto the last matched character, then walks back to the '\r' or '\t'
        // before it, so assignStart is the start of the defining line.
        counter--;
        if (matched && derivativeLines[matchIndex] == '\n') {
            while (definitionText[counter] != '\t' && definitionText[counter] != '\r') {
                counter--;
            }
            counter++;
            assignStart = counter;
            return true;
        }
        return false;
    }

    // Replaces the name found in commandText with its value from definitionText
    private void replaceNameWithValue() {
        // A fresh 4000-char array is made here. replaceNameWithAltValue reuses whatever
        // scratchChars already holds, so it must run after this has allocated it.
        Calculator.scratchChars = new char[4000];
        for (counter = assignStart; definitionText[counter] != '='; counter++)
            ;
        counter++;
        valueStart = counter;
        counter = 0;
        for (counter2 = valueStart; definitionText[counter2] != '\r' && definitionText[counter2] != '\f'; counter2++) {
            valueBuf[counter] = definitionText[counter2];
            counter++;
        }
        valueBuf[counter] = '\r';
        // The result is the text before bracketStart, then the value, then the text after
        // bracketStart + cursorLimit. cursorLimit must equal the name length. For example, "2*x\n"
        // with bracketStart 2, cursorLimit 1 and value "5" gives "2*5\n".
        for (counter = 0; counter < bracketStart; counter++) {
            Calculator.scratchChars[counter] = commandText.charAt(counter);
        }
        for (counter2 = 0; valueBuf[counter2] != '\r'; counter2++) {
            Calculator.scratchChars[counter] = valueBuf[counter2];
            counter++;
        }
        for (counter2 = bracketStart + cursorLimit; commandText.charAt(counter2) != '\n'; counter2++) {
            Calculator.scratchChars[counter] = commandText.charAt(counter2);
            counter++;
        }
        Calculator.scratchChars[counter] = '\r';
        for (counter = 0; Calculator.scratchChars[counter] != '\r'; counter++) {
            allAlphas[counter] = Calculator.scratchChars[counter];
        }
        allAlphas[counter] = '\n';
        // allAlphas is converted whole, so characters after '\n' may be left over from earlier
        // use. Readers of commandText must stop at '\n'.
        commandText = new String(allAlphas);
    }

    // Same as replaceNameWithValue, reading the value from altDefinitionText
    private void replaceNameWithAltValue() {
        for (counter = assignStart; altDefinitionText[counter] != '='; counter++)
            ;
        counter++;
        valueStart = counter;
        counter = 0;
        for (counter2 = valueStart; altDefinitionText[counter2] != '\r' && altDefinitionText[counter2] != '\f'; counter2++) {
            valueBuf[counter] = altDefinitionText[counter2];
            counter++;
        }
        valueBuf[counter] = '\r';
        for (counter = 0; counter < bracketStart; counter++) {
            Calculator.scratchChars[counter] = commandText.charAt(counter);
        }
        for (counter2 = 0; valueBuf[counter2] != '\r'; counter2++) {
            Calculator.scratchChars[counter] = valueBuf[counter2];
            counter++;
        }
        for (counter2 = bracketStart + cursorLimit; commandText.charAt(counter2) != '\n'; counter2++) {
            Calculator.scratchChars[counter] = commandText.charAt(counter2);
            counter++;
        }
        Calculator.scratchChars[counter] = '\r';
        for (counter = 0; Calculator.scratchChars[counter] != '\r'; counter++) {
            allAlphas[counter] = Calculator.scratchChars[counter];
        }
        allAlphas[counter] = '\n';
        commandText = new String(allAlphas);
    }

    // Rebuilds the expression with valueBuf inserted after index2, at most 3996 characters
    private void copyLineToBuffer(Graphics g) {
        counter2 = 0;
        counter = index2;
        int copied = 0;
        for (counter = 0; Calculator.exprChars[counter] != '\f' && counter <= index2; counter++) {
            // Copying is capped at 3996 characters so that the 4000-char scratchChars keeps room
            // for the closing '\f'.
            if (copied < 3996) {
                Calculator.scratchChars[counter2] = Calculator.exprChars[counter];
                copied++;
            }
            counter2++;
        }
        // exprChars[0..index2] is kept, valueBuf follows, and the old value is skipped up to '\r',
        // '\f' or spaceReplacement. For example, "a=1\rb\f" with index2 1 and valueBuf "7\r"
        // becomes "a=7\rb\f".
        for (cursorIndex = 0; valueBuf[cursorIndex] != '\r'; cursorIndex++) {
            if (copied < 3996) {
                Calculator.scratchChars[counter2] = valueBuf[cursorIndex];
                copied++;
            }
            counter2++;
        }
        for (; Calculator.exprChars[counter] != '\f' && Calculator.exprChars[counter] != '\r'
                && Calculator.exprChars[counter] != spaceReplacement; counter++)
            ;
        for (; Calculator.exprChars[counter] != '\f'; counter++) {
            if (copied >= 3996) {
                Calculator.scratchChars[counter2] = '\f';
                copyBufferToLine();
                return;
            }
            Calculator.scratchChars[counter2] = Calculator.exprChars[counter];
            copied++;
            counter2++;
        }
        Calculator.scratchChars[counter2] = '\f';
        copyBufferToLine();
    }

    private void copyBufferToLine() {
        counter2 = 0;
        counter = 0;
        for (; Calculator.scratchChars[counter2] != '\f'; counter2++) {
            Calculator.exprChars[counter] = Calculator.scratchChars[counter2];
            counter++;
        }
        Calculator.exprChars[counter] = '\f';
    }

    private void copyFullTextToBuffer() {
        errorLen = displayText.length();
        displayText.getChars(0, errorLen, displayBuffer, 0);
        displayBuffer[errorLen] = '\n';
        resizedText = true;
    }

    // Copies the value after lastIsignIndex to commandText; true if it is not a plain number
    private boolean scanNumericToken() {
        counter = lastIsignIndex;
        counter2 = 0;

        brightness = false;
        while (Calculator.exprChars[counter] != '\r'
                && Calculator.exprChars[counter] != '\f'
                && Calculator.exprChars[counter] != spaceReplacement
                && Calculator.exprChars[counter] != '}') {
            if (Calculator.exprChars[counter] != spaceChar) {
                // 'e' counts as numeric, so a bare "e" returns false. Spaces are dropped, and
                // "=2*x" gives commandText "2*x\n" and returns true.
                if ((Calculator.exprChars[counter] >= '0' && Calculator.exprChars[counter] <= '9')
                        || Calculator.exprChars[counter] == '.'
                        || Calculator.exprChars[counter] == '+'
                        || Calculator.exprChars[counter] == '-'
                        || Calculator.exprChars[counter] == 'e') {
                    // A sign directly after '=' is the value's own sign. Any other sign, including
                    // the one in "1e-3", sets hasSign.
                    if ((Calculator.exprChars[counter] == '+' || Calculator.exprChars[counter] == '-') && 
                    		Calculator.exprChars[counter - 1] != '=') {
                        // hasSign is only set here and only cleared below when a non-numeric
                        // character also appears. Otherwise it keeps its value from earlier calls.
                        hasSign = true;
                    }
                } else
                    brightness = true;
                allAlphas[counter2] = Calculator.exprChars[counter];
                counter2++;
            }
            counter++;
        }
        allAlphas[counter2] = '\n';
        commandText = new String(allAlphas);

        if (hasSign && brightness) {
            hasSign = false;
        }
        return brightness;
    }

    private String extractRange(int start, int end) {
        matchIndex = 0;
        // end is inclusive and spaces are dropped.
        for (rangeIndex = start; rangeIndex <= end; rangeIndex++) {
            if (Calculator.exprChars[rangeIndex] != spaceChar) {
                derivativeLines[matchIndex] = Calculator.exprChars[rangeIndex];
                matchIndex++;
            }
        }
        derivativeLines[matchIndex] = '\n';
        initText = new String(derivativeLines);

        return initText;
    }
}
