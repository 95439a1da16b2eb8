package unnamed;
import java.util.Timer;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class LanguageSettings extends TextEditorBase implements CommandListener, Runnable {



   public Display display;
   public static int messageIndex = 0;
   public boolean           visible= true;
   public boolean useAltLabels=false;
   public static boolean debugMode = false;
   public int depth2;

   public boolean finished=false;
    public boolean blinkOn=false;
    private boolean[] disabledFlags={true,true,true,true,true,true};
    private boolean[] enabledFlags={true, true, false, false, false, true,
            true, true, true, false, false, true, false, true, false, false, false, false, false, false,
            false, false, true, false, true, true, true, true, false, false};
    public Timer timer;

    public double[]  plotXs;


    public boolean busy=false;
    public int cursorSide;
    public char quoteChar = '"';


    public boolean autoScale = false;

    public int innerLength;


    public String answerText;


    public String delimiterText = "''";

    public boolean arrayAssignPending;


    public boolean resumePending;

    public double leftOperand;
    public double maxX;

    public int blockEnd;

    public double minY;
    public boolean clearRequested=false;
    public boolean dialogPending= false;


    public boolean found;
    public boolean branchTaken;
    public int bodyStart;

    public char[] headerName=new char[bufferSize];

    public char [] callName;
    public char[] exprBuffer	;
    public boolean evaluated;

    public static int exprEnd;
    public static int bufferSize2;
    public static char[] charBuffer;//to hold line of characters
    public static String bufferText;			//to			convert chars					to String
    public int  argStart;
    public char[] assignValue;			//to			hold			rhs											string
    public char[] glyphBuffer;

    public static char[] commandBuffer;
    public static String commandText;		//temporary

    public String errorMessage;
    public static char[]	derivativeLines;
    public static String initText;
    public static char[]	callBuffer;
    public int assignStart;
    public int valueStart;
    public int exprLength;	
    public int	tokenLength;
    public static int 		bracketStart;
    public static boolean	errorFlag;
    public boolean debugCalls;
    public int argEnd;
    public char  assignChar;
    public static char spaceChar;

    public char separatorChar;
    public static char[]		valueBuf;		//to			hold			string
    public char[] keyMapBuffer;
    public char[]   altSourceChars;
    public char[]  keyCodeBuffer;
    public char[] altUpdateBuffer2;
    public char[] keyActionBuffer;

    private boolean matchLabel(int pos) {
        // walk back to the start of the line or tab
        while (true) {
            char ch = Calculator.exprChars[pos];
            if (ch == '\r' || ch == '\t') break;
            pos = pos - 1;
        }
        while (true) {
            pos = pos + 1;
            if (Calculator.exprChars[pos] != spaceChar) break;
        }
        int beginIdx = pos;
        int bufferIdx = 0;
        boolean matching = true;
        int nameLength = 0;
        while (true) {
            int bi = bufferIdx;
            if (headerName[bi] == '\n') break;
            nameLength = nameLength + 1;
            bufferIdx = bi + 1;
        }
        int charCount = 0;
        while (true) {
            char ec = Calculator.exprChars[pos];
            if (ec == ':' || ec == spaceChar) break;
            charCount = charCount + 1;
            pos = pos + 1;
        }
        if (charCount != nameLength) return false;
        bufferIdx = 0;
        while (true) {
            char ec = Calculator.exprChars[beginIdx];
            if (ec == ':') break;
            if (matching == false) break;
            if (ec == spaceChar) break;
            int bi = bufferIdx;
            if (headerName[bi] != Calculator.exprChars[beginIdx]) {
                matching = false;
            } else {
                beginIdx = beginIdx + 1;
                bufferIdx = bufferIdx + 1;
            }
        }
        if (nameLength != bufferIdx) return false;
        beginIdx = beginIdx + 1;
        bodyStart = beginIdx;
        return true;
    }

    private void executeBlock(Graphics graphics) {
        while (true) {
            if (scanTokenName(exprEnd) == false) break;
            if (matchName()) {
                rebuildSourceWithValue();
                continue;
            }
            if (matchesTableOne() == false) {
                errorMessage = " " + Calculator.notDefinedLabels[messageIndex];
                assembleText();
                return;
            }
            rebuildSourceWithAltValue();
        }
        processBracketArgs(graphics);
        if (errorFlag) return;
        derivativeLines[0] = 'v';
        derivativeLines[1] = 'a';
        derivativeLines[2] = '\n';
        initText = new String(derivativeLines);
        buildDefinitionLine(graphics);
    }

    private void readFunctionHeader(int pos) {
        int depth = 1;
        int outIdx = 0;
        while (true) {
            char ch = Calculator.exprChars[pos];
            if (ch == ')' || ch == '(' || ch == '\r' || ch == '\f') {
                if (ch == '\r' || ch == '\f') {
                    errorMessage = "  ')' expected";
                    reportError();
                    errorFlag = true;
                    return;
                }
                if (ch == '(') {
                    commandBuffer[outIdx] = ch;
                    outIdx++;
                    depth++;
                } else {
                    depth--;
                    if (depth == 0) {
                        break;
                    }
                    commandBuffer[outIdx] = ch;
                    outIdx++;
                }
            } else {
                commandBuffer[outIdx] = ch;
                outIdx++;
            }
            pos++;
        }
        while (true) {
            pos++;
            if (Calculator.exprChars[pos] != spaceChar) break;
        }
        if (Calculator.exprChars[pos] == '{') {
            commandBuffer[outIdx] = '\n';
            commandText = new String(commandBuffer);
            return;
        }
        errorMessage = "  '{' expected";
        reportError();
        errorFlag = true;
    }

    private void evaluateComparison(Graphics graphics, int pos, char op) {
        while (true) {
            if (Calculator.exprChars[pos] == '(') break;
            pos++;
        }
        pos++;
        int outIdx = 0;
        while (true) {
            char ch = Calculator.exprChars[pos];
            if (ch == op) break;
            commandBuffer[outIdx] = ch;
            pos++;
            outIdx++;
        }
        pos++;
        if (Calculator.exprChars[pos] == '=') {
            pos++;
        }
        commandBuffer[outIdx] = '\n';
        commandText = new String(commandBuffer);
        executeBlock(graphics);
        if (errorFlag) return;
        leftOperand=result;

        commandBuffer = new char[bufferSize2];
        readFunctionHeader(pos);
        if(errorFlag) return;
        executeBlock(graphics);
        if(errorFlag) return;
        maxX=result;
    }

    private void skipElseBranch(int pos) {
        if (autoScale) {
            autoScale = false;
            return;
        }
        pos++;
        findBlockEnd(pos);
    }

    private void executeIf(Graphics graphics, int pos) {
        int start = pos;
        while (true) {
            char ch = Calculator.exprChars[pos];
            if (ch == '{' || ch == '\r' || ch == '\f') break;
            pos++;
        }
        if (Calculator.exprChars[pos] == '{') {
            pos++;
            int bodyPos = pos;
            pos = start;
            while (true) {
                char ch = Calculator.exprChars[pos];
                if (ch == '>' || ch == '<' || ch == '!' || ch == '\r' || ch == '\f' || ch == '=') break;
                pos++;
            }
            // a failed condition skips the body up to its closing brace
            char op = Calculator.exprChars[pos];
            if (op == '>') {
                if (Calculator.exprChars[pos + 1] == '=') {
                    evaluateComparison(graphics, start, '>');
                    if (errorFlag) return;
                    if (leftOperand > maxX || leftOperand == maxX) {
                        autoScale = false;
                    } else {
                        findBlockEnd(bodyPos);
                        autoScale = true;
                    }
                    return;
                }
                evaluateComparison(graphics, start, '>');
                if (errorFlag) return;
                if (leftOperand > maxX) {
                    autoScale = false;
                } else {
                    findBlockEnd(bodyPos);
                    autoScale = true;
                }
            } else if (op == '<') {
                if (Calculator.exprChars[pos + 1] == '=') {
                    evaluateComparison(graphics, start, '<');
                    if (errorFlag) return;
                    if (leftOperand < maxX || leftOperand == maxX) {
                        autoScale = false;
                    } else {
                        findBlockEnd(bodyPos);
                        autoScale = true;
                    }
                    return;
                }
                evaluateComparison(graphics, start, '<');
                if (errorFlag) return;
                if (leftOperand < maxX) {
                    autoScale = false;
                } else {
                    findBlockEnd(bodyPos);
                    autoScale = true;
                }
            } else if (op == '!') {
                if (Calculator.exprChars[pos + 1] == '=') {
                    evaluateComparison(graphics, start, '!');
                    if (errorFlag) return;
                    if (leftOperand == maxX) {
                        findBlockEnd(bodyPos);
                        autoScale = true;
                    } else {
                        autoScale = false;
                    }
                }
            } else if (op == '=') {
                evaluateComparison(graphics, start, '=');
                if (errorFlag) return;
                if (leftOperand == maxX) {
                    autoScale = false;
                } else {
                    findBlockEnd(bodyPos);
                    autoScale = true;
                }
            }
        } else {
            errorMessage = "  '{' expected";
            reportError();
            errorFlag = true;
        }
    }

    private void findBlockEnd(int pos) {
        int depth = 1;
        while (true) {
            char ch = Calculator.exprChars[pos];
            if (ch == '}' || ch == '{' || ch == '\r' || ch == '\f') {
                if (ch == '\r' || ch == '\f') {
                    errorMessage = "  '}' expected";
                    reportError();
                    errorFlag = true;
                    return;
                }
                if (ch == '{') {
                    depth++;
                } else {
                    depth--;
                    if (depth == 0) {
                        blockEnd = pos;
                        return;
                    }
                }
            }
            pos++;
        }
    }

    private void executeCall(Graphics graphics, int pos) {
        boolean exists = parseDefinition(pos);
        if (exists) {
            if (debugCalls) {
                splitAssignment(pos);
            }
            if (extractExpression(graphics) == false) {
                errorMessage = "'Function does not exist";
                reportError();
                errorFlag = true;
                return;
            }
            processInput(graphics);
            if (errorFlag) return;
            int idx = 0;
            while (true) {
                char c1 = callBuffer[idx];
                if (c1 == '\n') {
                    valueBuf[idx] = '\r';
                    break;
                }
                valueBuf[idx] = c1;
                idx++;
            }
            if (debugCalls == false) return;
            commitPendingLine();
        } else {
            executeFunction(graphics, pos);
        }
    }

    private void loadAssignment(Graphics graphics, int pos) {
        while (true) {
            pos = pos - 1;
            char ch = Calculator.exprChars[pos];
            if (ch == '\t' || ch == '\r' || ch == separatorChar) break;
        }
        pos = pos + 1;
        initText = extractRange(pos, findLineEnd(pos));
        cursor = 0;
        cursor2 = 0;
        while (true) {
            char c = initText.charAt(cursor);
            if (c == '\n') break;
            Calculator.charBufD[cursor2] = c;
            cursor++;
            cursor2++;
        }
        Calculator.charBufD[cursor2] = '\n';
        cursor2 = 0;
        while (true) {
            char c = Calculator.charBufD[cursor2];
            if (c == '=') break;
            cursor2++;
        }
        cursor2 = cursor2 + 1;
        cursor = 0;
        while (true) {
            char c = Calculator.charBufD[cursor2];
            if (c == '\n') break;
            assignValue[cursor] = c;
            cursor2++;
            cursor = cursor + 1;
        }
        assignValue[cursor] = '\n';
        int length = answerText.length();
        answerText.getChars(0, length, glyphBuffer, 0);
        glyphBuffer[length] = '\n';
    }

    private void executeFunction(Graphics graphics, int pos) {
        valueBuf[0] = '\u0001';
        valueBuf[1] = '\r';
        loadAssignment(graphics, pos);
        exprEnd = 0;
        parseInput();
        while (true) {
            if (findNameIndex(exprEnd) == false) break;
            rebuildValue();
        }
        runUntilEnd(graphics);
        processBracketArgs(graphics);
        if (errorFlag) return;
        cursor = 0;
        cursor2 = 0;
        while (true) {
            char c = Calculator.charBufD[cursor];
            if (c == '\n') break;
            charBuffer[cursor2] = c;
            cursor++;
            cursor2++;
        }
        charBuffer[cursor2] = '\t';
        bufferText = new String(charBuffer);
        evaluate(graphics);
        if (errorFlag) return;
        verifyCalls(graphics);
        if (errorFlag) return;
        spliceSource(graphics);
    }

    private void runUntilEnd(Graphics graphics) {
        while (true) {
            if (scanTokenName(exprEnd) == false) break;
            if (matchName()) {
                rebuildSourceWithValue();
                continue;
            }
            if (matchesTableOne() == false) {
                errorMessage = " " + Calculator.notDefinedLabels[messageIndex];
                assembleText();
                return;
            }
            rebuildSourceWithAltValue();
        }
    }

    private void spliceSource(Graphics graphics) {
        char ch;
        if (findSourceMatch() == false) {
            // append a new "name=value" entry before the terminator
            cursor = 0;
            while (true) {
                ch = keyMapBuffer[cursor];
                if (ch == '\f') break;
                cursor++;
            }
            cursor2 = 0;
            while (true) {
                ch = glyphBuffer[cursor2];
                if (ch == '\n') break;
                keyMapBuffer[cursor] = ch;
                cursor++;
                cursor2++;
            }
            ch = '=';
            keyMapBuffer[cursor] = ch;
            cursor++;
            cursor2 = 0;
            while (true) {
                ch = assignValue[cursor2];
                if (ch == '\n') break;
                keyMapBuffer[cursor] = ch;
                cursor2++;
                cursor++;
            }
            ch = '\r';
            keyMapBuffer[cursor] = ch;
            cursor++;
            ch = '\f';
            keyMapBuffer[cursor] = ch;
            return;
        }
        // replace the value of the existing entry, keeping the entries after it
        cursor = assignStart;
        while (true) {
            ch = keyMapBuffer[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor2 = cursor;
        while (true) {
            ch = keyMapBuffer[cursor2];
            if (ch == '\r' || ch == '\f') break;
            cursor2++;
        }
        cursor = cursor2;
        cursor2 = 0;
        while (true) {
            ch = keyMapBuffer[cursor];
            if (ch == '\f') break;
            keyActionBuffer[cursor2] = ch;
            cursor2++;
            cursor++;
        }
        ch = '\f';
        keyActionBuffer[cursor2] = ch;
        cursor = valueStart;
        cursor2 = 0;
        while (true) {
            ch = assignValue[cursor2];
            if (ch == '\n') break;
            keyMapBuffer[cursor] = ch;
            cursor2++;
            cursor++;
        }
        cursor2 = 0;
        while (true) {
            ch = keyActionBuffer[cursor2];
            if (ch == '\f') break;
            keyMapBuffer[cursor] = ch;
            cursor2++;
            cursor++;
        }
        ch = '\f';
        keyMapBuffer[cursor] = ch;
    }

    private boolean findSourceMatch() {
        boolean matchFound = false;
        cursor = 1;
        matchIndex = 0;
        while (true) {
            char k = keyMapBuffer[cursor];
            if (k == '\f') break;
            char g = glyphBuffer[matchIndex];
            if (g == '\n') break;
            if (k == g) {
                matchFound = true;
                matchIndex++;
            } else {
                matchFound = false;
            }
            if (matchFound == false) {
                while (true) {
                    char kb = keyMapBuffer[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > bufferSize2) break;
                    cursor++;
                }
                if (keyMapBuffer[cursor] == '\f') return false;
                matchIndex = 0;
            }
            if (matchFound == true && glyphBuffer[matchIndex] == '\n' && keyMapBuffer[cursor] != '\f' && keyMapBuffer[cursor + 1] != assignChar) {
                while (true) {
                    char kb = keyMapBuffer[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > bufferSize2) break;
                    cursor++;
                }
                if (keyMapBuffer[cursor] == '\f') return false;
                matchIndex = 0;
                matchFound = false;
            }
            cursor++;
        }
        cursor--;
        if (matchFound == true && glyphBuffer[matchIndex] == '\n') {
            while (true) {
                char kb = keyMapBuffer[cursor];
                if (kb == '\t' || kb == '\r') break;
                cursor--;
            }
            cursor++;
            assignStart = cursor;
            return true;
        }
        return false;
    }

    private void verifyCalls(Graphics graphics) {
        copyToExprBuffer();
        cursor = 0;
        while (true) {
            char ch = exprBuffer[cursor];
            if (ch == '=') break;
            cursor++;
        }
        innerLength = cursor;
        boolean found1 = true;
        while (true) {
            boolean unknownCall = hasUnknownCall(innerLength);
            if (unknownCall == false) break;
            if (found1 == false) break;
            found1 = findCallMatch();
            if (found1 == false) {
                errorMessage = "'";
                cursor = 0;
                while (true) {
                    char ch = callName[cursor];
                    if (ch == '\n') break;
                    errorMessage = errorMessage + ch;
                    cursor++;
                }
                errorMessage = errorMessage + "'";
                errorMessage = errorMessage + " does not exist.";
                reportError();
                errorFlag = true;
                found1 = false;
            }
        }
    }

    private boolean findCallMatch() {
        boolean matchFound = false;
        cursor = 1;
        matchIndex = 0;
        while (true) {
            char k = keyMapBuffer[cursor];
            if (k == '\f') break;
            if (callName[matchIndex] == '\n') break;
            if (k == callName[matchIndex]) {
                matchFound = true;
                matchIndex++;
            } else {
                matchFound = false;
            }
            if (matchFound == false) {
                while (true) {
                    char kb = keyMapBuffer[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > bufferSize2) break;
                    cursor++;
                }
                if (keyMapBuffer[cursor] == '\f') return false;
                matchIndex = 0;
            }
            if (matchFound == true && callName[matchIndex] == '\n' && keyMapBuffer[cursor] != '\f' && keyMapBuffer[cursor + 1] != assignChar) {
                while (true) {
                    char kb = keyMapBuffer[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > bufferSize2) break;
                    cursor++;
                }
                if (keyMapBuffer[cursor] == '\f') return false;
                matchIndex = 0;
                matchFound = false;
            }
            cursor++;
        }
        cursor--;
        if (matchFound == true && callName[matchIndex] == '\n') {
            while (true) {
                char kb = keyMapBuffer[cursor];
                if (kb == '\t' || kb == '\r') break;
                cursor--;
            }
            cursor++;
            assignStart = cursor;
            return true;
        }
        return false;
    }

    private boolean hasUnknownCall(int pos) {
        while (true) {
            char ch = exprBuffer[pos];
            if (ch == '\n') break;
            while (true) {
                char c = exprBuffer[pos];
                if (c == '(') break;
                if (c == '\n') break;
                pos++;
            }
            if (exprBuffer[pos] == '(') {
                innerLength = pos + 1;
                int start = pos;
                start--;
                char c = exprBuffer[start];
                if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')) {
                    while (true) {
                        start--;
                        c = exprBuffer[start];
                        if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z'))) break;
                    }
                    start++;
                    copyExpression(start);
                    new String(callName);
                    String name = "";
                    int i = 0;
                    while (true) {
                        char nc = callName[i];
                        if (nc == '\n') break;
                        name = name + nc;
                        i++;
                    }
                    Integer parsed = (Integer) FunctionTable.symbolTable.get(name);
                    if (parsed == null) return true;
                }
                pos++;
            }
        }
        return false;
    }

    private void applyPendingU(Graphics graphics) {
        cursor = assignStart;
        while (true) {
            char ch = keyCodeBuffer[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor = 0;
        cursor2 = valueStart;
        while (true) {
            char ch = keyCodeBuffer[cursor2];
            if (ch == '\r' || ch == '\f') break;
            valueBuf[cursor] = ch;
            cursor++;
            cursor2++;
        }
        valueBuf[cursor] = '\r';
        argEndCopy = argEnd;
        copyLineToBuffer(graphics);
    }

    private void applyPendingT(Graphics graphics) {
        cursor = assignStart;
        while (true) {
            char ch = altSourceChars[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor = 0;
        cursor2 = valueStart;
        while (true) {
            char ch = altSourceChars[cursor2];
            if (ch == '\r' || ch == '\f') break;
            valueBuf[cursor] = ch;
            cursor++;
            cursor2++;
        }
        valueBuf[cursor] = '\r';
        argEndCopy = argEnd;
        copyLineToBuffer(graphics);
    }

    private void applyPendingV(Graphics graphics) {
        cursor = assignStart;
        while (true) {
            char ch = altUpdateBuffer2[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor = 0;
        cursor2 = valueStart;
        while (true) {
            char ch = altUpdateBuffer2[cursor2];
            if (ch == '\r' || ch == '\f') break;
            valueBuf[cursor] = ch;
            cursor++;
            cursor2++;
        }
        valueBuf[cursor] = '\r';
        argEndCopy = argEnd;
        copyLineToBuffer(graphics);
    }

    private void processBracketArgs(Graphics graphics) {
        int pos = 0;
        while (true) {
            char c0 = commandText.charAt(pos);
            if (c0 == '\n') break;
            while (true) {
                char c = commandText.charAt(pos);
                if (c == '[') break;
                if (c == '\n') break;
                pos++;
            }
            if (commandText.charAt(pos) == '[') {
                argStart = pos;
                charBuffer[0] = 'v';
                charBuffer[1] = 'a';
                charBuffer[2] = '=';
                int len = 3;
                pos++;
                char c = commandText.charAt(pos);
                while (true) {
                    if (c == ']') break;
                    if (c == ',') break;
                    if (c == '\n') break;
                    charBuffer[len] = c;
                    pos++;
                    len++;
                    c = commandText.charAt(pos);
                }
                charBuffer[len] = '\t';
                c = commandText.charAt(pos);
                if (c == '\n') {
                    errorMessage = "  ']' expected";
                    reportError();
                    errorFlag = true;
                    return;
                }
                bufferText = new String(charBuffer);
                evaluate(graphics);
                if (errorFlag) return;
                readSubscript(argStart);
                if (errorFlag) return;
                pos = argStart;
                while (true) {
                    c = commandText.charAt(pos);
                    if (c == ']') break;
                    if (c == ',') break;
                    pos++;
                }
                c = commandText.charAt(pos);
                if (c == ',') {
                    int comma = pos;
                    charBuffer[0] = 'v';
                    charBuffer[1] = 'a';
                    charBuffer[2] = '=';
                    len = 3;
                    pos++;
                    c = commandText.charAt(pos);
                    while (true) {
                        if (c == ']') break;
                        charBuffer[len] = c;
                        pos++;
                        len++;
                        c = commandText.charAt(pos);
                    }
                    charBuffer[len] = '\t';
                    bufferText = new String(charBuffer);
                    evaluate(graphics);
                    if (errorFlag) return;
                    copyPrefix(comma);
                }
                if (arrayAssignPending == false) {
                    startAssignment(graphics, argStart);
                    if (errorFlag) return;
                }
                pos = argStart;
            }
            c0 = commandText.charAt(pos);
            if (c0 == '\n') continue;
            pos++;
        }
    }

}
