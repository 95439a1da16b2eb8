package unnamed;

import ValdaLin.TextInputMIDlet;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable
{
    public Display display;
    public Thread thread;
    public static int messageIndex = 0;
    public boolean active = true;
    public boolean useAltLabels = false;
    public static String currentLabel;
    public static double[] parsedValues = new double[4];
    public int depth2;
    public boolean blinkOn = false;
    /**
     * Per-item enable flags, indexed by selectedItem.
     */
    private boolean[] basicEnabled = {true, true, false, false, false, true, true, true, true, false, false,
                          true, false, true, false, false, false, false, false, false};
    private boolean[] allEnabled = {true, true, true, true, true, true, true, true, true, true, true, true,
                   true, true, true, true, true, true, true, true};
    public boolean echoOutput = false;
    public boolean busy = false;
    public boolean ready;
    public boolean scanning = false;
    public boolean aboutOpen = false;
    public boolean challengeOpen = false;
    public boolean clearRequested = false;
    public boolean dialogPending = false;
    public boolean found;
    public boolean branchTaken;
    public boolean evaluated;
    private TextInputMIDlet midlet;
    public Font font;
    public static int bufferSize2;
    public static char[] charBuffer;
    public boolean hasError;
    public static String commandText;
    public String errorMessage;
    public static char[] callBuffer;
    public int cursor;
    public int exprLength;
    public int tokenLength;
    public static int cursorLimit;
    public static boolean errorFlag;
    public int anchorY;
    public char[] expressionBuffer;
    public char[] postfixBuffer;
    public char[] lineBuffer;
    public static char[] valueBuf;
    public static int screenHeight;

    private void drawAngleToggle(Graphics graphics)
    {
        String s;
        // "R/D" flips radianMode and shows a mode name centred at the bottom: "Deg" when
        // radianMode becomes true, else "Rad".
        if((s = new String(Calculator.extKeyLabels[selectedItem])).equals("R/D"))
        {
            radianMode = !radianMode;
            String s1 = radianMode ? "Deg" : "Rad";
            graphics.setColor(0xf0f000);
            graphics.fillRect(getWidth() / 2 - font.stringWidth(s1) / 2, getHeight() - font.getHeight(), font.stringWidth(s1), font.getHeight());
            graphics.setColor(0);
            graphics.drawString(s1, getWidth() / 2 - font.stringWidth(s1) / 2, getHeight() - font.getHeight(), 20);
            return;
        }
        // "cs" empties the input to "\t\f", puts the cursor on the '\t' and resets the row's
        // scroll.
        if(s.equals("cs"))
        {
            graphics.setColor(0xf0f000);
            graphics.fillRect(0, Calculator.selectedIndex, getWidth(), font.getHeight() * 2 + 2);
            screenStartX[inputRow] = Calculator.inputPos;
            Calculator.exprChars[0] = '\t';
            Calculator.exprChars[1] = '\f';
            Calculator.keypadIndex = 0;
            Calculator.lastIndex = Calculator.inputPos;
            return;
        }
        // insert the key's text after the cursor
        tokenLength = s.length();
        s.getChars(0, tokenLength, callBuffer, 0);
        callBuffer[tokenLength] = '\n';
        exprIndex = 0;
        inputIndex = 0;
        // The cursor index moves forward by the key's length and ends on the last inserted
        // character.
        int keyPos = Calculator.keypadIndex;
        while(callBuffer[inputIndex] != '\n')
        {
            Calculator.outputChars[exprIndex] = callBuffer[inputIndex];
            keyPos++;
            Calculator.lastIndex += font.charWidth(callBuffer[inputIndex]);
            exprIndex++;
            inputIndex++;
        }
        // The tail after the cursor is appended to outputChars, then the whole run is written back
        // from outputOffset+1, shifting the tail right by the key's length. Example: "\tabc\f"
        // with outputOffset 2 (on 'b') and key "12" gives "\tab12c\f" and outputOffset 4.
        inputIndex = Calculator.keypadIndex;
        inputIndex++;
        outputIndex = inputIndex;
        for(; Calculator.exprChars[inputIndex] != '\f'; inputIndex++)
        {
            Calculator.outputChars[exprIndex] = Calculator.exprChars[inputIndex];
            exprIndex++;
        }

        // Copies the '\f' too so the write-back loop has its stop mark.
        Calculator.outputChars[exprIndex] = Calculator.exprChars[inputIndex];
        for(inputIndex = 0; Calculator.outputChars[inputIndex] != '\f'; inputIndex++)
        {
            Calculator.exprChars[outputIndex] = Calculator.outputChars[inputIndex];
            outputIndex++;
        }

        Calculator.exprChars[outputIndex] = Calculator.outputChars[inputIndex];
        Calculator.keypadIndex = keyPos;
        // pos2 is the pixel x of the cursor; once it passes the width, the row scrolls left by
        // keyStep and is cleared before the redraw.
        if(Calculator.lastIndex > getWidth())
        {
            screenStartX[inputRow] -= keyStep;
            graphics.setColor(screenStartY);
            graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        }
        drawCurrentLine(graphics);
    }

    private void drawCurrentLine(Graphics graphics)
    {
        graphics.setColor(screenStartY);
        graphics.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        // walk back from the cursor to the start of its line
        for(exprIndex = Calculator.keypadIndex; Calculator.exprChars[exprIndex] != '\r' && Calculator.exprChars[exprIndex] != '\t'; exprIndex--);
        exprIndex++;
        graphics.setColor(0);
        // Clip to the input row so long lines do not draw over other rows; the full canvas is
        // restored at the end.
        graphics.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight());
        pos45 = screenStartX[inputRow];
        for(; Calculator.exprChars[exprIndex] != '\r' && Calculator.exprChars[exprIndex] != '\f'; exprIndex++)
        {
            graphics.drawChar(Calculator.exprChars[exprIndex], pos45, Calculator.selectedIndex, 20);
            pos45 += font.charWidth(Calculator.exprChars[exprIndex]);
            // pos2 becomes the x just past the cursor character, which drawAngleToggle compares
            // with the width.
            if(exprIndex == Calculator.keypadIndex)
                Calculator.lastIndex = pos45;
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    private void renderPlot(Graphics graphics)
    {
        // selectedItem indexes 20-entry tables, so it must be 0..19; the full table applies only
        // when the menu name equals CalcInit.title().
        scanning = !Calculator.menuName.equals(CalcInit.title()) ? basicEnabled[selectedItem] : allEnabled[selectedItem];
        if(clearNeededX)
        {
            clearNeededX = false;
            echoOutput = true;
            if(scanning)
                loadLine(graphics);
            repaint();
            return;
        }
        if(useAltLabels)
        {
            // Four numbers then a function; on success plotting runs on a separate Plotter thread
            // while an hourglass is shown.
            parseFunctionInput(graphics);
            if(errorFlag)
            {
                drawResultScreen(graphics);
                return;
            } else
            {
                Plotter plotter = new Plotter(midlet);
                plotter.start();
                drawHourglass(graphics);
                return;
            }
        }
        buildEquations(graphics);
        if(errorFlag)
        {
            return;
        } else
        {
            keypadVisible = true;
            drawCancelScreen(graphics);
            buildPlotHeader(graphics);
            aboutOpen = false;
            return;
        }
    }

    private void drawResultScreen(Graphics graphics)
    {
        headerShown = true;
        drawHeaderScreen(graphics);
        readOutputLine(graphics);
        drawWrappedText2(graphics);
    }

    /**
     * Reads one field from pos up to '\r' or '\f'. On success depth2 points past the '\r', so the
     * next call starts at the next field; on failure depth2 is unchanged and false is returned. An
     * empty field fails because Double.parseDouble("") throws NumberFormatException.
     */
    private boolean parseNumber(int pos, int i)
    {
        numberText = "";
        for(; Calculator.exprChars[pos] != '\r' && Calculator.exprChars[pos] != '\f'; pos++)
            numberText = numberText + Calculator.exprChars[pos];

        try
        {
            numValue = Double.parseDouble(numberText);
        }
        catch(NumberFormatException numberformatexception)
        {
            return false;
        }
        if(Calculator.exprChars[pos] == '\r')
            pos++;
        depth2 = pos;
        parsedValues[i] = numValue;
        return true;
    }

    /**
     * Puts textBufF into valueBuf with a '\r' end, and the label plus the current numberText into
     * charBufD with a '\n' end; after buildPlotExpression, commandText up to its '\n' becomes
     * numberText. commandText must contain '\n'.
     */
    private static void appendValueLine(String s)
    {
        int length = Calculator.textBufF.length();
        Calculator.textBufF.getChars(0, length, valueBuf, 0);
        valueBuf[length] = '\r';
        String s1 = "";
        s1 = s1 + s;
        length = (s1 += numberText).length();
        s1.getChars(0, length, Calculator.charBufD, 0);
        Calculator.charBufD[length] = '\n';
        buildPlotExpression();
        numberText = "";
        for(int i = 0; commandText.charAt(i) != '\n'; i++)
            numberText = numberText + commandText.charAt(i);

    }

    public static void setPointLabels(double x, double y)
    {
        String[] labels = {"f(x)=", "f(y)="};
        errorFlag = false;
        Calculator.textBufF = Double.toString(x);
        // The y line is built with numberText as left by this x call.
        appendValueLine(labels[0]);
        Calculator.textBufF = Double.toString(y);
        appendValueLine(labels[1]);
    }

    private double plotValues(Graphics graphics, double a, double b)
    {
        String[] ss = {"f(x)=", "f(y)="};
        errorFlag = false;

        Calculator.textBufF = Double.toString(a);
        appendValueLine(ss[0]);
        Calculator.textBufF = Double.toString(b);
        appendValueLine(ss[1]);

        evaluate(graphics);
        double result = 0.0;
        return result;
    }

    private void parseFunctionInput(Graphics graphics)
    {
        // Index 0 holds the '\t' start mark, so fields start at 1.
        depth2 = 1;
        for (int i = 0; i <= 3; i++)
        {
            if (!parseNumber(depth2, i))
            {
                errorMessage = Calculator.inputValuesErrorLabels[messageIndex];
                reportError();
                errorFlag = true;
                return;
            }
        }
        numberText = "";
        for(int pos = depth2; Calculator.exprChars[pos] != '\r' && Calculator.exprChars[pos] != '\f'; pos++)
            numberText = numberText + Calculator.exprChars[pos];

        // Whatever follows the four numeric fields is taken as the function text.
        currentLabel = numberText;
        plotValues(graphics, 1.0, 1.0);
    }

    /**
     * Rewrites three fields as assignments, e.g. "\t1\r2\rx*x\f" becomes
     * "\ta<d0>=1;a<d1>=2;f(x)=x*x;\f", where <d0> and <d1> are digitChars entries. Each '\f'
     * written in the loop is overwritten by the next entry, so only the last remains. j steps past
     * each field's end mark, so three fields are expected.
     */
    private void buildEquations(Graphics graphics)
    {
        errorFlag = false;
        charBuffer = new char[bufferSize2];
        exprIndex = 0;
        lineBuffer[exprIndex] = '\t';
        exprIndex++;
        for(int i = 0, j = 1; i < 3; i++)
        {
            if(i == 2)
            {
                lineBuffer[exprIndex] = 'f';
                exprIndex++;
                lineBuffer[exprIndex] = '(';
                exprIndex++;
                lineBuffer[exprIndex] = 'x';
                exprIndex++;
                lineBuffer[exprIndex] = ')';
            } else
            {
                lineBuffer[exprIndex] = 'a';
                exprIndex++;
                lineBuffer[exprIndex] = Calculator.digitChars[i];
            }
            exprIndex++;
            lineBuffer[exprIndex] = '=';
            while(Calculator.exprChars[j] != '\r' && Calculator.exprChars[j] != '\f') 
            {
                exprIndex++;
                lineBuffer[exprIndex] = Calculator.exprChars[j];
                j++;
            }
            exprIndex++;
            lineBuffer[exprIndex] = ';';
            exprIndex++;
            lineBuffer[exprIndex] = '\f';
            j++;
        }

        // Keeps the user's text in tokenChars before exprChars is overwritten.
        for(inputIndex = 0; Calculator.exprChars[inputIndex] != '\f'; inputIndex++)
            Calculator.tokenChars[inputIndex] = Calculator.exprChars[inputIndex];

        Calculator.tokenChars[inputIndex] = '\f';
        for(inputIndex = 0; lineBuffer[inputIndex] != '\f'; inputIndex++)
            Calculator.exprChars[inputIndex] = lineBuffer[inputIndex];

        Calculator.exprChars[inputIndex] = '\f';
        busy = true;
        errorFlag = false;
        initBuffers(graphics);
    }

    private void drawErrorMessage(Graphics graphics)
    {
        for(inputIndex = 0; Calculator.exprChars[inputIndex] != '\f'; inputIndex++)
            Calculator.tokenChars[inputIndex] = Calculator.exprChars[inputIndex];

        Calculator.tokenChars[inputIndex] = '\f';
        drawHeaderScreen(graphics);
        headerShown = true;
        graphics.setColor(0xff0000);
        graphics.drawString(Calculator.inputValuesErrorLabels[messageIndex], 2, Calculator.currentMenu, 20);
    }

    private void drawSolveView(Graphics graphics)
    {
        scanning = !Calculator.menuName.equals(CalcInit.title()) ? basicEnabled[selectedItem] : allEnabled[selectedItem];
        if(clearNeededX)
        {
            clearNeededX = false;
            echoOutput = true;
            if(scanning)
                loadLine(graphics);
            repaint();
            return;
        }
        parseValues();
        if(errorFlag)
        {
            drawErrorMessage(graphics);
            return;
        } else
        {
            drawIntegrationResult(graphics);
            return;
        }
    }

    /**
     * Only checks that the first two fields parse as numbers; errorFlag is the result, and the
     * values are not kept.
     */
    private void parseValues()
    {
        errorFlag = false;
        charBuffer = new char[bufferSize2];
        int i = 0;
        for(int j = 1; i < 2 && !errorFlag;)
        {
            inputIndex = 0;
            numberText = "";
            for(; Calculator.exprChars[j] != '\r' && Calculator.exprChars[j] != '\f'; j++)
            {
                numberText = numberText + Calculator.exprChars[j];
                inputIndex++;
            }
            try
            {
                numValue = Double.parseDouble(numberText);
            }
            catch(NumberFormatException numberformatexception)
            {
                errorFlag = true;
                return;
            }
            i++;
            j++;
        }

    }

    /**
     * Builds "a[d]=text;" for coefficients 0..maxOrder into lineBuffer and stores each value in
     * coefficientValues, so maxOrder+1 fields are read.
     */
    private void parseCoefficients(int maxOrder)
    {
        errorFlag = false;
        charBuffer = new char[bufferSize2];
        exprIndex = 0;
        int i = 0;
        for(int j = 1; i <= maxOrder; i++)
        {
            inputIndex = 0;
            charBuffer[inputIndex] = '\t';
            lineBuffer[exprIndex] = 'a';
            exprIndex++;
            lineBuffer[exprIndex] = '[';
            exprIndex++;
            lineBuffer[exprIndex] = Calculator.digitChars[i];
            exprIndex++;
            lineBuffer[exprIndex] = ']';
            exprIndex++;
            lineBuffer[exprIndex] = '=';
            exprIndex++;
            numberText = "";
            while(Calculator.exprChars[j] != '\r' && Calculator.exprChars[j] != '\f') 
            {
                numberText = numberText + (charBuffer[inputIndex] = Calculator.exprChars[j]);
                lineBuffer[exprIndex] = Calculator.exprChars[j];
                inputIndex++;
                j++;
                exprIndex++;
            }
            lineBuffer[exprIndex] = ';';
            exprIndex++;
            try
            {
                numValue = Double.parseDouble(numberText);
            }
            catch(NumberFormatException numberformatexception)
            {
                errorFlag = true;
                return;
            }
            coefficientValues[i] = numValue;
            lineBuffer[exprIndex] = '\f';
            j++;
        }

    }

    /**
     * Concatenates "\tn=", digitChars[degreeIndex] and '\r', then expressionBuffer, lineBuffer and
     * postfixBuffer (each up to its '\f', which is left out), then luProgram.
     */
    private void buildCombinedSource(Graphics graphics)
    {
        Calculator.outputChars[0] = '\t';
        Calculator.outputChars[1] = 'n';
        Calculator.outputChars[2] = '=';
        Calculator.outputChars[3] = Calculator.digitChars[degreeIndex];
        Calculator.outputChars[4] = '\r';
        inputIndex = 5;
        for(exprIndex = 0; expressionBuffer[exprIndex] != '\f'; exprIndex++)
        {
            Calculator.outputChars[inputIndex] = expressionBuffer[exprIndex];
            inputIndex++;
        }

        for(exprIndex = 0; lineBuffer[exprIndex] != '\f'; exprIndex++)
        {
            Calculator.outputChars[inputIndex] = lineBuffer[exprIndex];
            inputIndex++;
        }

        for(exprIndex = 0; postfixBuffer[exprIndex] != '\f'; exprIndex++)
        {
            Calculator.outputChars[inputIndex] = postfixBuffer[exprIndex];
            inputIndex++;
        }

        // tokenChars is scratch for luProgram here and is overwritten by the copy of exprChars
        // below, so this order must stay.
        ProgramTexts programtexts = new ProgramTexts();
        tokenLength = programtexts.luProgram.length();
        programtexts.luProgram.getChars(0, tokenLength, Calculator.tokenChars, 0);
        Calculator.tokenChars[tokenLength] = '\n';
        outputIndex = 0;
        for(; Calculator.tokenChars[outputIndex] != '\n'; inputIndex++)
        {
            Calculator.outputChars[inputIndex] = Calculator.tokenChars[outputIndex];
            outputIndex++;
        }

        Calculator.outputChars[inputIndex] = '\n';
        for(inputIndex = 0; Calculator.exprChars[inputIndex] != '\f'; inputIndex++)
            Calculator.tokenChars[inputIndex] = Calculator.exprChars[inputIndex];

        Calculator.tokenChars[inputIndex] = '\f';
        // Here too only a '\f' inside luProgram terminates exprChars; the '\n' stays behind.
        for(inputIndex = 0; Calculator.outputChars[inputIndex] != '\n'; inputIndex++)
            Calculator.exprChars[inputIndex] = Calculator.outputChars[inputIndex];

        errorFlag = false;
        initBuffers(graphics);
    }

    /**
     * Rewrites exprChars from "\t<a>\r<b>\r<function>\f" into "\tx0=<a>\rx1=<b>\rf(x)=<function>"
     * followed by the program in tokenChars. For example "\t0\r1\rsin(x)\f" becomes
     * "\tx0=0\rx1=1\rf(x)=sin(x)\rh=(x1-x0)/12...". The first two field loops stop on '\r' only,
     * so two '\r' separators are required.
     */
    private void assembleFormula()
    {
        String s = "\tx0=";
        tokenLength = s.length();
        s.getChars(0, tokenLength, callBuffer, 0);
        callBuffer[tokenLength] = '\n';
        inputIndex = 0;
        for(outputIndex = 0; callBuffer[inputIndex] != '\n'; inputIndex++)
        {
            Calculator.outputChars[outputIndex] = callBuffer[inputIndex];
            outputIndex++;
        }

        for(exprIndex = 1; Calculator.exprChars[exprIndex] != '\r'; exprIndex++)
        {
            Calculator.outputChars[outputIndex] = Calculator.exprChars[exprIndex];
            outputIndex++;
        }

        exprIndex++;
        String s1 = "\rx1=";
        tokenLength = s1.length();
        s1.getChars(0, tokenLength, callBuffer, 0);
        callBuffer[tokenLength] = '\n';
        for(inputIndex = 0; callBuffer[inputIndex] != '\n'; inputIndex++)
        {
            Calculator.outputChars[outputIndex] = callBuffer[inputIndex];
            outputIndex++;
        }

        for(; Calculator.exprChars[exprIndex] != '\r'; exprIndex++)
        {
            Calculator.outputChars[outputIndex] = Calculator.exprChars[exprIndex];
            outputIndex++;
        }

        exprIndex++;
        String s2 = "\rf(x)=";
        tokenLength = s2.length();
        s2.getChars(0, tokenLength, callBuffer, 0);
        callBuffer[tokenLength] = '\n';
        for(inputIndex = 0; callBuffer[inputIndex] != '\n'; inputIndex++)
        {
            Calculator.outputChars[outputIndex] = callBuffer[inputIndex];
            outputIndex++;
        }

        for(; Calculator.exprChars[exprIndex] != '\f'; exprIndex++)
        {
            Calculator.outputChars[outputIndex] = Calculator.exprChars[exprIndex];
            outputIndex++;
        }

        for(inputIndex = 0; Calculator.tokenChars[inputIndex] != '\n'; inputIndex++)
        {
            Calculator.outputChars[outputIndex] = Calculator.tokenChars[inputIndex];
            outputIndex++;
        }

        Calculator.outputChars[outputIndex] = '\n';
        // This copy overwrites tokenChars, so it must come after the program text was read out
        // above.
        for(inputIndex = 0; Calculator.exprChars[inputIndex] != '\f'; inputIndex++)
        {
            Calculator.tokenChars[inputIndex] = Calculator.exprChars[inputIndex];
        }

        Calculator.tokenChars[inputIndex] = '\f';
        // The '\n' is not copied; exprChars ends with the '\f' carried in the program text, so any
        // program appended must end in '\f'.
        for(inputIndex = 0; Calculator.outputChars[inputIndex] != '\n'; inputIndex++)
            Calculator.exprChars[inputIndex] = Calculator.outputChars[inputIndex];

    }

    /**
     * True when the third field holds a sin or cos token; drawIntegrationResult uses this to
     * choose the integration rule.
     */
    private boolean containsTrigFunction()
    {
        boolean hasTrigFunction = false;
        // skip the x0 and x1 fields to reach the function text
        for(inputIndex = 1; Calculator.exprChars[inputIndex] != '\r'; inputIndex++);
        for(inputIndex++; Calculator.exprChars[inputIndex] != '\r'; inputIndex++);
        inputIndex++;
        // This reuses the scanning field as the loop flag, overwriting the value set from the
        // enable tables.
        scanning = true;
        String currentToken = "";
        while(scanning && Calculator.exprChars[inputIndex] != '\f')
        {
            // A token is a run of letters 'a' up to 'y'; only an exact "sin" or "cos" counts, so
            // "asin" or "tan" do not.
            while(Calculator.exprChars[inputIndex] >= 'a' && Calculator.exprChars[inputIndex] < 'z')
            {
                currentToken = currentToken + Calculator.exprChars[inputIndex];
                inputIndex++;
            }
            if(currentToken != "")
            {
                // Step back so the increment below lands on the character after the token; without
                // it a token right before '\f' would step over the terminator.
                inputIndex--;
                if(currentToken.equals("sin") || currentToken.equals("cos"))
                {
                    scanning = false;
                    hasTrigFunction = true;
                } else
                {
                    currentToken = "";
                }
            }
            inputIndex++;
        }
        return hasTrigFunction;
    }

    private void drawIntegrationResult(Graphics graphics)
    {
        ProgramTexts programtexts = new ProgramTexts();
        String program;
        // useRootProgram takes precedence over the trig check.
        if(useRootProgram)
        {
            tokenLength = programtexts.rootProgram.length();
            program = programtexts.rootProgram;
        } else
        if(containsTrigFunction())
        {
            // trigonometric integrands: composite 3/8 rule over 12 intervals
            plotMode = false;
            String s1 = "";
            // Weights 1,3,3,2,...,2,3,3,1 over 12 intervals; the factor 3h/8 with h=(x1-x0)/12 is
            // (x1-x0)/32.
            s1 = s1 + "\rh=(x1-x0)/12";
            s1 = s1 + "\rr=f(x0)+3*f(x0+h)+3*f(x0+2*h)+2*f(x0+3*h)";
            s1 = s1 + "\rr=r+3*f(x0+4*h)+3*f(x0+5*h)+2*f(x0+6*h)+3*f(x0+7*h)";
            s1 = s1 + "\rr=r+3*f(x0+8*h)+2*f(x0+9*h)+3*f(x0+10*h)+3*f(x0+11*h)+f(x0+12*h)";
            s1 = s1 + "\rr=((x1-x0)/32)*r";
            s1 = s1 + "\rr:=\r\f";
            tokenLength = s1.length();
            program = s1;
        } else
        {
            plotMode = true;
            String s2 = "";
            // Trapezoid sum with end corrections over n=15 steps. It samples f at x0-2h, x0-h,
            // x1+h and x1+2h, so f must be defined just outside [x0, x1]. The weights add up to n:
            // 2*0.5 + 10 loop points + 2*(1522+1429+11-82)/1440 = 1 + 10 + 4 = 15, so a constant f
            // gives r = 15*h = x1-x0.
            s2 = s2 + "\rn=15;h=(x1-x0)/n";
            s2 = s2 + "\rr=11*(f(x0-2*h)+f(x1+2*h))";
            s2 = s2 + "\rr=r-82*(f(x0-h)+f(x1+h))";
            s2 = s2 + "\rr=r+1522*(f(x0+h)+f(x1-h))";
            s2 = s2 + "\rr=r+1429*(f(x0+2*h)+f(x1-2*h))";
            s2 = s2 + "\rr=r/1440";
            s2 = s2 + "\rr=r+0.5*(f(x0)+f(x1))";
            // The loop adds interior points i = 3..12 with weight 1; points 1, 2, n-2 and n-1 are
            // already weighted above.
            s2 = s2 + "\ri=3";
            s2 = s2 + "\rrepeat";
            s2 = s2 + "\rr=r+f(x0+i*h)";
            s2 = s2 + "\ri=i+1";
            s2 = s2 + "\runtil i>(n-3)";
            s2 = s2 + "\rr=r*h";
            s2 = s2 + "\rr:=\r\f";
            tokenLength = s2.length();
            program = s2;
        }
        // The program is staged in tokenChars with a '\n' end mark because assembleFormula appends
        // it from there before reusing tokenChars for the copy of exprChars.
        program.getChars(0, tokenLength, Calculator.tokenChars, 0);
        Calculator.tokenChars[tokenLength] = '\n';
        assembleFormula();
        errorFlag = false;
        initBuffers(graphics);
    }

}
