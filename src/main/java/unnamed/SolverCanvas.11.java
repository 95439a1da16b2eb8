package unnamed;
import java.util.Timer;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SolverCanvas extends TextEditorBase implements CommandListener, Runnable {
	public boolean animating = false;
	public boolean dirty = false;
	public static int messageIndex = 0;
	public boolean active = true;
	public boolean visible = true;
	public int cursor2;
	public double lastValue;
	public static String currentLabel;
	public static double[] parsedValues = new double[4];
	public boolean blinkOn = false;
	public boolean editing = false;
	private boolean[] entryHidden = { true, true, true, true, true, true };
	private boolean[] allEnabled = { true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true };
	public Timer timer;
	public boolean isError = false;
	public boolean busy = false;
	public char quoteChar = '"';
	public String answerText;
	public String delimiterText = "''";
	public boolean isNegative;
	public boolean ready;
	public boolean scanning = false;
	public int delimiterPos, blockEnd;
	public boolean aboutOpen = false;
	public boolean found;
	public boolean branchTaken;
	public int bodyStart;
	public Font font;
	public static int bufferSize2;
	public static char[] charBuffer;
	public boolean hasError;
	public static String bufferText;
	public static char[] derivativeLines;
	public char[] displayBuffer;
	public static char[] callBuffer;
	public String lineText;
	public int assignStart, valueStart;
	public int columnOffset, lastDegree, tokenLength;
	public static boolean errorFlag;
	public boolean debugCalls;
	public static char spaceChar;
	public char separatorChar;
	public int fontStyleIndex;
	public char[] outputStack;
	public static char[] valueBuf;
	public char[] altUpdateBuffer2;
	public static int screenWidth;

	private void drawFunctionHeader(Graphics graphics) {
		super.scanPos = 0;
		graphics.setColor(255);

		// The text is "v=f(" plus the value plus ')' and ends with '\t'. For a valueBuf of "2.5\r"
		// it becomes "v=f(2.5)\t".
		charBuffer = new char[bufferSize2];

		charBuffer[0] = 'v';
		charBuffer[1] = '=';
		charBuffer[2] = 'f';
		charBuffer[3] = '(';
		super.writePos = 4;

		super.scanPos = 0;
		while (valueBuf[super.scanPos] != '\r') {
			charBuffer[super.writePos] = valueBuf[super.scanPos];
			super.scanPos++;
			super.writePos++;
		}

		charBuffer[super.writePos] = ')';
		super.writePos++;
		charBuffer[super.writePos] = '\t';

		bufferText = new String(charBuffer);
		evaluate(graphics);

		// only values where the function is close to zero are shown
		if (Math.abs(super.evalResult) < 0.01D) {
			super.drawX = 0;
			String temp = new StringBuffer().append("x").append(super.rowNumber).append('=').toString();
			graphics.drawString(temp, super.drawX, super.drawY, 20);
			super.drawX += this.font.stringWidth(temp);

			super.scanPos = 0;
			while (valueBuf[super.scanPos] != '\r') {
				graphics.drawChar(valueBuf[super.scanPos], super.drawX, super.drawY, 20);
				super.drawX += this.font.charWidth(valueBuf[super.scanPos]);
				super.scanPos++;
			}
		}
	}

	private void extractValue() {
		for (super.scanPos = assignStart; altUpdateBuffer2[super.scanPos] != '='; super.scanPos++)
			;
		super.scanPos += 1;
		valueStart = super.scanPos;
		super.scanPos = 0;

		// The copied value ends at either a line end or the end of the text, and in valueBuf it is
		// always terminated by '\r'.
		for (super.writePos = valueStart; (altUpdateBuffer2[super.writePos] != '\r')
				&& (altUpdateBuffer2[super.writePos] != '\f'); super.writePos++) {
			valueBuf[super.scanPos] = altUpdateBuffer2[super.writePos];
			super.scanPos++;
		}
		valueBuf[super.scanPos] = '\r';
	}

	private void parseInitialValue() {
		super.scanPos = 0;
		super.noValueGiven = false;
		scanning = true;
		while (scanning) {
			while (Calculator.exprChars[super.scanPos] != ':')
				super.scanPos++;
			// Only a colon directly after 'x' counts. If the colon is followed by one character
			// and then '\r', no start value was given.
			if (Calculator.exprChars[super.scanPos - 1] == 'x') {
				if (Calculator.exprChars[super.scanPos + 2] == '\r')
					super.noValueGiven = true;

				scanning = false;
			} else {
				super.scanPos++;
			}
		}
		// callBuffer becomes 'x' plus the rest of that line and ends with '\n'. For example,
		// "x:=3\r" gives "x=3\n".
		super.scanPos += 1;
		super.writePos = 0;
		callBuffer[super.writePos] = 'x';
		while (true) {
			super.writePos++;
			if (Calculator.exprChars[super.scanPos] == '\r')
				break;
			callBuffer[super.writePos] = Calculator.exprChars[super.scanPos];
			super.scanPos++;
		}
		callBuffer[super.writePos] = '\n';
	}

	private void drawResultLine(Graphics graphics) {
		super.scanPos = 0;
		graphics.setColor(255);

		super.drawX = 0;
		String temp = new StringBuffer().append("x").append(super.rowNumber).append('=').toString();
		graphics.drawString(temp, super.drawX, super.drawY, 20);
		super.drawX += this.font.stringWidth(temp);

		super.scanPos = 0;
		while (valueBuf[super.scanPos] != '\r') {
			graphics.drawChar(valueBuf[super.scanPos], super.drawX, super.drawY, 20);
			super.drawX += this.font.charWidth(valueBuf[super.scanPos]);
			super.scanPos++;
		}
		super.drawY += this.font.getHeight();
	}

	private void processSolution(Graphics graphics) {
		super.solutionDrawn = false;

		for (super.scanPos = 0; Calculator.exprChars[super.scanPos] != '\f'; super.scanPos++)
			;

		while (Calculator.exprChars[super.scanPos] != ':') {
			super.scanPos -= 1;
		}

		// The first walk stops on the last ':' of the text, and this one moves at least one step
		// to the ':' before it. Two steps past that is the character after the colon's follower.
		// If that is not '\r', the line holds more text and the system is reported as having no
		// unique solution.
		do
			super.scanPos -= 1;
		while (Calculator.exprChars[super.scanPos] != ':');

		super.scanPos += 1;
		super.scanPos += 1;
		super.drawX = Calculator.inputPos;
		super.drawY = Calculator.currentMenu;

		// solutionDrawn stays false on this path, so updateDisplay falls through and draws the
		// message left in callBuffer.
		if (Calculator.exprChars[super.scanPos] != '\r') {
			lineText = "no unique solution";

			this.tokenLength = lineText.length();
			lineText.getChars(0, this.tokenLength, callBuffer, 0);
			callBuffer[this.tokenLength] = '\n';

			return;
		}

		super.drawY = Calculator.currentMenu;

		for (super.rowNumber = 1; super.rowNumber <= super.unknownCount; super.rowNumber += 1) {
			super.writePos = 0;
			derivativeLines[super.writePos] = 'x';
			super.writePos += 1;
			derivativeLines[super.writePos] = '[';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			derivativeLines[super.writePos] = '.';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			derivativeLines[super.writePos] = ']';
			super.writePos += 1;
			derivativeLines[super.writePos] = '\n';

			if (findMatch()) {
				extractValue();
				drawResultLine(graphics);
			}

		}

		// The per-row lookups go through exprChars, so the edited program is put back from
		// tokenChars only after every row is drawn.
		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];


		Calculator.exprChars[super.scanPos] = '\f';
		super.solutionDrawn = true;
	}

	private void readOutputLine(Graphics graphics) {
		super.scanPos = 0;

		for (super.writePos = 0; displayBuffer[super.scanPos] != '\n'; super.writePos++) {
			callBuffer[super.writePos] = displayBuffer[super.scanPos];
			super.scanPos++;
		}
		callBuffer[super.writePos] = '\n';

		if (super.integralMode) {
			answerText = "";

			for (super.writePos = 0; callBuffer[super.writePos] != '\n'; super.writePos++) {
				answerText = new StringBuffer().append(answerText).append(callBuffer[super.writePos]).toString();
			}

			// fall back to a numerical integration when no closed form was found
			if ((answerText.equals("not a number")) && (super.retryPending == true)) {
				super.exactMode = false;
				buildIntegrationScript();
				errorFlag = false;
				initBuffers(graphics);
			} else {
				super.retryPending = false;
			}
		}
	}

	private void buildIntegrationScript() {
		String temp = "\tx0=";
		this.tokenLength = temp.length();
		temp.getChars(0, this.tokenLength, callBuffer, 0);
		callBuffer[this.tokenLength] = '\n';

		super.scanPos = 0;
		super.writePos = 0;
		while (callBuffer[super.scanPos] != '\n') {
			Calculator.outputChars[super.writePos] = callBuffer[super.scanPos];
			super.writePos++;
			super.scanPos++;
		}

		// tokenChars holds the lower bound from index 1 to the first '\r', the upper bound to the
		// next '\r', and the function up to '\f'. The result is "\tx0=a\rx1=b\rf(x)=expr" followed
		// by the script.
		for (super.sourcePos = 1; Calculator.tokenChars[super.sourcePos] != '\r'; super.sourcePos += 1) {
			Calculator.outputChars[super.writePos] = Calculator.tokenChars[super.sourcePos];
			super.writePos += 1;
		}
		super.sourcePos += 1;
		temp = "\rx1=";
		this.tokenLength = temp.length();
		temp.getChars(0, this.tokenLength, callBuffer, 0);
		callBuffer[this.tokenLength] = '\n';

		for (super.scanPos = 0; callBuffer[super.scanPos] != '\n'; super.scanPos += 1) {
			Calculator.outputChars[super.writePos] = callBuffer[super.scanPos];
			super.writePos += 1;
		}
		while (Calculator.tokenChars[super.sourcePos] != '\r') {
			Calculator.outputChars[super.writePos] = Calculator.tokenChars[super.sourcePos];
			super.writePos += 1;
			super.sourcePos += 1;
		}

		super.sourcePos += 1;
		temp = "\rf(x)=";
		this.tokenLength = temp.length();
		temp.getChars(0, this.tokenLength, callBuffer, 0);
		callBuffer[this.tokenLength] = '\n';

		for (super.scanPos = 0; callBuffer[super.scanPos] != '\n'; super.scanPos += 1) {
			Calculator.outputChars[super.writePos] = callBuffer[super.scanPos];
			super.writePos += 1;
		}
		while (Calculator.tokenChars[super.sourcePos] != '\f') {
			Calculator.outputChars[super.writePos] = Calculator.tokenChars[super.sourcePos];
			super.writePos += 1;
			super.sourcePos += 1;
		}

		new ProgramTexts();
		// composite 3/8 rule over twelve steps
		String str = "\rh=(x1-x0)/12\rr=f(x0)+3*f(x0+h)+3*f(x0+2*h)+2*f(x0+3*h)\rr=r+3*f(x0+4*h)+3*f(x0+5*h)+2*f(x0+6*h)+3*f(x0+7*h)\rr=r+3*f(x0+8*h)+2*f(x0+9*h)+3*f(x0+10*h)+3*f(x0+11*h)+f(x0+12*h)\rr=((x1-x0)/32)*r\rr:=\r\f";

		this.tokenLength = str.length();
		str.getChars(0, this.tokenLength, this.outputStack, 0);
		this.outputStack[this.tokenLength] = '\n';
		for (super.scanPos = 0; this.outputStack[super.scanPos] != '\n'; super.scanPos += 1) {
			Calculator.outputChars[super.writePos] = this.outputStack[super.scanPos];
			super.writePos += 1;
		}
		// Only the '\n' is dropped by the copy below. The '\f' at the end of the script text is
		// what ends the program in exprChars.
		Calculator.outputChars[super.writePos] = '\n';

		for (super.scanPos = 0; Calculator.outputChars[super.scanPos] != '\n'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.outputChars[super.scanPos];
	}

	private void parseInitialCondition() {
		for (super.scanPos = 0; Calculator.exprChars[super.scanPos] != ':'; super.scanPos += 1)
			;
		super.scanPos += 1;
		super.writePos = 0;
		// callBuffer becomes 'I' plus everything after the first ':' up to the end of the text,
		// including any '\r' characters.
		callBuffer[super.writePos] = 'I';
		while (true) {
			super.writePos += 1;
			if (Calculator.exprChars[super.scanPos] == '\f')
				break;
			callBuffer[super.writePos] = Calculator.exprChars[super.scanPos];
			super.scanPos += 1;
		}
		callBuffer[super.writePos] = '\n';
	}

	private void drawSolutionSeries(Graphics graphics) {
		// A last root of exactly 0 is not looked up. Its row is left out of the loop and printed
		// directly as "x<n>=0".
		if (super.rootValues[super.lastIndex] == 0.0D) {
			drawSeriesWithZero(graphics);
			graphics.drawString(new StringBuffer().append("x").append(Integer.toString(super.lastIndex)).append("=0").toString(), 0, super.drawY, 20);
		} else {
			drawSeriesFull(graphics);
		}
	}

	private void drawSeriesWithZero(Graphics graphics) {
		buildPolynomialText();
		evaluate(graphics);
		super.drawY = Calculator.currentMenu;

		// rowNumber picks one entry of digitChars, so each row label is a single character.
		for (super.rowNumber = 1; super.rowNumber < super.lastIndex; super.rowNumber += 1) {
			super.writePos = 0;
			derivativeLines[super.writePos] = 'x';
			super.writePos += 1;
			derivativeLines[super.writePos] = '[';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			derivativeLines[super.writePos] = '.';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			derivativeLines[super.writePos] = ']';
			super.writePos += 1;
			derivativeLines[super.writePos] = '\n';

			if (findMatch()) {
				extractValue();
				drawFunctionHeader(graphics);
			}

			super.writePos = 0;
			derivativeLines[super.writePos] = 'y';
			super.writePos += 1;
			derivativeLines[super.writePos] = '[';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			derivativeLines[super.writePos] = '.';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			derivativeLines[super.writePos] = ']';
			super.writePos += 1;
			derivativeLines[super.writePos] = '\n';

			super.drawY += this.font.getHeight();
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];

		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void drawSeriesFull(Graphics graphics) {
		buildPolynomialText();
		evaluate(graphics);
		super.drawY = Calculator.currentMenu;

		for (super.rowNumber = 1; super.rowNumber <= super.lastIndex; super.rowNumber += 1) {
			super.writePos = 0;
			derivativeLines[super.writePos] = 'x';
			super.writePos += 1;
			derivativeLines[super.writePos] = '[';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			derivativeLines[super.writePos] = '.';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			derivativeLines[super.writePos] = ']';
			super.writePos += 1;
			derivativeLines[super.writePos] = '\n';

			if (findMatch()) {
				extractValue();
				drawFunctionHeader(graphics);
			}

			super.writePos = 0;
			derivativeLines[super.writePos] = 'y';
			super.writePos += 1;
			derivativeLines[super.writePos] = '[';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			derivativeLines[super.writePos] = '.';
			super.writePos += 1;
			derivativeLines[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			derivativeLines[super.writePos] = ']';
			super.writePos += 1;
			derivativeLines[super.writePos] = '\n';

			super.drawY += this.font.getHeight();
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];

		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void resetScreen(Graphics graphics) {
		if (errorFlag) {
			readOutputLine(graphics);
			drawWrappedText2(graphics);
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];
		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void updateDisplay(Graphics graphics) {
		super.viewStart = 0;
		// The view is reset to its first 150 positions before each redraw.
		super.viewLimit = 150;
		Calculator.inputPos = 2;

		if (busy) {
			resetScreen(graphics);
			busy = false;
			return;
		} else if (isError) {
			isError = false;
		} else {
			if (errorFlag) {
				readOutputLine(graphics);
				// This branch runs only when the numeric retry was just started. Returning here
				// keeps the generated script in exprChars instead of restoring it from tokenChars
				// below.
				if (super.retryPending && super.integralMode) {
					super.retryPending = false;
					return;
				}
			} else if (super.equationMode) {
				parseInitialValue();
			} else {
				if (super.seriesMode) {
					drawSolutionSeries(graphics);
					return;
				}
				if (super.systemMode) {
					processSolution(graphics);
					if (super.solutionDrawn) {
						return;
					}
				} else if (super.integralMode) {
					parseInitialCondition();
				}
			}

			drawWrappedText2(graphics);
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];
		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void drawWrappedText2(Graphics graphics) {
		Graphics localGraphics;
		if (errorFlag) {
			errorFlag = false;
			localGraphics = graphics;
			// Errors are drawn in red (0xFF0000) and everything else in blue (0x0000FF). The flag
			// is cleared here, so an error is shown once.
			localGraphics.setColor(16711680);
		} else {
			localGraphics = graphics;
			localGraphics.setColor(255);
		}

		if ((super.noValueGiven) && (super.equationMode)) {
			// Anchor 20 is TOP|LEFT.
			graphics.drawString(Calculator.noSolutionLabels[messageIndex], 2, Calculator.currentMenu, 20);
		} else {
			super.scanPos = 0;
			super.drawX = 1;
			super.drawY = Calculator.currentMenu;
			while (callBuffer[super.scanPos] != '\n') {
				graphics.drawChar(callBuffer[super.scanPos], super.drawX, super.drawY, 20);
				super.drawX += this.font.charWidth(callBuffer[super.scanPos]);
				super.scanPos += 1;
				// Text wraps back to x=1 once a character reaches the canvas width.
				if (super.drawX >= getWidth()) {
					super.drawX = 1;
					super.drawY += this.font.getHeight();
				}
			}
		}
	}

	public static int lineLengthAt(int position) {
		int count = 0;
		int j = 0;
		// This leaves count equal to position. The loop below counts back, including position
		// itself, to the nearest '\r' or '\t', one of which has to lie before it. For "\tab\rcd"
		// at position 5 the result is 2.
		while (count <= position)
			count++;
		count--;
		while ((Calculator.exprChars[count] != '\r') && (Calculator.exprChars[count] != '\t')) {
			count--;
			j++;
		}
		return j;
	}

	public static int countLinesUpTo(int position) {
		int cnt = 0;
		// The end of the range is inclusive, so a '\r' at position is counted.
		for (int i = 0; i <= position; i++) {
			if (Calculator.exprChars[i] == '\r') {
				cnt++;
			}
		}
		return cnt;
	}

	public static int lineStartOf(int line) {
		int index = 0;
		int cnt = 0;

		while (cnt < line) {
			if (Calculator.exprChars[index] == '\r') {
				cnt++;
			}
			index++;
		}
		// The result is the index of the line-th '\r'. Line 0 has no such '\r' and maps to 0. For
		// "\tab\rcd", line 1 gives 3.
		if (--index < 0) {
			index = 0;
		}

		return index;
	}

	public final boolean findDelimiter(int position) {
		int pos;
		for (pos = position; (Calculator.exprChars[pos] != this.delimiterText.charAt(0)) && (Calculator.exprChars[pos] != '\r')
				&& (Calculator.exprChars[pos] != '\f'); pos++) {
		}

		// Only the first character of delimiterText is compared. On a match, delimiterPos ends on
		// the last non-space character before it, so some non-space character must precede it.
		if (Calculator.exprChars[pos] == this.delimiterText.charAt(0)) {
			this.delimiterPos = pos;

			do
				pos--;
			while (Calculator.exprChars[pos] == spaceChar);

			this.delimiterPos = pos;
			return true;
		}

		return false;
	}

	public final void trimAtMatch(int position) {
		int pos;
		for (pos = position; (pos <= this.delimiterPos) && (Calculator.exprChars[pos] != '\r')
				&& (Calculator.exprChars[pos] != '\f'); pos++) {
		}
		pos--;
		// The deletion happens only when the scan from position reaches delimiterPos without
		// crossing a '\r' or '\f'.
		if (pos == this.delimiterPos) {
			deleteSegment(this.delimiterPos);
		}
	}

	public final void scanExpression(Graphics graphics, int position) {
		this.ready = false;
		this.found = false;
		this.branchTaken = false;

		this.lastDegree = position;
		parseStatement(graphics, this.lastDegree);

		// Under debugCalls, a hit or a taken branch stops the scan with ready set and columnOffset
		// at bodyStart. This is checked before errors so that the stop position wins.
		if ((this.debugCalls) && ((this.found == true) || (this.branchTaken == true))) {
			this.columnOffset = this.bodyStart;
			this.branchTaken = false;
			this.found = false;
			this.ready = true;
			return;
		}

		if (this.hasError) {
			this.hasError = false;
			return;
		}

		if (errorFlag) {
			return;
		}

		// i restarts from blockEnd on each pass, so parseStatement has to move blockEnd past the
		// statement just parsed, or this loop never ends. Braces are stepped over so that each
		// block boundary starts a new statement.
		for (int i = this.blockEnd; (Calculator.exprChars[i] != this.quoteChar) && (Calculator.exprChars[i] != '\r')
				&& (Calculator.exprChars[i] != '\f');) {
			for (i = this.blockEnd; (Calculator.exprChars[i] != this.quoteChar) && (Calculator.exprChars[i] != '\r')
					&& (Calculator.exprChars[i] != this.separatorChar) && (Calculator.exprChars[i] != '\f')
					&& (Calculator.exprChars[i] != '{') && (Calculator.exprChars[i] != '}');) {
				i++;
			}

			if ((Calculator.exprChars[i] == '{') || (Calculator.exprChars[i] == '}')) {
				i++;
			}
			this.lastDegree = i;

			if ((Calculator.exprChars[i] == this.quoteChar) || (Calculator.exprChars[i] == '\r') || (Calculator.exprChars[i] == '\f'))
				break;
			parseStatement(graphics, this.lastDegree);
			if ((this.debugCalls) && ((this.found == true) || (this.branchTaken == true))) {
				this.columnOffset = this.bodyStart;
				this.branchTaken = false;
				this.found = false;
				this.ready = true;
				return;
			}
			if (errorFlag) {
				return;
			}

			if (this.hasError) {
				this.hasError = false;
				return;
			}
		}
	}

	private void splitAssignment(int start) {
		while (Calculator.exprChars[start] != '=') {
			start++;
		}
		int n = 0;

		// The prefix is copied from index 0, not from start. For "a=5\rb" with a start of 0 the
		// result is "a=\rb\f", and sourcePos is left just after the '='.
		while (n <= start) {
			Calculator.outputChars[n] = Calculator.exprChars[n];
			n++;
		}
		super.sourcePos = n;

		while ((Calculator.exprChars[start] != '\r') && (Calculator.exprChars[start] != '\f')
				&& (Calculator.exprChars[start] != this.separatorChar)) {
			start++;
		}

		while (Calculator.exprChars[start] != '\f') {
			Calculator.outputChars[n] = Calculator.exprChars[start];
			n++;
			start++;
		}
		Calculator.outputChars[n] = '\f';

		int k = 0;
		while (Calculator.outputChars[k] != '\f') {
			Calculator.exprChars[k] = Calculator.outputChars[k];
			k++;
		}
		Calculator.exprChars[k] = '\f';
	}

	private boolean findMatchingSection(Graphics graphics) {
		// The search starts at 1 and returns on the first ':' that matchLabel accepts. It stops at
		// '\f'.
		int k = 1;
		boolean found2 = false;

		boolean flag = true;
		while (flag) {
			while ((Calculator.exprChars[k] != ':') && (Calculator.exprChars[k] != '\f')) {
				k++;
			}
			if (Calculator.exprChars[k] == '\f') {
				flag = false;
			} else if (matchLabel(k)) {
				flag = false;
				found2 = true;
			}
			k++;
		}
		if (found2) {
			return true;
		}

		return false;
	}
}
