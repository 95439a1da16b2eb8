package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas holding the solver's editor state. The constructor picks the message
 * language, fills the menu text tables for that language slot and derives the layout from the
 * chosen font.
 */
public final class SolverCanvas extends BaseCanvas
        implements CommandListener, Runnable {

    public Display display;
    public Timer timer;
    public Thread thread;
    public boolean aboutOpen = false;
    public boolean challengeOpen = false;
    /**
     * Language slot used as the third index of Calculator.menuTables: 0 English (default), 1 fr,
     * 2 de, 3 it, 4 es, 5 pt.
     */
    public static int messageIndex = 0;
    public boolean active = true;
    public boolean clearRequested = false;
    public boolean visible = true;
    public static int fontHeight;
    public int chosenDegree;
    public double maxX;
    public boolean boolv = false;
    public static boolean debugMode = false;
    public static String statusText;
    public static double[] parsedValues = new double[4];
    public int inputLength;
    public boolean dialogPending = false;
    public boolean finished = false;
    public boolean blinkOn = false;
    public boolean enabled = true;
    public boolean editing = false;
    public boolean completed = false;

    public static final boolean[] enabledKeys = {true, true, true, true, true, true};
    private boolean[] entryHidden = {true, true, true, true, true, true};
    private boolean[] disabledFlags = {true, true, true, true, true, true};
    private boolean[] basicEnabled = {true, true, false, false, false, true,
            true, true, true, false, false, true, false, true,
            false, false, false, false, false, false};
    private boolean[] allEnabled = {true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    private boolean[] scientificEnabled = {
            true, true, false, false, false, true,
            true, true, true, false, false, true, false, true,
            false, false, false, false, false, false, false, false, true,
            false, true, true, true, true, false, false
    };
    private boolean[] digitFlags = {
            true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true
    };

    public Timer repaintTimer;
    public boolean isRepainting = false;
    public double[] plotValues;
    public double[] plotXs;
    public boolean echoOutput = false;
    public boolean isError = false;
    public boolean hasResult = false;
    public boolean fitToWidth = false;
    public boolean busy = false;
    public int columnOffset;
    public int caretPos;
    public int caretColumn;
    public char quoteChar = '"';
    public boolean autoScale = false;
    public int errorLen;
    public String answerText;
    public short depth;
    public int[] coefficientBuffer = new int[20];
    public boolean solved;
    public boolean hasInput = false;
    public int areaHeight;
    public int anchorX;
    public int nameEnd;
    public String quoteText = "''";
    public boolean found;
    public boolean branchTaken;
    public double lastValue;
    public int tokenLength;
    public char assignChar;
    public boolean hasInvalidChar;
    public boolean debugCalls = false;
    public double leftOperand;
    public double minY;
    public int argCount;
    public int percentDone;
    public double scaleFactor;
    public double rightOperand;
    public int assignStart;
    public int argStart;
    public boolean needsRedraw = false;
    public boolean hasError = false;
    public boolean evaluated = false;
    public boolean errorShown = false;
    public int exprStart;
    public int valueStart;
    public boolean isDefined;
    public boolean isCall;
    public int bodyStart;
    public int bufferSize = 500;
    /**
     * These buffers are sized once from bufferSize (500 chars), so changing bufferSize later does
     * not resize them.
     */
    public char inputBuffer[] = new char[bufferSize];
    public char lineBuf[] = new char[bufferSize];
    public char headerName[] = new char[bufferSize];
    public char callName[];
    public char exprBuffer[];
    public boolean hintShown;
    public int nameLength;
    public static int cursorLimit;
    private TextInputMIDlet midlet;
    private short blinkState;
    public Font font;
    public static int bufferSize2;
    public static char charBuffer[];
    public boolean waiting;
    public static String bufferText;
    public int menuDepth;
    public String displayText;
    public char nameChars[];
    public char argChars[];
    public static char commandBuffer[];
    public static String commandText;
    public String lineText;
    public int lineCount;
    public static char derivativeLines[];
    public static String initText;
    public char resultChars[];
    public String resultText;
    public static char callBuffer[];
    public String callText;
    public int keyCode;
    public int[] colors;
    public int selectedIndex;
    public int lastState;
    public int lastDegree;
    public int cursor2;
    public int delimiterPos;
    public int innerLength;
    public int cursorSide;
    public int blockEnd;
    public int keyIndex;
    public int lastRow;
    public int bannerY;
    public static int errorCode;
    public static int bracketStart;
    public int pendingCount;
    public int originY;
    public int bodyHeight;
    public static boolean errorFlag;
    public boolean cursorVisible;
    public boolean modified;
    public int anchorY;
    public int menuItem;
    public int scrollRow;
    public int cursor;
    public int cursorState;
    public int currentChar;
    public char equalsChar;
    public static char spaceChar;
    public char separatorChar;
    public int fontFaceIndex;
    public int fontStyleIndex;
    public int fontSizeIndex;
    public char[] sourceChars;
    public char[] outputChars;
    public char[] tempChars;
    public char[] workChars;
    public char[] altSourceChars;
    public static char dataBuffer[];
    public char[] editorText;
    public char[] keyCodeBuffer;
    public char[] updateBuffer;
    public char[] altUpdateBuffer;
    public char[] historyChars;
    public boolean showMenu;
    private boolean caretEnabled;
    public boolean paused;
    public static int screenWidth;
    public static int screenHeight;
    public int pageStart;
    public int rowHeight;
    public int gridTop;
    public int plotLeft;
    public int plotRight;
    public Hashtable variables;

    static {
        String[] plotLabels = {"Function's Name: ", "Min X: ", "Max X: "};
        // bufferSize2 must be set before the arrays below are allocated from it.
        bufferSize2 = 500;
        charBuffer = new char[bufferSize2];
        // new String(char[]) copies the array, so these strings hold 500 NUL chars and do not see
        // later writes to their arrays.
        bufferText = new String(charBuffer);
        commandBuffer = new char[bufferSize2];
        commandText = new String(commandBuffer);
        derivativeLines = new char[bufferSize2];
        initText = new String(derivativeLines);
        callBuffer = new char[bufferSize2];
        errorFlag = false;
        spaceChar = ' ';
        dataBuffer = new char[50];
    }

		public SolverCanvas(TextInputMIDlet m) {
			super();
			new String(headerName);
			callName = new char[bufferSize];
			new String(callName);
			exprBuffer = new char[bufferSize];
			hintShown = false;
			waiting = false;
			displayText = "";
			// Uses the static bufferSize2, which the static block has already set to 500 before
			// any instance exists.
			nameChars = new char[bufferSize2];
			argChars = new char[bufferSize2];
			resultChars = new char[bufferSize2];
			// resultText is a copy taken while resultChars is all NULs; later writes to
			// resultChars do not change it.
			resultText = new String(resultChars);
			callText = new String(callBuffer);
			colors = new int[2];
			pendingCount = 0;
			modified = false;
			scrollRow = 0;
			cursor = 0;
			cursorState = 0;
			equalsChar = '=';
			separatorChar = ';';
			fontFaceIndex = 0;
			fontStyleIndex = 1;
			fontSizeIndex = 1;
			sourceChars = new char[4000];
			outputChars = new char[4000];
			tempChars = new char[4000];
			workChars = new char[4000];
			altSourceChars = new char[4000];
			editorText = new char[4000];
			keyCodeBuffer = new char[4000];
			updateBuffer = new char[4000];
			altUpdateBuffer = new char[4000];
			historyChars = new char[4000];
			showMenu = false;
			caretEnabled = false;
			paused = false;
			variables = new Hashtable();
			midlet = m;
			display = Display.getDisplay(midlet);
			// Switched first so the getWidth()/getHeight() reads further down measure the
			// full-screen area.
			setFullScreenMode(true);

			String localeTag = System.getProperty("microedition.locale");

			// the locale property may be missing on some devices
			String currentLocale = (localeTag != null && localeTag.length() >= 2) ? localeTag.substring(0, 2) : "";

			// equalsIgnoreCase also matches upper-case tags such as "FR".
			if(currentLocale.equalsIgnoreCase("fr")) {
				messageIndex = 1;
			}
			else if(currentLocale.equalsIgnoreCase("de")) {
				messageIndex = 2;
			}
			else if(currentLocale.equalsIgnoreCase("it")) {
				messageIndex = 3;
			}
			else if(currentLocale.equalsIgnoreCase("es")) {
				messageIndex = 4;
			}
			else if(currentLocale.equalsIgnoreCase("pt")) {
				messageIndex = 5;
			}
			else
			{
				messageIndex = 0;
			}

			// Each text buffer starts with '\t' (9) then '\f' (12). The line scans stop on these,
			// so an empty buffer reads as one empty line.
			editorText[0] = 9;
			editorText[1] = 12;
			altSourceChars[0] = 9;
			altSourceChars[1] = 12;
			keyCodeBuffer[0] = 9;
			keyCodeBuffer[1] = 12;
			updateBuffer[0] = 9;
			updateBuffer[1] = 12;
			altUpdateBuffer[0] = 9;
			altUpdateBuffer[1] = 12;

    		// Red and blue.
    		colors[0] = 0xff0000;
    	    colors[1] = 0x00ff;
    	    selectedIndex = 0;
    	    anchorY = 0;
    	    lastState = 0;
    	    // drawTextLine walks back until '\t' or '\r' and forward until '\f' or '\r', so these
    	    // two sentinels must stay at index 0 and 1 or the scans run off the array.
    	    Calculator.exprChars[0] = 9;
    	    Calculator.exprChars[1] = 12;

    	    // Layout is menuTables[item][menu][language]. Menu 4 has five items, menu 5 four and
    	    // menu 6 seven. Any new item needs all six language entries.
    	    Calculator.menuTables[0][4][0] = "Activate";
    	    Calculator.menuTables[1][4][0] = "Key Mapping";
    	    Calculator.menuTables[2][4][0] = "MathPro language";
    	    Calculator.menuTables[3][4][0] = "Language";
    	    Calculator.menuTables[4][4][0] = "Help";

    	    Calculator.menuTables[0][4][1] = "Activer";
    	    Calculator.menuTables[1][4][1] = "Config. Touches";
    	    Calculator.menuTables[2][4][1] = "Language MathPro";
    	    Calculator.menuTables[3][4][1] = "Language";
    	    Calculator.menuTables[4][4][1] = "Aide";

    	    Calculator.menuTables[0][4][2] = "Aktivieren";
    	    Calculator.menuTables[1][4][2] = "Schlüsselkonfiguration";
    	    Calculator.menuTables[2][4][2] = "MathPro-Sprache";
    	    Calculator.menuTables[3][4][2] = "sprache";
    	    Calculator.menuTables[4][4][2] = "Hilfe";

    	    Calculator.menuTables[0][4][3] = "Attivi";
    	    Calculator.menuTables[1][4][3] = "Configurazione chiave";
    	    Calculator.menuTables[2][4][3] = "Lingua di MathPro";
    	    Calculator.menuTables[3][4][3] = "Lingua";
    	    Calculator.menuTables[4][4][3] = "Aiuto";

    	    Calculator.menuTables[0][4][4] = "Activar";
    	    Calculator.menuTables[1][4][4] = "Configuración clave";
    	    Calculator.menuTables[2][4][4] = "Lengua de MathPro";
    	    Calculator.menuTables[3][4][4] = "Lengua";
    	    Calculator.menuTables[4][4][4] = "Ayuda";

    	    Calculator.menuTables[0][4][5] = "Ativar";
    	    Calculator.menuTables[1][4][5] = "Configuração clé";
    	    Calculator.menuTables[2][4][5] = "Língua de MathPro";
    	    Calculator.menuTables[3][4][5] = "Língua";
    	    Calculator.menuTables[4][4][5] = "Ajuda";

    	    Calculator.menuTables[0][5][0] = "Key Mapping";
    	    Calculator.menuTables[1][5][0] = "MathPro language";
    	    Calculator.menuTables[2][5][0] = "language";
    	    Calculator.menuTables[3][5][0] = "Help";

    	    Calculator.menuTables[0][5][1] = "Conf. Touches";
    	    Calculator.menuTables[1][5][1] = "Language MathPro";
    	    Calculator.menuTables[2][5][1] = "Language";
    	    Calculator.menuTables[3][5][1] = "Aide";

    	    Calculator.menuTables[0][5][2] = "Schlüsselkonfiguration";
    	    Calculator.menuTables[1][5][2] = "MathPro-Sprache";
    	    Calculator.menuTables[2][5][2] = "sprache";
    	    Calculator.menuTables[3][5][2] = "Hilfe";

    	    Calculator.menuTables[0][5][3] = "Configurazione chiave";
    	    Calculator.menuTables[1][5][3] = "Lingua di MathPro";
    	    Calculator.menuTables[2][5][3] = "Lingua";
    	    Calculator.menuTables[3][5][3] = "Aiuto";

    	    Calculator.menuTables[0][5][4] = "Configuración clave";
    	    Calculator.menuTables[1][5][4] = "Lengua de MathPro";
    	    Calculator.menuTables[2][5][4] = "Lengua";
    	    Calculator.menuTables[3][5][4] = "Ayuda";

    	    Calculator.menuTables[0][5][5] = "Configuração clé";
    	    Calculator.menuTables[1][5][5] = "Língua de MathPro";
    	    Calculator.menuTables[2][5][5] = "Língua";
    	    Calculator.menuTables[3][5][5] = "Ajuda";

    	    Calculator.menuTables[0][6][0] = "Evaluate";
    	    Calculator.menuTables[1][6][0] = "New";
    	    Calculator.menuTables[2][6][0] = "Demo";
    	    Calculator.menuTables[3][6][0] = "Open file";
    	    Calculator.menuTables[4][6][0] = "Save to file";
    	    Calculator.menuTables[5][6][0] = "Help";
    	    Calculator.menuTables[6][6][0] = "Back to menu";

    	    Calculator.menuTables[0][6][1] = "Evaluer";
    	    Calculator.menuTables[1][6][1] = "Nouveau";
    	    Calculator.menuTables[2][6][1] = "Demo";
    	    Calculator.menuTables[3][6][1] = "Ouvrir fichier";
    	    Calculator.menuTables[4][6][1] = "Enregistrer";
    	    Calculator.menuTables[5][6][1] = "Aide";
    	    Calculator.menuTables[6][6][1] = "Menu principal";

    	    Calculator.menuTables[0][6][2] = "Bewerten";
    	    Calculator.menuTables[1][6][2] = "Neu";
    	    Calculator.menuTables[2][6][2] = "Demo";
    	    Calculator.menuTables[3][6][2] = "Offene datei";
    	    Calculator.menuTables[4][6][2] = "Enregistrer";
    	    Calculator.menuTables[5][6][2] = "Hilfe";
    	    Calculator.menuTables[6][6][2] = "Zurück zum menü";

    	    Calculator.menuTables[0][6][3] = "valutare";
    	    Calculator.menuTables[1][6][3] = "nuovo";
    	    Calculator.menuTables[2][6][3] = "Demo";
    	    Calculator.menuTables[3][6][3] = "aprire archivio";
    	    Calculator.menuTables[4][6][3] = "registrare";
    	    Calculator.menuTables[5][6][3] = "Aiuto";
    	    Calculator.menuTables[6][6][3] = "menu principale";

    	    Calculator.menuTables[0][6][4] = "evaluar";
    	    Calculator.menuTables[1][6][4] = "nuevo";
    	    Calculator.menuTables[2][6][4] = "Demo";
    	    Calculator.menuTables[3][6][4] = "abrir fichero";
    	    Calculator.menuTables[4][6][4] = "registrar";
    	    Calculator.menuTables[5][6][4] = "Ayuda";
    	    Calculator.menuTables[6][6][4] = "menú principal";

    	    Calculator.menuTables[0][6][5] = "avaliar";
    	    Calculator.menuTables[1][6][5] = "novo";
    	    Calculator.menuTables[2][6][5] = "Demo";
    	    Calculator.menuTables[3][6][5] = "abrir ficheiro";
    	    Calculator.menuTables[4][6][5] = "registar";
    	    Calculator.menuTables[5][6][5] = "Ajuda";
    	    Calculator.menuTables[6][6][5] = "Cardápio principal";

    		font = Font.getFont(
    			  Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);

    		// Layout in pixels. With a 16 px font, lineTop starts at 16 and rowHeight is 14.
    		Calculator.inputPos = 2;
    		Calculator.lineStart = Calculator.inputPos;
    		Calculator.lineHeight = font.getHeight();
    		Calculator.screenWidth = getWidth();
    		Calculator.lastIndex = Calculator.inputPos;
    		Calculator.selectedIndex = Calculator.lineHeight;
    		rowHeight = Calculator.lineHeight - 2;
    		getWidth();
    		font.charWidth('.');
    		gridTop = Calculator.topMargin + font.getHeight() / 2;
    		// Half the screen width, e.g. 120 on a 240 px screen; drawTextLine shifts a line right
    		// by this much when the caret leaves the left edge.
    		super.scrollStep = getWidth() / 2;
    		screenWidth = getWidth();
    		screenHeight = getHeight();
    		enabled = true;
    		editing = false;
    		completed = false;

    		new CalcInit();
    		CalcInit.initialize();
		}

	   /**
	    * Types the first character of the pressed digit key's map and commits it at once.
	    */
	   private void insertKeyChar(final Graphics nG) {
			// map the pressed digit key to the first character of its key map
			keyIndex = currentChar - 48;
			cursor = 0;
			super.typedChar = Calculator.keyMaps[keyIndex].charAt(cursor);
			if(caretEnabled) {
				toggleCaret(nG);
			}
			cursorState = 0;
			commitChar(nG);
	   }

	   /**
	    * Picks the same '-', '+' or '.' character as drawOperator, then folds
	    * BaseCanvas.activationCode into a number plus super.checksum.
	    */
	   private void accumulateDigits(final Graphics nG, final char mac) {
			final int userFc = 0x2d; // HYPHEN-MINUS
			int number;
			int[] numArray = new int[BaseCanvas.activationCode.length() + 1];
			int len = BaseCanvas.activationCode.length();

			if(currentChar == '#' ) {
				number = userFc;
				if(boolv) {  number = '+';   }
			}
			else {
				number = 0x2e;  // decimal point
			}

			cursor = 0;

			if(cursorState == 1) {
				super.typedChar = (char)number;
				if(caretEnabled) {
					toggleCaret(nG);
				}
			}else {
				super.typedChar = (char)number;
				if(caretEnabled) {
					toggleCaret(nG);
				}
			}

			// Fixed weights (i << 9) + 1, giving 1, 513, 1025 and 1537.
			for (super.tableIndex = 0; super.tableIndex < 4; super.tableIndex++) {
				super.weights[super.tableIndex] = super.tableIndex << 9;
				super.weights[super.tableIndex]++;
			}

			// These weights depend on super.counter and super.seed on entry, which are not reset
			// here. The loop at 501 leaves counter at the code length, so a later call gets
			// different weights. Starting from counter 0, this loop gives 3, 4, 5, 6.
			for (super.tableIndex = 4; super.tableIndex < 8; super.tableIndex++) {
				super.counter <<= 1;
				super.root = (int)Math.sqrt(super.counter);
				super.root += 3;
				super.weights[super.tableIndex] = super.root;
				super.counter++;
			}

			for (super.tableIndex = 8; super.tableIndex < 11; super.tableIndex++) {
				super.seed <<= 1;
				super.root = (int)Math.sqrt(super.seed);
				super.root += 2;
				super.weights[super.tableIndex] = super.root;
				super.seed++;
			}

			// Index 0 is skipped here and below, so the first character never enters the checksum.
			for (int lineMark = 1; lineMark < len; lineMark++) {
				numArray[lineMark] = BaseCanvas.activationCode.charAt(lineMark);
			}

			// mix every character of the code that differs from a table entry into the checksum
			for (super.counter = 1; super.counter < len; super.counter++) {
				for (super.tableIndex = 0; super.tableIndex < 11; super.tableIndex++) {
					// Compares the character's decimal code, e.g. '5' becomes "53", not the digit
					// itself.
					if(!Integer.toString(numArray[super.counter]).equals(super.digitStrings[super.tableIndex])) {
						// checksum is never cleared in this method, so each call adds to the
						// previous total.
						super.checksum += super.weights[super.tableIndex] + BaseCanvas.activationCode.charAt(super.counter);
						super.checksum += super.counter;
					}
				}
			}

			// Codes longer than 7 chars are cut to the sum of their first six digits and the next
			// part. "123456789" gives 123456 + 789 = 124245. If the rest is over 7 chars, only its
			// first six are used. A non-numeric part throws NumberFormatException out of this
			// method.
			if( BaseCanvas.activationCode.length() > 7)
			{
			String s1 = ( BaseCanvas.activationCode.substring(0,6));

			String s2 = BaseCanvas.activationCode.substring(6,BaseCanvas.activationCode.length());
			if(s2.length() > 7)
			{
			int big   = Integer.parseInt(s1);
			int small = Integer.parseInt(s2.substring(0,6));
			BaseCanvas.activationCode  = Integer.toString(big + small);

			}
			else
			{
				int big   = Integer.parseInt(s1);
				int small = Integer.parseInt(s2);
				BaseCanvas.activationCode  = Integer.toString(big + small);
			}
			}

			// If the code is not numeric, it is left unchanged and the checksum is not added.
			try
			{
			BaseCanvas.activationCode  = Integer.toString(Integer.parseInt(BaseCanvas.activationCode) + super.checksum);
			}
			catch(NumberFormatException nfe) {
			}
		}

	   /**
	    * Types '-' for '#' ('+' when boolv is set) and '.' for other keys. In cursorState 1 the
	    * pending character is committed first, so two characters are committed.
	    */
	   private void drawOperator(final Graphics nG, char mac) {
			int number;
			final int userFc = 0x2d; // HYPHEN-MINUS

			if(currentChar == '#' ) {
				number = userFc;
				if(boolv) {  number = '+';   }
			}
			else {
				number = 0x2e;  // decimal point
			}

			cursor = 0;

			if(cursorState == 1) {
				commitChar(nG);
				super.typedChar = (char)number;
				if(caretEnabled) {
					toggleCaret(nG);
				}
			}else {
				super.typedChar = (char)number;
				if(caretEnabled) {
					toggleCaret(nG);
				}
			}

			commitChar(nG);
		}

	   /**
	    * Moves the caret x (lastIndex) left past the character being removed. If that crosses the
	    * left margin, the line is scrolled right and redrawn.
	    */
	   private void drawTextLine(final Graphics nG) {

			if(super.highlightMode == true) {

				// A following '=' means three character widths are taken back and the index moves
				// back two.
				if(Calculator.exprChars[Calculator.keypadIndex + 1] == '=') {
					Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex + 1]);
					Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
					Calculator.keypadIndex = Calculator.keypadIndex-1;
					Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
					Calculator.keypadIndex = Calculator.keypadIndex-1;
				}
				else if(Calculator.exprChars[Calculator.keypadIndex + 1] == spaceChar) {
					Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex + 1]);

					// Only an 'x' stops this walk, so the line must hold an 'x' before the space.
					while(Calculator.exprChars[Calculator.keypadIndex] != 'x') {    //look for x
						Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
						Calculator.keypadIndex = Calculator.keypadIndex-1;
					}
				Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
				Calculator.keypadIndex = Calculator.keypadIndex-1;
				}
				else {
					Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex + 1]);
				}

			}
			else {
				Calculator.lastIndex = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex + 1]);
			}

			// Only when the caret falls left of the margin. Highlight mode clears the row to
			// white, otherwise to the background colour.
			if(Calculator.lastIndex < Calculator.inputPos)	{

				if(super.highlightMode == true) {
				nG.setColor(0xffffff);
				}
				else {
					nG.setColor(super.backgroundColor);
				}
				nG.fillRect(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight() );
			// scroll the line to the right
			super.lineOffsets[super.lineIndex] += super.scrollStep;

			super.drawX = super.lineOffsets[super.lineIndex];
			super.drawIndex = Calculator.keypadIndex;

			// walk back to the start of the current line
			while(Calculator.exprChars[super.drawIndex] != '\r' && Calculator.exprChars[super.drawIndex] != '\t') {
				super.drawIndex--;
			}
			// Steps past the delimiter. This also keeps drawIndex - 1 at 621 inside the line's
			// start.
			super.drawIndex++;
			nG.setClip(Calculator.inputPos, Calculator.selectedIndex, getWidth(), font.getHeight() );
			// Draws up to the end marker '\f' or the next line's '\r'.
			while(Calculator.exprChars[super.drawIndex] != '\f' && Calculator.exprChars[super.drawIndex] != '\r' ) {
				if(super.highlightMode == true) {
					// Plain characters get a yellow cell. The character before an 'x' and the last
					// one on the line get a two-space-wide box instead.
					if(		Calculator.exprChars[super.drawIndex] != 'x' &&
									Calculator.exprChars[super.drawIndex] != '=' &&
									Calculator.exprChars[super.drawIndex] != spaceChar &&
									Calculator.exprChars[super.drawIndex - 1] != 'x') {
						nG.setColor(0xf0f000);
						nG.fillRect(super.drawX, Calculator.selectedIndex, (font.charWidth(Calculator.exprChars[super.drawIndex]) ), font.getHeight() );
					}
					else if(	Calculator.exprChars[super.drawIndex + 1] == 'x') 	{
						nG.setColor(0xf0f000);
						nG.fillRect(super.drawX - font.charWidth(' '), Calculator.selectedIndex, 2*(font.charWidth(' ')), font.getHeight() );
					}
					else if(	Calculator.exprChars[super.drawIndex + 1] == '\r' ||
									Calculator.exprChars[super.drawIndex + 1] == '\f') {
						nG.setColor(0xf0f000);
						nG.fillRect(super.drawX + font.charWidth('='), Calculator.selectedIndex, 2*(font.charWidth(' ')), font.getHeight() );
					}
				}
				nG.setColor(0x000);   //black

				nG.drawChar(Calculator.exprChars[super.drawIndex], super.drawX, Calculator.selectedIndex, Graphics.TOP | Graphics.LEFT);

				// The caret x is rebuilt from the redrawn position: the right edge of the
				// character at keypadIndex.
				if(super.drawIndex == Calculator.keypadIndex) {
					Calculator.lastIndex = super.drawX;
					Calculator.lastIndex += font.charWidth(Calculator.exprChars[super.drawIndex]);
				}

				super.drawX += font.charWidth(Calculator.exprChars[super.drawIndex]	);

				super.drawIndex++;
			}
			}
	   }
}
