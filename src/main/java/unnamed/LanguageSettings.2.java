package unnamed;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LanguageSettings extends EditorCanvas implements CommandListener, Runnable {

    public boolean animating = false;
    /**
     * Selects the entry of Calculator.notDefinedLabels shown after an undefined name.
     */
    public static int messageIndex = 0;
    public boolean visible = true;
    public boolean useAltLabels = false;
    public static boolean debugMode = false;
    public static double[] parsedValues = new double[4];
    public boolean finished = false;
    public boolean blinkOn = false;
    public boolean enabled = true;
    public boolean editing = false;
    public boolean completed = false;
    private boolean basicEnabled[] = {
            true, true, false, false, false, true, true, true, true, false,
            false, true, false, true, false, false, false, false, false, false};
    private boolean allEnabled[] = {
            true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true};
    private boolean enabledFlags[] = {
            true, true, false, false, false, true, true, true, true, false,
            false, true, false, true, false, false, false, false, false, false,
            false, false, true, false, true, true, true, true, false, false};

    public boolean echoOutput = false;
    public boolean hasResult = false;
    public boolean fitToWidth = false;
    public char quoteChar = '"';
    public String answerText;
    public short depth;
    public int coefficientBuffer[] = new int[20];
    public boolean isNegative;
    public boolean isArrayAssign;
    public boolean ready;
    public int blockEnd;
    public boolean clearRequested = false;
    public boolean dialogPending = false;
    public boolean found;
    public boolean branchTaken;
    /**
     * bufferSize sizes inputBuffer and headerName once at construction. Arrays allocated later in
     * methods use its current value.
     */
    public int bufferSize = 500;
    public char inputBuffer[] = new char[bufferSize];
    public char headerName[] = new char[bufferSize];
    public static int line;
    public Font font2;
    public static int bufferSize2;
    public boolean hasError;
    public static char commandBuffer[];
    public static String commandText;
    public String errorMessage;
    public static char derivativeLines[];
    public static String initText;
    public char displayBuffer[];
    public String displayText;
    public static char callBuffer[];
    public String lineText;
    public int errorLen;
    public int assignStart;
    public int valueStart;
    public int lastDegree;
    public int nameEnd;
    public int exprStart;
    public static boolean errorFlag;
    public boolean hasInvalidChar;
    public boolean debugCalls;
    public int assignPos;
    public char assignChar;
    public static char spaceChar;
    public char separatorChar;
    public static char valueBuf[];
    public char keyActionBuffer[];
    public char altUpdateBuffer2[];

    /**
     * Draws the result line at yPos. Program text from exprChars[1] up to '\f' becomes commandText
     * and each scanned name is checked. The first name matchName rejects ends drawing with
     * derivativeLines and a not-defined label in red on a yellow bar. Otherwise the result or
     * error from buildDefinitionLine is drawn.
     */
    private void drawCurrentLine2(Graphics graphics) {
        exprStart = 1;
        derivativeLines[0] = 'a';
        derivativeLines[1] = 'n';
        derivativeLines[2] = 's';
        derivativeLines[3] = '\n';
        initText = new String(derivativeLines);
        line = 0;
        pos = 1;
        pos2 = 0;
        // Copying starts at index 1. commandBuffer needs room for the program text plus '\n'.
        for (; Calculator.exprChars[pos] != '\f'; pos2++) {
            commandBuffer[pos2] = Calculator.exprChars[pos];
            pos++;
        }

        commandBuffer[pos2] = '\n';
        commandText = new String(commandBuffer);
        do {
            if (!scanTokenName(line))
                break;
            if (!matchName()) {
                errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
                graphics.setColor(0xf0f000);
                graphics.fillRect(0, yPos, getWidth(), font2.getHeight());
                graphics.setColor(0xff0000);
                xPos = 0;
                for (pos = 0; derivativeLines[pos] != '\n'; pos++) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
                    graphics.drawChar(derivativeLines[pos], xPos, yPos, 20);
                    xPos += font2.charWidth(derivativeLines[pos]);
                }

                graphics.drawString(errorMessage, xPos, yPos, 20);
                return;
            }
            rebuildSourceWithValue();
        } while (true);
        // Cleared so only errors from buildDefinitionLine pick the red branch.
        errorFlag = false;
        buildDefinitionLine(graphics);
        graphics.setColor(0xf0f000);
        graphics.fillRect(0, yPos, getWidth(), font2.getHeight());
        if (errorFlag) {
            graphics.setColor(0xff0000);
            graphics.drawString(displayText, 0, yPos, 20);
            return;
        }
        // 255 is pure blue in 0xRRGGBB.
        graphics.setColor(255);
        pos = 0;
        xPos = 0;
        while (callBuffer[pos] != '\n') {
            xPos += font2.charWidth(callBuffer[pos]);
            pos++;
        }
        // Only a too-wide value containing 'E' is shortened. Other wide values are drawn from
        // lineText as they are.
        if (xPos > getWidth()) {
            for (pos = 0; callBuffer[pos] != '\n' && callBuffer[pos] != 'E'; pos++)
                ;
            pos2 = pos - 1;
            if (callBuffer[pos] == 'E') {
                // Drop mantissa digits before the exponent until the value fits the screen
                while (xPos > getWidth()) {
                    xPos -= font2.charWidth(callBuffer[pos2]);
                    pos2--;
                }

                // The exponent part from 'E' onward is shifted left over the dropped digits, then
                // the line is drawn char by char.
                for (; callBuffer[pos] != '\n'; pos++) {
                    callBuffer[pos2] = callBuffer[pos];
                    pos2++;
                }

                callBuffer[pos2] = '\n';
                pos2 = 0;
                for (xPos = 0; callBuffer[pos2] != '\n'; pos2++) {
                    graphics.drawChar(callBuffer[pos2], xPos, yPos, 20);
                    xPos += font2.charWidth(callBuffer[pos2]);
                }

            } else {
                graphics.drawString(lineText, 0, yPos, 20);
            }
        } else {
            graphics.drawString(lineText, 0, yPos, 20);
        }
        splicePlotLine(graphics);
    }

    /**
     * Parses one statement from startIndex. It skips spaces, separators and '{', reads a name of
     * [a-z0-9_], skips spaces and dispatches on the next character. blockEnd is left just after
     * the name, plus one where a '\r' or '}' is stepped over. When stopped, only the result line
     * is drawn.
     */
    private void parseStatement(Graphics graphics, int startIndex) {
        if (super.stopped) {
            drawCurrentLine2(graphics);
            return;
        }
        int index = startIndex;
        // A statement starting directly with '\r' sets hasError and leaves blockEnd on the '\r'.
        // The empty-name case below steps past it instead.
        if (Calculator.exprChars[index] == '\r') {
            hasError = true;
            blockEnd = index;
            return;
        }
        for (; Calculator.exprChars[index] == spaceChar || Calculator.exprChars[index] == separatorChar || Calculator.exprChars[index] == '{'; index++)
            ;
        int nameStart = index;
        lastDegree = nameStart;
        int count = 0;
        answerText = "";
        for (; Calculator.exprChars[index] >= 'a' && Calculator.exprChars[index] <= 'z' ||
                Calculator.exprChars[index] >= '0' && Calculator.exprChars[index] <= '9' ||
                Calculator.exprChars[index] == '_'; index++) {
            answerText = new StringBuffer().append(answerText).append(Calculator.exprChars[index]).toString();
        }

        for (; Calculator.exprChars[index] == spaceChar; index++)
            ;
        blockEnd = index;
        int colon;
        switch (Calculator.exprChars[index]) {
            case 12: // '\f'
                // An empty name at program end sets hasError without a message.
                if (answerText.equals("")) {
                    hasError = true;
                    return;
                }
                errorMessage = " missing assignement(=)";
                parseNameToken(graphics, nameStart);
                return;

            case 13: // '\r'
                // A repeat at a line end always opens a level, because the current char is already
                // '\r'.
                if (answerText.equals("repeat")) {
                    for (; Calculator.exprChars[index] == spaceChar; index++)
                        ;
                    if (Calculator.exprChars[index] != '\r') {
                        if (Calculator.exprChars[index] == '\f') {
                            return;
                        }
                        errorMessage = "   'repeat should be alone";
                        reportError();
                        errorFlag = true;
                        return;
                    }
                    // Each repeat pushes the index just after its line end. coefficientBuffer has
                    // 20 slots and slot 0 is never written, so nesting fits up to 19 levels.
                    depth = (short) (depth + 1);
                    coefficientBuffer[depth] = index + 1;
                    return;
                }
                if (answerText.equals("")) {
                    hasError = true;
                    blockEnd++;
                    return;
                } else {
                    errorMessage = " missing assignement(=)";
                    parseNameToken(graphics, nameStart);
                    return;
                }

            case 34: // '"'
                hasError = true;
                return;

            case 40: // '('
                if (answerText.equals("")) {
                    errorMessage = "function's name not valid ";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                if (answerText.equals("until")) {
                    // until is accepted only while a repeat is open (depth above zero).
                    if (depth <= 0) {
                        errorMessage = "   'until without repeat";
                        reportError();
                        errorFlag = true;
                        return;
                    }
                    handleComparison(graphics, index);
                    return;
                }
                parseIfOrCall(graphics, index);
                return;

            case 42: // '*'
                if (lacksAssignment(index)) {
                    errorMessage = "missing assignement (=) ";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                evaluateExpression(graphics, index);
                return;

            case 43: // '+'
                if (lacksAssignment(index)) {
                    errorMessage = "missing assignement (=) ";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                evaluateExpression(graphics, index);
                return;

            case 45: // '-'
                if (lacksAssignment(index)) {
                    errorMessage = "missing assignement (=) ";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                evaluateExpression(graphics, index);
                return;

            case 47: // '/'
                if (lacksAssignment(index)) {
                    errorMessage = "missing assignement (=) ";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                evaluateExpression(graphics, index);
                return;

            // If "name:" is followed by assignChar after spaces, it starts a definition. Otherwise
            // the name is a label and parsing continues after the ':' on the same line, recursing
            // once per label.
            case 58: // ':'
                colon = index + 1;
                while (Calculator.exprChars[colon] == spaceChar)
                    colon++;
                if (Calculator.exprChars[colon] == assignChar) {
                    assignPos = colon;
                    int length = answerText.length();
                    derivativeLines = new char[bufferSize];
                    answerText.getChars(0, length, derivativeLines, 0);
                    derivativeLines[length] = '\n';
                    initText = new String(derivativeLines);
                    dispatchStatement(graphics);
                    return;
                }
                blockEnd = index + 1;
                parseStatement(graphics, blockEnd);
                return;

            case 61: // '='
                if (answerText.equals("")) {
                    errorMessage = "   'no variable or function to be assigned";
                    reportError();
                    errorFlag = true;
                    return;
                }
                if (answerText.charAt(0) < 'a' || answerText.charAt(0) > 'z') {
                    errorMessage = "should start with letter";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                colon = index + 1;
                while (Calculator.exprChars[colon] == spaceChar)
                    colon++;
                // "name=<...>" copies the text up to '>', a separator, '\r' or '\f' into
                // callBuffer without the '<', then goes to updateTableTwo.
                if (Calculator.exprChars[colon] == '<') {
                    int copyIndex = 0;
                    colon++;
                    while (Calculator.exprChars[colon] != separatorChar && Calculator.exprChars[colon] != '\r' &&
                            Calculator.exprChars[colon] != '\f' && Calculator.exprChars[colon] != '>') {
                        callBuffer[copyIndex] = Calculator.exprChars[colon];
                        colon++;
                        copyIndex++;
                    }
                    callBuffer[copyIndex] = '\n';
                    int length = answerText.length();
                    derivativeLines = new char[bufferSize];
                    answerText.getChars(0, length, derivativeLines, 0);
                    derivativeLines[length] = '\n';
                    initText = new String(derivativeLines);
                    updateTableTwo(graphics);
                    return;
                }
                // nameEnd is the char just before '=', which is a space when spaces separate the
                // name and '='.
                nameEnd = index - 1;
                assignPos = nameEnd + 1;
                exprStart = index + 1;
                initText = extractRange(nameStart, nameEnd);
                executeStatement(graphics, index);
                if (errorFlag) {
                    return;
                }
                if (hasInvalidChar) {
                    splicePlotLine(graphics);
                    return;
                } else {
                    if (isNegative) {
                        updateTableOne(graphics);
                    }
                    return;
                }

            // The bracket text up to and including ']' goes to commandBuffer. After it, ":=" makes
            // a definition, no '=' makes an expression, and '=' makes an element assignment.
            case 91: // '['
                if (lacksAssignment(index)) {
                    errorMessage = "missing assignement (=) ";
                    parseNameToken(graphics, nameStart);
                    errorFlag = true;
                    return;
                }
                isArrayAssign = true;
                colon = index;
                commandBuffer = new char[bufferSize];
                for (pos = 0; Calculator.exprChars[colon] != ']' && Calculator.exprChars[colon] != '\r' && Calculator.exprChars[colon] != '\f'; pos++) {
                    commandBuffer[pos] = Calculator.exprChars[colon];
                    colon++;
                }

                if (Calculator.exprChars[colon] != ']') {
                    errorMessage = "  ']' expected";
                    reportError();
                    errorFlag = true;
                    return;
                }
                commandBuffer[pos] = ']';
                pos++;
                commandBuffer[pos] = '\n';
                commandText = new String(commandBuffer);
                int after = colon + 1;
                while (Calculator.exprChars[after] == spaceChar)
                    after++;
                if (Calculator.exprChars[after] == ':') {
                    do
                        after++;
                    while (Calculator.exprChars[after] == spaceChar);
                    if (Calculator.exprChars[after] != '=') {
                        errorMessage = "   'Syntax Error";
                        reportError();
                        errorFlag = true;
                        return;
                    }
                    // isArrayAssign stays true only on the '=' path, until declareVariable clears
                    // it.
                    isArrayAssign = false;
                    prepareAssignment(index);
                    dispatchStatement(graphics);
                    return;
                }
                if (Calculator.exprChars[after] != '=') {
                    isArrayAssign = false;
                    evaluateExpression(graphics, colon);
                    return;
                }
                processBracketArgs(graphics);
                prepareAssignment(index);
                // prepareAssignment set exprStart just after '='. A value stops at a separator,
                // '\r', '\f' or '}'.
                for (; Calculator.exprChars[exprStart] == spaceChar; exprStart++)
                    ;
                if (Calculator.exprChars[exprStart] != '\r' && Calculator.exprChars[exprStart] != '\f') {
                    commandBuffer = new char[bufferSize];
                    pos = 0;
                    for (int valIndex = exprStart; Calculator.exprChars[valIndex] != separatorChar && Calculator.exprChars[valIndex] != '\r' && Calculator.exprChars[valIndex] != '\f' && Calculator.exprChars[valIndex] != '}'; pos++) {
                        commandBuffer[pos] = Calculator.exprChars[valIndex];
                        valIndex++;
                    }

                    commandBuffer[pos] = '\n';
                    commandText = new String(commandBuffer);
                    declareVariable(graphics, index);
                    return;
                }
                // With nothing after '=', the statement runs without declaring a value.
                executeStatement(graphics, index);
                break;

            case 123: // '{'
                if (answerText.equals("else")) {
                    skipElseBranch(index);
                    return;
                } else {
                    errorMessage = "   'Syntax Error";
                    reportError();
                    errorFlag = true;
                }
                break;

            case 125: // '}'
                blockEnd++;
                break;

            default:
                if (answerText.equals("until")) {
                    if (depth <= 0) {
                        errorMessage = "   'until without repeat";
                        reportError();
                        errorFlag = true;
                        return;
                    }
                    handleComparison(graphics, index);
                    return;
                }
                // Here repeat must be followed by ';'. At program end ('\f') it is ignored.
                if (answerText.equals("repeat")) {
                    for (; Calculator.exprChars[index] == spaceChar; index++)
                        ;
                    if (Calculator.exprChars[index] != ';') {
                        if (Calculator.exprChars[index] == '\f') {
                            return;
                        }
                        errorMessage = "   'repeat should be alone";
                        reportError();
                        errorFlag = true;
                        return;
                    }
                    depth = (short) (depth + 1);
                    coefficientBuffer[depth] = index + 1;
                    return;
                }
                if (answerText.equals("goto")) {
                    resolveLabel(graphics, index);
                    if (!found) {
                        errorMessage = "  'Etiket does not exist";
                        reportError();
                        errorFlag = true;
                        return;
                    }
                } else {
                    errorMessage = "   'Unexpected token";
                    reportError();
                    errorFlag = true;
                }
                break;
        }
    }

    /**
     * Builds the name plus bracket text in inputBuffer and derivativeLines. For example,
     * answerText "a" and commandText "[2]\n" give "a[2]\n". derivativeLines must already have room
     * for it. The scan for '=' has no line-end stop, so an '=' must follow start.
     */
    private void prepareAssignment(int start) {
        int length = answerText.length();
        inputBuffer = new char[bufferSize];
        answerText.getChars(0, length, inputBuffer, 0);
        inputBuffer[length] = '\n';
        int end;
        for (end = 0; inputBuffer[end] != '\n';
             end++)
            ;
        pos = 0;
        while (commandText.charAt(pos) != '\n') {
            inputBuffer[end] = commandText.charAt(pos);
            end++;
            pos++;
        }
        inputBuffer[end] = '\n';
        // When errorFlag is already set, assignPos, exprStart and derivativeLines keep their
        // previous values.
        if (errorFlag)
            return;
        for (; Calculator.exprChars[start] != '='; start++)
            ;
        assignPos = start;
        exprStart = start + 1;
        int copyIndex;
        for (copyIndex = 0; inputBuffer[copyIndex] != '\n';
             copyIndex++)
            derivativeLines[copyIndex] = inputBuffer[copyIndex];

        derivativeLines[copyIndex] = '\n';
        initText = new String(derivativeLines);
    }

    /**
     * True when the line ('\r') or the program ('\f') ends before any '='.
     */
    private static boolean lacksAssignment(int start) {
        for (; Calculator.exprChars[start] != '=' && Calculator.exprChars[start] != '\r' && Calculator.exprChars[start] != '\f'; start++)
            ;
        if (Calculator.exprChars[start] != '=') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * initText is "va" while executeStatement runs. It is then replaced by the full name from
     * inputBuffer before the program line is written.
     */
    private void declareVariable(Graphics graphics, int start) {
        derivativeLines = new char[bufferSize];
        derivativeLines[0] = 'v';
        derivativeLines[1] = 'a';
        derivativeLines[2] = '\n';
        initText = new String(derivativeLines);
        isArrayAssign = false;
        executeStatement(graphics, start);
        if (errorFlag) {
            return;
        }
        int copyIndex;
        for (copyIndex = 0; inputBuffer[copyIndex] != '\n';
             copyIndex++)
            derivativeLines[copyIndex] = inputBuffer[copyIndex];

        derivativeLines[copyIndex] = '\n';
        initText = new String(derivativeLines);
        replaceProgramLine(graphics);
    }

    /**
     * displayBuffer gets the message, an appended '\n' and one more '\n' at errorLen, so it needs
     * room for the message length plus two. This always sets errorFlag.
     */
    private void reportError() {
        displayText = (new StringBuffer()).append(errorMessage).append('\n').toString();
        errorLen = displayText.length();
        displayText.getChars(0, errorLen, displayBuffer, 0);
        displayBuffer[errorLen] = '\n';
        errorFlag = true;
    }

    // Finds the matching ')' and treats the call as an assignment target or an expression
    private void skipParenthesized(Graphics graphics, int startIndex) {
        // startIndex is the char just after the opening '(', so the level starts at 1 and nested
        // '(' raise it. A '\r' or '\f' before the level reaches zero is an error. Both follow-up
        // calls get the position just after '('.
        int level = 1;
        int startPos = startIndex;
        while (true) {
            if (Calculator.exprChars[startIndex] != ')' && Calculator.exprChars[startIndex] != '(' && Calculator.exprChars[startIndex] != '\r' && Calculator.exprChars[startIndex] != '\f') {
                startIndex++;
                continue;
            }
            if (Calculator.exprChars[startIndex] == '\r' || Calculator.exprChars[startIndex] == '\f') {
                errorMessage = "  ')' expected";
                reportError();
                errorFlag = true;
                return;
            }
            if (Calculator.exprChars[startIndex] == '(') {
                level++;
            } else {
                if (--level == 0) {
                    do
                        startIndex++;
                    while (Calculator.exprChars[startIndex] == spaceChar);
                    if (Calculator.exprChars[startIndex] == '=') {
                        executeCall(graphics, startPos);
                    } else {
                        evaluateExpression(graphics, startPos);
                    }
                    return;
                }
            }
            startIndex++;
        }
    }

    /**
     * The name must start with a lowercase letter. "if" goes to executeIf. Any other call needs an
     * '=' later on the line.
     */
    private void parseIfOrCall(Graphics graphics, int index) {
        if (answerText.charAt(0) < 'a' || answerText.charAt(0) > 'z') {
            errorMessage = "should start with leter";
            parseNameToken(graphics, lastDegree);
            errorFlag = true;
        } else {
            if (answerText.equals("if")) {
                executeIf(graphics, index);
                return;
            }
            if (lacksAssignment(index)) {
                errorMessage = "  'missing assignement '='";
                reportError();
            } else {
                index++;
                skipParenthesized(graphics, index);
            }
        }
    }

    /**
     * keyActionBuffer holds lines ending in '\r', and the whole text ends in '\f'. When findMatch
     * succeeds, the value after '=' on the line at assignStart is replaced by callBuffer.
     * Otherwise "name=value\r" is built from derivativeLines and callBuffer and appended before
     * '\f'. On exit, xPos holds the pixel width of the whole buffer.
     */
    private void replaceProgramLine(Graphics graphics) {
        if (findMatch()) {
            for (pos = assignStart; keyActionBuffer[pos] != '='; pos++)
                ;
            pos++;
            valueStart = pos;
            for (pos2 = pos; keyActionBuffer[pos2] != '\r' && keyActionBuffer[pos2] != '\f'; pos2++)
                ;
            pos = pos2;
            pos2 = 0;
            // The tail from the end of the edited line through '\f' is saved first, because a
            // longer new value would overwrite it. Example: "x=1\ry=2\r\f" with callBuffer "15\n"
            // becomes "x=15\ry=2\r\f".
            for (; keyActionBuffer[pos] != '\f'; pos2++) {
                altUpdateBuffer2[pos2] = keyActionBuffer[pos];
                pos++;
            }

            altUpdateBuffer2[pos2] = '\f';
            pos = valueStart;
            pos2 = 0;
            for (; callBuffer[pos2] != '\n'; pos2++) {
                keyActionBuffer[pos] = callBuffer[pos2];
                pos++;
            }

            pos2 = 0;
            for (; altUpdateBuffer2[pos2] != '\f'; pos2++) {
                keyActionBuffer[pos] = altUpdateBuffer2[pos2];
                pos++;
            }

        } else {
            for (pos = 0; keyActionBuffer[pos] != '\f'; pos++)
                ;
            for (pos2 = 0; derivativeLines[pos2] != '\n'; pos2++) {
                keyActionBuffer[pos] = derivativeLines[pos2];
                pos++;
            }

            keyActionBuffer[pos] = '=';
            pos++;
            for (pos2 = 0; callBuffer[pos2] != '\n'; pos2++) {
                keyActionBuffer[pos] = callBuffer[pos2];
                pos++;
            }

            keyActionBuffer[pos] = '\r';
            pos++;
        }
        keyActionBuffer[pos] = '\f';
        pos = 0;
        xPos = 0;
        while (keyActionBuffer[pos] != '\f') {
            xPos += font2.charWidth(keyActionBuffer[pos]);
            pos++;
        }
    }

    /**
     * Precondition: a '\r', '\t' or separator occurs at or before index, since the backward scan
     * has no other stop. The statement text up to assignChar goes to commandBuffer. Nothing runs
     * when the line or program ends first.
     */
    private void evaluateExpression(Graphics graphics, int index) {
        for (; Calculator.exprChars[index] != '\r' && Calculator.exprChars[index] != '\t' && Calculator.exprChars[index] != separatorChar; index--)
            ;
        index++;
        int count = 0;
        commandBuffer = new char[bufferSize2];
        for (; Calculator.exprChars[index] != '\r' && Calculator.exprChars[index] != assignChar && Calculator.exprChars[index] != '\f'; count++) {
            commandBuffer[count] = Calculator.exprChars[index];
            index++;
        }

        commandBuffer[count] = '\n';
        if (Calculator.exprChars[index] == assignChar) {
            assignPos = index;
            commandText = new String(commandBuffer);
            executeBlock(graphics);
            if (errorFlag) {
                return;
            }
            // A NaN result leaves valueBuf untouched. With debugCalls set, the result text is
            // written into the program at assignPos.
            if (!Double.isNaN(super.result)) {
                pos = 0;
                for (pos2 = 0; callBuffer[pos2] != '\n'; pos2++) {
                    valueBuf[pos] = callBuffer[pos2];
                    pos++;
                }

                valueBuf[pos] = '\r';
                if (debugCalls) {
                    startPos = assignPos;
                    copyLineToBuffer(graphics);
                }
            }
        }
    }

    /**
     * Label chars are [0-9a-z] only, so '_' stops the scan, and headerName ends with '\n'. found
     * is updated only when debugCalls is set. Otherwise it keeps its previous value, which the
     * goto check reads.
     */
    private void resolveLabel(Graphics graphics, int index) {
        int count = 0;
        for (; Calculator.exprChars[index] >= '0' && Calculator.exprChars[index] <= '9' || Calculator.exprChars[index] >= 'a' && Calculator.exprChars[index] <= 'z'; count++) {
            headerName[count] = Calculator.exprChars[index];
            index++;
        }

        headerName[count] = '\n';
        if (debugCalls) {
            found = findMatchingSection(graphics);
        }
    }

    /**
     * Inserts valueBuf (up to its '\r') into the program text in front of super.startPos and keeps
     * all other text. The result is built in outputChars and then copied back. Example: text
     * "ab\f", startPos 1 and valueBuf "9\r" give "a9b\f". Both arrays must hold the longer text
     * plus '\f'.
     */
    private void commitPendingLine() {
        int index = 0;
        xPos = 0;
        for (; index <= super.startPos - 1; index++)
            Calculator.outputChars[index] = Calculator.exprChars[index];

        for (pos2 = 0; valueBuf[pos2] != '\r'; pos2++) {
            Calculator.outputChars[index] = valueBuf[pos2];
            index++;
        }

        for (int from = super.startPos; Calculator.exprChars[from] != '\f'; from++) {
            Calculator.outputChars[index] = Calculator.exprChars[from];
            index++;
        }

        Calculator.outputChars[index] = '\f';
        int j;
        for (j = 0; Calculator.outputChars[j] != '\f'; j++)
            Calculator.exprChars[j] = Calculator.outputChars[j];

        Calculator.exprChars[j] = '\f';
    }
}
