package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LanguageSettings extends BaseCanvas implements CommandListener, Runnable
{

    // Stores the current result under the found variable, or appends a new "name=value" entry.
    private void splicePlotLine(Graphics g)
    {
        if(findVariable())
        {
            for(pos = matchStart; variableStore[pos] != '=';)
                pos++;

            pos++;
            lineStart = pos;
            // The old value ends at the next '\r' when more entries follow, or at the '\f' end
            // mark when it is the last entry.
            for(pos2 = pos; variableStore[pos2] != '\r' && variableStore[pos2] != '\f'; pos2++);
            // Everything from the old value's end through the '\f' end mark is saved first,
            // because the new value may be longer or shorter and would overwrite or strand it.
            for(pos = pos2, pos2 = 0; variableStore[pos] != '\f'; pos2++)
            {
                tailBuffer[pos2] = variableStore[pos];
                pos++;
            }

            tailBuffer[pos2] = '\f';
            pos = lineStart;
            pos2 = 0;
            while(resultBuffer[pos2] != '\n') 
            {
                variableStore[pos] = resultBuffer[pos2];
                pos2++;
                pos++;
            }
            pos2 = 0;
            for(; tailBuffer[pos2] != '\f'; pos2++)
            {
                variableStore[pos] = tailBuffer[pos2];
                pos++;
            }

        } else
        {
            // With no match, the new "name=value\r" entry goes where the '\f' end mark was, and
            // the mark moves behind it.
            pos = 0;
            while(variableStore[pos] != '\f') 
                pos++;
            pos2 = 0;
            for(; maxEvaluateBuffer[pos2] != '\n'; pos2++)
            {
                variableStore[pos] = maxEvaluateBuffer[pos2];
                pos++;
            }

            variableStore[pos] = '=';
            pos++;
            pos2 = 0;
            for(; resultBuffer[pos2] != '\n'; pos2++)
            {
                variableStore[pos] = resultBuffer[pos2];
                pos++;
            }

            variableStore[pos] = '\r';
            pos++;
        }
        // Both branches leave pos just past the written text, so the end mark is restored there.
        variableStore[pos] = '\f';
    }

    private void initBuffers(Graphics g)
    {
        // Index 1 holding '\f' means the text holds only its '\t' start mark, so there is nothing
        // to solve.
        if(Calculator.exprChars[1] == '\f')
            return;
        // Each buffer starts empty: '\t' start mark at 0 and '\f' end mark at 1, with 4000 chars
        // in all, marks included.
        variableStore = new char[4000];
        variableStore[0] = '\t';
        variableStore[1] = '\f';
        printBuffer = new char[4000];
        printBuffer[0] = '\t';
        printBuffer[1] = '\f';
        saveBuffer = new char[4000];
        saveBuffer[0] = '\t';
        saveBuffer[1] = '\f';
        containsValue = new char[4000];
        containsValue[0] = '\t';
        containsValue[1] = '\f';
        statementBuffer = new char[4000];
        statementBuffer[0] = '\t';
        statementBuffer[1] = '\f';
        startSolver(g);
    }

    private void drawWrappedText(Graphics g)
    {
        clearBody(g);
        // Steps lineEnd back one '\r'-separated line for each line height between curY and
        // Calculator.currentMenu, stopping at the '\t' start mark.
        for(; curY >= Calculator.currentMenu && Calculator.exprChars[lineEnd] != '\t'; curY -= font.getHeight())
        {
            for(; Calculator.exprChars[lineEnd] != '\r' && Calculator.exprChars[lineEnd] != '\t'; lineEnd--);
            if(Calculator.exprChars[lineEnd] != '\t')
                lineEnd--;
        }

        // After the backward scan lineEnd sits before a '\r' or on the '\t'; these two steps move
        // it to the first character to draw.
        if(Calculator.exprChars[lineEnd] != '\t')
            lineEnd++;
        lineEnd++;
        for(curY = Calculator.currentMenu; curY <= Calculator.outputPos && Calculator.exprChars[lineEnd] != '\f';)
        {
            curX = Calculator.stackTop;
            while(Calculator.exprChars[lineEnd] != '\r' && Calculator.exprChars[lineEnd] != '\f') 
            {
                chooseColorFor(g, lineEnd);
                // Anchor 20 is TOP|LEFT; chars are drawn one by one so chooseColorFor can color
                // each by its position.
                g.drawChar(Calculator.exprChars[lineEnd], curX, curY, 20);
                curX += font.charWidth(Calculator.exprChars[lineEnd]);
                lineEnd++;
            }
            // The '\f' end mark ends the loop without advancing, so lineEnd stays on it.
            if(Calculator.exprChars[lineEnd] != '\f')
            {
                lineEnd++;
                curY += font.getHeight();
            }
        }

    }

    public final void refresh2()
    {
        display.setCurrent(this);
        repaint();
    }

    /**
     * Builds "plot(<first value>,<second value>,f)" from the text after the first two '=' signs,
     * each ended by ';'. For example, "\ta=0;b=10;" gives "plot(0,10,f)". plotVarIndex must cover
     * the whole command plus the '\t'.
     */
    private void buildPlotHeader(Graphics g)
    {
        processBinding = true;
        commandChars = new char[plotVarIndex];
        commandChars[0] = 'p';
        commandChars[1] = 'l';
        commandChars[2] = 'o';
        commandChars[3] = 't';
        commandChars[4] = '(';
        int out = 5;
        int in = 1;
        for(; Calculator.exprChars[in] != '='; in++) { }
        for(in++; Calculator.exprChars[in] != ';';)
        {
            commandChars[out] = Calculator.exprChars[in];
            in++;
            out++;
        }

        do
            in++;
        while(Calculator.exprChars[in] != '=');
        in++;
        for(commandChars[out] = ','; Calculator.exprChars[in] != ';';)
        {
            commandChars[++out] = Calculator.exprChars[in];
            in++;
        }
        commandChars[++out] = ',';
        commandChars[++out] = 'f';
        commandChars[++out] = ')';
        // evaluate() finds the end of the command by scanning for this '\t'.
        commandChars[out + 1] = '\t';
        commandText = new String(commandChars);
        evaluate(g);
    }

    private void plotRange(Graphics g, RangeEvaluator rangeEvaluator)
    {
        rangeStart = rangeEvaluator.first.evaluate(_globalVars);
        rangeEnd = rangeEvaluator.second.evaluate(_globalVars);
        // The ends are swapped so the plot always runs from the smaller value to the larger.
        if(rangeStart > rangeEnd)
        {
            double d = rangeStart;
            rangeStart = rangeEnd;
            rangeEnd = d;
        }
        initPlot(g);
    }

    private void initPlot(Graphics g)
    {
        int n = 0;
        // The function text runs from the first 'f' up to ';' or the '\f' end mark, and is stored
        // '\n'-terminated in errorBuffer.
        for(pos = 0; Calculator.exprChars[pos] != 'f'; pos++);
        for(; Calculator.exprChars[pos] != '\f' && Calculator.exprChars[pos] != ';'; pos++)
        {
            Calculator.charBufD[n] = Calculator.exprChars[pos];
            n++;
        }

        Calculator.charBufD[n] = '\n';
        formulaStart = 0;
        formulaEnd = 0;
        g.setFont(Font.getFont(0, 0, 8));
        // Leaves a margin as wide as "0.00" plus 2 pixels, with one sample per remaining pixel
        // column.
        numPoints = getWidth() - font.stringWidth("0.00") - 2;
        // Step between samples: a range of 0 to 10 over 200 points gives 0.05, and equal ends give
        // 0.
        minY = (rangeEnd - rangeStart) / numPoints;
        yValues = new double[numPoints];
        // busy is cleared before the thread starts, so run() begins with it false.
        busy = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Returns false when a quoteChar occurs earlier on the same line, back to '\r' or the '\t'
     * start mark. Any earlier quote counts, closed or not.
     */
    private boolean isNotQuoted(int index)
    {
        for(; Calculator.exprChars[index] != '\r' && Calculator.exprChars[index] != '\t' && Calculator.exprChars[index] != quoteChar; index--);
        if(Calculator.exprChars[index] == quoteChar)
            return false;
        return true;
    }

    /**
     * Looks for the name in maxEvaluateBuffer followed by '(' outside quotes, skipping
     * separatorChar. Returns true only for a full match where parseDefinition(open) returns false.
     */
    private boolean matchPlotHeader(Graphics g)
    {
        boolean matched = false;
        // The header is the name plus '('; cursorLimit holds the name length set by parseInput.
        int headerLength = cursorLimit + 1;
        char header[] = new char[plotVarIndex];
        int n = 0;
        for(; maxEvaluateBuffer[n] != '\n'; n++)
            header[n] = maxEvaluateBuffer[n];

        header[n] = '(';
        header[++n] = '\n';
        int headerPos = 0;
        int matchedCount = 0;
        int textPos = 1;
        do
        {
            if(Calculator.exprChars[textPos] == '\f' || header[headerPos] == '\n')
                break;
            for(; Calculator.exprChars[textPos] == separatorChar; textPos++);
            if(Calculator.exprChars[textPos] == header[headerPos] && isNotQuoted(textPos))
            {
                matched = true;
                headerPos++;
                matchedCount++;
            } else
            {
                matched = false;
                headerPos = 0;
                // On a mismatch, the scan restarts one character after where the partial match
                // began.
                textPos -= matchedCount;
                matchedCount = 0;
            }
            textPos++;
        } while(true);
        // The loop leaves textPos one past the last compared character.
        textPos--;
        if(matched == true && header[headerPos] == '\n' && matchedCount == headerLength)
        {
            matchPos = (textPos - headerLength) + 1;
            matchEnd = textPos;
            int open;
            for(open = matchPos; Calculator.exprChars[open] != '('; open++);
            if(parseDefinition(open))
                return false;
            return true;
        } else
        {
            return false;
        }
    }

    private boolean extractExpression(Graphics g)
    {
        if(matchPlotHeader(g))
        {
            int n = 0;
            for(curX = 0; Calculator.exprChars[matchPos] != '\r' && Calculator.exprChars[matchPos] != '\f' && Calculator.exprChars[matchPos] != terminatorChar;)
            {
                Calculator.charBufD[n] = Calculator.exprChars[matchPos];
                matchPos++;
                n++;
            }

            Calculator.charBufD[n] = '\n';
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Splits errorBuffer of the form "name(params)=expr\n". The chars between '(' and ')', minus
     * separators, go to maxEvaluateBuffer, with their count in cursorLimit. The text after the
     * first '=' goes to evaluateBuffer. For example, "f(x)=x*2" gives "x", 1 and "x*2".
     */
    private static void parseInput()
    {
        int i;
        for(i = 0; Calculator.charBufD[i] != '('; i++);
        i++;
        cursorLimit = 0;
        int n = 0;
        for(; Calculator.charBufD[i] != ')'; i++)
            if(Calculator.charBufD[i] != separatorChar)
            {
                maxEvaluateBuffer[n] = Calculator.charBufD[i];
                cursorLimit++;
                n++;
            }

        maxEvaluateBuffer[n] = '\n';
        // These strings span the whole arrays; only the part before the first '\n' is meaningful,
        // which is why readers scan for '\n'.
        maxEvaluateV = new String(maxEvaluateBuffer);
        for(i = 0; Calculator.charBufD[i] != '='; i++);
        i++;
        int out = 0;
        for(; Calculator.charBufD[i] != '\n'; out++)
        {
            evaluateBuffer[out] = Calculator.charBufD[i];
            i++;
        }

        evaluateBuffer[out] = '\n';
        evaluate_v = new String(evaluateBuffer);
    }

    /**
     * Centred horizontally with its top at mid-height. Any exception, including a null image, is
     * ignored so painting goes on.
     */
    private static void drawHourglass(Graphics g)
    {
        try
        {
            g.drawImage(TextInputMIDlet.hourglass, (screenWidth - TextInputMIDlet.hourglass.getWidth()) / 2, screenHeight / 2, 20);
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Replaces the cursorLimit chars at matchPos in evaluate_v with replacementBuffer up to its
     * '\r'. For example, "x*2" with matchPos 0, cursorLimit 1 and "(3)" gives "(3)*2".
     */
    private static void rebuildValue()
    {
        int out;
        for(out = 0; out < matchPos; out++)
            Calculator.outLineBuffer[out] = evaluate_v.charAt(out);

        int in = 0;
        for(; replacementBuffer[in] != '\r'; in++)
        {
            Calculator.outLineBuffer[out] = replacementBuffer[in];
            out++;
        }

        in = matchPos + cursorLimit;
        for(; evaluate_v.charAt(in) != '\n'; in++)
        {
            Calculator.outLineBuffer[out] = evaluate_v.charAt(in);
            out++;
        }

        Calculator.outLineBuffer[out] = '\r';
        int i = 0;
        for(; Calculator.outLineBuffer[i] != '\r'; i++)
            evaluateBuffer[i] = Calculator.outLineBuffer[i];

        evaluateBuffer[i] = '\n';
        evaluate_v = new String(evaluateBuffer);
    }

    private void processInput(Graphics g)
    {
        matchEnd = 0;
        parseInput();
        // matchEnd is reset so findNameIndex searches from the start; each hit is substituted
        // until none is left.
        for(; findNameIndex(matchEnd); rebuildValue());
        solveDefinition(g);
        if(isErroneous)
            return;
    }

    private static void buildPlotExpression()
    {
        matchEnd = 0;
        parseInput();
        for(; findNameIndex(matchEnd); rebuildValue());

        // The result is "<maxEvaluateV>=<evaluate_v>\t", and the '\t' is what evaluate() stops at.
        commandChars = new char[plotVarIndex];
        int i = 0;
        int out = 0;
        for(i = 0; maxEvaluateV.charAt(i) != '\n'; i++)
        {
            commandChars[out] = maxEvaluateV.charAt(i);
            out++;
        }

        commandChars[out] = '=';
        out++;
        for(int j = 0; evaluate_v.charAt(j) != '\n'; j++)
        {
            commandChars[out] = evaluate_v.charAt(j);
            out++;
        }

        commandChars[out] = '\t';
        commandText = new String(commandChars);
    }

    private void copyExpression(int start)
    {
        int i = start;
        int n = 0;
        // nameLength starts at 1 so it counts the '(' too, so "sq(" gives 3. Separators are
        // skipped in both the copy and the count.
        nameLength = 1;
        for(; exprCopyBuffer[i] != '('; i++)
            if(exprCopyBuffer[i] != separatorChar)
            {
                nameBuffer[n] = exprCopyBuffer[i];
                nameLength++;
                n++;
            }

        nameBuffer[n] = '\n';
    }

    private void copyToExprBuffer()
    {
        int i = 0;
        for(i = 0; Calculator.charBufD[i] != '\n'; i++)
            exprCopyBuffer[i] = Calculator.charBufD[i];

        exprCopyBuffer[i] = '\n';
    }

    private void evaluate(Graphics g)
    {
        try
        {
            int end;
            // commandText must contain a '\t', because the scan has no other stop and charAt
            // throws past the end.
            for(end = 0; commandText.charAt(end) != '\t'; end++);
            commandLength = end;
            StaticVars staticVars;
            ValueEvaluator valueEvaluator = (staticVars = new StaticVars(commandText, commandLength, 0)).build(midlet);
            try
            {
                calcResult = valueEvaluator.evaluate(_globalVars);
                // A range result switches to plotting. finished is cleared first, so an evaluation
                // error in the range ends also copies the full text.
                if(valueEvaluator instanceof RangeEvaluator)
                {
                    finished = false;
                    plotRange(g, (RangeEvaluator)valueEvaluator);
                    return;
                }
                // A NaN result leaves resultBuffer and resultText unchanged.
                if(Double.isNaN(calcResult))
                    return;
                evaluatedValue = staticVars.evaluatedVar;
                // When the evaluator's variable is NaN, the shown result is a quote plus the
                // localized label, and calcResult becomes NaN too. Both paths leave resultBuffer
                // '\n'-terminated.
                if(!Double.isNaN(evaluatedValue))
                {
                    resultText = Double.toString(calcResult);
                    textLength = resultText.length();
                    resultText.getChars(0, textLength, resultBuffer, 0);
                    resultBuffer[textLength] = '\n';
                } else
                {
                    calcResult = evaluatedValue;
                    resultText = (new StringBuffer()).append("'").append(Calculator.notANumberLabels[messageIndex]).toString();
                    textLength = resultText.length();
                    resultText.getChars(0, textLength, resultBuffer, 0);
                    resultBuffer[textLength] = '\n';
                }
                return;
            }
            catch(EvaluationException evaluationException1)
            {
                // Errors from building (outer catch) and from evaluating (inner catch) are handled
                // alike; the full text is copied only while finished is false.
                if(finished)
                {
                    errorMessage = evaluationException1.getMessage();
                } else
                {
                    errorMessage = evaluationException1.getMessage();
                    copyFullTextToBuffer();
                }
            }
        }
        catch(EvaluationException evaluationException)
        {
            if(finished)
            {
                errorMessage = evaluationException.getMessage();
            } else
            {
                errorMessage = evaluationException.getMessage();
                copyFullTextToBuffer();
            }
        }
    }

    private void initLayout(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, 8));
        clipWidth = g.getClipWidth();
        // Two columns by three rows: a 176-pixel clip gives 88-pixel columns, and a gridHeight of
        // 150 gives 50-pixel rows.
        gridHeight = areaHeight - dy;
        clipHeight = gridHeight / 3;
        realCol = clipWidth / 2;
        gridX = 0;
        lastSelected = selectedCell;
    }

    private void resetLayout(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, 8));
        clipWidth = g.getClipWidth();
        gridHeight = areaHeight - dy;
        clipHeight = gridHeight / 3;
        realCol = clipWidth / 2;
        gridX = 0;
        lastSelected = selectedCell;
    }

    /**
     * Cell i sits in column i % 2 and row i / 2, so cell 3 is in the right column, middle row. The
     * selected cell is filled magenta. Enabled labels are black, or white on the selected cell;
     * disabled ones stay light blue. Anchor 17 (TOP|HCENTER) centres each label in its cell.
     */
    private void drawButtonsA(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0xd3dcff);
        int i = 0;
        for(i = 0; i <= 2; i++)
        {
            g.drawLine(gridX + i * realCol, dy, gridX + i * realCol, dy + 3 * clipHeight);
        }

        for(i = 0; i <= 3; i++)
        {
            g.drawLine(gridX, dy + clipHeight * i, gridX + 2 * realCol, dy + clipHeight * i);
        }

        for(i = 0; i < 6; i++)
        {
            if(i == selectedCell)
            {
                g.setColor(0xff00ff);
                g.fillRect(gridX + 1 + (i % 2) * realCol, dy + 1 + (i / 2) * clipHeight, realCol - 1, clipHeight - 1);
            }
            g.setColor(0xd3dcff);
            if(btnPressed[i] == true)
            {
                g.setColor(0, 0, 0);
                if(i == selectedCell)
                {
                    g.setColor(0xffffff);
                }
            }
            label = new String(Calculator.mainMenuLabels[messageIndex][i]);
            g.setFont(Font.getFont(0, 0, 8));
            drawMainIcon(g, i);
            g.drawString(fitText(label), gridX + (i % 2) * realCol + realCol / 2 + 1, dy + (i / 2) * clipHeight + 1 + 2, 17);
        }

    }

    private void loadMenu(Graphics g)
    {
        String[] array;
        // dirty takes priority over animating. Each case loads its text into exprBuffer and picks
        // a title table.
        if(dirty)
        {
            label = LocaleText.keyHelpText();
            array = Calculator.keysMappingLabels;
        } else
        if(animating)
        {
            // The list begins with the '\t' start mark and separates entries with '\r', the layout
            // drawWrappedText reads.
            label = "";
            label += '\t';
            label += "English\r";
            label += "Français\r";
            label += "Deutsh\r";
            label += "Italiano\r";
            label += "Español\r";
            label += "Português";
            array = (menuStack[menuDepth] == 4) ? Calculator.menuTables[3][4] : Calculator.menuTables[2][5];
        } else
        {
            new UnitConverter();
            label = UnitConverter.getHelpText();
            array = Calculator.unitConversionTitles;
        }
        textLength = label.length();
        label.getChars(0, textLength, Calculator.exprChars, 0);
        // '\f' marks the end of the text in exprBuffer.
        Calculator.exprChars[textLength] = '\f';
        label = array[messageIndex];
        menuStart = 1;
        unwrap = true;
        menuIndex = 0;
        noscroll = false;
        wrapMargin = 4;
        // Indent wide enough for a number prefix such as "99. ".
        Calculator.inputPos = font.stringWidth("99. ");
        wrapText(g);
        Calculator.currentMenu += font.getHeight() + wrapMargin;
        drawMenuText(g);
        needsLayout = true;
    }

    private void drawButtonsC(Graphics g)
    {
        // Drawing is clipped to the button area, and the full clip is restored at the end.
        g.setClip(0, dy, getWidth(), areaHeight);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0xd3dcff);
        int i = 0;
        for(i = 0; i <= 2; i++)
        {
            g.drawLine(gridX + i * realCol, dy, gridX + i * realCol, dy + 3 * clipHeight);
        }

        for(i = 0; i <= 3; i++)
        {
            g.drawLine(gridX, dy + clipHeight * i, gridX + 2 * realCol, dy + clipHeight * i);
        }

        for(i = 0; i < 6; i++)
        {
            if(i == selectedCell)
            {
                g.setColor(0xff00ff);
                g.fillRect(gridX + 1 + (i % 2) * realCol, dy + 1 + (i / 2) * clipHeight, realCol - 1, clipHeight - 1);
            }
            g.setColor(0xd3dcff);
            if(enabledKeys[i] == true)
            {
                g.setColor(0, 0, 0);
                if(i == selectedCell)
                {
                    g.setColor(0xffffff);
                }
            }
            label = new String(Calculator.statisticsMenuLabels[messageIndex][i]);
            g.setFont(Font.getFont(0, 0, 8));
            drawStatisticsIcon(g, i);
            g.drawString(fitText(label), gridX + (i % 2) * realCol + realCol / 2 + 1, dy + (i / 2) * clipHeight + 1 + 2, 17);
        }

        g.setClip(0, 0, getWidth(), getHeight());
    }

    private void drawButtonsB(Graphics g)
    {
        g.setClip(0, dy, getWidth(), areaHeight);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0xd3dcff);
        int i = 0;
        for(i = 0; i <= 2; i++)
        {
            g.drawLine(gridX + i * realCol, dy, gridX + i * realCol, dy + 3 * clipHeight);
        }

        for(i = 0; i <= 3; i++)
        {
            g.drawLine(gridX, dy + clipHeight * i, gridX + 2 * realCol, dy + clipHeight * i);
        }

        for(i = 0; i < 6; i++)
        {
            if(i == selectedCell)
            {
                g.setColor(0xff00ff);
                g.fillRect(gridX + 1 + (i % 2) * realCol, dy + 1 + (i / 2) * clipHeight, realCol - 1, clipHeight - 1);
            }
            g.setColor(0xd3dcff);
            if(toolsEnabled[i] == true)
            {
                g.setColor(0, 0, 0);
                if(i == selectedCell)
                {
                    g.setColor(0xffffff);
                }
            }
            label = new String(Calculator.toolsMenuLabels[messageIndex][i]);
            g.setFont(Font.getFont(0, 0, 8));
            drawSecondaryIcon(g, i);
            g.drawString(fitText(label), gridX + (i % 2) * realCol + realCol / 2 + 1, dy + (i / 2) * clipHeight + 1 + 2, 17);
        }

        g.setClip(0, 0, getWidth(), getHeight());
    }

    private void initGridMetrics(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, 8));
        realCol = g.getFont().stringWidth("TEMP") + 5;
        gridHeight = areaHeight - dy;
        // Five columns by four rows.
        clipHeight = gridHeight / 4;
        clipWidth = g.getClipWidth();
        realCol = clipWidth / 5;
        gridX = 0;
        lastSelected = selectedCell;
    }

    public Display display;
    public Thread thread;
    public boolean animating = false;
    public boolean dirty = false;
    public static int messageIndex = 0;
    public int numPoints;
    public double minY;
    public boolean aboutOpen = false;
    public boolean clearRequested = false;
    public static final boolean enabledKeys[] = {
        true, true, true, true, true, true
    };
    private boolean toolsEnabled[] = {
        true, true, true, true, true, true
    };
    private boolean btnPressed[] = {
        true, true, true, true, true, true
    };
    private boolean gridKeysEnabled[] = {
        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true
    };
    public double yValues[];
    public boolean echoOutput = false;
    public boolean blinkOn = false;
    public int evalCursor;
    public char quoteChar = '"';
    public boolean autoScale = false;
    public int cursorSide;
    public boolean selected;
    public String delimiterText = "''";
    public double evaluatedValue;
    public boolean ready;
    public double rangeStart;
    public double rangeEnd;
    public int formulaEnd;
    public int formulaStart;
    public boolean processBinding = false;
    public boolean finished = false;
    public int nameLength;
    public char nameBuffer[];
    public char exprCopyBuffer[];
    public static int matchEnd;
    private TextInputMIDlet midlet;
    public Font font;
    public static int plotVarIndex;
    public static char commandChars[];
    public static String commandText;
    public static char evaluateBuffer[];
    public static String evaluate_v;
    public static char maxEvaluateBuffer[];
    public static String maxEvaluateV;
    public String errorMessage;
    public static char resultBuffer[];
    public String resultText;
    public int matchStart;
    public int lineStart;
    public int markIndex;
    public int commandLength;
    public int textLength;
    public static int cursorLimit;
    public static int matchPos;
    public static boolean isErroneous;
    public static char separatorChar;
    public char terminatorChar;
    public char variableStore[];
    public static char replacementBuffer[];
    public char statementBuffer[];
    public char printBuffer[];
    public char saveBuffer[];
    public char containsValue[];
    public char tailBuffer[];
    public static int screenWidth;
    public static int screenHeight;
    public int dy;
    public int areaHeight;
    public Hashtable _globalVars;
    
}
