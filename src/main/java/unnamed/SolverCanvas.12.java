package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SolverCanvas extends TextEditorBase implements CommandListener, Runnable
{
    private void drawFirstGrid(Graphics graphics)
    {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0xd3dcff);
        for (int i = 0; i <= 5; i++)
            graphics.drawLine(originX + i * columnWidth, gridTop, originX + i * columnWidth, gridTop + 4 * rowHeight);

        for (int j = 0; j <= 4; j++)
            graphics.drawLine(originX, gridTop + rowHeight * j, originX + 5 * columnWidth, gridTop + j * rowHeight);

        graphics.setColor(65280);
        // The grid has 5 columns and 4 rows. Cell k sits at column k % 5 and row k / 5, so k = 7
        // lands in column 2, row 1.
        for (int k = 0; k < 20; k++)
        {
            graphics.setColor(65280);
            // When menuName matches, every entry uses allEnabled, which is all true. Otherwise the
            // basicEnabled table decides. Enabled labels are drawn in black and the rest in green.
            scanning = !Calculator.menuName.equals(CalcInit.expectedMenuName()) ? basicEnabled[k] : allEnabled[k];
            if (scanning)
                graphics.setColor(0, 0, 0);
            String s = useAltLabels ? new String(Calculator.longFunctionNames[k]) : new String(Calculator.shortFunctionNames[k]);
            // Only a '(' after the first character is cut, so "sin(" shows as "sin". A label that
            // starts with '(' is kept whole.
            if (s.lastIndexOf('(') > 0)
                s = s.substring(0, s.lastIndexOf('('));
            // Anchor 17 is HCENTER | TOP, which centres the label in its cell.
            graphics.drawString(s, originX + k % 5 * columnWidth + columnWidth / 2 + 1, gridTop + k / 5 * rowHeight + 1 + 2, 17);
        }

    }

    private void computeLayout(Graphics graphics)
    {
        graphics.setFont(Font.getFont(0, 0, 8));
        // columnWidth is recomputed from the clip width on the next lines.
        columnWidth = graphics.getFont().stringWidth("TEMP") + 5;
        gridHeight = areaHeight - gridTop;
        // The height is split into 6 rows, so a gridHeight of 120 gives rows of 20 pixels.
        rowHeight = gridHeight / 6;
        clipWidth = graphics.getClipWidth();
        // Five equal columns, so a clip width of 240 gives columns of 48 pixels.
        columnWidth = clipWidth / 5;
        originX = 0;
        gridOffset = baseOffset;
    }

    private void drawSecondGrid(Graphics graphics)
    {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0xd3dcff);
        for (int i = 0; i <= 5; i++)
            graphics.drawLine(originX + i * columnWidth, gridTop, originX + i * columnWidth, gridTop + 6 * rowHeight);

        for (int j = 0; j <= 6; j++)
            graphics.drawLine(originX, gridTop + rowHeight * j, originX + 5 * columnWidth, gridTop + j * rowHeight);

        graphics.setColor(65280);
        // This grid has 30 cells in 5 columns and 6 rows, laid out like the first grid.
        for (int k = 0; k < 30; k++)
        {
            graphics.setColor(65280);
            scanning = !Calculator.menuName.equals(CalcInit.expectedMenuName()) ? enabledFlags[k] : digitFlags[k];
            if (scanning)
                graphics.setColor(0, 0, 0);
            String s = new String(Calculator.extKeyLabels[k]);
            if (s.lastIndexOf('(') > 0)
                s = s.substring(0, s.lastIndexOf('('));
            graphics.drawString(s, originX + k % 5 * columnWidth + columnWidth / 2 + 1, gridTop + k / 5 * rowHeight + 1 + 2, 17);
        }

    }

    private void drawTextLine(Graphics graphics, Font font)
    {
        atLineBreak = false;
        caretColumn = lineLengthAt(Calculator.keypadIndex);
        lineWidth = lineX[lineIndex];
        lineCaret[lineIndex] = caretColumn;
        if (cursorVisible)
            toggleCaret(graphics);
        int k = Calculator.keypadIndex;
        lastRow = Calculator.keypadIndex;
        // The text buffer uses '\t' as the start marker, '\r' as the line break and '\f' as the
        // end marker. Backward scans stop at '\t' or '\r', and forward scans stop at '\f' or '\r'.
        if (Calculator.exprChars[k] == '\r')
        {
            Calculator.keypadIndex++;
            atLineBreak = true;
        }
        int l;
        // Find the end of the current line. If '\f' comes before any '\r', there is no next line,
        // so undo the skip over '\r' and return without drawing.
        for (l = Calculator.keypadIndex; Calculator.exprChars[l] != '\f' && Calculator.exprChars[l] != '\r'; l++);
        if (Calculator.exprChars[l] == '\f')
        {
            if (atLineBreak)
                Calculator.keypadIndex--;
            return;
        }
        // Repaint the line being left in white, without the highlight, before moving on.
        graphics.setColor(0xffffff);
        graphics.fillRect(Calculator.inputPos - 1, Calculator.selectedIndex, getWidth(), font.getHeight());
        graphics.setColor(0);
        // step back to the start of the current line
        int i2 = lastRow;
        do
        {
            Calculator.keypadIndex = i2;
            if (Calculator.exprChars[Calculator.keypadIndex] == '\t' | Calculator.exprChars[Calculator.keypadIndex] == '\r')
                break;
            i2 = Calculator.keypadIndex - 1;
        } while (true);
        // Step past the '\t' or '\r' found, so drawing starts at the line's first character.
        Calculator.keypadIndex++;
        scanPos = lineX[lineIndex];
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        do
        {
            if (Calculator.exprChars[Calculator.keypadIndex] == '\f' | Calculator.exprChars[Calculator.keypadIndex] == '\r')
                break;
            graphics.drawChar(Calculator.exprChars[Calculator.keypadIndex], scanPos, Calculator.selectedIndex, 20);
            scanPos += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            Calculator.keypadIndex++;
        } while (true);
        atLineBreak = false;
        // Jump to the '\r' found above and then past it, which is where the next line starts.
        Calculator.keypadIndex = l;
        Calculator.keypadIndex++;
        keyCode = Calculator.keypadIndex;
        Calculator.selectedIndex += font.getHeight() + lineSpacing;
        lineWidth = lineX[++lineIndex];
        // Put the caret back in the column last saved for this line in lineCaret.
        Calculator.keypadIndex = lineStartOf(lineIndex) + lineCaret[lineIndex];
        // When the new line would go below outputPos, scroll the text and step lineY back up by
        // one line height.
        if (Calculator.selectedIndex > Calculator.outputPos)
        {
            graphics.setClip(0, 0, getWidth(), getHeight());
            drawScrollDown(graphics);
            Calculator.selectedIndex -= font.getHeight() + lineSpacing;
        }
        // Add up the widths of the characters from the caret back to the line start to get the
        // caret's x position. The character at the caret is included.
        for (int j2 = Calculator.keypadIndex; Calculator.exprChars[j2] != '\r' && Calculator.exprChars[j2] != '\t'; j2--)
            lineWidth += font.charWidth(Calculator.exprChars[j2]);

        Calculator.lastIndex = lineWidth;
        for (charIndex = Calculator.keypadIndex; !(Calculator.exprChars[charIndex] == '\t' | Calculator.exprChars[charIndex] == '\r'); charIndex--);
        charIndex++;
        scanPos = lineX[lineIndex];
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        // The line now holding the caret is redrawn on the highlight colour.
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        graphics.setColor(0);
        for (; !(Calculator.exprChars[charIndex] == '\f' | Calculator.exprChars[charIndex] == '\r'); charIndex++)
        {
            graphics.drawChar(Calculator.exprChars[charIndex], scanPos, Calculator.selectedIndex, 20);
            scanPos += font.charWidth(Calculator.exprChars[charIndex]);
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    private void copyInputToBuffer(Graphics graphics)
    {
        // Copy up to the '\f' end marker and then write the marker itself. tokenChars must be at
        // least as long as the text plus the marker.
        for (scanPos = 0; Calculator.exprChars[scanPos] != '\f'; scanPos++)
            Calculator.tokenChars[scanPos] = Calculator.exprChars[scanPos];

        Calculator.tokenChars[scanPos] = '\f';
        modified = false;
        flagDone = true;
        drawHeaderScreen(graphics);
    }

    private void drawMenuIcon(Graphics graphics, int i)
    {
        // Icons sit in 2 columns: column i % 2, row i / 2. Any i outside 0..5 draws nothing.
        if (i == 0)
            graphics.drawImage(TextInputMIDlet.calculator, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + 1 + font.getHeight(), 17);
        else
        if (i == 1)
            graphics.drawImage(TextInputMIDlet.Equation, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
        else
        if (i == 2)
            graphics.drawImage(TextInputMIDlet.integral, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
        else
        if (i == 3)
            graphics.drawImage(TextInputMIDlet.Function, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
        else
        if (i == 4)
            graphics.drawImage(TextInputMIDlet.LinearSystem, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + 1 + font.getHeight(), 17);
        else
        if (i == 5)
            graphics.drawImage(TextInputMIDlet.Forward, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
    }

    private void drawMainIcon(Graphics graphics, int i)
    {
        if (i == 0)
            graphics.drawImage(TextInputMIDlet.Statistics, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 2, 17);
        else
        if (i == 1)
            graphics.drawImage(TextInputMIDlet.Regression, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 3, 17);
        else
        if (i == 2)
            graphics.drawImage(TextInputMIDlet.Interpolation, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 2, 17);
        else
        if (i == 3)
            graphics.drawImage(TextInputMIDlet.Matrix, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 2, 17);
        else
        if (i == 4)
            graphics.drawImage(TextInputMIDlet.Back, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
        else
        if (i == 5)
            graphics.drawImage(TextInputMIDlet.Forward, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
    }

    private void drawSecondaryIcon(Graphics graphics, int i)
    {
        if (i == 0)
            graphics.drawImage(TextInputMIDlet.PeriodicTable, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 3, 17);
        else
        if (i == 1)
            graphics.drawImage(TextInputMIDlet.Fourier, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 3, 17);
        else
        if (i == 2)
            graphics.drawImage(TextInputMIDlet.Graph, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 3, 17);
        else
        if (i == 3)
            graphics.drawImage(TextInputMIDlet.Graph3D, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 2, 17);
        else
        if (i == 4)
            graphics.drawImage(TextInputMIDlet.Conversion, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight() - 2, 17);
        else
        if (i == 5)
            graphics.drawImage(TextInputMIDlet.Back, originX + i % 2 * columnWidth + columnWidth / 2 + 1, gridTop + i / 2 * rowHeight + font.getHeight(), 17);
    }

    private void drawResultLine2(Graphics graphics)
    {
        // Clear the third text row before drawing displayValue in blue, so longer old values do
        // not show through.
        graphics.setColor(0xffffff);
        graphics.fillRect(Calculator.inputPos, Calculator.currentMenu + 2 * (font.getHeight() + lineSpacing), getWidth(), font.getHeight());
        graphics.setColor(255);
        graphics.drawString(Double.toString(displayValue), Calculator.inputPos, Calculator.currentMenu + 2 * (font.getHeight() + lineSpacing), 20);
    }

    private static char randomKeyChar(int i, Random random)
    {
        int j;
        do
        {
            // nextInt(i) already returns a value in 0..i-1, so with i no greater than 33 the first
            // draw is accepted. keyboardChars must have more entries than the largest index that
            // can be drawn.
            j = Math.abs(random.nextInt(i));
            if (j >= 0 && j <= 32)
                break;
        } while (true);
        return Calculator.keyboardChars[j];
    }

    public static void generateRandomString()
    {
        Random random = new Random();
        Calculator.currentFile = "";
        // Builds an 8-character string (i from 0 to 7). drawMainScreen2 shows it as the serial.
        for (int i = 0; i <= 7; i++)
        {
            char c = randomKeyChar(32, random);
            Calculator.currentFile = Calculator.currentFile + c;
        }

    }

    private void buildSequence(String s, String s1, int i)
    {
        // Index of the last character of inputText. cursorPos wraps back to 0 after it. An empty
        // inputText or an empty s1 makes charAt throw.
        int i1 = inputText.length() - 1;
        inputPos = 0;
        cursorPos = 0;
        buildSequenceStep(s, s1, i1, i);
    }

    private int indexOfSymbol(char c)
    {
        int i;
        // Returns 36 when c is in no entry. cursorSide records which of the entry's two characters
        // matched, so the output keeps that side. If both match, side 1 wins.
        for (i = 0; i < 36 && symbolTable[i].charAt(0) != c && symbolTable[i].charAt(1) != c; i++);
        if (i < 36)
        {
            if (symbolTable[i].charAt(0) == c)
                cursorSide = 0;
            if (symbolTable[i].charAt(1) == c)
                cursorSide = 1;
        }
        return i;
    }

    private boolean containsSymbol(char c)
    {
        boolean flag = false;
        for (int i = 0; i < 36; i++)
        {
            if (symbolTable[i].charAt(0) == c || symbolTable[i].charAt(1) == c)
                flag = true;
        }

        if (flag == true)
            return true;
        else
            return false;
    }

    /**
     * Wraps only once, so the input must be 71 or less. 35 + 36 = 71 is the largest sum
     * buildSequenceStep can pass. For example, 40 becomes 4.
     */
    private static int wrapIndex(int i)
    {
        if (i > 35)
            return i - 36;
        else
            return i;
    }

    // Shifts each symbol of s1 within symbolTable by the position of the current char of s
    // (forward for mode 0, backward for mode 1); other chars are copied unchanged.
    private void buildSequenceStep(String s, String s1, int i, int j)
    {
        int k = 0;
        if (containsSymbol(s1.charAt(inputPos)))
        {
            if (containsSymbol(s.charAt(cursorPos)))
            {
                if (j == 0)
                    k = indexOfSymbol(s.charAt(cursorPos));
                if (j == 1)
                    k = 36 - indexOfSymbol(s.charAt(cursorPos));
            } else
            {
                k = 0;
            }
            int l = indexOfSymbol(s1.charAt(inputPos));
            prefix += symbolTable[wrapIndex(l + k)].charAt(cursorSide);
        } else
        {
            prefix += s1.charAt(inputPos);
        }
        suffix = s1.substring(inputPos + 1, s1.length());
        combined = prefix + suffix;
        result = combined;
        // Each call handles one character of s1, so the recursion depth equals s1's length. prefix
        // must be emptied by the caller beforehand.
        inputPos++;
        cursorPos = cursorPos != i ? cursorPos + 1 : 0;
        if (inputPos == s1.length())
            return;
        else
            buildSequenceStep(s, s1, i, j);
    }

    private void keepDigitsOnly()
    {
        String s = "";
        for (scanPos = 0; scanPos < result.length(); scanPos++)
            if (result.charAt(scanPos) >= '0' && result.charAt(scanPos) <= '9')
                s += result.charAt(scanPos);

        // If result holds no digits, it becomes empty.
        result = s;
    }

    private void drawMainScreen2(Graphics graphics)
    {
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, getWidth(), bodyHeight + Calculator.currentMenu);
        Calculator.inputPos = 2;
        graphics.setColor(0xd3dcff);
        graphics.fillRect(0, 0, getWidth(), Calculator.currentMenu - 2);
        paintClearBar(graphics);
        // Fixed font choices index into the Calculator tables. The same messageIndex selects every
        // label drawn here.
        colorIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.colorFlags[colorIndex], Calculator.angleModes[styleIndex], Calculator.modifierFlags[sizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(Calculator.activationLabels[messageIndex], 0, 0, 20);
        needsRedraw = false;
        dialogPending = true;
        graphics.setColor(0);
        graphics.drawString(Calculator.serialNumberLabels[messageIndex], Calculator.inputPos, Calculator.currentMenu + font.getHeight(), 20);
        graphics.setColor(0xd3dcff);
        graphics.drawRect(Calculator.inputPos, Calculator.currentMenu + 2 * font.getHeight() - 1, getWidth(), font.getHeight() + 1);
        graphics.setColor(0);
        graphics.drawString(Calculator.currentFile, Calculator.inputPos + 1, Calculator.currentMenu + 2 * font.getHeight() - 1, 20);
        graphics.drawString(Calculator.passwordLabels[messageIndex], Calculator.inputPos, Calculator.currentMenu + 4 * font.getHeight(), 20);
        graphics.setColor(0xd3dcff);
        graphics.drawRect(Calculator.inputPos, Calculator.currentMenu + 5 * font.getHeight() - 1, getWidth(), font.getHeight() + 1);
    }

    private void initScreen(Graphics graphics)
    {
        drawMainScreen2(graphics);
        graphics.setColor(highlightColor);
        Calculator.lastIndex = Calculator.inputPos + 2;
        Calculator.selectedIndex = Calculator.currentMenu + 5 * font.getHeight();
        graphics.fillRect(Calculator.inputPos + 1, Calculator.selectedIndex, getWidth(), font.getHeight());
        // Empty buffer: the start marker followed directly by the end marker.
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.keypadIndex = 0;
        // All 199 line slots start at the left margin with the caret in column 0.
        for (int i = 0; i < 199; i++)
        {
            lineX[i] = Calculator.inputPos;
            lineCaret[i] = 0;
        }

        lineIndex = 0;
        enabled = false;
        editing = false;
        completed = false;
    }

    private void drawCenteredMessage(Graphics graphics, String s)
    {
        graphics.setColor(0xd3dcff);
        // The box is centred horizontally, with its top edge at half the screen height.
        graphics.fillRect((getWidth() - font.stringWidth(s)) / 2, getHeight() / 2, font.stringWidth(s), font.getHeight());
        graphics.setColor(255);
        graphics.drawRect((getWidth() - font.stringWidth(s)) / 2, getHeight() / 2, font.stringWidth(s), font.getHeight());
        graphics.setColor(255);
        graphics.drawString(s, (getWidth() - font.stringWidth(s)) / 2, getHeight() / 2, 20);
    }

    // Derives the expected code from the serial and compares it with the typed one.
    private boolean checkAnswer(Graphics graphics)
    {
        new StringEncryptor();
        Calculator.currentFile.getChars(0, Calculator.currentFile.length(), valueBuf, 0);
        String s = StringEncryptor.encrypt(Calculator.currentFile);
        int i = FontMetricsUtil.textWidth(s);
        String s1 = Integer.toString(i);
        suffix = "";
        prefix = "";
        combined = "";
        buildSequence(inputText, Calculator.currentFile, 0);
        scanPos = 1;
        // expected collects everything typed after the '\t' start marker up to '\f', including any
        // '\r'.
        for (expected = ""; Calculator.exprChars[scanPos] != '\f'; scanPos++)
            expected += Calculator.exprChars[scanPos];

        // The checksum is appended before keepDigitsOnly, so at least one digit remains and the
        // middle-character lookup has something to read.
        i = computeChecksum();
        result += Integer.toString(i);
        keepDigitsOnly();
        // Takes the middle character, for example index 3 for a 7-character result.
        char c = result.charAt((short)result.length() / 2);
        result += c;
        result += s1;
        result += EquationCanvas.resolveText(result);
        handleKey(graphics, 'a');
        computeSessionKey();
        TextRenderer textrenderer = new TextRenderer();
        Calculator.keyHistory[0] = result.length();
        // parseInt throws NumberFormatException if result is not a valid int at this point.
        Calculator.keyHistory[1] = Integer.parseInt(result);
        Calculator.keyHistory[2] = 2;
        int ai[] = {
            1, 2, 3
        };
        int ai1[] = {
            1, 1, 1
        };
        result = textrenderer.render(graphics, ai, ai1, 5, 10);
        return result.equals(expected);
    }

    private static int computeChecksum()
    {
        int i = 0;
        String s = Calculator.currentFile;
        String s1 = "";
        int k;
        for (; i < s.length(); i++)
        {
            int j = FontMetricsUtil.indexOfChar(s.charAt(i));
            if (j == -1)
                j = 1;
            // Each character moves three places forward in keyboardChars and wraps at the end.
            // With 40 entries, index 37 maps to 0 and index 38 maps to 1. A character not found is
            // treated as index 1.
            k = j + 3 >= Calculator.keyboardChars.length ? 3 - (Calculator.keyboardChars.length - j) : j + 3;
            s1 += Calculator.keyboardChars[k];
        }

        k = FontMetricsUtil.textWidth(s1);
        return k;
    }

    private void computeSessionKey()
    {
        // The fixed terms add up to 8 + 150 + 78 = 236. With the second offsetA, the 48 and the
        // final increment, the result is the parsed value plus 435, so 1000 gives 1435. parseInt
        // throws on a non-numeric result, and a large value can overflow int.
        totalA = 8;
        offsetA = 150;
        offsetB = 78;
        totalA = totalA + offsetA + offsetB;
        offsetB = Integer.parseInt(result);
        totalA = totalA + offsetB + offsetA + 48;
        totalA++;
        result = Integer.toString(totalA);
    }

    public static int messageIndex = 0;
    public Display display;
    public boolean needsRedraw = false;
    public int linePointer;
    public double lastValue;
    public boolean useAltLabels = false;
    public boolean blinkOn = false;
    public boolean enabled = true;
    public boolean editing = false;
    public boolean completed = false;
    private boolean basicEnabled[] = {
        true, true, false, false, false, true, true, true, true, false, 
        false, true, false, true, false, false, false, false, false, false
    };
    private boolean allEnabled[] = {
        true, true, true, true, true, true, true, true, true, true, 
        true, true, true, true, true, true, true, true, true, true
    };
    private boolean enabledFlags[] = {
        true, true, false, false, false, true, true, true, true, false, 
        false, true, false, true, false, false, false, false, false, false, 
        false, false, true, false, true, true, true, true, false, false
    };
    private boolean digitFlags[] = {
        true, true, true, true, true, true, true, true, true, true, 
        true, true, true, true, true, true, true, true, true, true, 
        true, true, true, true, true, true, true, true, true, true
    };
    public boolean echoOutput = false;
    public boolean busy = false;
    public int cursorSide;
    public int inputPos;
    public int cursorPos;
    public boolean append = false;
    public String answerText;
    public short depth;
    public boolean finished2;
    public int caretColumn;
    public boolean ready;
    public boolean scanning = false;
    public double leftOperand;
    public double maxX;
    public double maxY;
    public boolean dialogPending = false;
    public int keyCode;
    public Font font;
    public char glyphBuffer[];
    public int lineWidth;
    public int inputCount;
    public int colorIndex;
    public int styleIndex;
    public int sizeIndex;
    public static char valueBuf[];
    public boolean atLineBreak;
    private boolean cursorVisible;
    public static int screenWidth;
    public int bodyHeight;
    public int gridTop;
    public int areaHeight;
    public int lastRow;
}
