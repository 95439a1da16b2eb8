package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
    /**
     * Language of the texts: 0 English (default), 1 French, 2 German, 3 Italian, 4 Spanish, 5
     * Portuguese. Static, so it applies to every instance. It is the third index of
     * Calculator.menuTables and the index into dataTitles, functionTitles, rootTitles,
     * solverTitles, headerTitles, cancelMessages, notDefinedLabels and the other text tables, each
     * of which needs an entry at it. openHelpScreen opens the help screen of this language.
     */
    public static int messageIndex = 0;
    public boolean active = true;
    public boolean clearRequested = false;
    public boolean splashShown = true;
    /**
     * Refreshed on each FIRE key.
     */
    public static int fontHeight;
    public int chosenDegree;
    public boolean boolv = false;
    public static boolean molecularWeightMode = false;
    public static boolean embedded = false;
    public static String statusText;
    public static double[] parsedValues = new double[4];
    public int inputLength;
    public boolean dialogPending = false;
    public boolean finished = false;
    public boolean statisticsGridDrawn = false;
    public boolean mainGridShown = true;
    public boolean statisticsGridShown = false;
    public boolean toolsGridShown = false;

    /**
     * One flag per cell of the six-cell menu grids. A true flag draws the label white when
     * selected and black otherwise; a false flag draws it green.
     */
    public static final boolean[] enabledKeys = {true, true, true, true, true, true};
    private boolean[] toolsKeysEnabled = {true, true, true, true, true, true};
    private boolean[] mainKeysEnabled = {true, true, true, true, true, true};
    /**
     * Per-item enable flags, indexed by selectedItem.
     */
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
	/**
	 * Serves the same role under the default menu name, with every item on.
	 */
    private boolean[] digitFlags = {
            true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true
    };

    public Timer repaintTimer;
    public boolean restoreInput = false;
    public double[] plotValues;
    public double[] plotXs;
    public boolean keyChanged = false;
    public boolean isError = false;
    public boolean hasResult = false;
    public boolean fitToWidth = false;
    public boolean busy = false;
    public int columnOffset;
    public int caretPos;
    public int caretColumn;
    public char quoteChar = '"';
    public boolean conditionFailed = false;
    public int errorLen;
    public String answerText;
    public short depth;
  /**
   * Indexed by depth, so it holds at most 20 levels.
   */
    public int[] repeatStack = new int[20];
    public boolean solved;
    public boolean hasInput = false;
    public int areaHeight;
    public int anchorX;
    public int nameEnd;
    public String delimiterText = "''";
    public boolean found;
    public boolean branchTaken;
    public double lastValue;
    public int tokenLength;
    public char assignChar;
    public boolean storeAsResult;
    public boolean scriptRunning = false;
    public double leftOperand;
    public double minY;
    public int argCount;
    // progress percent (0..100)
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
    /**
     * bufferSize sizes inputBuffer and headerName once at construction. Arrays allocated later in
     * methods use its current value.
     */
    public int bufferSize = 500;
    /**
     * These buffers are sized once from bufferSize (500 chars), so changing bufferSize later does
     * not resize them.
     */
    public char inputBuffer[] = new char[bufferSize];
    public char headerName[] = new char[bufferSize];
    public char callName[];
    public char exprBuffer[];
    public boolean mainGridDrawn;
    public int nameLength;
    public static int cursorLimit;
    private TextInputMIDlet midlet;
    private short blinkState;
                // current font used for text layout
    public Font font;
    public static int lineBufferSize;
//to hold line of characters
    public static char charBuffer[];
    public boolean waiting;
			//to			convert chars					to String
    public static String bufferText;
    public int menuDepth;
    public String displayText;
    public char nameChars[];
    public char argChars[];
    public static char commandBuffer[];
		//temporary
    public static String commandText;
    public int lineCount;
    public static char lookupName[];
    public static String initText;
    public char resultChars[];
    public String resultText;
    public static char callBuffer[];
    public String callText;
    public int keyCode;
    public int[] colors;
    public int modeLabelIndex;
    public int lastModeLabel;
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
	/**
	 * Characters equal to spaceChar get no fill behind them in drawHighlightedLines.
	 */
    public static char spaceChar;
    public static char separatorChar;
	// indexes into the font face, style and size tables
    public int fontFaceIndex;
    public int fontStyleIndex;
    public int fontSizeIndex;
    public char[] sourceChars;
    public char[] outputChars;
    public char[] tempChars;
    public char[] workChars;
    public char[] altSourceChars;
    public static char dataBuffer[];
    public char[] definitionText;
    public char[] textTable;
    public char[] userFunctions;
    public char[] arrayTable;
    public char[] historyChars;
    public boolean showMenu;
    private boolean caretEnabled;
    public boolean paused;
	/**
	 * Refreshed on each FIRE key.
	 */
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
        // lineBufferSize must be set before the arrays below are allocated from it.
        lineBufferSize = 500;
        charBuffer = new char[lineBufferSize];
        // new String(char[]) copies the array, so these strings do not see later writes to their
        // arrays. commandText and callBuffer start as an empty line, ended by the '\n' their readers
        // scan for, until a statement writes them.
        bufferText = new String(charBuffer);
        commandBuffer = new char[lineBufferSize];
        commandBuffer[0] = '\n';
        commandText = new String(commandBuffer);
        lookupName = new char[lineBufferSize];
        initText = new String(lookupName);
        callBuffer = new char[lineBufferSize];
        callBuffer[0] = '\n';
        errorFlag = false;
        spaceChar = ' ';
        dataBuffer = new char[50];
        // line-sized scratch of the interpreter and the plot sampler
        valueBuf = new char[lineBufferSize];
        evaluateBuffer = new char[lineBufferSize];
        maxEvaluateBuffer = new char[lineBufferSize];
    }

		public SolverCanvas(TextInputMIDlet m) {
			super();
			callName = new char[bufferSize];
			exprBuffer = new char[bufferSize];
			mainGridDrawn = false;
			waiting = false;
			displayText = "";
			// Uses the static lineBufferSize, which the static block has already set to 500 before
			// any instance exists.
			nameChars = new char[lineBufferSize];
			argChars = new char[lineBufferSize];
			resultChars = new char[lineBufferSize];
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
			assignChar = '=';
			separatorChar = ';';
			fontFaceIndex = 0;
			fontStyleIndex = 1;
			fontSizeIndex = 1;
			sourceChars = new char[4000];
			outputChars = new char[4000];
			tempChars = new char[4000];
			workChars = new char[4000];
			altSourceChars = new char[4000];
			definitionText = new char[4000];
			textTable = new char[4000];
			userFunctions = new char[4000];
			arrayTable = new char[4000];
			historyChars = new char[4000];
			// Scratch copies of a whole text, and line-sized scratch for names and values.
			expressionBuffer = new char[4000];
			postfixBuffer = new char[4000];
			lineBuffer = new char[4000];
			tableTail = new char[4000];
			tailBuffer = new char[4000];
			displayBuffer = new char[lineBufferSize];
			outputStack = new char[lineBufferSize];
			userFunctionName = new char[lineBufferSize];
			assignValue = new char[lineBufferSize];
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
			definitionText[0] = 9;
			definitionText[1] = 12;
			altSourceChars[0] = 9;
			altSourceChars[1] = 12;
			textTable[0] = 9;
			textTable[1] = 12;
			userFunctions[0] = 9;
			userFunctions[1] = 12;
			arrayTable[0] = 9;
			arrayTable[1] = 12;

    		// Red and blue.
    		colors[0] = 0xff0000;
    	    colors[1] = 0x00ff;
    	    modeLabelIndex = 0;
    	    anchorY = 0;
    	    lastModeLabel = 0;
    	    // moveCaretXLeft walks back until '\t' or '\r' and forward until '\f' or '\r', so these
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

    		// Layout in pixels. With a 16 px font, textCaretY starts at 16 and rowHeight is 14.
    		Calculator.textLeft = 2;
    		Calculator.lineStart = Calculator.textLeft;
    		Calculator.lineHeight = font.getHeight();
    		Calculator.screenWidth = getWidth();
    		Calculator.textCaretX = Calculator.textLeft;
    		Calculator.textCaretY = Calculator.lineHeight;
    		rowHeight = Calculator.lineHeight - 2;
    		gridTop = Calculator.topMargin + font.getHeight() / 2;
    		// Half the screen width, e.g. 120 on a 240 px screen; moveCaretXLeft shifts a line right
    		// by this much when the caret leaves the left edge.
    		super.scrollStep = getWidth() / 2;
    		screenWidth = getWidth();
    		screenHeight = getHeight();
    		mainGridShown = true;
    		statisticsGridShown = false;
    		toolsGridShown = false;

    		new CalcInit();
    		CalcInit.initialize();
		}

	   /**
	    * Types the first character of the pressed digit key's map and commits it at once.
	    */
	   private void insertKeyChar(final Graphics g) {
			// map the pressed digit key to the first character of its key map
			keyIndex = currentChar - KEY_NUM0;
			cursor = 0;
			super.typedChar = Calculator.keyMaps[keyIndex].charAt(cursor);
			if(caretEnabled) {
				toggleCaret(g);
			}
			cursorState = 0;
			commitChar(g);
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
	   private void drawOperator(final Graphics g, char keyChar) {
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
				commitChar(g);
				super.typedChar = (char)number;
				if(caretEnabled) {
					toggleCaret(g);
				}
			}else {
				super.typedChar = (char)number;
				if(caretEnabled) {
					toggleCaret(g);
				}
			}

			commitChar(g);
		}

	   /**
	    * Moves the caret x (textCaretX) left past the character just stepped over. If that crosses the
	    * left margin, the line is scrolled right and redrawn.
	    */
	   private void moveCaretXLeft(final Graphics g) {

			if(super.highlightMode == true) {

				// A following '=' means three character widths are taken back and the index moves
				// back two.
				if(Calculator.exprChars[Calculator.caretIndex + 1] == '=') {
					Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex + 1]);
					Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
					Calculator.caretIndex = Calculator.caretIndex-1;
					Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
					Calculator.caretIndex = Calculator.caretIndex-1;
				}
				else if(Calculator.exprChars[Calculator.caretIndex + 1] == spaceChar) {
					Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex + 1]);

					// Only an 'x' stops this walk, so the line must hold an 'x' before the space.
					while(Calculator.exprChars[Calculator.caretIndex] != 'x') {    //look for x
						Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
						Calculator.caretIndex = Calculator.caretIndex-1;
					}
				Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
				Calculator.caretIndex = Calculator.caretIndex-1;
				}
				else {
					Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex + 1]);
				}

			}
			else {
				Calculator.textCaretX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex + 1]);
			}

			// Only when the caret falls left of the margin. Highlight mode clears the row to
			// white, otherwise to the background colour.
			if(Calculator.textCaretX < Calculator.textLeft)	{

				if(super.highlightMode == true) {
				g.setColor(0xffffff);
				}
				else {
					g.setColor(super.highlightColor);
				}
				g.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight() );
			// scroll the line to the right
			super.columnX[super.lineNo] += super.scrollStep;

			super.drawX = super.columnX[super.lineNo];
			super.drawIndex = Calculator.caretIndex;

			// walk back to the start of the current line
			while(Calculator.exprChars[super.drawIndex] != '\r' && Calculator.exprChars[super.drawIndex] != '\t') {
				super.drawIndex--;
			}
			// Steps past the delimiter. This also keeps drawIndex - 1 at 621 inside the line's
			// start.
			super.drawIndex++;
			g.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight() );
			// Draws up to the end marker '\f' or the next line's '\r'.
			while(Calculator.exprChars[super.drawIndex] != '\f' && Calculator.exprChars[super.drawIndex] != '\r' ) {
				if(super.highlightMode == true) {
					// Plain characters get a yellow cell. The character before an 'x' and the last
					// one on the line get a two-space-wide box instead.
					if(		Calculator.exprChars[super.drawIndex] != 'x' &&
									Calculator.exprChars[super.drawIndex] != '=' &&
									Calculator.exprChars[super.drawIndex] != spaceChar &&
									Calculator.exprChars[super.drawIndex - 1] != 'x') {
						g.setColor(0xf0f000);
						g.fillRect(super.drawX, Calculator.textCaretY, (font.charWidth(Calculator.exprChars[super.drawIndex]) ), font.getHeight() );
					}
					else if(	Calculator.exprChars[super.drawIndex + 1] == 'x') 	{
						g.setColor(0xf0f000);
						g.fillRect(super.drawX - font.charWidth(' '), Calculator.textCaretY, 2*(font.charWidth(' ')), font.getHeight() );
					}
					else if(	Calculator.exprChars[super.drawIndex + 1] == '\r' ||
									Calculator.exprChars[super.drawIndex + 1] == '\f') {
						g.setColor(0xf0f000);
						g.fillRect(super.drawX + font.charWidth('='), Calculator.textCaretY, 2*(font.charWidth(' ')), font.getHeight() );
					}
				}
				g.setColor(0x000);   //black

				g.drawChar(Calculator.exprChars[super.drawIndex], super.drawX, Calculator.textCaretY, Graphics.TOP | Graphics.LEFT);

				// The caret x is rebuilt from the redrawn position: the right edge of the
				// character at caretIndex.
				if(super.drawIndex == Calculator.caretIndex) {
					Calculator.textCaretX = super.drawX;
					Calculator.textCaretX += font.charWidth(Calculator.exprChars[super.drawIndex]);
				}

				super.drawX += font.charWidth(Calculator.exprChars[super.drawIndex]	);

				super.drawIndex++;
			}
			}
	   }

    public boolean languageListOpen = false;
    public boolean keyMappingOpen = false;

	// The 3-D plot form: no header, a y range and f(x,y); the key grid shows the shifted labels
    public boolean plot3D = false;

	/**
	 * Holds one entry per sub-menu item, read on FIRE under a non-default menu name. Its 30
	 * entries match the 30-item sub menu.
	 */
	private boolean[] enabledFlags = { true, true, false, false, false, true, true, true, true, false, false, true,
		false, true, false, false, false, false, false, false, false, false, true, false, true, true, true, true,
		false, false };

	public boolean ready, auxFlag;

	// loop flag of the text scanning methods
	public boolean scanning = false;

	public int exprLength;

	public static int savedValue;

	public int lineWidth, inputCount, pendingKey, idleTicks, lineMark, actionState;

/**
 * Redraws the cursor line one scrollStep further left when the cursor passes the right limit.
 * Characters are drawn from the line start up to the next '\r' or '\f', clipped to the line row.
 * textCaretX is left at the right edge of the cursor character.
 */
private void scrollLineLeft(Graphics g) {

	int colour = 0;

	// Clear the line with white in highlight mode, otherwise with the
	// background colour
	if (highlightMode == true) {
		colour = 16777215;
	} else {
		colour = highlightColor;
	}

	g.setColor(colour);
	g.fillRect(Calculator.textLeft, Calculator.textCaretY, this.getWidth(), font.getHeight());

	// Move the line start left by one column step, then walk back from the
	// cursor position to the beginning of the current line

	columnX[lineNo] -= scrollStep;
	// The shift is stored in columnX, so each call moves the line one more scrollStep to the left.
	penX = columnX[lineNo];

	textPos = Calculator.caretIndex;
	// This relies on a '\r' or '\t' somewhere before the cursor. Without one the index runs below
	// zero and throws ArrayIndexOutOfBoundsException.
	while (Calculator.exprChars[textPos] != '\r' && Calculator.exprChars[textPos] != '\t')
		--textPos;
	// Step past the marker to the first character of the line. From here on, textPos - 1 is at
	// worst that marker, so it is a valid index.
	++textPos;

	// Drawing is limited to the line row from textLeft rightwards, so characters pushed left by
	// the shift are cut off.
	g.setClip(Calculator.textLeft, Calculator.textCaretY, this.getWidth(), font.getHeight());

	while (Calculator.exprChars[textPos] != '\f' && Calculator.exprChars[textPos] != '\r') {
		if (highlightMode == true) {
			/*
			 * For the equation highlighting, it is necessary to detect 
			 * the situation where there could be a leading and balancing 
			 * white space around the variable term
			 */
			if (Calculator.exprChars[textPos] != 'x'
					&& Calculator.exprChars[textPos] != '='
					&& Calculator.exprChars[textPos] != spaceChar
					&& Calculator.exprChars[textPos - 1] != 'x') {
				// Any other character gets a yellow box of its own width, unless it follows an
				// 'x'.
				g.setColor(0xF0F000);
				g.fillRect(penX, Calculator.textCaretY,
						font.charWidth(Calculator.exprChars[textPos]), font.getHeight());
			} else if (Calculator.exprChars[textPos + 1] == 'x') {
				// The character just before 'x' gets a box two spaces wide starting one space to
				// its left, covering the blanks around the term.
				g.setColor(0xF0F000);
				g.fillRect(penX - font.charWidth(' '),
						Calculator.textCaretY, 2 * font.charWidth(' '),
						font.getHeight());
			} else if (Calculator.exprChars[textPos + 1] == '\r'
					|| Calculator.exprChars[textPos + 1] == '\f') {
				g.setColor(0xF0F000);
				g.fillRect(penX + font.charWidth('='),
						Calculator.textCaretY, 2 * font.charWidth(' '),
						font.getHeight());
			}
		}

		g.setColor(0); // draw the character in black
		g.drawChar(Calculator.exprChars[textPos], penX, Calculator.textCaretY, Graphics.LEFT| Graphics.TOP);

		// Remember the right edge of the character under the cursor
		if (textPos == Calculator.caretIndex) {
			// The right edge of the cursor character is the X reference used by cursor moves and
			// backspace.
			Calculator.textCaretX = penX;
			Calculator.textCaretX += font.charWidth(Calculator.exprChars[textPos]);
		}

		penX += font.charWidth(Calculator.exprChars[textPos]);
		++textPos;
	}

}
	
    /**
     * Moves the cursor one spot to the left.
     */
    private void moveCursorLeft(Graphics graphics) {
        // If at the start, do nothing
        if (Calculator.exprChars[Calculator.caretIndex] == '\t') {
            // '\t' marks the start of the buffer, so the cursor never moves before the first
            // character.
            return;
        }
        // If visible, temporarily hide it
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        // Step the pointer back
        --Calculator.caretIndex;
        // If we just crossed a newline, stay put
        if (Calculator.exprChars[Calculator.caretIndex + 1] == '\r') {
            // This is reached only when the position just left holds '\r'. The step is undone and
            // the line is not redrawn.
            ++Calculator.caretIndex;
            return;
        }
        // Redraw the current line
        moveCaretXLeft(graphics);
    }

    /**
     * Moves the cursor one spot to the right; in highlight mode the
     * variable term is stepped over as a whole.
     */
    private void moveCursorRight(Graphics graphics) {
        // If at the end, do nothing
        if (Calculator.exprChars[Calculator.caretIndex + 1] == '\f') {
            // The cursor stops on the last character before the '\f' end marker.
            return;
        }
        // If visible, temporarily hide it
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        // Advance the pointer
        ++Calculator.caretIndex;
        // If we just crossed a newline, stay put
        if (Calculator.exprChars[Calculator.caretIndex] == '\r') {
            // This is reached when the new position is a '\r', so this key never moves the cursor
            // onto the next line.
            --Calculator.caretIndex;
            return;
        }
        // Compute the pen’s X position
        if (highlightMode) {
            // Landing on 'x' takes the x, the two characters after it, and any spaceChar run that
            // follows as one step. The cursor ends on the last character taken, with penX on its
            // right edge. The two characters after 'x' are read without checking for a line or end
            // marker.
            if (Calculator.exprChars[Calculator.caretIndex] == 'x') {
                penX = Calculator.textCaretX + font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
                ++Calculator.caretIndex;
                penX += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
                ++Calculator.caretIndex;
                penX += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
                ++Calculator.caretIndex;
                if (Calculator.exprChars[Calculator.caretIndex] == spaceChar) {
                    while (Calculator.exprChars[Calculator.caretIndex] == spaceChar) {
                        penX += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
                        ++Calculator.caretIndex;
                    }
                    // The while loop stops on the first non-space, so one step back leaves the
                    // cursor on the last space.
                    --Calculator.caretIndex;
                } else {
                    // The index is one past the third character here, so step back onto it.
                    --Calculator.caretIndex;
                }
            } else {
                penX = Calculator.textCaretX + font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            }
        } else {
            penX = Calculator.textCaretX + font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
        }
        // Scroll right if we walked off the canvas
        if (penX > Calculator.screenWidth) {
            scrollLineLeft(graphics);
        } else {
            // Normal update of textCaretX
            if (highlightMode) {
                Calculator.textCaretX = penX;
            } else {
                Calculator.textCaretX += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            }
        }
    }
 
	
	
	/**
	 * Redraws the current line, shifting its start to the left until the
	 * text up to the cursor fits on the screen.
	 */
	public final void paintWrapped(Graphics graphics, boolean nextLine) {

		hasResult = nextLine;

		// Nothing is redrawn unless findDelimiter() returns true.
		if (findDelimiter()) {

			backspace();

			// Find the starting position of the current line and store it in
			// scanPos
			int scanPos = Calculator.caretIndex;
			// This is the same line-start walk as in scrollLineLeft, and it needs a '\r' or '\t'
			// before the cursor.
			while (Calculator.exprChars[scanPos] != '\r' && Calculator.exprChars[scanPos] != '\t') {
				--scanPos;
			}
			++scanPos;
			int start = scanPos;
			int nextX = Calculator.textLeft;

			// Retry with a smaller nextX until the text up to the cursor fits
			for (int adjusted = 0; adjusted == 0;) {
				scanPos = start;
				penX = nextX;
				for (adjusted = 1; (scanPos <= Calculator.caretIndex) && (adjusted != 0); ++scanPos) {

					penX += font.charWidth(Calculator.exprChars[scanPos]);
					if (penX > this.getWidth()) {
						// Attempt to adjust nextX
						nextX -= scrollStep;
						adjusted = 0;
					}
				}
			}

			// penX now holds the right edge of the cursor character, which is the reference
			// moveCursorRight and backspaceCursor measure from.
			Calculator.textCaretX = penX;

			// lineX keeps the X where the line was last drawn. Only a change needs
			// drawWrappedText; otherwise the line is repainted in place below.
			if (Calculator.lineX != nextX) {
				// The line start moved, so the whole line is redrawn
				Calculator.lineX = nextX;
				drawIndex = Calculator.caretIndex;
				nextY = Calculator.textCaretY;

				drawWrappedText(graphics);

				return;
			}

			// re-draw the current line and leave

			// Clear the current line before re-drawing
			graphics.setColor(16777215);
			// The line is cleared from x = 0 in white across the full width, unlike
			// scrollLineLeft, which clears from textLeft and uses highlightColor outside highlight
			// mode.
			graphics.fillRect(0, Calculator.textCaretY, this.getWidth(), font.getHeight());

			// Set the pen to the appropriate position

			penX = Calculator.lineX;

			// Re-draw the current line, character by character until the
			// end is reached

			for (drawIndex = start; Calculator.exprChars[drawIndex] != '\r'
					&& Calculator.exprChars[drawIndex] != '\f'; ++drawIndex) {

				// The colour is set per character before each draw.
				setCharColor(graphics, drawIndex);

				// Display the character
				graphics.drawChar(Calculator.exprChars[drawIndex], penX, Calculator.textCaretY,
						Graphics.LEFT| Graphics.TOP);

				// Increment the pen
				penX += font.charWidth(Calculator.exprChars[drawIndex]);
			}
			return;
		}

	}
	

	
	/**
	 * Removes the character under the cursor, taking penX as that character's left edge (textCaretX
	 * minus its width). The markers are never removed, and neither are spaceChar and '=' in
	 * highlight mode.
	 */
	private void backspaceCursor(Graphics graphics) {
        // If at start of line, do nothing
        if (Calculator.exprChars[Calculator.caretIndex] == '\t') {
            return;
        }
        // If over a newline, do nothing
        if (Calculator.exprChars[Calculator.caretIndex] == '\r') {
            return;
        }
        // In highlightMode, spaces and '=' cannot be deleted
        if (highlightMode) {
            if (Calculator.exprChars[Calculator.caretIndex] == spaceChar
                    || Calculator.exprChars[Calculator.caretIndex] == '=') {
                return;
            }
        }
        // If visible, temporarily hide it
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        refreshCursor();
        // Rewind textCaretX by one character width
        penX = Calculator.textCaretX - font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
        // If scrolling left would go off-screen, shift the entire line
        if (penX < Calculator.textLeft) {
            shiftLineRight(graphics);
        } else {
            deleteCaretChar(graphics);
        }
    }

	
	
	/**
	 * Dispatches the key held in currentChar. Positive values are characters: digits go straight
	 * to drawDigit, and the rest pass through ScreenIndex.translateKey first. Negative values are
	 * handled by the switch, where the checks in each case run in order and the first matching
	 * state wins.
	 */
	private void handleKeyAction(Graphics graphics) {

        if (mainGridShown || statisticsGridShown || toolsGridShown || keyMapMode) {
            handleKeyPress(graphics);
            // After handleKeyPress, a set keyHandled consumes the key.
            if (keyHandled) {
                return;
            }
        }

        if (currentChar > 0) {
            char ch = (char) currentChar;
            // Digits
            if (ch >= '0' && ch <= '9') {
                drawDigit(graphics);
                return;
            }
            // map special keys
            currentChar = ScreenIndex.translateKey(currentChar);
            // '#' and '*'
            if (currentChar == '#' || currentChar == '*') {
                drawOperator(graphics, ch);
                return;
            }
        }

        if (currentChar < 0) {
            currentChar = ScreenIndex.translateKey(currentChar);
            switch (currentChar) {
                case -8: // BACKSPACE
                    if (overlay && !confirmPending) {
                        return;
                    }
                    if (locked) {
                        return;
                    }
                    if (inSubMenu || inPagedMenu) {
                        return;
                    }
                    // A non-zero lastModeLabel resets modeLabelIndex, anchorY and lastModeLabel to 0
                    // before the delete.
                    if (lastModeLabel != 0) {
                        anchorY = modeLabelIndex = 0;
                        lastModeLabel = anchorY;
                    }
                    if (keepLineBreaks && Calculator.exprChars[Calculator.caretIndex] == '\r') {
                        return;
                    }
                    backspaceCursor(graphics);
                    break;

                case -7:
                    if (dialogPending) {
                        // Re-entering with -8 runs the whole method again, including
                        // handleKeyPress and translateKey.
                        currentChar = -8;
                        handleKeyAction(graphics);
                        return;
                    }
                    if (!calculatorShown
                            && !highlightMode
                            && !coefficientFormShown
                            && !editorView
                            && !overlay) {
                        if (mainGridShown || statisticsGridShown || toolsGridShown) {
                            if (menuShown) {
                                resetState();
                                return;
                            }
                            midlet.exitApp();
                        }
                        // An end marker at index 1 ends the key here, before it can become a
                        // delete.
                        if (Calculator.exprChars[1] == '\f') {
                            return;
                        }
                        // Outside unknownCountPrompt and degreePrompt the key stops here. In
                        // those modes it acts as a delete.
                        if (!unknownCountPrompt && !degreePrompt) {
                            break;
                        }
                    }
                    currentChar = -8;
                    handleKeyAction(graphics);
                    return;

                case -6:
                    if (dialogPending) {
                        resetState();
                        return;
                    }
                    if (overlay) {
                        if (confirmBusy) {
                            return;
                        }
                        // A pending confirm is answered by loading the menu and clearing the flag.
                        // Otherwise the overlay closes back to the tools grid.
                        if (confirmPending) {
                            loadMenu(graphics);
                            confirmPending = false;
                            unitInputMode = false;
                            return;
                        }
                        resetFlags();
                        toolsGridShown = true;
                        repaint();
                        return;
                    }
                    if (editorView
                            || coefficientFormShown
                            || calculatorShown
                            || highlightMode
                            || degreePrompt
                            || unknownCountPrompt) {
                        dirtyFlag = false;
                        resetState();
                        return;
                    }
                    if (mainGridShown || statisticsGridShown || toolsGridShown) {
                        showSoftMenu(graphics);
                        return;
                    }
                    break;

                case -5: // FIRE
                    // Screen size and font height are refreshed into the shared statics on every
                    // FIRE, before any screen handles it.
                    screenWidth = this.getWidth();
                    screenHeight = this.getHeight();
                    fontHeight = font.getHeight();

                    if (overlay) {
                        paintState(graphics);
                        return;
                    }
                    if (editorView) {
                        if (plotFormShown) {
                            renderPlot(graphics);
                        } else {
                            drawSolveView(graphics);
                        }
                        return;
                    }
                    if (coefficientFormShown) {
                        reloadEquation(graphics);
                        return;
                    }
                    if (highlightMode) {
                        expandVariables();
                        buildCombinedSource(graphics);
                        return;
                    }
                    if ((mainGridShown || statisticsGridShown || toolsGridShown) && menuShown) {
                        handleSelectAction(graphics);
                        return;
                    }
                    if (dialogPending) {
                        layoutDirty = true;
                        dialogPending = false;
                        repaint();
                        return;
                    }
                    // On the main grid, items 0-4 clear all flags and switch on one mode with a
                    // yellow background. Item 5 opens the second grid (screenMode 2).
                    if (mainGridShown) {
                        mainGridShown = false;
                        mainGridDrawn = false;
                        prevItem = selectedItem;
                        highlightColor = 0xF0F000;
                        if (selectedItem == 0) {
                            resetFlags();
                            calcScreenRequested = true;
                        } else if (selectedItem == 1) {
                            resetFlags();
                            keepLineBreaks = true;
                            super.seriesMode = true;
                            super.solverRequested = true;
                        } else if (selectedItem == 2) {
                            resetFlags();
                            modeCode = 2;
                            subMode = 1;
                            inputScreenRequested = true;
                        } else if (selectedItem == 3) {
                            resetFlags();
                            modeCode = 2;
                            subMode = 1;
                            useRootProgram = true;
                            super.inputScreenRequested = true;
                        } else if (selectedItem == 4) {
                            resetFlags();
                            pickerRequested = true;
                            super.systemMode = true;
                        } else if (selectedItem == 5) {
                            selectedItem = nextItem = 0;
                            mainGridDrawn = false;
                            mainGridShown = false;
                            statisticsGridShown = true;
                            screenMode = 2;
                        }
                        repaint();
                        return;
                    }
                    // On the second grid, items 0-3 open an EquationCanvas with one of its five
                    // flags. Item 4 returns to the main grid (screenMode 1) and item 5 goes to the
                    // third (screenMode 3).
                    if (statisticsGridShown) {
                        prevItem = selectedItem;
                        if (selectedItem == 0) {
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, false, false, false, true);
                        } else if (selectedItem == 1) {
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(true, false, false, false, false);
                        } else if (selectedItem == 2) {
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, false, true, false, false);
                        } else if (selectedItem == 3) {
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, true, false, false, false);
                        } else if (selectedItem == 4) {
                            resetFlags();
                            statisticsGridDrawn = false;
                            statisticsGridShown = false;
                            mainGridShown = true;
                            screenMode = 1;
                            selectedItem = nextItem = 0;
                            repaint();
                            return;
                        } else if (selectedItem == 5) {
                            resetFlags();
                            statisticsGridDrawn = false;
                            statisticsGridShown = false;
                            toolsGridShown = true;
                            screenMode = 3;
                            selectedItem = nextItem = 0;
                            repaint();
                            return;
                        }
                        drawHourglass(graphics);
                        return;
                    }
                    // On the third grid, items 0 and 1 open EquationCanvas with the same flag, and
                    // 1 also sets the static molecularWeightMode. Items 2 and 3 open the plot form,
                    // 3 (plot3D) for the 3-D plot. Item 5 returns to the second grid.
                    if (toolsGridShown) {
                        screenMode = 3;
                        mainGridShown = false;
                        statisticsGridShown = false;
                        mainGridDrawn = false;
                        statisticsGridDrawn = false;
                        prevItem = selectedItem;
                        highlightColor = 0xF0F000;
                        if (selectedItem == 0) {
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, false, false, true, false);
                        } else if (selectedItem == 1) {
                            molecularWeightMode = true;
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, false, false, true, false);
                        } else if (selectedItem == 2) {
                            resetFlags();
                            modeCode = 2;
                            toolsGridShown = false;
                            subMode = 1;
                            plotInputRequested = true;
                            repaint();
                            return;
                        } else if (selectedItem == 3) {
                            resetFlags();
                            modeCode = 2;
                            subMode = 1;
                            plotInputRequested = true;
                            plot3D = true;
                            toolsGridShown = false;
                            repaint();
                            return;
                        } else if (selectedItem == 4) {
                            resetFlags();
                            toolsGridShown = false;
                            loadMenu(graphics);
                            return;
                        } else if (selectedItem == 5) {
                            selectedItem = nextItem = 0;
                            finished = false;
                            toolsGridShown = false;
                            statisticsGridShown = true;
                            screenMode = 2;
                            repaint();
                            return;
                        }
                        drawHourglass(graphics);
                    }
                    if (unknownCountPrompt) {
                        subMode = 1;
                        applyUnknownCount(graphics);
                        return;
                    }
                    if (degreePrompt) {
                        modeCode = 2;
                        subMode = 1;
                        applyDegree(graphics);
                        return;
                    }
                    if (calculatorShown) {
                        if (inSubMenu) {
                            inSubMenu = false;
                            extKeyChanged = true;
                            // Under the default menu name the flag comes from digitFlags,
                            // otherwise from enabledFlags. Both hold 30 entries, one per sub-menu
                            // item, so selectedItem must stay below 30.
                            scanning = !Calculator.menuName.equals(CalcInit.load())
                                    ? enabledFlags[selectedItem]
                                    : digitFlags[selectedItem];
                            if (scanning) {
                                drawAngleToggle(graphics);
                            }
                            repaint();
                            return;
                        }
                        evaluateAndDrawResult(graphics);
                        return;
                    }
                    break;

                case -4: // MOVE RIGHT
                    // Cursor and grid moves are ignored while keyMappingOpen or languageListOpen is set.
                    // handleSelectAction sets these before loadMenu.
                    if (!keyMappingOpen && !languageListOpen) {
                        if (dialogPending) {
                            moveCursorRight(graphics);
                            return;
                        }
                        if ((inSubMenu || inPagedMenu) && currentChar == -4) {
                            // This moves only within a row of five. From item 4, 4 / 5 is 0 but 5
                            // / 5 is 1, so the highlight stays on the last column.
                            if (selectedItem / 5 == (selectedItem + 1) / 5) {
                                nextItem = selectedItem + 1;
                            }
                            repaint();
                            return;
                        }
                        if ((mainGridShown || statisticsGridShown || toolsGridShown) && currentChar == -4) {
                            // The main grids have rows of two. Item 1 cannot move right because 1
                            // / 2 is 0 and 2 / 2 is 1.
                            if (selectedItem / 2 == (selectedItem + 1) / 2) {
                                nextItem = selectedItem + 1;
                            }
                            repaint();
                            return;
                        }
                        moveCursorRight(graphics);
                    }
                    break;

                case -3: // MOVE LEFT
                    if (!keyMappingOpen && !languageListOpen) {
                        if (dialogPending) {
                            moveCursorLeft(graphics);
                            return;
                        }
                        if ((inSubMenu || inPagedMenu) && currentChar == -3) {
                            // This is the same row test for rows of five. (0 - 1) / 5 is 0, so
                            // without selectedItem > 0 the first item would move to -1. From item
                            // 5, 5 / 5 = 1 against 4 / 5 = 0 stops the move into the row above.
                            if (selectedItem / 5 == (selectedItem - 1) / 5 && selectedItem > 0) {
                                nextItem = selectedItem - 1;
                            }
                            repaint();
                            return;
                        }
                        if ((mainGridShown || statisticsGridShown || toolsGridShown) && currentChar == -3) {
                            // Java integer division truncates toward zero, so (0 - 1) / 2 is 0 and
                            // matches 0 / 2. Only the selectedItem > 0 test keeps item 0 from
                            // stepping to -1.
                            if (selectedItem / 2 == (selectedItem - 1) / 2 && selectedItem > 0) {
                                nextItem = selectedItem - 1;
                            }
                            repaint();
                            return;
                        }
                        moveCursorLeft(graphics);
                    }
                    break;

                case -2: // MOVE DOWN
                    if (dialogPending) {
                        return;
                    }
                    // In a list shown by loadMenu the highlight moves to the next entry.
                    if (overlay && !unitInputMode) {
                        if (highlightIndex < listCount - 1) {
                            highlightIndex++;
                        }
                        drawMenuText(graphics);
                        return;
                    }
                    if (fieldActive) {
                        drawTextLine(graphics, font);
                        return;
                    }
                    if (menuShown) {
                        moveSelectionDown(graphics);
                        return;
                    }
                    if (inPagedMenu && currentChar == -2) {
                        // The paged menu has 20 items in rows of five, and a step down that would
                        // leave it is ignored.
                        if (selectedItem + 5 < 20) {
                            nextItem = selectedItem + 5;
                        }
                        repaint();
                        return;
                    }
                    if (inSubMenu && currentChar == -2) {
                        // The sub menu has 30 items in rows of five.
                        if (selectedItem + 5 < 30) {
                            nextItem = selectedItem + 5;
                        }
                        repaint();
                        return;
                    }
                    if (mainGridShown || statisticsGridShown || toolsGridShown) {
                        if (currentChar == -2) {
                            // The main grids have 6 items in rows of two.
                            if (selectedItem + 2 < 6) {
                                nextItem = selectedItem + 2;
                            }
                            repaint();
                            return;
                        }
                    }
                    if (calculatorShown) {
                        // Opens the sub menu on item 3 without a repaint.
                        selectedItem = 3;
                        nextItem = 0;
                        inSubMenu = true;
                        return;
                    }
                    if (editorView) {
                        fontFaceIndex = 0;
                        fontStyleIndex = 1;
                        fontSizeIndex = 1;
                        // The font is reset to face 0, style 1, size 1 of the Calculator tables
                        // before measuring. When two lines below the current one would pass
                        // gridTop, the paged menu opens on item 3 instead of moving down.
                        font = Font.getFont(
                                Calculator.fontFaces[fontFaceIndex],
                                Calculator.fontStyles[fontStyleIndex],
                                Calculator.fontSizes[fontSizeIndex]
                        );
                        graphics.setFont(font);
                        nextY = Calculator.textCaretY + 2 * font.getHeight();
                        if (nextY > gridTop) {
                            selectedItem = 3;
                            nextItem = 0;
                            inPagedMenu = true;
                            super.keyGridActive = true;
                            repaint();
                            return;
                        }
                    }
                    moveDownLine(graphics, font);
                    break;

                case -1: // MOVE UP
                    if (dialogPending) {
                        return;
                    }
                    if (overlay && !unitInputMode) {
                        if (highlightIndex > 0) {
                            highlightIndex--;
                        }
                        drawMenuText(graphics);
                        return;
                    }
                    if (fieldActive) {
                        paintCurrentLine(graphics, font);
                        return;
                    }
                    if (degreePrompt) {
                        return;
                    }
                    if (menuShown) {
                        scrollUp(graphics);
                        return;
                    }
                    if (inPagedMenu && currentChar == -1) {
                        // From the top row, up leaves the paged menu and sets keyChanged instead
                        // of moving.
                        if (selectedItem - 5 >= 0) {
                            nextItem = selectedItem - 5;
                        } else {
                            inPagedMenu = false;
                            keyChanged = true;
                        }
                        repaint();
                        return;
                    }
                    if (inSubMenu && currentChar == -1) {
                        // From the top row, up closes the sub menu and clears its highlight.
                        if (selectedItem - 5 >= 0) {
                            nextItem = selectedItem - 5;
                        } else {
                            inSubMenu = false;
                            extKeyChanged = true;
                        }
                        repaint();
                        return;
                    }
                    if (mainGridShown || statisticsGridShown || toolsGridShown) {
                        if (currentChar == -1) {
                            if (selectedItem - 2 >= 0) {
                                nextItem = selectedItem - 2;
                            }
                            repaint();
                            return;
                        }
                    }
                    moveUpLine(graphics, font);
                    break;

                default:
                    break;
            }
        }
    }

	/**
	 * This is the soft menu arrangement of menu commands. 
	 */
    private void showSoftMenu(Graphics graphics) {
        prevItem = selectedItem;
        menuShown = true;
        // The default menu name gets a four-item soft menu (menuSizes[5] = 4) and any other name
        // a five-item one (menuSizes[4] = 5). handleSelectAction reads the degree back through
        // menuId.
        if (Calculator.menuName.equals(CalcInit.load())) {
            menuId = 5;
            slotOther = 4;
            menuSizes[menuId] = 4;
        } else {
            menuId = 4;
            slotOther = 5;
            menuSizes[menuId] = 5;
        }
        openMenu(graphics);
        // Both arrows are anchored LEFT|TOP, so their left edge, not their centre, sits at
        // mid-width. The up arrow is drawn 7 pixels above the down arrow.
        graphics.drawImage(
                TextInputMIDlet.down_active,
                this.getWidth() / 2,
                this.getHeight() - 7,
                Graphics.LEFT| Graphics.TOP
        );
        graphics.drawImage(
                TextInputMIDlet.up_inactive,
                this.getWidth() / 2,
                this.getHeight() - 14,
                Graphics.LEFT| Graphics.TOP
        );
    }

	/**
	 * Opens the help screen of the current language (messageIndex). 
	 */
	public final void openHelpScreen() {
		// This only constructs the screen; nothing here keeps the object.
		switch (messageIndex) {
			case 0:
			new EnglishHelpCanvas(midlet);
			break;

			case 1:
			new FrenchHelpCanvas(midlet);
			break;

			case 2:
			new GermanHelpCanvas(midlet);
			break;

			case 3:
			new ItalianHelpCanvas(midlet);
			break;

			case 4:
			new SpanishHelpCanvas(midlet);
			break;

			case 5:
			new PortugueseHelpCanvas(midlet);
			break;

			default:
			break;
	  	}
	}

	/**
	 * This method contains the logic for what actions can be performed, if the 
	 * current item is selected.
	 */
    private void handleSelectAction(Graphics graphics) {
        menuShown = false;
        // Five entries add one at highlightIndex 0 ahead of the common four, so each shared action sits
        // one index higher here. For example, keyMappingOpen plus loadMenu is 1 here and 0
        // below.
        if (menuSizes[menuId] == 5) {
            switch (highlightIndex) {
                case 0:
                needsRedraw = true;
                repaint();
                break;
                case 1:
                keyMappingOpen = true;
                loadMenu(graphics);
                break;
                case 2:
                showInputScreen();
                break;
                case 3:
                languageListOpen = true;
                loadMenu(graphics);
                break;
                case 4:
                openHelpScreen();
                drawHourglass(graphics);
                break;
            }
            return;
        }
        switch (highlightIndex) {
            case 0:
            keyMappingOpen = true;
            loadMenu(graphics);
            break;
            case 1:
            showInputScreen();
            break;
            case 2:
            languageListOpen = true;
            loadMenu(graphics);
            break;
            case 3:
            openHelpScreen();
            drawHourglass(graphics);
            break;
        }
    }

    public int pendingAction;
    public char[] expressionBuffer;
    public char[] postfixBuffer;
    public char[] lineBuffer;

    private void paintState(Graphics g) {
        if (this.suspended) {
            return;
        }
        // exprChars holds the typed number from index 1 up to '\f'. If the text does not parse as
        // a double, nothing is drawn and numericValue keeps its old value.
        if (this.unitInputMode) {
            workText = "";
            this.pos = 1;
            while (Calculator.exprChars[this.pos] != '\f') {
                workText = new StringBuffer().append(workText).append(Calculator.exprChars[this.pos]).toString();
                this.pos++;
            }
            try {
                this.numericValue = Double.parseDouble(workText);
            } catch (NumberFormatException e) {
                return;
            }
            new UnitConverter();
            this.numericValue = UnitConverter.convert(this.numericValue, this.unitIndex);
            drawConvertedValue(g);
        } else if (languageListOpen) {
            messageIndex = this.highlightIndex;
            // resetFlags clears every mode, so toolsGridShown has to be set after it.
            resetFlags();
            toolsGridShown = true;
            repaint();
        } else if (keyMappingOpen) {
            this.keyMapMode = super.doubleTapped = true;
            // With keyMapMode and doubleTapped set here, handleKeyPress stores the next key.
            Calculator.textLeft = 5;
            clearScreen(g);
            g.setColor(255);
            workText = "Press Key For:";
            // Centering: x = (width - textWidth) / 2, or 0 when the text is wider than the screen.
            // For example, width 176 and text width 100 give x = 38.
            this.pos = getWidth() - this.font.stringWidth(workText);
            if (this.pos > 0) {
                this.pos /= 2;
            } else {
                this.pos = 0;
            }
            g.drawString(workText, this.pos, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            workText = KeyNames.labels[this.highlightIndex];
            this.pos = getWidth() - this.font.stringWidth(workText);
            if (this.pos > 0) {
                this.pos /= 2;
            } else {
                this.pos = 0;
            }
            g.drawString(workText, this.pos, (getHeight() / 2) + this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        } else if (this.highlightIndex > 0 && !Calculator.menuName.equals(CalcInit.load())) {
            // nothing is drawn for this item
        } else {
            // Clears the input: '\t' at 0 and '\f' at 1 is the shortest text the unitInputMode
            // branch can read.
            Calculator.exprChars[0] = '\t';
            Calculator.exprChars[1] = '\f';
            Calculator.caretIndex = 0;
            this.unitIndex = this.highlightIndex;
            this.unitInputMode = true;
            // The entry screen takes the clear key, and -6 leads back to the list.
            confirmPending = true;
            new UnitConverter();
            drawUnitPrompt(g, UnitConverter.getInputUnitLabel(this.highlightIndex), UnitConverter.getResultUnitLabel(this.highlightIndex));
        }
    }

    public final void openMenu(Graphics g) {
        // Clamped so a menu shorter than the window measures, places and draws only its own items.
        if (this.visibleCount > this.menuSizes[this.menuId]) {
            this.visibleCount = this.menuSizes[this.menuId];
        }
        // The list ends one font height above the bottom edge, leaving that row for the menu bar.
        // For example, height 208, font height 16 and 5 rows give menuTop 112.
        this.menuTop = (getHeight() - this.font.getHeight()) - (this.visibleCount * this.font.getHeight());
        this.selectionY = this.menuTop;
        this.selectionX = 0;
        this.firstVisible = 0;
        this.highlightIndex = 0;
        paintMenuBar(g);
        computeMaxItemWidth();
        drawItems(g, this.firstVisible, this.highlightIndex, this.menuTop, this.selectionY);
    }

    /**
     * The menu box is as wide as the widest of the first visibleCount labels in column
     * messageIndex, capped at the screen width. The result is kept in Calculator.menuBoxWidth for
     * drawing.
     */
    private void computeMaxItemWidth() {
        this.extent = this.font.stringWidth(Calculator.menuTables[0][this.menuId][messageIndex]);
        this.pos = 1;
        while (this.pos < this.visibleCount) {
            this.span = this.font.stringWidth(Calculator.menuTables[this.pos][this.menuId][messageIndex]);
            if (this.span > this.extent) {
                this.extent = this.span;
            }
            this.pos++;
        }
        Calculator.menuBoxWidth = this.extent;
        if (Calculator.menuBoxWidth > getWidth()) {
            Calculator.menuBoxWidth = getWidth();
        }
    }

    /**
     * selectedYCenter is the top y of the highlighted row, the same anchor the other rows use. The
     * highlight is drawn after the rows so it covers the plain rendering of that item.
     */
    private void drawItems(Graphics g, int startIndex, int selectedIndex, int yStart, int selectedYCenter) {
        g.setColor(13884671);
        g.fillRect(0, yStart - 1, Calculator.menuBoxWidth, (this.visibleCount * this.font.getHeight()) + 1);
        g.setColor(255);
        g.drawRect(0, yStart - 1, Calculator.menuBoxWidth, (this.visibleCount * this.font.getHeight()) + 1);
        g.setColor(255);
        int y = yStart;
        this.pos = startIndex;
        for (this.row = 1; this.row <= this.visibleCount; this.row++) {
            this.availWidth = getWidth();
            g.drawString(fitText(Calculator.menuTables[this.pos][this.menuId][messageIndex]), 0, y, Graphics.TOP | Graphics.LEFT);
            y += this.font.getHeight();
            this.pos++;
        }
        g.setColor(65280);
        // Two pixels narrower than the box, so the right border stays visible.
        g.fillRect(0, selectedYCenter, Calculator.menuBoxWidth - 2, this.font.getHeight());
        g.setColor(16777215);
        this.availWidth = getWidth();
        g.drawString(fitText(Calculator.menuTables[selectedIndex][this.menuId][messageIndex]), 0, selectedYCenter, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The up arrow is drawn every time, since after moving down an item lies above. The move is
     * tried on selectionY first and undone below in both branches.
     */
    public final void moveSelectionDown(Graphics g) {
        this.selectionY += this.font.getHeight();
        g.drawImage(TextInputMIDlet.up_active, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
        // Past the last visible row the list scrolls instead. firstVisible is set so the new item
        // becomes the bottom row; for example, 5 rows and highlightIndex 7 show items 3 to 7. At
        // the last item nothing changes.
        if (this.selectionY >= this.menuTop + (this.visibleCount * this.font.getHeight())) {
            this.selectionY -= this.font.getHeight();
            if (this.highlightIndex + 1 < this.menuSizes[this.menuId]) {
                this.highlightIndex++;
                // The down arrow is active only while another item follows.
                g.drawImage(this.highlightIndex + 1 < this.menuSizes[this.menuId] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
                this.firstVisible = (this.highlightIndex - this.visibleCount) + 1;
                drawItems(g, this.firstVisible, this.highlightIndex, this.menuTop, this.selectionY);
                return;
            }
            return;
        }
        // Step back to the current row to redraw it unhighlighted before advancing.
        this.selectionY -= this.font.getHeight();
        g.setColor(13884671);
        g.fillRect(0, this.selectionY, Calculator.menuBoxWidth - 2, this.font.getHeight());
        g.setColor(255);
        this.availWidth = getWidth();
        g.drawString(fitText(Calculator.menuTables[this.highlightIndex][this.menuId][messageIndex]), this.selectionX, this.selectionY, Graphics.TOP | Graphics.LEFT);
        this.highlightIndex++;
        g.drawImage(this.highlightIndex + 1 < this.menuSizes[this.menuId] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
        this.selectionY += this.font.getHeight();
        g.setColor(65280);
        g.fillRect(0, this.selectionY, Calculator.menuBoxWidth - 2, this.font.getHeight());
        g.setColor(16777215);
        this.availWidth = getWidth();
        g.drawString(fitText(Calculator.menuTables[this.highlightIndex][this.menuId][messageIndex]), this.selectionX, this.selectionY, Graphics.TOP | Graphics.LEFT);
    }

    // Turns each input line into coefficient assignments a[line,term]= (and w[line,term]=0)
    // and each right-hand side into b[line]=.
    private void expandVariables() {
        // Input layout: index 0 of exprChars is skipped, lines end in '\r' and the whole text ends
        // in '\f'. Each term must end in 'x', because the copy loops stop only at 'x', '=', a
        // space or a terminator. span is the 1-based line number and var the term number, and each
        // is written as the single char digitChars[span] or digitChars[var]. Example, writing
        // digitChars[k] as k: the line "2x 3x=5" gives lineBuffer "\ra[1,1]=2;a[1,2]=3;",
        // expressionBuffer "\rw[1,1]=0;w[1,2]=0;" and postfixBuffer "b[1]=5;".
        this.scanning = true;
        this.pos = 1;
        this.lineIdx = 0;
        this.exprIdx = 0;
        this.extent = 0;
        this.span = 1;
        while (this.scanning) {
            int var = 1;
            while (Calculator.exprChars[this.pos] != '\r' && Calculator.exprChars[this.pos] != '\f') {
                // At the start of a line pos is not on an 'x'. After every term pos is left on
                // that term's 'x', so later terms take the else branch, and only the first term of
                // a line gets the leading '\r'.
                if (Calculator.exprChars[this.pos] != 'x') {
                    this.lineBuffer[this.lineIdx] = '\r';
                    this.expressionBuffer[this.exprIdx] = '\r';
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = 'a';
                    this.expressionBuffer[this.exprIdx] = 'w';
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = '[';
                    this.expressionBuffer[this.exprIdx] = '[';
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = Calculator.digitChars[this.span];
                    this.expressionBuffer[this.exprIdx] = Calculator.digitChars[this.span];
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = ',';
                    this.expressionBuffer[this.exprIdx] = ',';
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = Calculator.digitChars[var];
                    this.expressionBuffer[this.exprIdx] = Calculator.digitChars[var];
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = ']';
                    this.expressionBuffer[this.exprIdx] = ']';
                    this.lineIdx++;
                    this.exprIdx++;
                    this.lineBuffer[this.lineIdx] = '=';
                    this.expressionBuffer[this.exprIdx] = '=';
                    this.lineIdx++;
                    this.exprIdx++;
                    this.expressionBuffer[this.exprIdx] = '0';
                    this.exprIdx++;
                    while (Calculator.exprChars[this.pos] != 'x') {
                        this.lineBuffer[this.lineIdx] = Calculator.exprChars[this.pos];
                        this.lineIdx++;
                        this.pos++;
                    }
                    this.lineBuffer[this.lineIdx] = ';';
                    this.lineIdx++;
                    this.expressionBuffer[this.exprIdx] = ';';
                    this.exprIdx++;
                } else {
                    // From a term's 'x', skip ahead to either the gap before the next term or the
                    // '='.
                    while (Calculator.exprChars[this.pos] != spaceChar && Calculator.exprChars[this.pos] != '=') {
                        this.pos++;
                    }
                    if (Calculator.exprChars[this.pos] != spaceChar) {
                        this.pos++;
                        this.postfixBuffer[this.extent] = 'b';
                        this.extent++;
                        this.postfixBuffer[this.extent] = '[';
                        this.extent++;
                        this.postfixBuffer[this.extent] = Calculator.digitChars[this.span];
                        this.extent++;
                        this.postfixBuffer[this.extent] = ']';
                        this.extent++;
                        this.postfixBuffer[this.extent] = '=';
                        this.extent++;
                        // The right-hand side runs to the end of the line, which leaves pos on
                        // '\r' or '\f' so the inner loop ends.
                        while (Calculator.exprChars[this.pos] != '\r' && Calculator.exprChars[this.pos] != '\f') {
                            this.postfixBuffer[this.extent] = Calculator.exprChars[this.pos];
                            this.extent++;
                            this.pos++;
                        }
                        this.postfixBuffer[this.extent] = ';';
                        this.extent++;
                        var = 1;
                    } else {
                        while (Calculator.exprChars[this.pos] == spaceChar) {
                            this.pos++;
                        }
                        var++;
                        this.lineBuffer[this.lineIdx] = 'a';
                        this.expressionBuffer[this.exprIdx] = 'w';
                        this.lineIdx++;
                        this.exprIdx++;
                        this.lineBuffer[this.lineIdx] = '[';
                        this.expressionBuffer[this.exprIdx] = '[';
                        this.lineIdx++;
                        this.exprIdx++;
                        this.lineBuffer[this.lineIdx] = Calculator.digitChars[this.span];
                        this.expressionBuffer[this.exprIdx] = Calculator.digitChars[this.span];
                        this.lineIdx++;
                        this.exprIdx++;
                        this.lineBuffer[this.lineIdx] = ',';
                        this.expressionBuffer[this.exprIdx] = ',';
                        this.lineIdx++;
                        this.exprIdx++;
                        this.lineBuffer[this.lineIdx] = Calculator.digitChars[var];
                        this.expressionBuffer[this.exprIdx] = Calculator.digitChars[var];
                        this.lineIdx++;
                        this.exprIdx++;
                        this.lineBuffer[this.lineIdx] = ']';
                        this.expressionBuffer[this.exprIdx] = ']';
                        this.lineIdx++;
                        this.exprIdx++;
                        this.lineBuffer[this.lineIdx] = '=';
                        this.expressionBuffer[this.exprIdx] = '=';
                        this.lineIdx++;
                        this.exprIdx++;
                        this.expressionBuffer[this.exprIdx] = '0';
                        this.exprIdx++;
                        while (Calculator.exprChars[this.pos] != 'x') {
                            this.lineBuffer[this.lineIdx] = Calculator.exprChars[this.pos];
                            this.lineIdx++;
                            this.pos++;
                        }
                        this.lineBuffer[this.lineIdx] = ';';
                        this.lineIdx++;
                        this.expressionBuffer[this.exprIdx] = ';';
                        this.exprIdx++;
                    }
                }
            }
            // All three buffers end in "\r\f". The indexes stay on the '\f', which later copies
            // use as their end mark.
            if (Calculator.exprChars[this.pos] == '\f') {
                this.postfixBuffer[this.extent] = '\r';
                this.extent++;
                this.postfixBuffer[this.extent] = '\f';
                this.lineBuffer[this.lineIdx] = '\r';
                this.lineIdx++;
                this.lineBuffer[this.lineIdx] = '\f';
                this.expressionBuffer[this.exprIdx] = '\r';
                this.exprIdx++;
                this.expressionBuffer[this.exprIdx] = '\f';
                this.scanning = false;
            }
            // Only one of these two tests can match, since pos sits on the terminator that ended
            // the inner loop.
            if (Calculator.exprChars[this.pos] == '\r') {
                this.span++;
                this.pos++;
            }
        }
    }

    // Builds "n=<degree>", the coefficient lines and the solver program in outputChars,
    // keeps the original input in tokenChars and loads the result into exprChars.
    private void loadTemplate(Graphics graphics) {
        // Layout of outputChars: '\t', "n=", one digit char for degree, '\r', the a[...] lines,
        // then the script. '\n' closes it because the script itself ends in '\f', and that '\f'
        // has to reach exprChars.
        Calculator.outputChars[0] = '\t';
        Calculator.outputChars[1] = 'n';
        Calculator.outputChars[2] = '=';
        Calculator.outputChars[3] = Calculator.digitChars[this.degree];
        Calculator.outputChars[4] = '\r';
        this.pos = 5;
        this.lineIdx = 0;
        while (this.lineBuffer[this.lineIdx] != '\f') {
            Calculator.outputChars[this.pos] = this.lineBuffer[this.lineIdx];
            this.pos++;
            this.lineIdx++;
        }
        new ProgramTexts();
        // The script finds polynomial roots through quadratic factors x^2 - s*x + p (Bairstow
        // iteration with the b and c recurrences), putting real parts in x[] and imaginary parts
        // in y[]. Each round allows maxiter=40 steps. After that eps1 grows tenfold from 0.000001,
        // and once it passes eps2=0.01 the script jumps to diverg.
        String str = "\rmaxiter=40\rs0=0;p0=0;s=s0;p=p0\rif(a[n]=0){x[n]=0;y[n]=0;n=n-1}\rif(a[0]!=0){goto jmp}\rn=n-1\ri=1\rrepeat\ra[i-1]=a[i]\ri=i+1\runtil i>n+1\rjmp:\reps1=0.000001\reps2=0.01\rb[-2]=0;b[-1]=0\rc[-2]=0;c[-1]=0\rt1=eps1\rif(n=0){goto end}\rif(n=1){b[0]=a[0];b[1]=a[1];goto derzero}\rtest0:\ri=n\ret1:\rif(a[i]=0){if(i>1){x[i]=0;y[i]=0;n=n-1;goto et1}}\rdegtest:\rif(n>2){goto boucle}\rs2=-a[1]/a[0]\rp2=a[2]/a[0]\rgoto etiq2\rs=s0;p=p0\rboucle:\reps1=t1;niter=0\rif(a[n-2]=0){if(abs(s)+abs(p)=0){s=0.1;p=0.2}}\riter:\rniter=niter+1\rif(niter>maxiter){eps1=10*eps1;if(eps1>eps2){goto diverg};niter=1}\ri=0\rrepeat\rb[i]=a[i]+s*b[i-1]-p*b[i-2]\rc[i]=b[i]+s*c[i-1]-p*c[i-2]\ri=i+1\runtil i>n\rc[n-1]=c[n-1]-b[n-1]\rs1=b[n]*c[n-3]-b[n-1]*c[n-2]\rp1=b[n]*c[n-2]-b[n-1]*c[n-1]\rdelta=c[n-2]*c[n-2]-c[n-1]*c[n-3]\rs2=s+s1/delta\rp2=p+p1/delta\rif(abs(s2-s)<eps1){if(abs(p2-p)<eps1){goto etiq2}}\rs=s2;p=p2\rgoto iter\retiq2:\rdiscr=s2*s2/4-p2\rif(discr>0){goto solreel}\rif(discr=0){r=s2/2;x1=r;x2=r;y1=0;y2=0;goto sortie}\rcomplex:\rx1=s2/2;x2=s2/2\ry1=sqrt(-discr);y2=-y1\rgoto sortie\rsolreel:\rx1=s2/2+sign(s2)*sqrt(discr)\rx2=p2/x1\ry1=0;y2=0\rsortie:\rx[n]=x1;y[n]=y1\rx[n-1]=x2;y[n-1]=y2\rn=n-2\rif(n=1){goto derzero}\rif(n=0){goto end}\rsuite:\rk=0\rrepeat\ra[k]=b[k]\rk=k+1\runtil k>n\rgoto degtest\rderzero:\rif(b[0]=0){q=0}else{x1=-b[1]/b[0]}\rx[n]=x1;y[n]=0\rgoto end\rdiverg:\rno=<no solution>\rno:=\rend:\r\f";
        this.tokenLength = str.length();
        // tokenChars first serves as scratch space for the script. The script must be copied out
        // before the input is saved over it below.
        str.getChars(0, this.tokenLength, Calculator.tokenChars, 0);
        Calculator.tokenChars[this.tokenLength] = '\n';
        this.row = 0;
        while (Calculator.tokenChars[this.row] != '\n') {
            Calculator.outputChars[this.pos] = Calculator.tokenChars[this.row];
            this.row++;
            this.pos++;
        }
        Calculator.outputChars[this.pos] = '\n';
        this.pos = 0;
        // The original input, including its '\f', is kept in tokenChars before exprChars is
        // overwritten.
        while (Calculator.exprChars[this.pos] != '\f') {
            Calculator.tokenChars[this.pos] = Calculator.exprChars[this.pos];
            this.pos++;
        }
        Calculator.tokenChars[this.pos] = '\f';
        this.pos = 0;
        while (Calculator.outputChars[this.pos] != '\n') {
            Calculator.exprChars[this.pos] = Calculator.outputChars[this.pos];
            this.pos++;
        }
        errorFlag = false;
        initBuffers(graphics);
    }

    /**
     * The script is built only when parseCoefficients leaves errorFlag clear. Otherwise an error
     * message is drawn.
     */
    private void reloadEquation(Graphics g) {
        copyInputToBuffer(g);
        parseCoefficients(this.degree);
        if (errorFlag) {
            drawErrorMessage(g);
        } else {
            loadTemplate(g);
        }
    }

    /**
     * Clears the modes without repainting. Unlike resetState, it leaves plot3D,
     * mainGridShown, statisticsGridShown and toolsGridShown as they are.
     */
    private void resetFlags() {
        this.suspended = false;
        Calculator.solving = false;
        errorFlag = false;
        this.calculatorShown = false;
        molecularWeightMode = false;
        this.editorView = false;
        this.plotFormShown = false;
        this.coefficientFormShown = false;
        this.needsRedraw = false;
        this.dialogPending = false;
        this.highlightMode = false;
        this.overlay = false;
        this.keyMappingOpen = false;
        this.languageListOpen = false;
        this.menuOpen = false;
        this.unknownCountPrompt = false;
        this.degreePrompt = false;
        this.keepLineBreaks = false;
        this.mainGridDrawn = false;
        this.statisticsGridDrawn = false;
        this.finished = false;
        this.keyChanged = false;
        this.inSubMenu = false;
        this.inPagedMenu = false;
        this.integralMode = false;
        this.useRootProgram = false;
        this.equationMode = false;
        this.seriesMode = false;
        this.systemMode = false;
        this.menuShown = false;
        this.vectorMode = false;
        this.toolsGridDrawn = false;
        this.fractionMode = false;
        this.financeMode = false;
        this.probabilityMode = false;
        this.settingsMode = false;
        this.busy = false;
        this.restoreInput = false;
        this.aboutOpen = false;
        this.fractionMode = false;
        this.listMode = false;
        this.keyMapMode = false;
        this.unitInputMode = false;
    }

    private void resetState() {
        this.suspended = false;
        Calculator.solving = false;
        errorFlag = false;
        this.calculatorShown = false;
        molecularWeightMode = false;
        this.unitInputMode = false;
        this.editorView = false;
        this.plotFormShown = false;
        this.coefficientFormShown = false;
        this.needsRedraw = false;
        this.dialogPending = false;
        this.highlightMode = false;
        this.overlay = false;
        this.plot3D = false;
        this.keyMappingOpen = false;
        this.languageListOpen = false;
        this.menuOpen = false;
        this.unknownCountPrompt = false;
        this.degreePrompt = false;
        this.keepLineBreaks = false;
        this.mainGridDrawn = false;
        this.statisticsGridDrawn = false;
        this.finished = false;
        this.keyChanged = false;
        this.inSubMenu = false;
        this.inPagedMenu = false;
        this.integralMode = false;
        this.useRootProgram = false;
        this.equationMode = false;
        this.seriesMode = false;
        this.systemMode = false;
        this.menuShown = false;
        this.vectorMode = false;
        this.toolsGridDrawn = false;
        this.fractionMode = false;
        this.financeMode = false;
        this.probabilityMode = false;
        this.settingsMode = false;
        this.busy = false;
        this.restoreInput = false;
        this.aboutOpen = false;
        this.mainGridShown = false;
        this.statisticsGridShown = false;
        this.toolsGridShown = false;
        this.listMode = false;
        // Exactly one of mainGridShown, statisticsGridShown and toolsGridShown ends true, chosen by
        // screenMode: 1 gives mainGridShown, 2 gives statisticsGridShown, any other value gives
        // toolsGridShown.
        if (this.screenMode == 1) {
            this.mainGridShown = true;
        } else if (this.screenMode == 2) {
            this.statisticsGridShown = true;
        } else {
            this.toolsGridShown = true;
        }
        // The grid's selection comes back from prevItem (saved on the grid's FIRE and menu key);
        // the key grids of the screens share selectedItem.
        this.selectedItem = this.nextItem = this.prevItem;
        this.activeScreen = this.defaultScreen;
        repaint();
    }

    /**
     * Brings the canvas forward and keeps its modes; only the menu is closed. showAndReset instead
     * clears everything through resetState.
     */
    public final void show() {
        this.display.setCurrent(this);
        this.shown = true;
        this.menuOpen = false;
        repaint();
    }

    public final void showAndReset() {
        this.display.setCurrent(this);
        resetState();
    }

    public static String currentLabel;
    public int nextFieldPos;
    public String errorMessage;
		//to			hold			string
    public static char[] valueBuf;

    private void drawAngleToggle(Graphics graphics)
    {
        String s;
        // "R/D" flips degreeMode and shows a mode name centred at the bottom: "Deg" when
        // degreeMode becomes true, else "Rad".
        if((s = new String(Calculator.extKeyLabels[selectedItem])).equals("R/D"))
        {
            degreeMode = !degreeMode;
            String modeName = degreeMode ? "Deg" : "Rad";
            graphics.setColor(0xf0f000);
            graphics.fillRect(getWidth() / 2 - font.stringWidth(modeName) / 2, getHeight() - font.getHeight(), font.stringWidth(modeName), font.getHeight());
            graphics.setColor(0);
            graphics.drawString(modeName, getWidth() / 2 - font.stringWidth(modeName) / 2, getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            return;
        }
        // "cs" empties the input to "\t\f", puts the cursor on the '\t' and resets the row's
        // scroll.
        if(s.equals("cs"))
        {
            graphics.setColor(0xf0f000);
            graphics.fillRect(0, Calculator.textCaretY, getWidth(), font.getHeight() * 2 + 2);
            columnX[lineNo] = Calculator.textLeft;
            Calculator.exprChars[0] = '\t';
            Calculator.exprChars[1] = '\f';
            Calculator.caretIndex = 0;
            Calculator.textCaretX = Calculator.textLeft;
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
        int keyPos = Calculator.caretIndex;
        while(callBuffer[inputIndex] != '\n')
        {
            Calculator.outputChars[exprIndex] = callBuffer[inputIndex];
            keyPos++;
            Calculator.textCaretX += font.charWidth(callBuffer[inputIndex]);
            exprIndex++;
            inputIndex++;
        }
        // The tail after the cursor is appended to outputChars, then the whole run is written back
        // from caretIndex+1, shifting the tail right by the key's length. Example: "\tabc\f"
        // with caretIndex 2 (on 'b') and key "12" gives "\tab12c\f" and caretIndex 4.
        inputIndex = Calculator.caretIndex;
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
        Calculator.caretIndex = keyPos;
        // pos2 is the pixel x of the cursor; once it passes the width, the row scrolls left by
        // scrollStep and is cleared before the redraw.
        if(Calculator.textCaretX > getWidth())
        {
            columnX[lineNo] -= scrollStep;
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        }
        drawCurrentLine(graphics);
    }

    private void renderPlot(Graphics graphics)
    {
        // selectedItem indexes 20-entry tables, so it must be 0..19; the full table applies only
        // when the menu name equals CalcInit.load().
        scanning = !Calculator.menuName.equals(CalcInit.load()) ? basicEnabled[selectedItem] : allEnabled[selectedItem];
        if(inPagedMenu)
        {
            inPagedMenu = false;
            keyChanged = true;
            if(scanning)
                loadLine(graphics);
            repaint();
            return;
        }
        if(plot3D)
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
            // A syntax error stops startSolver before the run: show it and restore the input.
            drawResultScreen(graphics);
            resetScreen(graphics);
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
        drawResultText(graphics);
    }

    /**
     * Reads one field from pos up to '\r' or '\f'. On success nextFieldPos points past the '\r',
     * so the next call starts at the next field; on failure nextFieldPos is unchanged and false is
     * returned. An empty field fails because Double.parseDouble("") throws NumberFormatException.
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
        catch(NumberFormatException e)
        {
            return false;
        }
        if(Calculator.exprChars[pos] == '\r')
            pos++;
        nextFieldPos = pos;
        parsedValues[i] = numValue;
        return true;
    }

    /**
     * Puts valueString into valueBuf with a '\r' end, and the label plus the current numberText into
     * lineChars with a '\n' end; after buildPlotExpression, the substituted right side evaluate_v
     * up to its '\n' becomes numberText, so the next call substitutes in it again.
     */
    private static void appendValueLine(String s)
    {
        int length = Calculator.valueString.length();
        Calculator.valueString.getChars(0, length, valueBuf, 0);
        valueBuf[length] = '\r';
        String lineText = s + numberText;
        length = lineText.length();
        lineText.getChars(0, length, Calculator.lineChars, 0);
        Calculator.lineChars[length] = '\n';
        buildPlotExpression();
        numberText = "";
        for(int i = 0; evaluate_v.charAt(i) != '\n'; i++)
            numberText = numberText + evaluate_v.charAt(i);

    }

    public static void setPointLabels(double x, double y)
    {
        String[] labels = {"f(x)=", "f(y)="};
        errorFlag = false;
        Calculator.valueString = Double.toString(x);
        // The y line is built with numberText as left by this x call.
        appendValueLine(labels[0]);
        Calculator.valueString = Double.toString(y);
        appendValueLine(labels[1]);
    }

    private double plotValues(Graphics graphics, double a, double b)
    {
        String[] labels = {"f(x)=", "f(y)="};
        errorFlag = false;

        Calculator.valueString = Double.toString(a);
        appendValueLine(labels[0]);
        Calculator.valueString = Double.toString(b);
        appendValueLine(labels[1]);

        evaluate(graphics);
        return 0.0;
    }

    private void parseFunctionInput(Graphics graphics)
    {
        // Index 0 holds the '\t' start mark, so fields start at 1.
        nextFieldPos = 1;
        for (int i = 0; i <= 3; i++)
        {
            if (!parseNumber(nextFieldPos, i))
            {
                errorMessage = Calculator.inputValuesErrorLabels[messageIndex];
                reportError();
                errorFlag = true;
                return;
            }
        }
        numberText = "";
        for(int pos = nextFieldPos; Calculator.exprChars[pos] != '\r' && Calculator.exprChars[pos] != '\f'; pos++)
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
        charBuffer = new char[lineBufferSize];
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
        graphics.drawString(Calculator.inputValuesErrorLabels[messageIndex], 2, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSolveView(Graphics graphics)
    {
        scanning = !Calculator.menuName.equals(CalcInit.load()) ? basicEnabled[selectedItem] : allEnabled[selectedItem];
        if(inPagedMenu)
        {
            inPagedMenu = false;
            keyChanged = true;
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
        charBuffer = new char[lineBufferSize];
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
            catch(NumberFormatException e)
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
     * coefficients, so maxOrder+1 fields are read.
     */
    private void parseCoefficients(int maxOrder)
    {
        errorFlag = false;
        charBuffer = new char[lineBufferSize];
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
            catch(NumberFormatException e)
            {
                errorFlag = true;
                return;
            }
            coefficients[i] = numValue;
            lineBuffer[exprIndex] = '\f';
            j++;
        }

    }

    /**
     * Concatenates "\tn=", digitChars[degree] and '\r', then expressionBuffer, lineBuffer and
     * postfixBuffer (each up to its '\f', which is left out), then luProgram.
     */
    private void buildCombinedSource(Graphics graphics)
    {
        Calculator.outputChars[0] = '\t';
        Calculator.outputChars[1] = 'n';
        Calculator.outputChars[2] = '=';
        Calculator.outputChars[3] = Calculator.digitChars[degree];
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
        ProgramTexts programTexts = new ProgramTexts();
        tokenLength = programTexts.luProgram.length();
        programTexts.luProgram.getChars(0, tokenLength, Calculator.tokenChars, 0);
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
        String x0Label = "\tx0=";
        tokenLength = x0Label.length();
        x0Label.getChars(0, tokenLength, callBuffer, 0);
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
        String x1Label = "\rx1=";
        tokenLength = x1Label.length();
        x1Label.getChars(0, tokenLength, callBuffer, 0);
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
        String functionLabel = "\rf(x)=";
        tokenLength = functionLabel.length();
        functionLabel.getChars(0, tokenLength, callBuffer, 0);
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
        ProgramTexts programTexts = new ProgramTexts();
        String program;
        // useRootProgram takes precedence over the trig check.
        if(useRootProgram)
        {
            tokenLength = programTexts.rootProgram.length();
            program = programTexts.rootProgram;
        } else
        if(containsTrigFunction())
        {
            // trigonometric integrands: composite 3/8 rule over 12 intervals
            trapezoidRule = false;
            // Weights 1,3,3,2,...,2,3,3,1 over 12 intervals; the factor 3h/8 with h=(x1-x0)/12 is
            // (x1-x0)/32.
            program = "\rh=(x1-x0)/12";
            program = program + "\rr=f(x0)+3*f(x0+h)+3*f(x0+2*h)+2*f(x0+3*h)";
            program = program + "\rr=r+3*f(x0+4*h)+3*f(x0+5*h)+2*f(x0+6*h)+3*f(x0+7*h)";
            program = program + "\rr=r+3*f(x0+8*h)+2*f(x0+9*h)+3*f(x0+10*h)+3*f(x0+11*h)+f(x0+12*h)";
            program = program + "\rr=((x1-x0)/32)*r";
            program = program + "\rr:=\r\f";
            tokenLength = program.length();
        } else
        {
            trapezoidRule = true;
            // Trapezoid sum with end corrections over n=15 steps. It samples f at x0-2h, x0-h,
            // x1+h and x1+2h, so f must be defined just outside [x0, x1]. The weights add up to n:
            // 2*0.5 + 10 loop points + 2*(1522+1429+11-82)/1440 = 1 + 10 + 4 = 15, so a constant f
            // gives r = 15*h = x1-x0.
            program = "\rn=15;h=(x1-x0)/n";
            program = program + "\rr=11*(f(x0-2*h)+f(x1+2*h))";
            program = program + "\rr=r-82*(f(x0-h)+f(x1+h))";
            program = program + "\rr=r+1522*(f(x0+h)+f(x1-h))";
            program = program + "\rr=r+1429*(f(x0+2*h)+f(x1-2*h))";
            program = program + "\rr=r/1440";
            program = program + "\rr=r+0.5*(f(x0)+f(x1))";
            // The loop adds interior points i = 3..12 with weight 1; points 1, 2, n-2 and n-1 are
            // already weighted above.
            program = program + "\ri=3";
            program = program + "\rrepeat";
            program = program + "\rr=r+f(x0+i*h)";
            program = program + "\ri=i+1";
            program = program + "\runtil i>(n-3)";
            program = program + "\rr=r*h";
            program = program + "\rr:=\r\f";
            tokenLength = program.length();
        }
        // The program is staged in tokenChars with a '\n' end mark because assembleFormula appends
        // it from there before reusing tokenChars for the copy of exprChars.
        program.getChars(0, tokenLength, Calculator.tokenChars, 0);
        Calculator.tokenChars[tokenLength] = '\n';
        assembleFormula();
        errorFlag = false;
        initBuffers(graphics);
    }


    public boolean marked;
    public int savedX;
    public int savedY;
    public int position;
    public int offset;
    public int marker;
    public int itemHeight;

    private void drawTitle(Graphics graphics) {
        // Inputs on this screen start 10 pixels from the left, and the caret is placed there.
        Calculator.textLeft = 10;
        Calculator.textCaretX = Calculator.textLeft;
        paintHeader(graphics);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(16777215); //  white
        graphics.drawString(Calculator.linearSystemTitles[messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        paintClearBar(graphics);
        Calculator.textCaretY = Calculator.textTop;
        pendingRedraw = false;
    }

    private void applyUnknownCount(Graphics graphics) {
        numberBuffer = "" + Calculator.exprChars[1];
        try {
            index = Integer.parseInt(numberBuffer);
        } catch (NumberFormatException exception) {
            return;
        }
        degree = index;
        // Only one character is parsed, so degree is a single digit. Values outside 2..9 are
        // ignored, and when menuName differs from registeredName only 2 is accepted.
        if (degree >= 2 && degree <= 9) {
            if (!Calculator.menuName.equals(CalcInit.load())) {
                if (degree > 2) {
                    return;
                }
            }
            drawTitle(graphics);
            pendingRedraw = false;
            drawEquation(graphics);
        }
    }

    private void applyDegree(Graphics graphics) {
        numberBuffer = "" + Calculator.exprChars[1];
        try {
            index = Integer.parseInt(numberBuffer);
        } catch (NumberFormatException exception) {
            return;
        }
        degree = index;
        // Same digit and range rule as applyUnknownCount, but the degree leads to the coefficient
        // layout instead of the equation grid.
        if (degree >= 2 && degree <= 9) {
            if (!Calculator.menuName.equals(CalcInit.load())) {
                if (degree > 2) {
                    return;
                }
            }
            Calculator.textLeft = 2;
            Calculator.textCaretX = Calculator.textLeft;
            rowDone = false;
            layoutMatrix(graphics);
        }
    }

    private void layoutMatrix(Graphics graphics) {
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        graphics.setColor(16777215); // white
        graphics.fillRect(0, Calculator.textTop, getWidth(), font.getHeight());
        paintPolynomial(graphics);
        index = Calculator.textTop;
        Calculator.textTop += font.getHeight() + lineGap;
        Calculator.textLeft = font.stringWidth("a1= ");
        Calculator.textBottomY = getHeight() - font.getHeight() - index;
        // Draws one label row per coefficient, a0 up to a<degree>, and stops early once a row
        // would reach textBottomY.
        for (index = 0; ; index++) {
            rowY = Calculator.textTop + index * (font.getHeight() + lineGap);
            if (index > degree || rowY >= Calculator.textBottomY) {
                break;
            }
            graphics.setColor(0);
            graphics.drawString("a" + Integer.toString(index) + "= ", 0, Calculator.textTop + index * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + index * (font.getHeight() + lineGap), getWidth(), font.getHeight());
        }
        index = 0;
        // The buffer becomes a tab, degree CRs and \f, which is degree+1 empty lines. For
        // degree=3, cells 0..4 hold tab, CR, CR, CR, \f.
        Calculator.exprChars[index] = 9; // tab
        index++;
        while (index <= degree) {
            Calculator.exprChars[index] = 13; // carriage return
            index++;
        }
        Calculator.exprChars[index] = 12; // \f
        Calculator.textCaretX = Calculator.textLeft;
        Calculator.textCaretY = Calculator.textTop;
        Calculator.caretIndex = 0;
        Calculator.lineX = Calculator.textLeft;
        coefficientFormShown = true;
        index = 0;
        // columnX and lineOffset need at least degree+1 entries. Every row restarts unscrolled
        // at the input edge, with the caret at its start.
        while (index < degree + 1) {
            columnX[index] = Calculator.textLeft;
            lineOffset[index] = 0;
            index++;
        }
        lineNo = 0;
    }

    private void drawEquation(Graphics graphics) {
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        lineGap = 10;
        index = 0;
        Calculator.exprChars[0] = 9; // tab
        index++;
        // Builds degree rows with degree unknowns each. For every unknown except the last, a row
        // holds 'x', its digitChars entry, two spaceChar cells and '+'. It then ends with 'x',
        // digitChars[degree], '=' and CR. That makes 5*degree-1 cells per row: degree=2 gives 9 cells
        // per row and 19 cells in all with the leading tab, and degree=9 needs 397 cells of
        // exprChars.
        for (charIndex = 1; charIndex <= degree; charIndex++) {
            for (innerIndex = 1; innerIndex < degree; innerIndex++){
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
        Calculator.textCaretX = Calculator.textLeft;
        Calculator.textCaretY = Calculator.textTop;
        Calculator.caretIndex = 0;
        Calculator.lineX = Calculator.textLeft;
        rowY = Calculator.textTop;
        Calculator.textBottomY = getHeight() - 2 * font.getHeight();
        // The first pass only draws the text. Rows beyond textBottomY stay in the buffer but are not
        // painted.
        for (repeatIndex = 1; (rowY <= Calculator.textBottomY) && (Calculator.exprChars[repeatIndex] != 12);) { /*\f*/
            xPos = Calculator.lineX;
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
        rowY = Calculator.textTop;
        Calculator.textBottomY = getHeight() - 2 * font.getHeight();
        // The second pass walks the same cells with the same widths, so its xPos matches the first
        // pass and the yellow fields line up with the text.
        for (repeatIndex = 1; (rowY <= Calculator.textBottomY) && (Calculator.exprChars[repeatIndex] != 12);) {
            xPos = Calculator.lineX;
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
        highlightMode = true;
        index = 0;
        while (index < degree + 1) {
            columnX[index] = Calculator.textLeft;
            lineOffset[index] = 0;
            index++;
        }
        lineNo = 0;
    }

    private void loadLine(Graphics graphics) {
        String string;
        if (plot3D){
            string = new String(Calculator.plot3DKeyLabels[selectedItem]);
        }else{
            string = new String(Calculator.keyLabels[selectedItem]);
        }
        // callBuffer must hold the name plus one cell for the '\n' that ends the copy below.
        tokenLength = string.length();
        string.getChars(0, tokenLength, callBuffer, 0);
        callBuffer[tokenLength] = '\n';
        charIndex = 0;
        index = 0;
        // Inserts the name just after the cursor cell. outputChars receives the name followed by
        // the tail from caretIndex+1 through \f, and this is written back starting at
        // caretIndex+1. The cursor and caret x then advance by the name's length and width.
        int keypadPos = Calculator.caretIndex;
        while (callBuffer[index] != '\n'){
            Calculator.outputChars[charIndex] = callBuffer[index];
            keypadPos++;
            Calculator.textCaretX += font.charWidth(callBuffer[index]);
            charIndex++;
            index++;
        }
        index = Calculator.caretIndex;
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
        Calculator.caretIndex = keypadPos;
        // Once the caret passes the right edge, the row is shifted left by scrollStep before it
        // is repainted.
        if (Calculator.textCaretX > getWidth()){
            columnX[lineNo] -= scrollStep;
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        }
        drawCurrentLine(graphics);
    }

    /**
     * Moves up one item. selectionY may not pass menuTop; at the limit the list pages back
     * instead. Otherwise the current item is redrawn plain, highlightIndex drops by one, and the item
     * above is highlighted in green. The up arrow turns inactive at page 0.
     */
    public final void scrollUp(Graphics graphics) {
        selectionY -= font.getHeight();
        graphics.drawImage(TextInputMIDlet.down_active, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
        if (selectionY < menuTop) {
            selectionY += font.getHeight();
            if (highlightIndex > 0) {
                highlightIndex -= 1;
                Image upImage;
                if (highlightIndex == 0){
                    upImage = TextInputMIDlet.up_inactive;
                } else{
                    upImage = TextInputMIDlet.up_active;
                }
                graphics.drawImage(upImage, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
                firstVisible = highlightIndex;
                drawItems(graphics, firstVisible, highlightIndex, menuTop, selectionY);
            }
            return;
        }
        selectionY += font.getHeight();
        if (highlightIndex == 0){
            return;
        }
        graphics.setColor(13884671);
        graphics.fillRect(selectionX, selectionY, Calculator.menuBoxWidth - 2, font.getHeight());
        graphics.setColor(255);
        availWidth = getWidth();
        graphics.drawString(fitText(Calculator.menuTables[highlightIndex][menuId][messageIndex]), selectionX, selectionY, Graphics.TOP | Graphics.LEFT);
        highlightIndex -= 1;
        Image upImage;
        if (highlightIndex <= 0){
            upImage = TextInputMIDlet.up_inactive;
        } else{
            upImage = TextInputMIDlet.up_active;
        }
        graphics.drawImage(upImage, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
        selectionY -= font.getHeight();
        graphics.setColor(65280);
        graphics.fillRect(selectionX, selectionY, Calculator.menuBoxWidth - 2, font.getHeight());
        graphics.setColor(16777215);
        availWidth = getWidth();
        graphics.drawString(fitText(Calculator.menuTables[highlightIndex][menuId][messageIndex]), selectionX, selectionY, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCurrentLine(Graphics graphics) {
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        int charPos = Calculator.caretIndex;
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
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        xPos = columnX[lineNo];
        while (Calculator.exprChars[charIndex] != 13 && Calculator.exprChars[charIndex] != 12){
            graphics.drawChar(Calculator.exprChars[charIndex], xPos, Calculator.textCaretY, Graphics.TOP|Graphics.LEFT);
            xPos += font.charWidth(Calculator.exprChars[charIndex]);
            // textCaretX becomes the right edge of the cursor cell, which is the caret x.
            if (charIndex == Calculator.caretIndex){
                Calculator.textCaretX = xPos;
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
        int scanPos = findLineStart(Calculator.caretIndex);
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
        if (Calculator.caretIndex > delimiterPos) {
            Calculator.caretIndex = delimiterPos;
            Calculator.textCaretX = Calculator.textLeft;
            while (lineStart <= delimiterPos) {
                Calculator.textCaretX += font.charWidth(Calculator.exprChars[lineStart]);
                lineStart++;
            }
        } else {
            // The first backspace after a result only clears hasResult and leaves the text
            // unchanged.
            if (hasResult){
                hasResult = false;
                return;
            }
            // Removes the cell at the old caretIndex and closes the gap, leaving the cursor on
            // the cell before it.
            Calculator.caretIndex--;
            int writePos = 0;
            while (writePos <= Calculator.caretIndex) {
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
        int pos = Calculator.caretIndex;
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

    private void deleteCaretChar(Graphics graphics) {
        // A CR under the cursor has no drawn width, so the caret only moves back for a visible
        // character.
        if (Calculator.exprChars[Calculator.caretIndex] != 13){
            Calculator.textCaretX -= font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
        }
        Calculator.caretIndex--;
        // splitPos is the old cursor cell. The tail after it is copied out and written back one
        // cell earlier, which removes that cell.
        splitPos = Calculator.caretIndex + 1;
        savedX = Calculator.textCaretX;
        savedY = Calculator.textCaretY;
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
        Calculator.caretIndex--;
        splitPos = Calculator.caretIndex + 1;
        savedX = Calculator.textCaretX;
        savedY = Calculator.textCaretY;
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
        repeatIndex = Calculator.caretIndex;
        rowY = Calculator.textCaretY;
        // After the same one-cell removal, the row's scroll moves right by scrollStep and the row
        // is repainted.
        columnX[lineNo] += scrollStep;
        if (highlightMode){
            graphics.setColor(16777215);// white
        }else{
            graphics.setColor(highlightColor);
        }
        graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        xPos = columnX[lineNo];
        charIndex = Calculator.caretIndex;
        while (Calculator.exprChars[charIndex] != 13 && Calculator.exprChars[charIndex] != 9){
            charIndex--;
        }
        charIndex++;
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        while (Calculator.exprChars[charIndex] != 12 && Calculator.exprChars[charIndex] != 13){
            if (highlightMode){
                // Yellow marks coefficient cells only: not 'x', not '=', not a space, and not the
                // digit right after an 'x'.
                if ((Calculator.exprChars[charIndex] != 'x') && (Calculator.exprChars[charIndex] != '=') && (Calculator.exprChars[charIndex] != spaceChar)){
                    if (Calculator.exprChars[charIndex -1] != 'x'){
                        graphics.setColor(15790080);
                        graphics.fillRect(xPos, Calculator.textCaretY, font.charWidth(Calculator.exprChars[charIndex]), font.getHeight());
                    }
                }
            }
            graphics.setColor(0);// black;
            graphics.drawChar(Calculator.exprChars[charIndex], xPos, Calculator.textCaretY, Graphics.TOP|Graphics.LEFT);
            // The caret x becomes the right edge of the cell under the cursor.
            if (charIndex == Calculator.caretIndex){
                Calculator.textCaretX = xPos;
                Calculator.textCaretX += font.charWidth(Calculator.exprChars[charIndex]);
            }
            xPos += font.charWidth(Calculator.exprChars[charIndex]);
            charIndex++;
        }
    }

    public boolean done = false;
    public double value;
    public int cursorX;
    public int outputCount;
    public boolean atLineBreak;
    public int startX;
    public int startY;

    /**
     * Fills the caret row from the caret (textCaretX) to the right edge, white when highlightMode and highlightColor
     * otherwise. It also moves index to lineStart.
     */
    private void paintLineBackground(Graphics graphics) {
        curX = Calculator.textCaretX;
        index = lineStart;

        if (highlightMode) {
            graphics.setColor(0x00FFFFFF);
        } else {
            graphics.setColor(highlightColor);
        }

        graphics.fillRect(curX, Calculator.textCaretY, getWidth(), font.getHeight());
    }

    /**
     * Draws the row that begins at buffer index i at (textCaretX, textCaretY), up to the next
     * '\r' or '\f'.
     */
    private void paintLine(Graphics graphics, int i) {
        graphics.setColor(0, 0, 0);
        curY = cursorX;
        curX = inputCount;
        index = i;
        curX = Calculator.textCaretX;
        curY = Calculator.textCaretY;

        // Reads index - 1, so i must be at least 1. A row opening on '\r' right after '=' gets a
        // two-space highlight box at its left edge.
        if (highlightMode && (Calculator.exprChars[index] == '\r')
                && (Calculator.exprChars[index - 1] == '=')) {
            graphics.setColor(15790080);
            graphics.fillRect(curX, curY,
                    2 * font.charWidth(' '), font.getHeight());
        }

        for (; (Calculator.exprChars[index] != '\f')
                & (Calculator.exprChars[index] != '\r'); index++) {
            if (highlightMode) {
                if (Calculator.exprChars[index] == '=') {
                    graphics.setColor(15790080);
                    graphics.fillRect(curX + font.charWidth(Calculator.exprChars[index]),
                            curY, 2 * font.charWidth(' '), font.getHeight());
                } else if ((Calculator.exprChars[index] == 'x') && (Calculator.exprChars[index - 1] == ' ')) {
                    graphics.setColor(15790080);
                    graphics.fillRect(curX - 2 * font.charWidth(' '),
                            curY, 2 * font.charWidth(' '), font.getHeight());
                }

                // When highlightMode, every character except 'x', '=', spaceChar and the one right
                // after an 'x' gets its own highlight box, the width of that glyph.
                if ((Calculator.exprChars[index] != 'x') && (Calculator.exprChars[index] != '=')
                        && (Calculator.exprChars[index] != spaceChar)
                        && (Calculator.exprChars[index - 1] != 'x')) {
                    graphics.setColor(15790080);
                    graphics.fillRect(curX, curY,
                            font.charWidth(Calculator.exprChars[index]), font.getHeight());
                }
            }
            graphics.setColor(0);
            // (curX, curY) is the glyph's top-left corner. The same anchor is used throughout.
            graphics.drawChar(Calculator.exprChars[index], curX, curY, Graphics.TOP | Graphics.LEFT);
            curX += font.charWidth(Calculator.exprChars[index]);
        }
    }

    /**
     * Bottom soft-key bar one font height tall, with the menu image at left and the back image at
     * right. Any exception from the images is ignored, so the bar background still paints.
     */
    public final void paintMenuBar(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(),
                getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.Menu, 0, getHeight()
                    - TextInputMIDlet.Menu.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth()
                    - TextInputMIDlet.BackToScreen.getWidth(), getHeight()
                    - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
    }

    /**
     * Same bar layout as paintMenuBar, with back on the left and clear on the right.
     */
    private void paintClearBar(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(),
                getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.BackToScreen, 0, getHeight()
                    - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(TextInputMIDlet.Clear, getWidth()
                    - TextInputMIDlet.Clear.getWidth(), getHeight()
                    - TextInputMIDlet.Clear.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
    }

    /**
     * Moves the caret one row down. The column on the row being left is stored in lineOffset
     * first, so returning to that row restores it. The new row uses its own stored offset, not
     * this one.
     */
    private void moveDownLine(Graphics graphics, Font font) {
        atLineBreak = false;
        caretColumn = lineLengthAt(Calculator.caretIndex);
        lineWidth = super.columnX[super.lineNo];
        super.lineOffset[super.lineNo] = caretColumn;

        // Erase the caret at its old position before textCaretX and textCaretY change, or a
        // stray bar is left on screen.
        if (cursorVisible) {
            toggleCaret(graphics);
        }

        lastRow = Calculator.caretIndex;
        // A '\r' under the caret means it sits on a row boundary. Step past it so the forward scan
        // finds the next break rather than this one.
        if (Calculator.exprChars[Calculator.caretIndex] == '\r') {
            Calculator.caretIndex++;
            atLineBreak = true;
        }

        int i;
        for (i = Calculator.caretIndex; (Calculator.exprChars[i] != '\f') & (Calculator.exprChars[i] != '\r'); i++);
        // There is no later row. Undo the step over '\r' so the caret stays where it was.
        if (Calculator.exprChars[i] == '\f') {
            if (atLineBreak) {
                Calculator.caretIndex--;
            }
            return;
        }

        atLineBreak = false;
        Calculator.caretIndex = i;
        Calculator.caretIndex++;
        keyCode = Calculator.caretIndex;
        Calculator.textCaretY += font.getHeight() + super.lineGap;
        super.lineNo++;
        lineWidth = super.columnX[super.lineNo];
        Calculator.caretIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];

        // The caret is past the bottom of the text area. Scroll the content up and keep the caret
        // on the last visible row.
        if (Calculator.textCaretY > Calculator.textBottomY) {
            drawScrollUp(graphics);
            Calculator.textCaretY -= font.getHeight() + super.lineGap;
        }

        // Sums glyph widths from the caret back to the row start, including the character at
        // caretIndex, so textCaretX is that character's right edge. Example: columnX 4, caret on
        // the second of "12", glyph widths 6 gives textCaretX 16, and the caret line is drawn at x
        // 15.
        for (int j = Calculator.caretIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
            lineWidth += font.charWidth(Calculator.exprChars[j]);
        }

        Calculator.textCaretX = lineWidth;
    }

    /**
     * Redraws the first row from buffer index 1 at the top of the text area, with highlight boxes
     * around the fields. It starts with a two-space box at x 0.
     */
    private void paintFirstRow(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, Calculator.textTop, getWidth(), font.getHeight());
        graphics.setColor(15790080);
        graphics.fillRect(0, Calculator.textTop, 2 * font.charWidth(' '), font.getHeight());
        super.scanIndex = 1;
        super.rowIndex = 0;
        super.curX = super.columnX[super.rowIndex];

        while ((Calculator.exprChars[super.scanIndex] != '\r') & (Calculator.exprChars[super.scanIndex] != '\f')) {
            if ((Calculator.exprChars[super.scanIndex] == 'x')
                    || (Calculator.exprChars[super.scanIndex] == '=')
                    || (Calculator.exprChars[super.scanIndex] == spaceChar)
                    || (Calculator.exprChars[super.scanIndex - 1] == 'x')) {
                // A field character followed by 'x' gets a two-space box centred on its left edge.
                // One at the end of the row gets a box after a '='-width gap.
                if (Calculator.exprChars[super.scanIndex + 1] == 'x') {
                    graphics.setColor(15790080);
                    graphics.fillRect(super.curX - font.charWidth(' '), Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)), 2 * font.charWidth(' '), font.getHeight());
                } else if ((Calculator.exprChars[super.scanIndex + 1] == '\r') || (Calculator.exprChars[super.scanIndex + 1] == '\f')) {
                    graphics.setColor(15790080);
                    graphics.fillRect(super.curX + font.charWidth('='), Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)), 2 * font.charWidth(' '), font.getHeight());
                }
            } else {
                graphics.setColor(15790080);
                graphics.fillRect(super.curX, Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)), font.charWidth(Calculator.exprChars[super.scanIndex]), font.getHeight());
            }
            graphics.setColor(0);
            graphics.drawChar(Calculator.exprChars[super.scanIndex], super.curX, Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)), Graphics.TOP | Graphics.LEFT);
            super.curX += font.charWidth(Calculator.exprChars[super.scanIndex]);
            super.scanIndex++;
        }
    }

    /**
     * Moves the caret one row up, mirroring moveDownLine.
     */
    private void moveUpLine(Graphics graphics, Font font) {
        caretColumn = lineLengthAt(Calculator.caretIndex);
        lineWidth = super.columnX[super.lineNo];
        super.lineOffset[super.lineNo] = caretColumn;

        if (cursorVisible) {
            toggleCaret(graphics);
        }

        lastRow = Calculator.caretIndex;

        int i;
        for (i = Calculator.caretIndex; (Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r'); i--);
        Calculator.caretIndex = i;
        // Reaching the opening '\t' means the caret is already on the first row. It goes to the
        // input column. If that row was shifted (columnX differs from textLeft), columnX is reset
        // and the row repainted.
        if (Calculator.exprChars[Calculator.caretIndex] == '\t') {
            Calculator.textCaretX = Calculator.textLeft;
            if (super.columnX[super.lineNo] != Calculator.textLeft) {
                super.columnX[super.lineNo] = Calculator.textLeft;
                super.savedPos = Calculator.caretIndex;
                super.curY = Calculator.textCaretY;
                if (super.highlightMode) {
                    paintFirstRow(graphics);
                } else {
                    paintHighlightedLine(graphics);
                }
            }

            return;
        }

        Calculator.textCaretY -= font.getHeight() + super.lineGap;
        // The caret is above the top of the text area. Repaint the page and pin the caret to the
        // first visible row.
        if (Calculator.textCaretY < Calculator.textTop) {
            drawPage(graphics);
            Calculator.textCaretY = Calculator.textTop;
        }

        super.lineNo--;
        lineWidth = super.columnX[super.lineNo];
        Calculator.caretIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];

        for (int j = Calculator.caretIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
            lineWidth += font.charWidth(Calculator.exprChars[j]);
        }

        Calculator.textCaretX = lineWidth;
    }

    /**
     * Works like moveUpLine, but first repaints the row being left from its start at columnX, then
     * repaints the row above.
     */
    private void paintCurrentLine(Graphics graphics, Font font) {
        caretColumn = lineLengthAt(Calculator.caretIndex);
        lineWidth = super.columnX[super.lineNo];
        super.lineOffset[super.lineNo] = caretColumn;

        if (cursorVisible) {
            toggleCaret(graphics);
        }

        lastRow = Calculator.caretIndex;

        int i;
        for (i = Calculator.caretIndex; (Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r'); i--);
        Calculator.caretIndex = i;
        if (Calculator.exprChars[Calculator.caretIndex] == '\t') {
            Calculator.textCaretX = Calculator.textLeft;
            if (super.columnX[super.lineNo] != Calculator.textLeft) {
                super.columnX[super.lineNo] = Calculator.textLeft;
                super.savedPos = Calculator.caretIndex;
                super.curY = Calculator.textCaretY;
                if (super.highlightMode) {
                    paintFirstRow(graphics);
                } else {
                    paintHighlightedLine(graphics);
                }
            }

            return;
        }

        graphics.setColor(0x00FFFFFF);
        // The fill starts one pixel left of textLeft so a caret drawn at textCaretX - 1 is wiped
        // when it sat at the input column.
        graphics.fillRect(Calculator.textLeft - 1, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(0);

        // Back up from the saved position to the start of its line
        for (Calculator.caretIndex = lastRow; ((Calculator.exprChars[Calculator.caretIndex] != '\t') & (Calculator.exprChars[Calculator.caretIndex] != '\r')) != false; Calculator.caretIndex--) {
        }

        Calculator.caretIndex++;
        super.scanIndex = super.columnX[super.lineNo];
        // Clip to this row right of textLeft so characters shifted left of it do not overdraw the
        // labels at the left.
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        while (((Calculator.exprChars[Calculator.caretIndex] != '\f') & (Calculator.exprChars[Calculator.caretIndex] != '\r')) != false) {
            graphics.drawChar(Calculator.exprChars[Calculator.caretIndex], super.scanIndex, Calculator.textCaretY, Graphics.TOP | Graphics.LEFT);
            super.scanIndex += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            Calculator.caretIndex++;
        }
        Calculator.textCaretY -= font.getHeight() + super.lineGap;
        // Restore the full clip before the scroll redraw, which paints outside this row.
        if (Calculator.textCaretY < Calculator.textTop) {
            graphics.setClip(0, 0, getWidth(), getHeight());
            Calculator.caretIndex = lastRow;
            drawPage(graphics);
            Calculator.textCaretY = Calculator.textTop;
            super.lineNo--;
            Calculator.caretIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];
            lineWidth = super.columnX[super.lineNo];
            for (int j = Calculator.caretIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
                lineWidth += font.charWidth(Calculator.exprChars[j]);
            }
            Calculator.textCaretX = lineWidth;
            return;
        }

        super.lineNo--;
        lineWidth = super.columnX[super.lineNo];
        Calculator.caretIndex = lineStartOf(super.lineNo) + super.lineOffset[super.lineNo];

        for (int j = Calculator.caretIndex; (Calculator.exprChars[j] != '\r') & (Calculator.exprChars[j] != '\t'); j--) {
            lineWidth += font.charWidth(Calculator.exprChars[j]);
        }

        Calculator.textCaretX = lineWidth;
        // rowIndex is used here as a buffer index into the row above.
        rowIndex = Calculator.caretIndex;
        while (((Calculator.exprChars[rowIndex] != '\t') & (Calculator.exprChars[rowIndex] != '\r')) != false) {
            rowIndex--;
        }

        super.rowIndex++;
        super.scanIndex = super.columnX[super.lineNo];
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        while (((Calculator.exprChars[rowIndex] != '\f') & (Calculator.exprChars[rowIndex] != '\r')) != false) {
            graphics.drawChar(Calculator.exprChars[rowIndex], super.scanIndex, Calculator.textCaretY, Graphics.TOP | Graphics.LEFT);
            super.scanIndex += font.charWidth(Calculator.exprChars[rowIndex]);
            rowIndex++;
        }
        // Restore the full clip so later painting is not confined to this row.
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Repaints the first row from buffer index 1 at the current line's columnX, clipped right of
     * textLeft. It then parks the caret at index 0 with textCaretX at that row's left edge.
     */
    private void paintHighlightedLine(Graphics graphics) {
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        super.curX = super.columnX[super.lineNo];
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        for (super.index = 1; ((Calculator.exprChars[super.index] != '\f') & (Calculator.exprChars[super.index] != '\r')) != false;
                super.index++) {
            graphics.drawChar(Calculator.exprChars[super.index], super.curX, Calculator.textCaretY, Graphics.TOP | Graphics.LEFT);
            super.curX += font.charWidth(Calculator.exprChars[super.index]);
        }

        Calculator.textCaretX = super.columnX[super.lineNo];
        Calculator.caretIndex = 0;
    }

    /**
     * resetState runs even when no timer was started.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        resetState();
    }

    /**
     * Any of these flags leaves the caret untouched and cursorVisible unchanged, so a later call
     * still toggles from the right state.
     */
    private void toggleCaret(Graphics graphics) {
        if (readOnly) {
            return;
        }
        if (frozen) {
            return;
        }
        if (locked) {
            return;
        }
        if (disabledFlag) {
            return;
        }
        if (hidden) {
            return;
        }
        if (paused) {
            return;
        }
        if (finished) {
            return;
        }
        // The caret is a one-pixel vertical line at textCaretX - 1, inset one pixel top and bottom.
        // Drawing it in highlightColor erases it, so each call flips it.
        if (cursorVisible) {
            graphics.setColor(highlightColor);
            graphics.drawLine(Calculator.textCaretX - 1, Calculator.textCaretY + 1, Calculator.textCaretX - 1, Calculator.textCaretY + font.getHeight() - 2);
            cursorVisible = !cursorVisible;
        } else {
            graphics.setColor(0);
            graphics.drawLine(Calculator.textCaretX - 1, Calculator.textCaretY + 1, Calculator.textCaretX - 1, Calculator.textCaretY + font.getHeight() - 2);
            cursorVisible = !cursorVisible;
        }
    }

    /**
     * Finds the row holding targetIndex by counting separators from the buffer start. rowCounter
     * starts at -1 so the opening '\t' makes the first row 0. Only a target on a separator or just
     * after it stops the scan. Any other target runs to '\f' and leaves rowCounter at the last
     * row.
     */
    private void locateRow() {
        scanning = true;
        super.rowCounter = -1;

        int i = 0;
        while (scanning) {
            for (; ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r') & (Calculator.exprChars[i] != '\f')) != false; i++);
            if ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r')) {
                scanning = false;
            } else {
                i++;
                super.rowCounter++;
                if ((super.targetIndex == i) || (super.targetIndex == i - 1)) {
                    scanning = false;
                }
            }
        }
    }

    /**
     * Same scan as locateRow, keyed on Calculator.caretIndex.
     */
    private void locatePosition() {
        scanning = true;
        super.rowCounter = -1;

        int i = 0;
        while (scanning) {
            for (; ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r') & (Calculator.exprChars[i] != '\f')) != false; i++);
            if ((Calculator.exprChars[i] != '\t') & (Calculator.exprChars[i] != '\r')) {
                scanning = false;
            } else {
                i++;
                super.rowCounter++;
                if ((Calculator.caretIndex == i) || (Calculator.caretIndex == i - 1)) {
                    scanning = false;
                }
            }
        }
    }

    /**
     * Paints text from targetIndex down to the bottom of the text area, starting at row lineNo -
     * 1. Each row starts at its own columnX entry, and glyphs left of textLeft are skipped rather
     * than clipped.
     */
    private void paintFromRow(Graphics graphics) {
        super.rowCounter = super.lineNo - 1;
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
        scanning = true;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        // The font is rebuilt from fixed indices on every call, so any other value left in the
        // three index fields is reset here.
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex],
                Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        super.scanIndex = super.targetIndex;

        // If painting starts on a '\r', that first break does not advance a row, so the text after
        // it lands on the top row.
        boolean startsOnBreak = Calculator.exprChars[super.scanIndex] == '\r';
        super.rowIndex = 0;
        rows:
        while (true) {
            super.curX = super.columnX[super.rowCounter];
            while (scanning) {
                while (((Calculator.exprChars[super.scanIndex] != '\r') & (Calculator.exprChars[super.scanIndex] != '\f')) != false) {
                    if (super.curX >= Calculator.textLeft) {
                        graphics.drawChar(Calculator.exprChars[super.scanIndex], super.curX, Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)), Graphics.TOP | Graphics.LEFT);
                    }
                    super.curX += font.charWidth(Calculator.exprChars[super.scanIndex]);
                    super.scanIndex++;
                }
                if (Calculator.exprChars[super.scanIndex] == '\f') {
                    scanning = false;
                } else {
                    super.scanIndex++;
                    if (startsOnBreak) {
                        startsOnBreak = false;
                    } else {
                        super.rowIndex++;
                    }
                    // Stop once the next row's top would pass textBottomY. Example: textTop 18,
                    // font height 12 and lineGap 2 put rows at 18, 32, 46 and so on.
                    if (Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)) > Calculator.textBottomY) {
                        scanning = false;
                    }
                    super.rowCounter++;
                    continue rows;
                }
            }
            return;
        }
    }

    /**
     * Same as paintFromRow, but the starting row comes from locatePosition.
     */
    private void paintFromPosition(Graphics graphics) {
        locatePosition();
        scanning = true;
        fontFaceIndex = 0;
        fontStyleIndex = 1;

        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex]
                , Calculator.fontStyles[fontStyleIndex],
                Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        super.scanIndex = super.targetIndex;

        boolean startsOnBreak = Calculator.exprChars[super.scanIndex] == '\r';
        super.rowIndex = 0;
        rows:
        while (true) {
            super.curX = super.columnX[super.rowCounter];
            while (scanning) {
                while (((Calculator.exprChars[super.scanIndex] != '\r') & (Calculator.exprChars[super.scanIndex] != '\f')) != false) {
                    if (super.curX >= Calculator.textLeft) {
                        graphics.drawChar(Calculator.exprChars[super.scanIndex], super.curX, Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)), Graphics.TOP | Graphics.LEFT);
                    }
                    super.curX += font.charWidth(Calculator.exprChars[super.scanIndex]);
                    super.scanIndex++;
                }
                if (Calculator.exprChars[super.scanIndex] == '\f') {
                    scanning = false;
                } else {
                    super.scanIndex++;
                    if (startsOnBreak) {
                        startsOnBreak = false;
                    } else {
                        super.rowIndex++;
                    }
                    if (Calculator.textTop + (super.rowIndex * (font.getHeight() + super.lineGap)) > Calculator.textBottomY) {
                        scanning = false;
                    }
                    super.rowCounter++;
                    continue rows;
                }
            }
            return;
        }
    }

    /**
     * Sets textTop to the top of the text area without painting. The arithmetic must match
     * paintHeader. Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL) is the small bold system font. Example: font height 12
     * gives a 14-pixel bar, and text starts at y 18.
     */
    private void measureHeader(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        curY = graphics.getFont().getHeight() + 2 + 4;
        Calculator.textTop = curY;
    }

    /**
     * Clears the whole canvas, draws the header bar and sets textTop 4 pixels below it. It
     * leaves the editor font highlightMode on the Graphics.
     */
    private void paintHeader(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(5395026);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        curY = i + 4;
        graphics.setColor(0x00FFFFFF);
        Calculator.textTop = curY;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex],
                Calculator.fontStyles[fontStyleIndex],
                Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Bottom bar with only a cancel image, at the right.
     */
    private void paintCancelBar(Graphics graphics) {
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(),
                getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.cancel, getWidth()
                    - TextInputMIDlet.cancel.getWidth(), getHeight()
                    - TextInputMIDlet.cancel.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
    }

    /**
     * Draws one row per coefficient, a0 to a<degree>, with the label at x 0 and a cleared field
     * from textLeft. It stops at the first row not above textBottomY, so a high degree on a short
     * screen shows only the top rows. Example: degree 2 draws a0, a1 and a2.
     */
    private void paintCoefficients(Graphics graphics) {
        scanIndex = 0;
        while (scanIndex <= super.degree) {
            if(Calculator.textTop + (scanIndex * (font.getHeight() + super.lineGap))<Calculator.textBottomY){
            graphics.setColor(0);
            graphics.drawString(
                    "a" + Integer.toString(scanIndex) + "= ", 0, Calculator.textTop + (scanIndex * (font.getHeight() + super.lineGap)), Graphics.TOP | Graphics.LEFT);

            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + (scanIndex * (font.getHeight() + super.lineGap)), getWidth(),
                    font.getHeight());
            }else{
                return;
            }
            scanIndex++;
        }
    }

    /**
     * Draws the equation template on one row at the top of the text area, highest power first,
     * with no wrapping. Example: degree 3 gives "a0x^3+a1x^2+a2x+a3=0"; degree 0 gives "a0=0".
     */
    private void paintPolynomial(Graphics graphics) {

        index = degree;
        curX = 0;
        curY = Calculator.textTop;
        graphics.setColor(0);
        while (index > 0) {
            scanIndex = degree - index;
            String string = "a" + Integer.toString(scanIndex);
            graphics.drawString(string, curX, curY, Graphics.TOP | Graphics.LEFT);
            curX += font.stringWidth(string);
            string = index == 1
                    ? "x+"
                    : new StringBuffer().append("x^").append(Integer.toString(index)).append('+').toString();

            graphics.drawString(string, curX, curY, Graphics.TOP | Graphics.LEFT);
            curX += font.stringWidth(string);
            index--;
        }

        String string = "a" + Integer.toString(degree);
        graphics.drawString(string, curX, curY, Graphics.TOP | Graphics.LEFT);
        curX += font.stringWidth(string);
        graphics.drawString("=0", curX, curY, Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Draws the buffer from lineStart row by row, each row starting at its columnX entry.
     * Characters whose x is left of textLeft are skipped, so an offset below textLeft hides a
     * row's leading characters. Stops at '\f' or once a row's top would pass textBottomY. Row y is
     * textTop + row * (font height + lineGap); for example, textTop 20, height 12 and lineGap 2
     * put row 3 at 62.
     */
    private void drawWrappedLines(Graphics g)
    {
      locateLine();
      // Set again after locateLine, which always returns with scanning false.
      scanning = true;
      fontFaceIndex=0; fontStyleIndex = 1; fontSizeIndex = 1;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      g.setFont (font);
      g.setColor (0x00000000);
      charIndex = lineStart;
      rowIndex = 0;
      while (scanning)
      {
        xPos = columnX[lineNo];
          // Only '\r' and '\f' end a row here, so the buffer must hold a '\f' after lineStart; the
          // copy loops in drawMainScreen append one.
          while ((Calculator.exprChars[charIndex] != '\r') && (Calculator.exprChars[charIndex] != '\f') )
          {
            if (xPos >= Calculator.textLeft) g.drawChar (Calculator.exprChars[charIndex], xPos, (Calculator.textTop+ (rowIndex * (font.getHeight()+lineGap))), Graphics.LEFT|Graphics.TOP);
            xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
            charIndex++;
          }
        if (Calculator.exprChars[charIndex] == '\f') scanning=false;
        else
        {
          charIndex++;
          rowIndex++;
          // Checked after rowIndex++, so a new row is drawn only if its top is within textBottomY.
          if (Calculator.textTop + (rowIndex * (font.getHeight()+lineGap)) > Calculator.textBottomY) scanning=false;
          lineNo++;
        }// if-else
      }// while
    }// void
    /**
     * Same walk as drawWrappedLines. In addition, when the row after the current one would not
     * fit, the last visible row is filled with highlightColor before its characters are drawn.
     */
    private void drawWrappedLinesWithBar(Graphics g)
    {
      locateLine();
      scanning = true;
      fontFaceIndex= 0; fontStyleIndex = 1; fontSizeIndex = 1;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      g.setFont (font);
      g.setColor (0x00000000);
      charIndex = lineStart;
      rowIndex = 0;
      while (scanning)
      {
        xPos = columnX[lineNo];
          while ((Calculator.exprChars[charIndex] != '\r') && (Calculator.exprChars[charIndex] != '\f') )
          {
            if (xPos >= Calculator.textLeft) g.drawChar (Calculator.exprChars[charIndex], xPos, (Calculator.textTop+ (rowIndex * (font.getHeight()+lineGap))), Graphics.LEFT|Graphics.TOP);
            xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
            charIndex++;
          }// while
          if (Calculator.exprChars[charIndex] == '\f') scanning=false;
          else
          {
            charIndex++;
            rowIndex++;
            if (Calculator.textTop + (rowIndex * (font.getHeight()+lineGap)) > Calculator.textBottomY)
            {
              scanning=false;
            }else if (Calculator.textTop + ((rowIndex+1) * (font.getHeight()+lineGap)) > Calculator.textBottomY)
            {
              // the next row would not fit: fill the last visible row
              g.setColor(highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop + (rowIndex * (font.getHeight()+lineGap)), getWidth(), font.getHeight());
            }// else if
            lineNo++;
          }// else
      }// while
    }// void

    /**
     * The clip is reset to the whole canvas so a clip left by earlier drawing does not cut off the
     * buttons, and the section bounds are zeroed before the layout call.
     */
    private void drawMainGrid(Graphics g)
    {
      //SetClip
      g.setClip(0,0,getWidth(),getHeight());
      sectionX = 0; sectionY = 0; sectionW = 0; sectionH = 0;
      currentBase = baseLine;
      initLayout(g);
      drawMainButtons(g);
    }// void
    private void drawStatisticsGrid(Graphics g)
    {
      //SetClip
      g.setClip(0,0,getWidth(),getHeight());
      sectionX = 0;
      sectionY = 0;
      sectionW = 0;
      sectionH = 0;
      currentBase = baseLine;
      resetLayout(g);
      drawStatisticsButtons(g);
    }// void
    private void drawToolsGrid(Graphics g)
    {
      //SetClip
      g.setClip (0, 0, getWidth (), getHeight ());
      sectionX = sectionY =  sectionW = sectionH = 0;
      currentBase=baseLine;
      resetLayout(g);
      drawToolsButtons(g);
    }// void
    /**
     * Walks the buffer from its start, counting '\t' and '\r' as line ends. lineNo starts at
     * -1, so the line that begins right after the first terminator gets index 0 into columnX.
     * A match is accepted when lineStart is the character after a terminator or the terminator
     * itself. If lineStart is never met, the scan stops at '\f' with lineNo at the last
     * terminator counted.
     */
    private void locateLine()
    {// Sets lineNo to the index of the line that starts at lineStart
      scanning = true;
      lineNo = -1;
      int tick=0;
      while (scanning)
      {
        while ((Calculator.exprChars[tick] != '\t') && (Calculator.exprChars[tick] != '\r') && (Calculator.exprChars[tick] != '\f')) tick++;
        if (((Calculator.exprChars[tick] == '\t') || (Calculator.exprChars[tick] == '\r')))
        {
          tick++;
          lineNo++;
          if ( ((lineStart == tick ))||((lineStart == tick - 1)) ) scanning=false;
        } else scanning=false;// else
      }// while
    }// void
    private void drawMainScreen(Graphics g)
    {
      g.setColor(0x00ffffff);// white background
      g.fillRect (0,0,getWidth(),getHeight ());
      if (!plot3D) paintHeader (g);
      // solverMode takes precedence over the other modes. Without it, dataMode is checked before
      // plotMode. In plot mode, nothing but the header and the clear bar is drawn unless
      // plotFunction, plotFormShown or rootMode is set.
      if (!solverMode)
      {
        if (dataMode)
        {// data mode
          measureHeader (g);
          g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
          g.setColor (0x00ffffff);
          g.drawString (Calculator.dataTitles[messageIndex], getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
          fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
          font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
          g.setFont (font);
          Calculator.textLeft = 10;
          // copy the source text into the display buffer
          for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f';  charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
          Calculator.exprChars[charIndex] = '\f';
          drawHighlightedLines (g);
        }// end data mode
        else if (plotMode)
        {// plot mode
          if (plotFunction || plotFormShown)
          {// function or range mode
            // With the header left out, the input rows start at the top edge.
            if (plot3D) Calculator.textTop = 0;
            else measureHeader (g);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
            g.setColor (0x00ffffff);
            if (plotFormShown)
               g.drawString ("Plot", getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
            else g.drawString (Calculator.functionTitles[messageIndex] , getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
            fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
            font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
            g.setFont (font);
            // Labels sit at x = 3. In range mode textLeft is the width of "maxX= "; in function
            // and root modes it is the width of "f(x)=" plus that 3-pixel margin, so the
            // highlighted input areas start just after the labels.
            if (plotFormShown)
            {// if-range
              Calculator.textLeft=font.stringWidth("maxX= ");
              g.setColor (0x00000000);
              g.drawString ("minX=", 3, Calculator.textTop, Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
              g.setColor (0x00000000);
              g.drawString ("maxX=", 3, Calculator.textTop+font.getHeight()+lineGap,
              Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop+font.getHeight()+lineGap, getWidth(),
              font.getHeight());
              // With plot3D the range screen gets five rows ending in f(x,y)=. Otherwise the
              // f(x)= row below is drawn as the third row.
              if (plot3D)
              {
                g.setColor (0x00000000);
                g.drawString ("minY=", 3, Calculator.textTop+(font.getHeight()*2)+(lineGap*2),
                Graphics.LEFT|Graphics.TOP);
                g.setColor (highlightColor);
                g.fillRect (Calculator.textLeft, Calculator.textTop+(font.getHeight()*2)+(lineGap*2), getWidth(),
                font.getHeight());
                g.setColor (0x00000000);
                g.drawString ("maxY=", 3, Calculator.textTop+(font.getHeight()*3)+(lineGap*3),
                Graphics.LEFT|Graphics.TOP);
                g.setColor (highlightColor);
                g.fillRect (Calculator.textLeft, Calculator.textTop+(font.getHeight()*3)+(lineGap*3), getWidth(),
                font.getHeight());
                g.setColor (0x00000000);
                g.drawString ("f(x,y)=", 3, Calculator.textTop+(font.getHeight()*4)+(lineGap*4),
                Graphics.LEFT|Graphics.TOP);
                g.setColor (highlightColor);
                g.fillRect (Calculator.textLeft, Calculator.textTop+(font.getHeight()*4)+(lineGap*4), getWidth(),
                font.getHeight());
              }
            }// if-range
            else
            {// else
              Calculator.textLeft=font.stringWidth("f(x)=")+3;
              g.setColor (0x00000000);
              g.drawString ("x1  =", 3, Calculator.textTop, Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
              g.setColor (0x00000000);
              g.drawString ("x2  =", 3, Calculator.textTop+font.getHeight()+lineGap,
              Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop+font.getHeight()+lineGap, getWidth(),
              font.getHeight());
            }// else
            if (!plotFormShown || !plot3D)
            {
              g.setColor (0x00000000);
              g.drawString ("f(x)=", 3, Calculator.textTop+(font.getHeight()*2)+(lineGap*2),
              Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop+(font.getHeight()*2)+(lineGap*2), getWidth(),
              font.getHeight());
            }
            //Draw Results Panel
            drawResultsPanel (g);
            // With plot3D the buffer is not refreshed, so drawWrappedLines shows whatever
            // text already holds.
            if (!plot3D)
            {
              // copy the source text into the display buffer
              for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f'; charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
              Calculator.exprChars[charIndex] = '\f';
            }
            drawWrappedLines (g);
          }
          else
          {
            if (rootMode)
            {// else-root
              measureHeader (g);
              g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
              g.setColor (0x00ffffff);
              g.drawString (Calculator.rootTitles[messageIndex], getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
              fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
              font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
              g.setFont (font);
              Calculator.textLeft=font.stringWidth("f(x)=")+3;
              g.setColor (0x00000000);
              labelY = Calculator.textTop;
              g.drawString ("f(x)=0", 3, labelY, Graphics.LEFT|Graphics.TOP);
              labelX = 3+font.stringWidth("f(x)=0, ");
              g.drawString ("x1<x<x2", labelX, labelY, Graphics.LEFT|Graphics.TOP);
              g.setColor (0x000000ff);
              g.drawString ("x=?", labelX+font.stringWidth("x1<x<x2, "), labelY, Graphics.LEFT|Graphics.TOP);
              // Moves the shared Calculator.textTop down by one font height for the equation line, so
              // the x1, x2 and f(x) rows sit below it.
              Calculator.textTop+=font.getHeight();
              g.setColor (0x00000000);
              g.drawString ("x1  =", 3, Calculator.textTop, Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
              g.setColor (0x00000000);
              g.drawString ("x2  =", 3, Calculator.textTop+font.getHeight()+lineGap,
              Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop+font.getHeight()+lineGap, getWidth(),
              font.getHeight());
              g.setColor (0x00000000);
              g.drawString ("f(x)=", 3, Calculator.textTop+(font.getHeight()*2)+(lineGap*2),
              Graphics.LEFT|Graphics.TOP);
              g.setColor (highlightColor);
              g.fillRect (Calculator.textLeft, Calculator.textTop+(font.getHeight()*2)+(lineGap*2), getWidth(),
              font.getHeight());
              //Draw Results Panel
              drawResultsPanel (g);
              // copy the source text into the display buffer
              for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f'; charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
              Calculator.exprChars[charIndex] = '\f';
              drawWrappedLines (g);
            }// else-root
          }// else
        }// plot mode
      }// if
      else
      {
        measureHeader (g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        g.setColor (0x00ffffff);
        g.drawString (Calculator.solverTitles[messageIndex], getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
        fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        g.setFont (font);
        paintPolynomial (g);
        // Moves textTop past the polynomial line before the coefficient rows are painted.
        Calculator.textTop += font.getHeight() + lineGap;
        Calculator.textLeft = font.stringWidth("a1= ");
        paintCoefficients (g);
        // copy the source text into the display buffer
        for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f'; charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
        Calculator.exprChars[charIndex] = '\f';
        drawWrappedLines (g);
      }
      paintClearBar (g);
    }// void
    /**
     * Finds the columnX index of the row starting at lineStart, as locateLine does, but only
     * when pos equals lineStart exactly. Every row gets a two-space-wide strip at the left edge in
     * 0x00f0f000. Characters other than 'x', '=', spaceChar and a character right after an 'x' get
     * the same fill behind them. Before an 'x' the fill starts one space width to the left. When
     * such a character ends the row, a two-space fill is placed one '=' width to its right.
     * Drawing stops once a row's top passes the canvas height minus two font heights.
     */
    private void drawHighlightedLines(Graphics g)
    {
      // find the index of the line that starts at lineStart
      scanning = true;
      charIndex = lineStart;
      int lineIndex = -1;
      int pos = 0;
      while (scanning)
      {
        while ((Calculator.exprChars[pos] != '\t') && (Calculator.exprChars[pos] != '\r') && (Calculator.exprChars[pos] != '\f'))
          pos++;
        if ((Calculator.exprChars[pos] == '\t') || (Calculator.exprChars[pos] == '\r'))
        {
          pos++;
          lineIndex++;
          if (pos == lineStart) scanning=false;
        }else scanning=false;
      }// while
      //now draw
      scanning = true;
      xPos = columnX[lineIndex];
      rowIndex = 0;
      while (scanning)
      {
        g.setColor (0x00f0f000);
        g.fillRect (0, Calculator.textTop+(rowIndex*(font.getHeight()+lineGap)),
          (2 * font.charWidth(' ')), font.getHeight() );
        while ((Calculator.exprChars[charIndex] != '\r') && (Calculator.exprChars[charIndex] != '\f') )
        {
          // Reads the character before charIndex, so lineStart must be at least 1. Reading
          // charIndex+1 stays inside the buffer because the current character is neither '\r' nor
          // '\f'.
          if ((Calculator.exprChars[charIndex] == 'x') || (Calculator.exprChars[charIndex] == '=') || Calculator.exprChars[charIndex] == spaceChar ||
          (Calculator.exprChars[charIndex-1] == 'x') )
          {
            if (Calculator.exprChars[charIndex+1] == 'x')
            {
              g.setColor (0x00f0f000);
              g.fillRect (xPos-font.charWidth(' '), Calculator.textTop+(rowIndex*(font.getHeight()+lineGap)),
              (2 * font.charWidth(' ')), font.getHeight() );
            }else if ((Calculator.exprChars[charIndex+1] == '\r') || (Calculator.exprChars[charIndex+1] == '\f'))
            {
              g.setColor (0x00f0f000);
              g.fillRect (xPos+font.charWidth('='), Calculator.textTop+(rowIndex*(font.getHeight()+lineGap)),
              (2 * font.charWidth(' ')), font.getHeight() );
            }// else if
          } else{
           g.setColor (0x00f0f000);
           g.fillRect (xPos, Calculator.textTop+(rowIndex*(font.getHeight()+lineGap)),
           font.charWidth(Calculator.exprChars[charIndex]), font.getHeight() );
          }
          g.setColor (0x00000000);
          g.drawChar (Calculator.exprChars[charIndex], xPos, Calculator.textTop+(rowIndex*(font.getHeight()+lineGap)),
          Graphics.LEFT|Graphics.TOP);
          xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
          charIndex++;
        }// while
        g.setColor(0x00f0f000);
        g.fillRect(0, Calculator.textTop+(rowIndex*(font.getHeight()+lineGap)),
        (2 * font.charWidth(' ')), font.getHeight() );
        if (Calculator.exprChars[charIndex] == '\f') scanning=false;
        else
        {
          charIndex++;
          rowIndex++;
          lineIndex++;
          if ((Calculator.textTop+(rowIndex*(font.getHeight()+lineGap))) >
          getHeight() - 2 * font.getHeight()) scanning=false;
          else xPos = columnX[lineIndex];
        }// else
      }// while
    }// void
    private void drawResultsPanel(Graphics g)
    {
      //Draw Results Panel
      sectionX = 0; sectionY = 0; sectionW = 0; sectionH = 0;
      initGridMetrics (g);
      drawKeyGrid (g);
    }// void
    /**
     * The box covers the middle third of the canvas with the title centred in it. For example,
     * height 180 and font height 15 put the box at y 60, 60 pixels high, and the text at 60 + (60
     * - 15) / 2 = 82.
     */
    private void drawTitleBox(Graphics g)
    {
      g.setColor(0x00f0f000);
      g.fillRect(0, getHeight() / 3, getWidth(), getHeight() / 3);
      g.setColor(0x000000ff);
      g.drawRect(0, getHeight() / 3, getWidth(), getHeight() / 3);
      g.setColor(0x00000000);
      yPos = getHeight() / 3 + (getHeight() / 3 - font.getHeight()) / 2;
      xPos = (getWidth() - font.stringWidth(title)) / 2;
      g.drawString(title, xPos, yPos, Graphics.LEFT|Graphics.TOP);
    }// void
    /**
     * Runs scanExpression from statementPos. If it set ready, statementPos jumps to bodyStart, and
     * firstStatement is set when that position is not a '\r'; otherwise statementPos returns to
     * its saved value. ready is cleared so the next call starts fresh. errorFlag sets finished,
     * which ends the run loop; the next paint then ends the run (runComplete) and shows the error.
     */
    private void runStatement(Graphics g)
    {
      columnOffset = statementPos;
      int saveCaret = statementPos;
      scanExpression (g,columnOffset);
      if (ready)
      {
        statementPos = bodyStart;
        ready = false;
        columnOffset = statementPos;
        if (Calculator.exprChars[statementPos] != '\r') firstStatement = true;
      } else statementPos = saveCaret;
      if (errorFlag)
      {
        finished = true;
      }// if
    }// void
    /**
     * repaint only requests a paint, so this loop spins until finished (set on errorFlag in
     * runStatement) or stopped becomes true.
     */
    public final void run()
    { // run() must be public for Runnable interface
      while (!finished && !stopped) repaint();
      thread = null;
    }// void
    /**
     * The bar is the bold small font's height plus 2 pixels, and textTop is set 4 pixels below it;
     * for example, a font height of 14 gives a 16-pixel bar and text starting at 20.
     */
    private void drawHeaderBar(Graphics g)
    {
      g.setColor(0x00525252);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      int barHeight = g.getFont().getHeight() + 2;
      g.fillRect(0, 0, getWidth(), barHeight);
      yPos = barHeight + 4;
      Calculator.textTop = yPos;
      g.setColor(0x00ffffff);
      g.setColor(0x00ffffff);
      g.drawString(Calculator.headerTitles[messageIndex], getWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);
    }// void
    private void drawBackImage(Graphics g)
    {
      g.setColor(0x00ffffff);
      g.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
      // Any exception from drawing the icon, including a null image, is swallowed so the rest of
      // the screen still paints.
      try
      {
        g.drawImage(TextInputMIDlet.BackToScreen, getWidth() - TextInputMIDlet.BackToScreen.getWidth(), getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.LEFT | Graphics.TOP);
      } catch (Exception e)
      {
      }
    }// void
    private void drawHeaderScreen(Graphics g)
    {
      g.setColor(0x00ffffff);
      g.fillRect(0, 0, getWidth(), getHeight());
      drawHeaderBar(g);
      drawBackImage(g);
    }// void
    private void drawCancelScreen(Graphics g)
    {
      // The top band is filled up to textTop - 2, so textTop must already be set by an earlier
      // header layout.
      g.setGrayScale(255);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0x00d3dcff);
      g.fillRect(0, 0, getWidth(), Calculator.textTop - 2);
      fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      g.setFont(font);
      g.setColor(0x00ffffff);
      g.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
      try
      {
        g.drawImage(TextInputMIDlet.cancel, getWidth() - TextInputMIDlet.cancel.getWidth(), getHeight() - TextInputMIDlet.cancel.getHeight(), Graphics.LEFT | Graphics.TOP);
      } catch (Exception e)
      {
      }
      g.setColor(0x000000ff);
      g.drawString ((new StringBuffer()).append("   ").append(Calculator.cancelMessages[messageIndex]).toString(), 0, getHeight()/2 - font.getHeight(),
      Graphics.LEFT|Graphics.TOP );
      g.setColor(0x00525252);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.fillRect(0, 0, getWidth(), g.getFont().getHeight() + 2);

      g.setColor(0x00ffffff);
      g.drawString("Plot", getWidth() / 2 , 1, Graphics.HCENTER | Graphics.TOP);
      // Leaves size index 2 selected in both font and the Graphics for whatever is drawn next.
      fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=2;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      g.setFont(font);
    }// void
    /**
     * sampleCount must be nonzero. percentDone is sampleIndex * 100 / sampleCount with truncation;
     * for example, sampleIndex 30 and sampleCount 120 give 25. The fill is that share of the
     * frame's inner width getWidth() - 38, so a width of 176 gives 138 and a 34-pixel fill.
     */
    private void drawProgressBar(Graphics g)
    {
      percentDone = (sampleIndex * 100) / sampleCount;
      int yBar = getHeight() / 2;
      g.setColor(0x00ffffff);
      g.fillRect( 16,yBar-3,getWidth(),25);
      g.setColor(0x000000ff);
      g.drawRect (18,yBar-1,getWidth()-38,20);
      g.setColor(0x00d3dcff);
      g.fillRect(19, yBar,(percentDone*(getWidth()-38))/100,19);
    }// void

	

    public Thread worker;
    public boolean selectMode = false;
    public boolean firstStart = true;
    public boolean showTextCells = false;
    public int sampleCount;
    public double xStep;
    public static boolean suspended = false;
    public boolean toolsGridDrawn = false;
    public double[] yValues;
    public double[] xValues;
    public boolean menuOpen = false;
    public boolean exitPending = false;
    public boolean initialized;
    public boolean statusPending = false;
    public boolean wrapEnabled;
    public char pressedKey;
    public boolean keyEnabled = false;
    public double rangeLow;
    public double rangeHigh;
    public double rangeStart;
    public double rangeScale;
    public int sampleIndex;
    public boolean skipPaint = false;
    public boolean resetInput = false;
    public boolean refreshPending = false;
    public boolean refreshQueued = false;
    private short visibleRows;
    public static String numberText;
    public int numberLength;
    public int itemCount;
    public boolean plotting;
    public int mappedKeyCode;
    public int faceIndex;
    public int styleIndex;
    public int sizeIndex;
    private boolean caretShown;
    public boolean cursorMoved;
    public static int statusX;
    public static int statusY;
    public int marginTop;
    public int marginLeft;
    public int marginRight;

    // Evaluates the function at the next sample x and stores the result.
    private void plotNextPoint(Graphics graphics) {
        // Sample i sits at rangeStart + xStep * i. It is passed to the parser as text in valueBuf
        // with a '\r' terminator, so valueBuf needs room for the number plus one. The call at
        // sampleIndex == sampleCount is evaluated but not stored, and the run ends once
        // sampleIndex passes sampleCount. With sampleCount 4, samples 0 to 3 are stored and the
        // fifth call sets finished.
        numberText = Double.toString(rangeStart + xStep * sampleIndex);
        numberLength = numberText.length();
        numberText.getChars(0, numberLength, valueBuf, 0);
        valueBuf[numberLength] = '\r';
        buildPlotExpression();
        evaluate(graphics);
        // yValues is assumed to hold sampleCount entries; this guard keeps the final call from
        // writing past them.
        if (sampleIndex < sampleCount) {
            yValues[sampleIndex] = super.result;
        }
        if (!super.quietMode) {
            drawProgressBar(graphics);
        }
        sampleIndex++;
        if (sampleIndex > sampleCount) {
            finished = true;
            plotting = false;
            super.plotReady = true;
        }
        // Cancel is checked after the index moves on, so the point just evaluated still counts.
        if (super.cancelled) {
            plotting = false;
            super.cancelPending = true;
        }
    }

    // Statements are separated by '\r'; '\f' ends the expression.
    private void evaluateNextStatement(Graphics graphics) {
        // The first statement is evaluated at the current statementPos without scanning. Later
        // calls skip forward to the next '\r' and evaluate what follows it, and reaching '\f' ends
        // the run. exprChars must therefore contain '\f', or the scan runs off the array.
        if (!finished && !super.cancelled) {
            if (super.firstStatement) {
                super.firstStatement = false;
                runStatement(graphics);
                return;
            }
            while (Calculator.exprChars[super.statementPos] != '\f' && Calculator.exprChars[super.statementPos] != '\r') {
                super.statementPos++;
            }
            if (Calculator.exprChars[super.statementPos] == '\r') {
                super.statementPos++;
                runStatement(graphics);
                return;
            }
            finished = true;
            plotting = false;
        } else {
            plotting = false;
            // A cancelled run leaves runComplete false so paint takes the cancel path instead of
            // showing a result.
            if (super.cancelled) {
                super.runComplete = false;
                worker = null;
                return;
            }
        }
        // Reached when the scan hits '\f' or when the run had already finished without being
        // cancelled.
        super.runComplete = true;
    }

    /**
     * evaluateNextStatement can set cancelled during the call, so the cancel state is applied again
     * afterwards to stop the run and release the worker.
     */
    private void runNextStatement(Graphics graphics) {
        evaluateNextStatement(graphics);
        if (super.cancelled) {
            plotting = false;
            worker = null;
            super.runComplete = false;
        }
    }

    /**
     * Resets this.font to face 0, style 1, size 1 and draws "Deg" or "Rad" centred on the bottom
     * text row over a filled box of the same size.
     */
    private void drawAngleMode(Graphics graphics) {
        faceIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[faceIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
        String mode = super.degreeMode ? "Deg" : "Rad";
        graphics.setColor(15790080);
        graphics.fillRect(getWidth() / 2 - font.stringWidth(mode) / 2,
                getHeight() - font.getHeight(), font.stringWidth(mode), font.getHeight());
        graphics.setColor(0);
        graphics.drawString(mode, getWidth() / 2 - font.stringWidth(mode) / 2,
                getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The clip is reset first so the fill clears the whole canvas. font must already be set. With
     * a 320-pixel height and a 16-pixel font, visibleRows is 20, textBottomY is 288 and bodyHeight
     * is 288. Setting mainGridDrawn routes later paints to redrawMainSelection.
     */
    private void setupMainLayout(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        visibleRows = (short) (getHeight() / font.getHeight());
        Calculator.textBottomY = (visibleRows - 2) * font.getHeight();
        bodyHeight = getHeight() - 2 * font.getHeight();
        paintTitleScreen(graphics);
        paintMenuButtons(graphics);
        drawMainGrid(graphics);
        mainGridDrawn = true;
    }

    /**
     * Same steps as setupMainLayout but draws the tools grid; the flag routes later paints to
     * redrawToolsSelection.
     */
    private void setupToolsLayout(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        visibleRows = (short) (getHeight() / font.getHeight());
        Calculator.textBottomY = (visibleRows - 2) * font.getHeight();
        bodyHeight = getHeight() - 2 * font.getHeight();
        paintTitleScreen(graphics);
        paintMenuButtons(graphics);
        drawToolsGrid(graphics);
        toolsGridDrawn = true;
    }

    /**
     * Same steps as setupMainLayout but draws the statistics grid; the flag routes later paints to
     * redrawStatisticsSelection.
     */
    private void setupStatisticsLayout(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        visibleRows = (short) (getHeight() / font.getHeight());
        Calculator.textBottomY = (visibleRows - 2) * font.getHeight();
        bodyHeight = getHeight() - 2 * font.getHeight();
        paintTitleScreen(graphics);
        paintMenuButtons(graphics);
        drawStatisticsGrid(graphics);
        statisticsGridDrawn = true;
    }

    /**
     * keyHandled starts false so any unmatched key reports unhandled.
     */
    private void handleKeyPress(Graphics graphics) {
        super.keyHandled = false;
        if (super.keyMapMode) {
            // While doubleTapped, digit keys are swallowed and leave doubleTapped set. Any other
            // key is stored as the raw code of the chosen ScreenIndex entry, reloads the
            // menu and commits.
            if (super.doubleTapped) {
                if (pressedKey >= '0' && pressedKey <= '9') {
                    super.keyHandled = true;
                    return;
                }
                ScreenIndex.apply(ScreenIndex.entries[highlightIndex], currentChar);
                super.doubleTapped = false;
                loadMenu(graphics);
                CalcInit.commit();
                super.keyHandled = true;
                return;
            }
            // Keys 2, 8 and 5 set mappedKeyCode to -1, -2 and -5; other digits return with
            // keyHandled false.
            if (pressedKey >= '0' && pressedKey <= '9') {
                if (pressedKey == '2') {
                    mappedKeyCode = -1;
                    drawState(graphics);
                    super.keyHandled = true;
                    return;
                }
                if (pressedKey == '8') {
                    mappedKeyCode = -2;
                    drawState(graphics);
                    super.keyHandled = true;
                    return;
                }
                if (pressedKey == '5') {
                    mappedKeyCode = -5;
                    drawState(graphics);
                    super.keyHandled = true;
                    return;
                }
                return;
            }
        } else {
            if (pressedKey == '4') {
                showSoftMenu(graphics);
                super.keyHandled = true;
                return;
            }
            // Keys 8 and 2 act only when menuShown and otherwise fall through as unhandled.
            if (pressedKey == '8' && super.menuShown) {
                moveSelectionDown(graphics);
                super.keyHandled = true;
                return;
            }
            if (pressedKey == '2' && super.menuShown) {
                scrollUp(graphics);
                super.keyHandled = true;
                return;
            }
            if (pressedKey == '5') {
                handleSelectAction(graphics);
                super.keyHandled = true;
                return;
            }
        }
        super.keyHandled = false;
    }

    /**
     * The order of the checks sets priority: splash, text cells, pending layout message, an active
     * run, a finished plot, a cancel, cursor movement, a finished statement run, then screen
     * requests. Moving a check changes which state wins when several flags are set.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        if (splashShown) {
            SplashScreen.draw(graphics);
            return;
        }
        // A key stored by keyPressed (or repeated by tick) is handled here, where a Graphics is
        // at hand.
        if (keyPending) {
            keyPending = false;
            handleKeyAction(graphics);
            return;
        }
        if (showTextCells) {
            super.paintLocked = false;
            paintTextCells(graphics);
            return;
        }
        // "Activate" in the soft menu asks for the activation screen, which replaces the grid.
        if (needsRedraw) {
            needsRedraw = false;
            initScreen(graphics);
            return;
        }
        // The message stays up until PauseTask fires 1.5 s later. Only an accepted code stores
        // the registration (Calculator.menuName).
        if (super.layoutDirty) {
            super.viewRows = 2;
            super.viewX = 0;
            super.viewY = 0;
            super.viewCols = 3;
            super.viewMode = 2;
            if (checkAnswer(graphics)) {
                CalcInit.store(Calculator.menuName);
                drawCenteredMessage(graphics, BaseCanvas.primaryLabel());
            } else {
                drawCenteredMessage(graphics, BaseCanvas.secondaryLabel());
            }
            startPauseTimer();
            super.layoutDirty = false;
            return;
        }
        // One sample or one statement per paint.
        if (plotting) {
            if (super.plotMode) {
                plotNextPoint(graphics);
                return;
            }
            runNextStatement(graphics);
            return;
        }
        if (super.plotReady) {
            skipPaint = false;
            // The plot run is over, so keys are taken again.
            scriptRunning = false;
            super.plotReady = false;
            super.plotShown = true;
            super.paintLocked = false;
            // Drop the samples whose value is NaN and shrink the arrays to fit.
            int count = 0;
            // xValues is rebuilt from the sample index, so each kept y keeps its own x. With y =
            // [1, NaN, 3, 4] the result is y = [1, 3, 4] and x = [rangeStart, rangeStart + 2*xStep, rangeStart
            // + 3*xStep]. Compacting in place works because count never exceeds loopIndex. yValues
            // must hold at least sampleCount entries. If every value is NaN, empty arrays reach
            // GraphView.
            xValues = new double[sampleCount];
            for (super.loopIndex = 0; super.loopIndex < sampleCount; super.loopIndex++) {
                if (!Double.isNaN(yValues[super.loopIndex])) {
                    yValues[count] = yValues[super.loopIndex];
                    xValues[count] = rangeStart + xStep * super.loopIndex;
                    count++;
                }
            }
            double[] buffer = new double[count];
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                buffer[super.loopIndex] = yValues[super.loopIndex];
            }
            yValues = new double[count];
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                yValues[super.loopIndex] = buffer[super.loopIndex];
            }
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                buffer[super.loopIndex] = xValues[super.loopIndex];
            }
            xValues = new double[count];
            for (super.loopIndex = 0; super.loopIndex < count; super.loopIndex++) {
                xValues[super.loopIndex] = buffer[super.loopIndex];
            }
            new GraphView();
            GraphView.show(this.midlet, xValues, yValues);
            return;
        }
        if (super.cancelPending) {
            skipPaint = false;
            // Clearing cancelled here lets the next run start without being stopped at once.
            super.cancelPending = false;
            super.cancelled = false;
            super.paintLocked = false;
            showCancelled(graphics);
            return;
        }
        if (cursorMoved) {
            eraseCursor(graphics);
            cursorMoved = false;
            drawCursor(graphics);
            return;
        }
        if (super.runComplete) {
            worker = null;
            super.runComplete = false;
            super.resultShown = true;
            updateDisplay(graphics);
            finishRun(graphics);
            return;
        }
        if (restoreInput) {
            clearScreen(graphics);
            paintFinal(graphics);
            // Copies tokenChars into exprChars up to the '\f' terminator and then writes the
            // terminator. tokenChars must contain '\f' and exprChars must be at least as long.
            for (super.loopIndex = 0; Calculator.tokenChars[super.loopIndex] != '\f'; super.loopIndex++) {
                Calculator.exprChars[super.loopIndex] = Calculator.tokenChars[super.loopIndex];
            }
            Calculator.exprChars[super.loopIndex] = '\f';
            drawMainScreen(graphics);
            restoreInput = false;
            return;
        }
        if (resetInput) {
            clearScreen(graphics);
            paintFinal(graphics);
            resetInput = false;
            // Switches to plot input with the key grid off and text input on.
            super.plotMode = true;
            super.keyGridActive = false;
            super.editorView = true;
            statisticsGridShown = false;
            return;
        }
        if (super.pickerRequested) {
            paintChoiceScreen(graphics);
            paintFinal(graphics);
            super.pickerRequested = false;
            super.unknownCountPrompt = true;
            return;
        }
        if (super.inputScreenRequested) {
            drawInputScreen(graphics);
            paintFinal(graphics);
            super.inputScreenRequested = false;
            super.editorView = true;
            super.inputScreenShown = true;
            super.keyGridActive = false;
            return;
        }
        if (super.plotInputRequested) {
            paintPlotScreen(graphics);
            paintFinal(graphics);
            super.plotInputRequested = false;
            super.editorView = true;
            plotFormShown = true;
            super.quietMode = true;
            super.keyGridActive = false;
            return;
        }
        if (super.solverRequested) {
            // messageIndex must be a valid index into both solverTexts and solverInfos.
            BaseCanvas.solverText = Calculator.solverTexts[messageIndex];
            super.solverInfo = Calculator.solverInfos[messageIndex];
            drawHeader(graphics);
            paintFinal(graphics);
            super.solverRequested = false;
            super.degreePrompt = true;
            return;
        }
        // Back from another screen (returnToMenu): the grid is laid out and drawn anew.
        if (redrawAll) {
            redrawAll = false;
            mainGridDrawn = statisticsGridDrawn = toolsGridDrawn = false;
            // Back from a plot: the plot form is drawn anew with its input.
            if (super.editorView && plotFormShown) {
                super.plotMode = true;
                drawMainScreen(graphics);
                return;
            }
        }
        if (mainGridShown) {
            super.paintLocked = true;
            if (mainGridDrawn) {
                redrawMainSelection(graphics);
                return;
            }
            // CalcInit.load runs once, before the first main layout.
            if (firstStart) {
                firstStart = false;
                CalcInit.load();
            }
            setupMainLayout(graphics);
            return;
        }
        if (statisticsGridShown) {
            super.paintLocked = true;
            if (statisticsGridDrawn) {
                redrawStatisticsSelection(graphics);
                return;
            }
            setupStatisticsLayout(graphics);
            return;
        }
        if (toolsGridShown) {
            super.paintLocked = true;
            if (toolsGridDrawn) {
                redrawToolsSelection(graphics);
                return;
            }
            setupToolsLayout(graphics);
            return;
        }
        // These two branches do not return, so a selection redraw can be followed by the grid and
        // cursor drawing below.
        if (keyChanged) {
            redrawKeySelection(graphics);
            keyChanged = false;
        }
        if (super.extKeyChanged) {
            redrawExtKeySelection(graphics);
            super.extKeyChanged = false;
        }
        if (super.calcScreenRequested) {
            drawTitleScreen(graphics);
            paintFinal(graphics);
            super.extKeyGridActive = false;
            drawCalcContents(graphics);
            // Drawn after the contents so the mode label stays on top.
            drawAngleMode(graphics);
            super.calcScreenRequested = false;
            super.calculatorShown = true;
            return;
        }
        if (super.keyGridActive) {
            if (caretShown) {
                // Erase the caret line with the background colour
                graphics.setColor(super.highlightColor);
                graphics.drawLine(Calculator.textCaretX - 1, Calculator.textCaretY, Calculator.textCaretX - 1, Calculator.textCaretY + font.getHeight() - 2);
                caretShown = false;
            }
            moveKeySelection(graphics);
        }
        if (super.extKeyGridActive) {
            if (caretShown) {
                graphics.setColor(super.highlightColor);
                graphics.drawLine(Calculator.textCaretX - 1, Calculator.textCaretY, Calculator.textCaretX - 1, Calculator.textCaretY + font.getHeight() - 2);
                caretShown = false;
            }
            moveExtKeySelection(graphics);
        }
        // skipPaint suppresses the cursor and status drawing for one paint only.
        if (skipPaint) {
            skipPaint = false;
            return;
        }
        if (!refreshPending && !refreshQueued) {
            if (cursorMoved) {
                eraseCursor(graphics);
                cursorMoved = false;
            }
            drawCursor(graphics);
        } else {
            if (cursorMoved) {
                eraseCursor(graphics);
                cursorMoved = false;
            }
            if (refreshPending) {
                drawCursor(graphics);
            }
            if (refreshQueued) {
                drawCursor(graphics);
            }
        }
        if (statusPending) {
            statusPending = false;
            paintFinal(graphics);
            drawStatus(graphics);
        }
    }

    /**
     * A new Timer is created on every call, and its task runs once after 1500 ms.
     */
    private void startPauseTimer() {
        timer = new Timer();
        timer.schedule(new PauseTask(this), 1500L);
    }

    /**
     * Redraws the selected and previous cells after a key change. Cell k is at column k % 5 and
     * row k / 5, inset by one pixel so the grid lines survive; key 7 is column 2, row 1. Labels
     * use the small plain system font and are centred with the anchor TOP | HCENTER.
     */
    private void redrawKeySelection(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(255, 255, 255);
        graphics.fillRect(super.originX + super.selectedItem % 5 * super.cellWidth + 1, gridTop + super.selectedItem / 5 * super.cellHeight + 1, super.cellWidth - 1,
                super.cellHeight - 1);
        graphics.setColor(65280);
        // Enabled keys draw white on the selected cell and black on the previous one. Disabled
        // keys keep the colour set just before.
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allEnabled : basicEnabled)[super.nextItem];
        if (keyEnabled) {
            graphics.setColor(255, 255, 255);
        }
        String label = plot3D ? new String(Calculator.plot3DKeyLabels[super.nextItem]) : new String(Calculator.keyLabels[super.nextItem]);
        // Cut the label at its last '('
        if (label.lastIndexOf(40) > 0) {
            // Reached only when '(' is past index 0, so "sin(" becomes "sin" while a lone "(" is
            // kept.
            label = label.substring(0, label.lastIndexOf(40));
        }
        graphics.drawString(label, super.originX + super.nextItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.nextItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(65280);
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allEnabled : basicEnabled)[super.selectedItem];
        if (keyEnabled) {
            graphics.setColor(0, 0, 0);
        }
        String previousLabel = plot3D ? new String(Calculator.plot3DKeyLabels[super.selectedItem]) : new String(Calculator.keyLabels[super.selectedItem]);
        if (previousLabel.lastIndexOf(40) > 0) {
            previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
        }
        graphics.drawString(previousLabel, super.originX + super.selectedItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.selectedItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        // this.font is restored to face 0, style 1, size 1 because paint and the layout code size
        // rows and the caret by it, not by the small label font.
        faceIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[faceIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Same as redrawKeySelection for the 30-cell extended grid, without shifted labels.
     */
    private void redrawExtKeySelection(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(255, 255, 255);
        graphics.fillRect(super.originX + super.selectedItem % 5 * super.cellWidth + 1, gridTop + super.selectedItem / 5 * super.cellHeight + 1, super.cellWidth - 1,
                super.cellHeight - 1);
        graphics.setColor(65280);
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? digitFlags : enabledFlags)[super.nextItem];
        if (keyEnabled) {
            graphics.setColor(255, 255, 255);
        }
        String label = new String(Calculator.extKeyLabels[super.nextItem]);
        if (label.lastIndexOf(40) > 0) {
            label = label.substring(0, label.lastIndexOf(40));
        }
        graphics.drawString(label, super.originX + super.nextItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.nextItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(65280);
        keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? digitFlags : enabledFlags)[super.selectedItem];
        if (keyEnabled) {
            graphics.setColor(0, 0, 0);
        }
        String previousLabel = new String(Calculator.extKeyLabels[super.selectedItem]);
        if (previousLabel.lastIndexOf(40) > 0) {
            previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
        }
        graphics.drawString(previousLabel, super.originX + super.selectedItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                gridTop + super.selectedItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        faceIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[faceIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Runs only when the selection changed. It fills the new cell with the highlight colour,
     * clears the old one and redraws both labels. It then sets selectedItem, so repeat calls do
     * nothing until nextItem changes again.
     */
    private void moveKeySelection(Graphics graphics) {
        if (super.nextItem != super.selectedItem) {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(16711935);
            graphics.fillRect(super.originX + super.nextItem % 5 * super.cellWidth + 1, gridTop + super.nextItem / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(super.originX + super.selectedItem % 5 * super.cellWidth + 1, gridTop + super.selectedItem / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? allEnabled : basicEnabled)[super.nextItem];
            if (keyEnabled) {
                graphics.setColor(255, 255, 255);
            }
            String label = plot3D ? new String(Calculator.plot3DKeyLabels[super.nextItem]) : new String(Calculator.keyLabels[super.nextItem]);
            if (label.lastIndexOf(40) > 0) {
                label = label.substring(0, label.lastIndexOf(40));
            }
            graphics.drawString(label, super.originX + super.nextItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.nextItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? digitFlags : enabledFlags)[super.selectedItem];
            if (keyEnabled) {
                graphics.setColor(0, 0, 0);
            }
            String previousLabel = plot3D ? new String(Calculator.plot3DKeyLabels[super.selectedItem]) : new String(Calculator.keyLabels[super.selectedItem]);
            if (previousLabel.lastIndexOf(40) > 0) {
                previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
            }
            graphics.drawString(previousLabel, super.originX + super.selectedItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.selectedItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            super.selectedItem = super.nextItem;
        }
    }

    /**
     * Same as moveKeySelection for the extended grid, without shifted labels.
     */
    private void moveExtKeySelection(Graphics graphics) {
        if (super.nextItem != super.selectedItem) {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(16711935);
            graphics.fillRect(super.originX + super.nextItem % 5 * super.cellWidth + 1, gridTop + super.nextItem / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(super.originX + super.selectedItem % 5 * super.cellWidth + 1, gridTop + super.selectedItem / 5 * super.cellHeight + 1, super.cellWidth - 1,
                    super.cellHeight - 1);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? digitFlags : enabledFlags)[super.nextItem];
            if (keyEnabled) {
                graphics.setColor(255, 255, 255);
            }
            String label = new String(Calculator.extKeyLabels[super.nextItem]);
            if (label.lastIndexOf(40) > 0) {
                label = label.substring(0, label.lastIndexOf(40));
            }
            graphics.drawString(label, super.originX + super.nextItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.nextItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(65280);
            keyEnabled = (Calculator.menuName.equals(CalcInit.load()) ? digitFlags : enabledFlags)[super.selectedItem];
            if (keyEnabled) {
                graphics.setColor(0, 0, 0);
            }
            String previousLabel = new String(Calculator.extKeyLabels[super.selectedItem]);
            if (previousLabel.lastIndexOf(40) > 0) {
                previousLabel = previousLabel.substring(0, previousLabel.lastIndexOf(40));
            }
            graphics.drawString(previousLabel, super.originX + super.selectedItem % 5 * super.cellWidth + super.cellWidth / 2 + 1,
                    gridTop + super.selectedItem / 5 * super.cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            super.selectedItem = super.nextItem;
        }
    }

    public char[] displayBuffer;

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
            // The soft menu's painters set availWidth; the grid cells are cellWidth wide.
            if(textWidth > (menuShown ? availWidth : cellWidth))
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
     * both 1 pixel inside the cell lines.
     */
    private void redrawMainSelection(Graphics graphics)
    {
        if(nextItem != selectedItem)
        {
            // System face, plain style, small size.
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0xff00ff);
            graphics.fillRect(originX + (nextItem % 2) * cellWidth + 1, gridTop + (nextItem / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            graphics.setColor(0xffffff);
            graphics.fillRect(originX + (selectedItem % 2) * cellWidth + 1, gridTop + (selectedItem / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            if(mainKeysEnabled[nextItem])
                graphics.setColor(0xffffff);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.mainMenuLabels[messageIndex][nextItem]);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawMainIcon(graphics, nextItem);
            graphics.drawString(fitText(displayText), originX + (nextItem % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (nextItem / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            if(mainKeysEnabled[selectedItem])
                graphics.setColor(0);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.mainMenuLabels[messageIndex][selectedItem]);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawMainIcon(graphics, selectedItem);
            graphics.drawString(fitText(displayText), originX + (selectedItem % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (selectedItem / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            // After this both indices match, so further calls do nothing until nextItem
            // changes.
            selectedItem = nextItem;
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
        // the result is tab, '1', '2', CR, CR, FF, and caretIndex becomes 3, the slot of the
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

        for(int j = 0; displayBuffer[j] != '\n';)
        {
            // Stops once the buffer would pass 3996 characters. Returning here leaves exprChars
            // untouched, because the result is copied back only at the end, and nothing is
            // repainted.
            if(length >= 3996)
                return;
            length++;
            Calculator.outputChars[writeIndex] = displayBuffer[j];
            j++;
            writeIndex++;
        }

        Calculator.outputChars[writeIndex] = c;
        // caretIndex points at the line's terminator, just after the inserted text.
        Calculator.caretIndex = writeIndex;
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
            // caretIndex and textCaretX are reset.
            rest = lineEnd + 1;
            Calculator.caretIndex = 0;
            Calculator.textCaretX = Calculator.textLeft;
        }
        for(; Calculator.exprChars[rest] != '\f'; rest++)
        {
            Calculator.outputChars[writeIndex] = Calculator.exprChars[rest];
            writeIndex++;
        }

        // The result is FF-terminated like exprChars, so the copy-back loop stops on it and the
        // terminator is written separately.
        Calculator.outputChars[writeIndex] = '\f';
        int k;
        for(k = 0; Calculator.outputChars[k] != '\f'; k++)
            Calculator.exprChars[k] = Calculator.outputChars[k];

        Calculator.exprChars[k] = '\f';
        paintCharCount(graphics);
    }

    public final void paintCharCount(Graphics graphics)
    {
        // The indexes pick entries from Calculator's font tables. Size index 0 is used for the
        // counter, then index 2 is restored, and callers keep drawing with that font.
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 0;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0xf0f000);
        // The box is five 'W' widths wide at the top right. The count is drawn in blue, anchored
        // top-left.
        graphics.fillRect(getWidth() - 5 * font.charWidth('W') - 1, 3, 5 * font.charWidth('W'), font.getHeight() - 1);
        graphics.setColor(255);
        // Shown as used/3998.
        graphics.drawString(Integer.toString(findTextEnd()) + "/" + Integer.toString(3998), getWidth() - 5 * font.charWidth('W'), 4, Graphics.TOP | Graphics.LEFT);
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 2;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Works like redrawMainSelection for the statistics menu. It is clipped to the grid area so fills
     * cannot spill onto the fields or the bottom bar, and the full clip is restored afterwards.
     */
    private void redrawStatisticsSelection(Graphics graphics)
    {
        graphics.setClip(0, gridTop, getWidth(), areaHeight);
        if(nextItem != selectedItem)
        {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0xff00ff);
            graphics.fillRect(originX + (nextItem % 2) * cellWidth + 1, gridTop + (nextItem / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            graphics.setColor(0xffffff);
            graphics.fillRect(originX + (selectedItem % 2) * cellWidth + 1, gridTop + (selectedItem / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            if(enabledKeys[nextItem])
                graphics.setColor(0xffffff);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.statisticsMenuLabels[messageIndex][nextItem]);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawStatisticsIcon(graphics, nextItem);
            graphics.drawString(fitText(displayText), originX + (nextItem % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (nextItem / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            if(enabledKeys[selectedItem])
                graphics.setColor(0);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.statisticsMenuLabels[messageIndex][selectedItem]);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawStatisticsIcon(graphics, selectedItem);
            graphics.drawString(fitText(displayText), originX + (selectedItem % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (selectedItem / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            selectedItem = nextItem;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Works like redrawStatisticsSelection for the tools menu, using toolsKeysEnabled and toolsMenuLabels.
     */
    private void redrawToolsSelection(Graphics graphics)
    {
        graphics.setClip(0, gridTop, getWidth(), areaHeight);
        if(nextItem != selectedItem)
        {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0xff00ff);
            graphics.fillRect(originX + (nextItem % 2) * cellWidth + 1, gridTop + (nextItem / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            graphics.setColor(0xffffff);
            graphics.fillRect(originX + (selectedItem % 2) * cellWidth + 1, gridTop + (selectedItem / 2) * cellHeight + 1, cellWidth - 1, cellHeight - 1);
            if(toolsKeysEnabled[nextItem])
                graphics.setColor(0xffffff);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.toolsMenuLabels[messageIndex][nextItem]);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawToolsIcon(graphics, nextItem);
            graphics.drawString(fitText(displayText), originX + (nextItem % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (nextItem / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            if(toolsKeysEnabled[selectedItem])
                graphics.setColor(0);
            else
                graphics.setColor(0xff00);
            displayText = new String(Calculator.toolsMenuLabels[messageIndex][selectedItem]);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawToolsIcon(graphics, selectedItem);
            graphics.drawString(fitText(displayText), originX + (selectedItem % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (selectedItem / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
            selectedItem = nextItem;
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
        // For the 3-D plot no title bar is drawn, and the fields start at y = 0.
        if(!plot3D)
        {
            graphics.setColor(0x524e52);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            j = graphics.getFont().getHeight() + 2;
            graphics.fillRect(0, 0, getWidth(), j);
            graphics.setColor(0xffffff);
            graphics.drawString("Plot", getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
            j += 4;
        }
        Calculator.textTop = j;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        cursorY = Calculator.textTop;
        cursorX = 3;
        // All field rows share this left edge, measured on "maxX= ".
        Calculator.textLeft = font.stringWidth("maxX= ");
        graphics.setColor(0);
        graphics.drawString("minX=", 3, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("maxX=", 3, Calculator.textTop + font.getHeight() + lineGap, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop + font.getHeight() + lineGap, getWidth(), font.getHeight());
        fieldIndex = 2;
        if(plot3D)
        {
            graphics.setColor(0);
            graphics.drawString("minY=", 3, Calculator.textTop + 2 * font.getHeight() + 2 * lineGap, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + 2 * font.getHeight() + 2 * lineGap, getWidth(), font.getHeight());
            graphics.setColor(0);
            graphics.drawString("maxY=", 3, Calculator.textTop + 3 * font.getHeight() + 3 * lineGap, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + 3 * font.getHeight() + 3 * lineGap, getWidth(), font.getHeight());
            graphics.setColor(0);
            graphics.drawString("f(x,y)=", 3, Calculator.textTop + 4 * font.getHeight() + 4 * lineGap, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + 4 * font.getHeight() + 4 * lineGap, getWidth(), font.getHeight());
            fieldIndex = 4;
        } else
        {
            graphics.setColor(0);
            graphics.drawString("f(x)=", 3, Calculator.textTop + fieldIndex * font.getHeight() + fieldIndex * lineGap, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + fieldIndex * font.getHeight() + fieldIndex * lineGap, getWidth(), font.getHeight());
        }
        // This must run before the loop below, which reuses fieldIndex as its counter. Row k sits
        // at textTop + k * (font height + lineGap). For example, textTop 20, height 12,
        // lineGap 2 and two rows before f(x) give gridTop 20 + 28 + 12 = 60.
        gridTop = Calculator.textTop + fieldIndex * font.getHeight() + fieldIndex * lineGap + font.getHeight();
        // One font line is kept at the bottom for the Menu and Exit bar drawn by paintMenuButtons.
        areaHeight = getHeight() - font.getHeight();
        cursorY = areaHeight - font.getHeight();
        // The buffer and field positions are reset only on a first paint, so a repaint keeps typed
        // input.
        if(!restoreInput)
        {
            // 9 opens the buffer, 13 separates the input lines, 12 ends it
            writeIndex = 0;
            Calculator.exprChars[0] = 9;
            Calculator.exprChars[1] = 13;
            Calculator.exprChars[2] = 13;
            writeIndex = 2;
            if(plot3D)
            {
                Calculator.exprChars[3] = 13;
                Calculator.exprChars[4] = 13;
                writeIndex = 4;
            }
            // The pre-increment puts the FF right after the last CR. It also leaves writeIndex
            // equal to the field degree, 3 or 5, which bounds the loop below.
            Calculator.exprChars[++writeIndex] = 12;
            Calculator.textCaretX = Calculator.textLeft;
            Calculator.textCaretY = Calculator.textTop;
            Calculator.caretIndex = 0;
            for(fieldIndex = 0; fieldIndex < writeIndex; fieldIndex++)
            {
                columnX[fieldIndex] = Calculator.textLeft;
                lineOffset[fieldIndex] = 0;
            }

            lineNo = 0;
        }
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        // Both indices are equal, so the cell painters draw nothing until the selection moves.
        selectedItem = 1;
        nextItem = 1;
        initGridMetrics(graphics);
        drawKeyGrid(graphics);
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
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString(Calculator.rootTitles[messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        Calculator.textTop = i + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        cursorY = Calculator.textTop;
        graphics.drawString("f(x)=0", 3, cursorY, Graphics.TOP | Graphics.LEFT);
        cursorX = 3 + font.stringWidth("f(x)=0, ");
        // The hint takes one line, so the fields start below it while cursorY still points at the
        // hint row.
        Calculator.textTop += font.getHeight();
        graphics.drawString("x1<x<x2", cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255);
        graphics.drawString("x=?", cursorX + font.stringWidth("x1<x<x2, "), cursorY, Graphics.TOP | Graphics.LEFT);
        cursorX = 3;
        cursorY += font.getHeight();
        Calculator.textLeft = font.stringWidth("f(x)=") + 3;
        graphics.setColor(0);
        graphics.drawString("x1  =", 3, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("x2  =", 3, Calculator.textTop + font.getHeight() + lineGap, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop + font.getHeight() + lineGap, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("f(x)=", 3, Calculator.textTop + 2 * font.getHeight() + 2 * lineGap, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop + 2 * font.getHeight() + 2 * lineGap, getWidth(), font.getHeight());
        gridTop = Calculator.textTop + 2 * font.getHeight() + 2 * lineGap + font.getHeight();
        areaHeight = getHeight() - font.getHeight();
        // Unlike paintPlotScreen, this resets the buffer on every call: three fields with two CR
        // separators.
        Calculator.exprChars[0] = 9;
        Calculator.exprChars[1] = 13;
        Calculator.exprChars[2] = 13;
        Calculator.exprChars[3] = 12;
        Calculator.textCaretX = Calculator.textLeft;
        Calculator.textCaretY = Calculator.textTop;
        Calculator.caretIndex = 0;
        for(fieldIndex = 0; fieldIndex < 3; fieldIndex++)
        {
            columnX[fieldIndex] = Calculator.textLeft;
            lineOffset[fieldIndex] = 0;
        }
        lineNo = 0;
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        selectedItem = 1;
        nextItem = 1;
        initGridMetrics(graphics);
        drawKeyGrid(graphics);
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
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString(Calculator.integralTitles[messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        Calculator.textTop = i + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        cursorY = Calculator.textTop + TextInputMIDlet.integral.getHeight() / 2 - font.getHeight() / 2;
        Calculator.textLeft = font.stringWidth("f(x)=") + 3;
        graphics.setColor(0);
        graphics.drawString("x1  =", 3, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("x2  =", 3, Calculator.textTop + font.getHeight() + lineGap, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop + font.getHeight() + lineGap, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString("f(x)=", 3, Calculator.textTop + 2 * font.getHeight() + 2 * lineGap, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop + 2 * font.getHeight() + 2 * lineGap, getWidth(), font.getHeight());
        gridTop = Calculator.textTop + 2 * font.getHeight() + 2 * lineGap + font.getHeight();
        areaHeight = getHeight() - font.getHeight();
        Calculator.exprChars[0] = 9;
        Calculator.exprChars[1] = 13;
        Calculator.exprChars[2] = 13;
        Calculator.exprChars[3] = 12;
        Calculator.textCaretX = Calculator.textLeft;
        Calculator.textCaretY = Calculator.textTop;
        Calculator.caretIndex = 0;
        for(fieldIndex = 0; fieldIndex < 3; fieldIndex++)
        {
            columnX[fieldIndex] = Calculator.textLeft;
            lineOffset[fieldIndex] = 0;
        }
        lineNo = 0;
        cellWidth = 0;
        cellHeight = 0;
        gridWidth = 0;
        gridHeight = 0;
        selectedItem = 0;
        nextItem = 0;
        initGridMetrics(graphics);
        drawKeyGrid(graphics);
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
        selectedItem = 1;
        nextItem = 1;
        computeLayout(graphics);
        drawExtKeyGrid(graphics);
    }
    private void paintTitleScreen(Graphics graphics)
    {
        graphics.setGrayScale(255);
        // Fills the body from the old textTop before it is moved to the bottom of the title
        // bar.
        graphics.fillRect(0, Calculator.textTop, getWidth(), bodyHeight);
        graphics.setColor(0x524e52);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString("MobileMaths v1.7", getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        Calculator.textTop = i;
        gridTop = Calculator.textTop;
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
            graphics.drawImage(TextInputMIDlet.Menu, 0, getHeight() - TextInputMIDlet.Menu.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(TextInputMIDlet.Exit, getWidth() - TextInputMIDlet.Exit.getWidth(), getHeight() - TextInputMIDlet.Exit.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        catch(Exception exception) { }
    }
    private void paintChoiceScreen(Graphics graphics)
    {
        // textLeft starts at 0, so the label is drawn at the left edge and the single field begins
        // right after it.
        Calculator.textLeft = 0;
        graphics.setGrayScale(0xff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x524e52);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xffffff);
        graphics.drawString(Calculator.linearSystemTitles[messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        Calculator.textTop = i + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(Calculator.variableCountLabels[messageIndex], Calculator.textLeft, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        Calculator.textCaretY = Calculator.textTop;
        Calculator.textLeft += font.stringWidth(Calculator.variableCountLabels[messageIndex]);
        Calculator.textCaretX = Calculator.textLeft;
        graphics.fillRect(Calculator.textCaretX, Calculator.textCaretY, getWidth(), font.getHeight());
        unknownCountPrompt = true;
        // One field only: tab then FF, with no separator.
        Calculator.exprChars[0] = 9;
        Calculator.exprChars[1] = 12;
        Calculator.caretIndex = 0;
    }



    public boolean messageFlag = false;
    public boolean usePlusMode;
    public int displayLine;
    public int firstSelectableRow;
    public boolean keyPending;
    public static int sharedCount;

    /**
     * Clears the screen, draws the title bar and prompt, and empties the expression text ('\t'
     * then '\f').
     */
    private void drawHeader(Graphics graphics) {
        Calculator.textLeft = 0;
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(5395026);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int titleHeight = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), titleHeight);
        graphics.setColor(16777215);
        graphics.drawString(solverText, getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        Calculator.textTop = titleHeight + 4;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(solverInfo, Calculator.textLeft, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(highlightColor);
        Calculator.textCaretY = Calculator.textTop;
        // x just right of the prompt; the input highlight starts there.
        Calculator.textLeft += font.stringWidth(solverInfo);
        Calculator.textCaretX = Calculator.textLeft;
        graphics.fillRect(Calculator.textCaretX, Calculator.textCaretY, getWidth(), font.getHeight());
        promptShown = true;
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.caretIndex = 0;
    }

    private void drawTitleScreen(Graphics graphics) {
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        lineNo = 0;
        Calculator.textLeft = 1;
        Calculator.textCaretX = Calculator.textLeft;
        // Row 0 starts at index 1, the first char after the leading '\t'.
        columnX[lineNo] = Calculator.textLeft;
        Calculator.caretIndex = 0;
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        
        graphics.setColor(5395026);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int titleHeight = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), titleHeight);
        graphics.setColor(16777215);
        graphics.drawString(Calculator.appTitles[messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        Calculator.textTop = titleHeight + 4;
        Calculator.textCaretY = Calculator.textTop;
        // The highlight band starts 3 px above the body, one pixel under the title bar (title
        // height + 1).
        bannerY = Calculator.textTop - 3;
        
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        yPos = Calculator.textTop + graphics.getFont().getHeight() + 2;
        gridTop = yPos + graphics.getFont().getHeight() + 2;
        graphics.setColor(highlightColor);
        graphics.fillRect(0, bannerY, getWidth(), gridTop - bannerY);
        // One font height at the bottom is kept out of the drawing area.
        areaHeight = getHeight() - font.getHeight();
    }

    private void clearBody(Graphics graphics) {
        graphics.setGrayScale(255);
        // Clears only the body, keeping the title bar and the bottom strip of one font height.
        graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
    }

    private void drawVariableLabels(Graphics graphics) {
        locateRow();
        cursor = firstRow;
        // Rows are font height + lineGap apart; labels stop at the last coefficient index,
        // degree, or when a row would reach textBottomY.
        for (step = 0; (drawY = Calculator.textTop + step * (font.getHeight() + lineGap)) < Calculator.textBottomY && cursor <= degree; cursor++, step++) {
            graphics.setColor(0);
            graphics.drawString("a" + Integer.toString(cursor) + "= ", 0, Calculator.textTop + step * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + step * (font.getHeight() + lineGap), getWidth(), font.getHeight());
        }
    }

    private void drawPage(Graphics graphics) {
        if(highlightView) {
            //moves the top line back to the start of the previous line
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
            // The text layout is '\t' at index 0 as start marker, '\r' between lines and '\f' as
            // end marker; reaching '\t' means the top line is already the first one, so nothing
            // changes.
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
            if(Calculator.exprChars[cursor] == '\t')
                return;
            do
                cursor--;
            while(Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t');
            // cursor sits on the boundary before the previous line, so one step forward gives that
            // line's first char.
            cursor++;
            topLineStart = cursor;
            drawHighlightedLines(graphics);
        } else if(listView) {
            //moves back to the start of the line before the current one
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
            for(cursor = Calculator.caretIndex; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
            if(Calculator.exprChars[cursor] == '\t')
                return;
            cursor--;
            // When the char before the '\r' is another '\r', the previous line is empty and cursor
            // is left on its terminating '\r'.
            if(Calculator.exprChars[cursor] != '\r') {
                for(; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
                cursor++;
            }
            topLineStart = cursor;
            drawVariableLabels(graphics);
            paintFromPosition(graphics);
        } else {

            //draws the lines from the current line start downwards
            for(drawY = Calculator.textTop, drawX = Calculator.lineX, charPos = keyCode; Calculator.exprChars[charPos] != '\f' && drawY <= Calculator.textBottomY; charPos++, drawY += font.getHeight())
            {
                for(; Calculator.exprChars[charPos] != '\f' && Calculator.exprChars[charPos] != '\r'; charPos++)
                {
                    setTokenColor(graphics);
                    graphics.drawChar(Calculator.exprChars[charPos], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    drawX += font.charWidth(Calculator.exprChars[charPos]);
                }

                if(Calculator.exprChars[charPos] != '\f')
                    drawX = Calculator.lineX;
                else
                    return;
            }

        }
    }

    /**
     * The text is emptied before the dialog is built, so it opens on blank input.
     */
    private void showInputScreen() {
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.caretIndex = 0;
        new DialogScreen(this, midlet);
    }

    private void drawScrollUp(Graphics graphics) {
        if(listView) {
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
            for(cursor = Calculator.caretIndex; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
            if(Calculator.exprChars[cursor] == '\t')
                return;
            do
                cursor--;
            while(Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t');
            cursor++;
            topLineStart = cursor;
            drawLineNumbersFromTop(graphics);
            paintFromRow(graphics);
        }
    }

    private void drawFormulaLines(Graphics graphics) {

        if(highlightView) {
            // Hitting '\f' first means the top line is the last one, so there is nothing to scroll
            // down to and the body is left as it is.
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
            if(Calculator.exprChars[cursor] == '\f')
                return;
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
            cursor++;
            topLineStart = cursor;
            drawHighlightedLines(graphics);
        } else if(listView) {
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
            if(Calculator.exprChars[cursor] == '\f')
                return;
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
            cursor++;
            topLineStart = cursor;
            drawVariableLabels(graphics);
            drawWrappedLines(graphics);
        } else {
            //draws the lines upwards from the current line
            lineStart = keyCode;
            // The current line is drawn at textBottomY, the bottom row, and the loop below fills the
            // rows above it.
            for(drawY = Calculator.textCaretY - font.getHeight(), drawX = Calculator.lineX, charPos = lineStart; Calculator.exprChars[charPos] != '\f' && Calculator.exprChars[charPos] != '\r'; charPos++)
            {
                setTokenColor(graphics);
                graphics.drawChar(Calculator.exprChars[charPos], drawX, Calculator.textBottomY, Graphics.TOP | Graphics.LEFT);
                drawX += font.charWidth(Calculator.exprChars[charPos]);
            }

            // lineStart-2 skips the '\r' before the current line and lands on the last char of the
            // previous line.
            for(drawY -= font.getHeight(), lineStart -= 2; drawY >= Calculator.textTop; drawY -= font.getHeight()) {
                for(drawX = Calculator.lineX, linePos = lineStart; Calculator.exprChars[linePos] != '\t' && Calculator.exprChars[linePos] != '\r'; linePos--);
                // linePos sits on a '\r' or the leading '\t'; drawing starts one past it, and
                // lineStart moves to the char before it for the next, higher row.
                for(lineStart = linePos - 1, linePos++, charPos = linePos; Calculator.exprChars[charPos] != '\f' && Calculator.exprChars[charPos] != '\r'; charPos++)
                {
                    setTokenColor(graphics);
                    graphics.drawChar(Calculator.exprChars[charPos], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    drawX += font.charWidth(Calculator.exprChars[charPos]);
                }

                linePos = lineStart;
            }

        }
    }

    private void drawScrollDown(Graphics graphics) {
        if(listView) {
            for(cursor = topLineStart; Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
            if(Calculator.exprChars[cursor] == '\f')
                return;
            graphics.setColor(16777215);
            graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - font.getHeight() - Calculator.textTop);
            cursor++;
            topLineStart = cursor;
            drawLineNumbers(graphics);
            drawWrappedLinesWithBar(graphics);
        }

    }

    private void drawLineNumbersFromTop(Graphics graphics) {
        if(numbersHidden)
            return;

        // Numbering starts one row above lineNo and is shown 1-based.
        cursor = lineNo - 1;
        for(step = 0; (drawY = Calculator.textTop + step * (font.getHeight() + lineGap)) < Calculator.textBottomY && cursor <= degree + 1; cursor++, step++) {
            graphics.setColor(0);
            graphics.drawString(Integer.toString(cursor + 1) + ".", 0, Calculator.textTop + step * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(16777215);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + step * (font.getHeight() + lineGap), getWidth(), font.getHeight());
        }

    }

    private void drawLineNumbers(Graphics graphics) {
        // locateRow runs before the numbersHidden check, so firstRow is updated even when numbers
        // are hidden.
        locateRow();
        if(numbersHidden)
            return;
        cursor = firstRow;
        for(step = 0; (drawY = Calculator.textTop + step * (font.getHeight() + lineGap)) < Calculator.textBottomY && cursor <= degree + 1; cursor++, step++) {
            graphics.setColor(0);
            graphics.drawString(Integer.toString(cursor + 1) + ".", 0, Calculator.textTop + step * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(16777215);
            graphics.fillRect(Calculator.textLeft, Calculator.textTop + step * (font.getHeight() + lineGap), getWidth(), font.getHeight());
        }

    }

    /**
     * Picks the colour of the character at charPos by scanning its own line only ('\t' or '\r'
     * backwards, '\r' or '\f' forwards). Priority is quote (green 0x00FF00), then ':' followed by
     * optional spaceChar padding and '=' (blue 0x0000FF), then the first char of delimiterText
     * anywhere on the line (red 0xFF0000), else black. It overwrites the shared cursor field, so
     * callers must not keep a value in cursor across this call.
     */
    private void setTokenColor(Graphics graphics) {
        // The backward scan also stops at separatorChar, so a quote or ':' before a separator does
        // not colour text after it.
        for(cursor = charPos; Calculator.exprChars[cursor] != quoteChar && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t' && Calculator.exprChars[cursor] != separatorChar && Calculator.exprChars[cursor] != ':'; cursor--);
        if(Calculator.exprChars[cursor] == quoteChar) { //set color to green
            graphics.setColor(65280);
            return;
        }
        if(Calculator.exprChars[cursor] == ':') { //skip the padding after ':'
            do
                cursor++;
            while(Calculator.exprChars[cursor] == spaceChar);
            if(Calculator.exprChars[cursor] == '=') { //set color to blue
                graphics.setColor(255);
                return;
            }
        }
        for(cursor = charPos; Calculator.exprChars[cursor] != delimiterText.charAt(0) && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\t'; cursor--);
        if(Calculator.exprChars[cursor] == delimiterText.charAt(0)) { //set color to red
            graphics.setColor(255, 0, 0);
            return;
        }
        // Searching forwards as well means every character on a line holding the delimiter is red,
        // not only those after it.
        for(cursor = charPos; Calculator.exprChars[cursor] != delimiterText.charAt(0) && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != '\f'; cursor++);
        if(Calculator.exprChars[cursor] == delimiterText.charAt(0)) { //set color to red
            graphics.setColor(16711680);
            return;
        }
        //else, set color to black
        graphics.setColor(0);
    }

    /**
     * Once idleTicks reaches 10 it is stepped back to 9, so every later call repaints again until
     * a key event resets it. keyReleased sets it to 20, which keeps it past 10 and stops the
     * repeats.
     */
    public final void tick() {
        idleTicks++;
        if(idleTicks == 10) {
            keyPending = true;
            idleTicks--;
            repaint();
        }
    }

    public final void refresh() {
        repaint();
    }

    private void drawState(Graphics graphics)
    {
        switch(currentChar) {
            case -1:
                // Keys -1 and -2 only redraw while lineEditing is set.
                if(lineEditing)
                {
                    paintCurrentLine(graphics, font);
                    break;
                }
                break;

            case -2:
                if(lineEditing)
                    drawTextLine(graphics, font);
                break;

            case -5:
                if(stateShown)
                    paintState(graphics);
                else
                if((mainGridShown || statisticsGridShown || toolsGridShown) && selectable)
                    handleSelectAction(graphics);
                break;
        }
    }

    /**
     * The first press while splashShown only clears that flag and is consumed.
     */
    public final synchronized void keyPressed(int key) {
        if(splashShown) {
            splashShown = false;
            repaint();
            return;
        }
        pressedKey = (char) key;
        idleTicks = 0;
        // An earlier repeat timer is cancelled before a new one may be created, so only one runs
        // at a time.
        if(repaintTimer != null)
            repaintTimer.cancel();

        currentChar = key;
        // While a menu, dialog or about screen is open, only -7 is handled; every other key is
        // dropped.
        if(coverShown || dialogShown || aboutOpen) {
            switch(currentChar) {

                case -7:
                    returnToMenu();
                    break;
            }
            return;
        }

        // scriptRunning is true while the solver thread runs; then -7 only asks it to stop.
        if(scriptRunning) {
            switch(currentChar) {
                case -7:
                    cancelled = true;
                    redrawAll = true;
                    break;
            }
            return;
        }

        switch(currentChar) {
            // Keys -1 to -4 also start a 100 ms fixed-rate repeat task; other keys repaint once.
            case -1:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new SolverKeyRepeatTask(this), 100L, 100L);
                keyPending = true;
                repaint();
                break;
            case -2:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new SolverKeyRepeatTask(this), 100L, 100L);
                keyPending = true;
                repaint();
                break;
            case -3:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new SolverKeyRepeatTask(this), 100L, 100L);
                keyPending = true;
                repaint();
                break;

            case -4:
                repaintTimer = new Timer();
                repaintTimer.scheduleAtFixedRate(new SolverKeyRepeatTask(this), 100L, 100L);
                keyPending = true;
                repaint();
                break;

            default: // other keys
                keyPending = true;
                repaint();
                break;
        }
    }

    /**
     * Brings this canvas back as the current screen, clears every overlay flag and asks any
     * running solver to stop.
     */
    public final void returnToMenu() {
        display.setCurrent(this);
        cancelled = true;
        coverShown = false;
        dialogShown = false;
        redrawAll = true;
        helpShown = false;
        repaint();
    }

    public final synchronized void keyReleased(int key) {
        currentChar = key;
        // 20 is above the repeat threshold of 10 in tick.
        idleTicks = 20;
        if(repaintTimer != null)
            repaintTimer.cancel();
        // A key still waiting for paint is handled before the repeat flag is cleared.
        serviceRepaints();
        keyPending = false;
        repaint();
    }

    private void showEvaluatingMessage(Graphics g) {
        // Show a temporary message
        drawCenteredMessage(g, "Evaluate first");

        // Schedule a task to run after 1 second
        timer = new Timer();
        // One-shot task, run once after 1000 ms.
        timer.schedule(new PauseTask(this), 1000L);
    }

    /**
     * Deletes from l+1 up to, but not including, the next '\r', separatorChar or '\f', by copying
     * through outputChars and back. Example: "\tabc\rxy\f" with l=2 becomes "\tab\rxy\f".
     * outputChars must be at least as long as the text.
     */
    public final void loadLine(int l) {
        charPos = l;
        // Stops early at '\f', so an l past the end keeps the whole text.
        for(step = 0, cursor = 0; Calculator.exprChars[cursor] != '\f' && cursor <= charPos; cursor++)
            Calculator.outputChars[step++] = Calculator.exprChars[cursor];

        for(; Calculator.exprChars[cursor] != '\f' && Calculator.exprChars[cursor] != '\r' && Calculator.exprChars[cursor] != separatorChar; cursor++);
        for(; Calculator.exprChars[cursor] != '\f'; cursor++)
            Calculator.outputChars[step++] = Calculator.exprChars[cursor];

        Calculator.outputChars[step] = '\f';
        step = 0;
        cursor = 0;
        for(; Calculator.outputChars[step] != '\f'; cursor++)
            Calculator.exprChars[cursor] = Calculator.outputChars[step++];

        Calculator.exprChars[cursor] = '\f';
    }

    /**
     * The solver thread starts only when scanExpression reports no error; on error the editable
     * state is restored at once.
     */
    private void startSolver(Graphics graphics) {
        //initialize variables needed to start the solver thread
        editable = false;
        solved = false;
        cancelled = false;
        scriptRunning = true;
        errorFlag = false;
        finished = false;
        depth = 0;
        // A fresh 20-entry buffer, so values from an earlier run never carry over.
        repeatStack = new int[20];
        plotting = true;
        columnOffset = 1;
        lastDegree = columnOffset;
        scanExpression(graphics, columnOffset);
        if(errorFlag) {
            plotting = false;
            editable = true;
            scriptRunning = false;
            repaint();
        } else {
            chosenDegree = columnOffset;
            currentDegree = chosenDegree;
            title = Calculator.loadingLabels[messageIndex];
            drawTitleBox(graphics);
            paintCancelBar(graphics);
            // paint runs the following lines one per call, from the line just run or from the
            // jump target it reached.
            statementPos = columnOffset;
            firstStatement = ready && Calculator.exprChars[statementPos] != '\r';
            ready = false;
            plotMode = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * coefficients[degree - k] is the coefficient of x^k, and the result ends with '\t'. Example:
     * degree 2, {1,-3,2} gives "f(x)=+1.0*x^2-3.0*x+2.0\t". Degree 0 gives only "f(x)=+c\t".
     */
    private void buildPolynomialText() {
        charPos = degree;
        bufferText = "";
        bufferText += 'f';
        bufferText += '(';
        bufferText += 'x';
        bufferText += ')';
        bufferText += '=';
        for(; charPos > 0; charPos--) {
            cursor = degree - charPos;
            if(coefficients[cursor] >= 0.0D) //Non-negative coefficient gets an explicit plus sign
                bufferText += '+';
            bufferText += Double.toString(coefficients[cursor]);
            bufferText += '*';
            if(charPos != 1) {
                bufferText += 'x';
                bufferText += '^';
                bufferText += Integer.toString(charPos);
            } else {
                bufferText += 'x';
            }
        }
        // The constant term is appended outside the loop because it takes no "*x".
        if(coefficients[degree] >= 0.0D) //Non-negative coefficient gets an explicit plus sign
            bufferText += '+';
        bufferText += Double.toString(coefficients[degree]);
        bufferText += '\t';
    }

	public boolean storeInTableOne;
	public char[] outputStack;

	private void drawFunctionHeader(Graphics graphics) {
		super.scanPos = 0;
		graphics.setColor(255);

		// The text is "v=f(" plus the value plus ')' and ends with '\t'. For a valueBuf of "2.5\r"
		// it becomes "v=f(2.5)\t".
		charBuffer = new char[lineBufferSize];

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
		if (Math.abs(super.result) < 0.01D) {
			super.drawX = 0;
			String temp = new StringBuffer().append("x").append(super.rowNumber).append('=').toString();
			graphics.drawString(temp, super.drawX, super.drawY, Graphics.TOP | Graphics.LEFT);
			super.drawX += this.font.stringWidth(temp);

			super.scanPos = 0;
			while (valueBuf[super.scanPos] != '\r') {
				graphics.drawChar(valueBuf[super.scanPos], super.drawX, super.drawY, Graphics.TOP | Graphics.LEFT);
				super.drawX += this.font.charWidth(valueBuf[super.scanPos]);
				super.scanPos++;
			}
		}
	}

	private void extractValue() {
		for (super.scanPos = assignStart; arrayTable[super.scanPos] != '='; super.scanPos++)
			;
		super.scanPos += 1;
		valueStart = super.scanPos;
		super.scanPos = 0;

		// The copied value ends at either a line end or the end of the text, and in valueBuf it is
		// always terminated by '\r'.
		for (super.writePos = valueStart; (arrayTable[super.writePos] != '\r')
				&& (arrayTable[super.writePos] != '\f'); super.writePos++) {
			valueBuf[super.scanPos] = arrayTable[super.writePos];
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
		graphics.drawString(temp, super.drawX, super.drawY, Graphics.TOP | Graphics.LEFT);
		super.drawX += this.font.stringWidth(temp);

		super.scanPos = 0;
		while (valueBuf[super.scanPos] != '\r') {
			graphics.drawChar(valueBuf[super.scanPos], super.drawX, super.drawY, Graphics.TOP | Graphics.LEFT);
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
		super.drawX = Calculator.textLeft;
		super.drawY = Calculator.textTop;

		// solutionDrawn stays false on this path, so updateDisplay falls through and draws the
		// message left in callBuffer.
		if (Calculator.exprChars[super.scanPos] != '\r') {
			resultText = "no unique solution";

			this.tokenLength = resultText.length();
			resultText.getChars(0, this.tokenLength, callBuffer, 0);
			callBuffer[this.tokenLength] = '\n';

			return;
		}

		super.drawY = Calculator.textTop;

		for (super.rowNumber = 1; super.rowNumber <= super.degree; super.rowNumber += 1) {
			super.writePos = 0;
			lookupName[super.writePos] = 'x';
			super.writePos += 1;
			lookupName[super.writePos] = '[';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			lookupName[super.writePos] = '.';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			lookupName[super.writePos] = ']';
			super.writePos += 1;
			lookupName[super.writePos] = '\n';

			if (findArrayEntry()) {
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
		if (super.coefficients[super.degree] == 0.0D) {
			drawSeriesWithZero(graphics);
			graphics.drawString(new StringBuffer().append("x").append(Integer.toString(super.degree)).append("=0").toString(), 0, super.drawY, Graphics.TOP | Graphics.LEFT);
		} else {
			drawSeriesFull(graphics);
		}
	}

	private void drawSeriesWithZero(Graphics graphics) {
		buildPolynomialText();
		evaluate(graphics);
		super.drawY = Calculator.textTop;

		// rowNumber picks one entry of digitChars, so each row label is a single character.
		for (super.rowNumber = 1; super.rowNumber < super.degree; super.rowNumber += 1) {
			super.writePos = 0;
			lookupName[super.writePos] = 'x';
			super.writePos += 1;
			lookupName[super.writePos] = '[';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			lookupName[super.writePos] = '.';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			lookupName[super.writePos] = ']';
			super.writePos += 1;
			lookupName[super.writePos] = '\n';

			if (findArrayEntry()) {
				extractValue();
				drawFunctionHeader(graphics);
			}

			super.writePos = 0;
			lookupName[super.writePos] = 'y';
			super.writePos += 1;
			lookupName[super.writePos] = '[';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			lookupName[super.writePos] = '.';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			lookupName[super.writePos] = ']';
			super.writePos += 1;
			lookupName[super.writePos] = '\n';
			drawImaginaryPart(graphics);

			super.drawY += this.font.getHeight();
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];

		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void drawSeriesFull(Graphics graphics) {
		buildPolynomialText();
		evaluate(graphics);
		super.drawY = Calculator.textTop;

		for (super.rowNumber = 1; super.rowNumber <= super.degree; super.rowNumber += 1) {
			super.writePos = 0;
			lookupName[super.writePos] = 'x';
			super.writePos += 1;
			lookupName[super.writePos] = '[';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			lookupName[super.writePos] = '.';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			lookupName[super.writePos] = ']';
			super.writePos += 1;
			lookupName[super.writePos] = '\n';

			if (findArrayEntry()) {
				extractValue();
				drawFunctionHeader(graphics);
			}

			super.writePos = 0;
			lookupName[super.writePos] = 'y';
			super.writePos += 1;
			lookupName[super.writePos] = '[';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[super.rowNumber];
			super.writePos += 1;
			lookupName[super.writePos] = '.';
			super.writePos += 1;
			lookupName[super.writePos] = Calculator.digitChars[0];
			super.writePos += 1;
			lookupName[super.writePos] = ']';
			super.writePos += 1;
			lookupName[super.writePos] = '\n';
			drawImaginaryPart(graphics);

			super.drawY += this.font.getHeight();
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];

		Calculator.exprChars[super.scanPos] = '\f';
	}

	/**
	 * Looks up y[i.0], the imaginary part of root i. A complex root fails drawFunctionHeader's
	 * f(x) check, so its row is drawn here with both parts, e.g. "x1=-0.0+1.0i".
	 */
	private void drawImaginaryPart(Graphics graphics) {
		if (!findArrayEntry())
			return;
		extractValue();
		String im = valueText();
		if (Double.parseDouble(im) == 0.0D)
			return;
		lookupName[0] = 'x';
		if (!findArrayEntry())
			return;
		extractValue();
		graphics.setColor(255);
		graphics.drawString("x" + super.rowNumber + "=" + valueText() + (im.charAt(0) == '-' ? "" : "+") + im + "i", 0, super.drawY, Graphics.TOP | Graphics.LEFT);
	}

	// The text of valueBuf up to its '\r'.
	private String valueText() {
		int end = 0;
		while (valueBuf[end] != '\r')
			end++;
		return new String(valueBuf, 0, end);
	}

	private void resetScreen(Graphics graphics) {
		if (errorFlag) {
			readOutputLine(graphics);
			// As in updateDisplay: a retry just started keeps its generated script in exprChars.
			if (super.retryPending && super.integralMode) {
				super.retryPending = false;
				return;
			}
			drawResultText(graphics);
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];
		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void updateDisplay(Graphics graphics) {
		super.viewStart = 0;
		// The view is reset to its first 150 positions before each redraw.
		super.viewLimit = 150;
		Calculator.textLeft = 2;

		if (busy) {
			resetScreen(graphics);
			busy = false;
			return;
		} else if (isError) {
			isError = false;
		} else {
			// The result screen (title, Back) replaces the "Solving..." box and the Cancel bar.
			drawHeaderScreen(graphics);
			graphics.setFont(font);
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

			drawResultText(graphics);
		}

		for (super.scanPos = 0; Calculator.tokenChars[super.scanPos] != '\f'; super.scanPos++)
			Calculator.exprChars[super.scanPos] = Calculator.tokenChars[super.scanPos];
		Calculator.exprChars[super.scanPos] = '\f';
	}

	private void drawResultText(Graphics graphics) {
		if (errorFlag) {
			errorFlag = false;
			// Errors are drawn in red (0xFF0000) and everything else in blue (0x0000FF). The flag
			// is cleared here, so an error is shown once.
			graphics.setColor(16711680);
		} else {
			graphics.setColor(255);
		}

		if ((super.noValueGiven) && (super.equationMode)) {
			graphics.drawString(Calculator.noSolutionLabels[messageIndex], 2, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
		} else {
			super.scanPos = 0;
			super.drawX = 1;
			super.drawY = Calculator.textTop;
			while (callBuffer[super.scanPos] != '\n') {
				graphics.drawChar(callBuffer[super.scanPos], super.drawX, super.drawY, Graphics.TOP | Graphics.LEFT);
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

		// Under scriptRunning, a hit or a taken branch stops the scan with ready set and columnOffset
		// at bodyStart. This is checked before errors so that the stop position wins.
		if ((this.scriptRunning) && ((this.found == true) || (this.branchTaken == true))) {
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
			if ((this.scriptRunning) && ((this.found == true) || (this.branchTaken == true))) {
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
		boolean matched = false;

		boolean searching = true;
		while (searching) {
			while ((Calculator.exprChars[k] != ':') && (Calculator.exprChars[k] != '\f')) {
				k++;
			}
			if (Calculator.exprChars[k] == '\f') {
				searching = false;
			} else if (matchLabel(k)) {
				searching = false;
				matched = true;
			}
			k++;
		}
		if (matched) {
			return true;
		}

		return false;
	}


    private void drawKeyGrid(Graphics graphics)
    {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0xd3dcff);
        for (int i = 0; i <= 5; i++)
            graphics.drawLine(originX + i * cellWidth, gridTop, originX + i * cellWidth, gridTop + 4 * cellHeight);

        for (int j = 0; j <= 4; j++)
            graphics.drawLine(originX, gridTop + cellHeight * j, originX + 5 * cellWidth, gridTop + j * cellHeight);

        graphics.setColor(65280);
        // The grid has 5 columns and 4 rows. Cell k sits at column k % 5 and row k / 5, so k = 7
        // lands in column 2, row 1.
        for (int k = 0; k < 20; k++)
        {
            graphics.setColor(65280);
            // When menuName matches, every entry uses allEnabled, which is all true. Otherwise the
            // basicEnabled table decides. Enabled labels are drawn in black and the rest in green.
            scanning = !Calculator.menuName.equals(CalcInit.load()) ? basicEnabled[k] : allEnabled[k];
            if (scanning)
                graphics.setColor(0, 0, 0);
            String s = plot3D ? new String(Calculator.plot3DKeyLabels[k]) : new String(Calculator.keyLabels[k]);
            // Only a '(' after the first character is cut, so "sin(" shows as "sin". A label that
            // starts with '(' is kept whole.
            if (s.lastIndexOf('(') > 0)
                s = s.substring(0, s.lastIndexOf('('));
            // HCENTER | TOP centres the label in its cell.
            graphics.drawString(s, originX + k % 5 * cellWidth + cellWidth / 2 + 1, gridTop + k / 5 * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        }

    }

    private void computeLayout(Graphics graphics)
    {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // cellWidth is recomputed from the clip width on the next lines.
        cellWidth = graphics.getFont().stringWidth("TEMP") + 5;
        gridHeight = areaHeight - gridTop;
        // The height is split into 6 rows, so a gridHeight of 120 gives rows of 20 pixels.
        cellHeight = gridHeight / 6;
        clipWidth = graphics.getClipWidth();
        // Five equal columns, so a clip width of 240 gives columns of 48 pixels.
        cellWidth = clipWidth / 5;
        originX = 0;
        gridOffset = baseOffset;
    }

    private void drawExtKeyGrid(Graphics graphics)
    {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0xd3dcff);
        for (int i = 0; i <= 5; i++)
            graphics.drawLine(originX + i * cellWidth, gridTop, originX + i * cellWidth, gridTop + 6 * cellHeight);

        for (int j = 0; j <= 6; j++)
            graphics.drawLine(originX, gridTop + cellHeight * j, originX + 5 * cellWidth, gridTop + j * cellHeight);

        graphics.setColor(65280);
        // This grid has 30 cells in 5 columns and 6 rows, laid out like the key grid.
        for (int k = 0; k < 30; k++)
        {
            graphics.setColor(65280);
            scanning = !Calculator.menuName.equals(CalcInit.load()) ? enabledFlags[k] : digitFlags[k];
            if (scanning)
                graphics.setColor(0, 0, 0);
            String s = new String(Calculator.extKeyLabels[k]);
            if (s.lastIndexOf('(') > 0)
                s = s.substring(0, s.lastIndexOf('('));
            graphics.drawString(s, originX + k % 5 * cellWidth + cellWidth / 2 + 1, gridTop + k / 5 * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        }

    }

    private void drawTextLine(Graphics graphics, Font font)
    {
        atLineBreak = false;
        caretColumn = lineLengthAt(Calculator.caretIndex);
        lineWidth = columnX[lineNo];
        lineOffset[lineNo] = caretColumn;
        if (cursorVisible)
            toggleCaret(graphics);
        int k = Calculator.caretIndex;
        lastRow = Calculator.caretIndex;
        // The text buffer uses '\t' as the start marker, '\r' as the line break and '\f' as the
        // end marker. Backward scans stop at '\t' or '\r', and forward scans stop at '\f' or '\r'.
        if (Calculator.exprChars[k] == '\r')
        {
            Calculator.caretIndex++;
            atLineBreak = true;
        }
        int l;
        // Find the end of the current line. If '\f' comes before any '\r', there is no next line,
        // so undo the skip over '\r' and return without drawing.
        for (l = Calculator.caretIndex; Calculator.exprChars[l] != '\f' && Calculator.exprChars[l] != '\r'; l++);
        if (Calculator.exprChars[l] == '\f')
        {
            if (atLineBreak)
                Calculator.caretIndex--;
            return;
        }
        // Repaint the line being left in white, without the highlight, before moving on.
        graphics.setColor(0xffffff);
        graphics.fillRect(Calculator.textLeft - 1, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        // step back to the start of the current line
        int i = lastRow;
        do
        {
            Calculator.caretIndex = i;
            if (Calculator.exprChars[Calculator.caretIndex] == '\t' | Calculator.exprChars[Calculator.caretIndex] == '\r')
                break;
            i = Calculator.caretIndex - 1;
        } while (true);
        // Step past the '\t' or '\r' found, so drawing starts at the line's first character.
        Calculator.caretIndex++;
        scanPos = columnX[lineNo];
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        do
        {
            if (Calculator.exprChars[Calculator.caretIndex] == '\f' | Calculator.exprChars[Calculator.caretIndex] == '\r')
                break;
            graphics.drawChar(Calculator.exprChars[Calculator.caretIndex], scanPos, Calculator.textCaretY, Graphics.TOP | Graphics.LEFT);
            scanPos += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            Calculator.caretIndex++;
        } while (true);
        atLineBreak = false;
        // Jump to the '\r' found above and then past it, which is where the next line starts.
        Calculator.caretIndex = l;
        Calculator.caretIndex++;
        keyCode = Calculator.caretIndex;
        Calculator.textCaretY += font.getHeight() + lineGap;
        lineWidth = columnX[++lineNo];
        // Put the caret back in the column last saved for this line in lineOffset.
        Calculator.caretIndex = lineStartOf(lineNo) + lineOffset[lineNo];
        // When the new line would go below textBottomY, scroll the text and step textCaretY back up by
        // one line height.
        if (Calculator.textCaretY > Calculator.textBottomY)
        {
            graphics.setClip(0, 0, getWidth(), getHeight());
            drawScrollDown(graphics);
            Calculator.textCaretY -= font.getHeight() + lineGap;
        }
        // Add up the widths of the characters from the caret back to the line start to get the
        // caret's x position. The character at the caret is included.
        for (int j = Calculator.caretIndex; Calculator.exprChars[j] != '\r' && Calculator.exprChars[j] != '\t'; j--)
            lineWidth += font.charWidth(Calculator.exprChars[j]);

        Calculator.textCaretX = lineWidth;
        for (charIndex = Calculator.caretIndex; !(Calculator.exprChars[charIndex] == '\t' | Calculator.exprChars[charIndex] == '\r'); charIndex--);
        charIndex++;
        scanPos = columnX[lineNo];
        graphics.setClip(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        // The line now holding the caret is redrawn on the highlight colour.
        graphics.setColor(highlightColor);
        graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        for (; !(Calculator.exprChars[charIndex] == '\f' | Calculator.exprChars[charIndex] == '\r'); charIndex++)
        {
            graphics.drawChar(Calculator.exprChars[charIndex], scanPos, Calculator.textCaretY, Graphics.TOP | Graphics.LEFT);
            scanPos += font.charWidth(Calculator.exprChars[charIndex]);
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    public void copyInputToBuffer(Graphics graphics)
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

    private void drawMainIcon(Graphics graphics, int i)
    {
        // Icons sit in 2 columns: column i % 2, row i / 2. Any i outside 0..5 draws nothing.
        if (i == 0)
            graphics.drawImage(TextInputMIDlet.calculator, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + 1 + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 1)
            graphics.drawImage(TextInputMIDlet.Equation, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 2)
            graphics.drawImage(TextInputMIDlet.integral, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 3)
            graphics.drawImage(TextInputMIDlet.Function, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 4)
            graphics.drawImage(TextInputMIDlet.LinearSystem, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + 1 + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 5)
            graphics.drawImage(TextInputMIDlet.Forward, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawStatisticsIcon(Graphics graphics, int i)
    {
        if (i == 0)
            graphics.drawImage(TextInputMIDlet.Statistics, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 1)
            graphics.drawImage(TextInputMIDlet.Regression, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 3, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 2)
            graphics.drawImage(TextInputMIDlet.Interpolation, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 3)
            graphics.drawImage(TextInputMIDlet.Matrix, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 4)
            graphics.drawImage(TextInputMIDlet.Back, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 5)
            graphics.drawImage(TextInputMIDlet.Forward, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawToolsIcon(Graphics graphics, int i)
    {
        if (i == 0)
            graphics.drawImage(TextInputMIDlet.PeriodicTable, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 3, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 1)
            graphics.drawImage(TextInputMIDlet.Fourier, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 3, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 2)
            graphics.drawImage(TextInputMIDlet.Graph, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 3, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 3)
            graphics.drawImage(TextInputMIDlet.Graph3D, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 4)
            graphics.drawImage(TextInputMIDlet.Conversion, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
        else
        if (i == 5)
            graphics.drawImage(TextInputMIDlet.Back, originX + i % 2 * cellWidth + cellWidth / 2 + 1, gridTop + i / 2 * cellHeight + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawConvertedValue(Graphics graphics)
    {
        // Clear the third text row before drawing numericValue in blue, so longer old values do
        // not show through.
        graphics.setColor(0xffffff);
        graphics.fillRect(Calculator.textLeft, Calculator.textTop + 2 * (font.getHeight() + lineGap), getWidth(), font.getHeight());
        graphics.setColor(255);
        graphics.drawString(Double.toString(numericValue), Calculator.textLeft, Calculator.textTop + 2 * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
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
        resultCode = combined;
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
        for (scanPos = 0; scanPos < resultCode.length(); scanPos++)
            if (resultCode.charAt(scanPos) >= '0' && resultCode.charAt(scanPos) <= '9')
                s += resultCode.charAt(scanPos);

        // If resultCode holds no digits, it becomes empty.
        resultCode = s;
    }

    private void drawMainScreen2(Graphics graphics)
    {
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, getWidth(), bodyHeight + Calculator.textTop);
        Calculator.textLeft = 2;
        graphics.setColor(0xd3dcff);
        graphics.fillRect(0, 0, getWidth(), Calculator.textTop - 2);
        paintClearBar(graphics);
        // Fixed font choices index into the Calculator tables. The same messageIndex selects every
        // label drawn here.
        colorIndex = 0;
        styleIndex = 1;
        sizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[colorIndex], Calculator.fontStyles[styleIndex], Calculator.fontSizes[sizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(Calculator.activationLabels[messageIndex], 0, 0, 20);
        needsRedraw = false;
        dialogPending = true;
        graphics.setColor(0);
        graphics.drawString(Calculator.serialNumberLabels[messageIndex], Calculator.textLeft, Calculator.textTop + font.getHeight(), 20);
        graphics.setColor(0xd3dcff);
        graphics.drawRect(Calculator.textLeft, Calculator.textTop + 2 * font.getHeight() - 1, getWidth(), font.getHeight() + 1);
        graphics.setColor(0);
        graphics.drawString(Calculator.currentFile, Calculator.textLeft + 1, Calculator.textTop + 2 * font.getHeight() - 1, 20);
        graphics.drawString(Calculator.passwordLabels[messageIndex], Calculator.textLeft, Calculator.textTop + 4 * font.getHeight(), 20);
        graphics.setColor(0xd3dcff);
        graphics.drawRect(Calculator.textLeft, Calculator.textTop + 5 * font.getHeight() - 1, getWidth(), font.getHeight() + 1);
    }

    private void initScreen(Graphics graphics)
    {
        drawMainScreen2(graphics);
        graphics.setColor(highlightColor);
        Calculator.textCaretX = Calculator.textLeft + 2;
        Calculator.textCaretY = Calculator.textTop + 5 * font.getHeight();
        graphics.fillRect(Calculator.textLeft + 1, Calculator.textCaretY, getWidth(), font.getHeight());
        // Empty buffer: the start marker followed directly by the end marker.
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.caretIndex = 0;
        // All 199 line slots start at the left margin with the caret in column 0.
        for (int i = 0; i < 199; i++)
        {
            columnX[i] = Calculator.textLeft;
            lineOffset[i] = 0;
        }

        lineNo = 0;
        mainGridShown = false;
        statisticsGridShown = false;
        toolsGridShown = false;
    }

    private void drawCenteredMessage(Graphics graphics, String s)
    {
        graphics.setColor(0xd3dcff);
        // The box is centred horizontally, with its top edge at half the screen height.
        graphics.fillRect((getWidth() - font.stringWidth(s)) / 2, getHeight() / 2, font.stringWidth(s), font.getHeight());
        graphics.setColor(255);
        graphics.drawRect((getWidth() - font.stringWidth(s)) / 2, getHeight() / 2, font.stringWidth(s), font.getHeight());
        graphics.setColor(255);
        graphics.drawString(s, (getWidth() - font.stringWidth(s)) / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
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
        resultCode += Integer.toString(i);
        keepDigitsOnly();
        // Takes the middle character, for example index 3 for a 7-character resultCode.
        char c = resultCode.charAt((short)resultCode.length() / 2);
        resultCode += c;
        resultCode += s1;
        resultCode += EquationCanvas.resolveText(resultCode);
        handleKey(graphics, 'a');
        computeSessionKey();
        TextRenderer textrenderer = new TextRenderer();
        Calculator.keyHistory[0] = resultCode.length();
        // parseInt throws NumberFormatException if resultCode is not a valid int at this point.
        Calculator.keyHistory[1] = Integer.parseInt(resultCode);
        Calculator.keyHistory[2] = 2;
        int ai[] = {
            1, 2, 3
        };
        int ai1[] = {
            1, 1, 1
        };
        resultCode = textrenderer.render(graphics, ai, ai1, 5, 10);
        return resultCode.equals(expected);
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
        // final increment, the resultCode is the parsed value plus 435, so 1000 gives 1435. parseInt
        // throws on a non-numeric resultCode, and a large value can overflow int.
        totalA = 8;
        offsetA = 150;
        offsetB = 78;
        totalA = totalA + offsetA + offsetB;
        offsetB = Integer.parseInt(resultCode);
        totalA = totalA + offsetB + offsetA + 48;
        totalA++;
        resultCode = Integer.toString(totalA);
    }
    public int linePointer;
    public int inputPos;
    public int cursorPos;
    public boolean append = false;
    public double maxY;
    public char userFunctionName[];
    public int colorIndex;




    public boolean resumePending;

    public static int exprEnd;
    public char[] assignValue;			//to			hold			rhs											string
    public int argEnd;
    public char[] tableTail;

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
            if (headerName[bufferIdx] != Calculator.exprChars[beginIdx]) {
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
            if (findDefinition()) {
                replaceNameWithValue();
                continue;
            }
            if (matchesTableOne() == false) {
                errorMessage = " " + Calculator.notDefinedLabels[messageIndex];
                assembleText();
                return;
            }
            replaceNameWithAltValue();
        }
        processBracketArgs(graphics);
        if (errorFlag) return;
        lookupName[0] = 'v';
        lookupName[1] = 'a';
        lookupName[2] = '\n';
        initText = new String(lookupName);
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

        commandBuffer = new char[lineBufferSize];
        readFunctionHeader(pos);
        if(errorFlag) return;
        executeBlock(graphics);
        if(errorFlag) return;
        rightOperand=result;
    }

    private void skipElseBranch(int pos) {
        if (conditionFailed) {
            conditionFailed = false;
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
                    if (leftOperand > rightOperand || leftOperand == rightOperand) {
                        conditionFailed = false;
                    } else {
                        findBlockEnd(bodyPos);
                        conditionFailed = true;
                    }
                    return;
                }
                evaluateComparison(graphics, start, '>');
                if (errorFlag) return;
                if (leftOperand > rightOperand) {
                    conditionFailed = false;
                } else {
                    findBlockEnd(bodyPos);
                    conditionFailed = true;
                }
            } else if (op == '<') {
                if (Calculator.exprChars[pos + 1] == '=') {
                    evaluateComparison(graphics, start, '<');
                    if (errorFlag) return;
                    if (leftOperand < rightOperand || leftOperand == rightOperand) {
                        conditionFailed = false;
                    } else {
                        findBlockEnd(bodyPos);
                        conditionFailed = true;
                    }
                    return;
                }
                evaluateComparison(graphics, start, '<');
                if (errorFlag) return;
                if (leftOperand < rightOperand) {
                    conditionFailed = false;
                } else {
                    findBlockEnd(bodyPos);
                    conditionFailed = true;
                }
            } else if (op == '!') {
                if (Calculator.exprChars[pos + 1] == '=') {
                    evaluateComparison(graphics, start, '!');
                    if (errorFlag) return;
                    if (leftOperand == rightOperand) {
                        findBlockEnd(bodyPos);
                        conditionFailed = true;
                    } else {
                        conditionFailed = false;
                    }
                }
            } else if (op == '=') {
                evaluateComparison(graphics, start, '=');
                if (errorFlag) return;
                if (leftOperand == rightOperand) {
                    conditionFailed = false;
                } else {
                    findBlockEnd(bodyPos);
                    conditionFailed = true;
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
            if (scriptRunning) {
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
                char c = callBuffer[idx];
                if (c == '\n') {
                    valueBuf[idx] = '\r';
                    break;
                }
                valueBuf[idx] = c;
                idx++;
            }
            if (scriptRunning == false) return;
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
            Calculator.lineChars[cursor2] = c;
            cursor++;
            cursor2++;
        }
        Calculator.lineChars[cursor2] = '\n';
        cursor2 = 0;
        while (true) {
            char c = Calculator.lineChars[cursor2];
            if (c == '=') break;
            cursor2++;
        }
        cursor2 = cursor2 + 1;
        cursor = 0;
        while (true) {
            char c = Calculator.lineChars[cursor2];
            if (c == '\n') break;
            assignValue[cursor] = c;
            cursor2++;
            cursor = cursor + 1;
        }
        assignValue[cursor] = '\n';
        int length = answerText.length();
        answerText.getChars(0, length, userFunctionName, 0);
        userFunctionName[length] = '\n';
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
            char c = Calculator.lineChars[cursor];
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
        storeUserFunction(graphics);
    }

    private void runUntilEnd(Graphics graphics) {
        while (true) {
            if (scanTokenName(exprEnd) == false) break;
            if (findDefinition()) {
                replaceNameWithValue();
                continue;
            }
            if (matchesTableOne() == false) {
                errorMessage = " " + Calculator.notDefinedLabels[messageIndex];
                assembleText();
                return;
            }
            replaceNameWithAltValue();
        }
    }

    private void storeUserFunction(Graphics graphics) {
        char ch;
        if (findUserFunction() == false) {
            // append a new "name=value" entry before the terminator
            cursor = 0;
            while (true) {
                ch = userFunctions[cursor];
                if (ch == '\f') break;
                cursor++;
            }
            cursor2 = 0;
            while (true) {
                ch = userFunctionName[cursor2];
                if (ch == '\n') break;
                userFunctions[cursor] = ch;
                cursor++;
                cursor2++;
            }
            ch = '=';
            userFunctions[cursor] = ch;
            cursor++;
            cursor2 = 0;
            while (true) {
                ch = assignValue[cursor2];
                if (ch == '\n') break;
                userFunctions[cursor] = ch;
                cursor2++;
                cursor++;
            }
            ch = '\r';
            userFunctions[cursor] = ch;
            cursor++;
            ch = '\f';
            userFunctions[cursor] = ch;
            return;
        }
        // replace the value of the existing entry, keeping the entries after it
        cursor = assignStart;
        while (true) {
            ch = userFunctions[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor2 = cursor;
        while (true) {
            ch = userFunctions[cursor2];
            if (ch == '\r' || ch == '\f') break;
            cursor2++;
        }
        cursor = cursor2;
        cursor2 = 0;
        while (true) {
            ch = userFunctions[cursor];
            if (ch == '\f') break;
            tableTail[cursor2] = ch;
            cursor2++;
            cursor++;
        }
        ch = '\f';
        tableTail[cursor2] = ch;
        cursor = valueStart;
        cursor2 = 0;
        while (true) {
            ch = assignValue[cursor2];
            if (ch == '\n') break;
            userFunctions[cursor] = ch;
            cursor2++;
            cursor++;
        }
        cursor2 = 0;
        while (true) {
            ch = tableTail[cursor2];
            if (ch == '\f') break;
            userFunctions[cursor] = ch;
            cursor2++;
            cursor++;
        }
        ch = '\f';
        userFunctions[cursor] = ch;
    }

    private boolean findUserFunction() {
        boolean matchFound = false;
        cursor = 1;
        matchIndex = 0;
        while (true) {
            char k = userFunctions[cursor];
            if (k == '\f') break;
            char g = userFunctionName[matchIndex];
            if (g == '\n') break;
            if (k == g) {
                matchFound = true;
                matchIndex++;
            } else {
                matchFound = false;
            }
            if (matchFound == false) {
                while (true) {
                    char kb = userFunctions[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > lineBufferSize) break;
                    cursor++;
                }
                if (userFunctions[cursor] == '\f') return false;
                matchIndex = 0;
            }
            if (matchFound == true && userFunctionName[matchIndex] == '\n' && userFunctions[cursor] != '\f' && userFunctions[cursor + 1] != assignChar) {
                while (true) {
                    char kb = userFunctions[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > lineBufferSize) break;
                    cursor++;
                }
                if (userFunctions[cursor] == '\f') return false;
                matchIndex = 0;
                matchFound = false;
            }
            cursor++;
        }
        cursor--;
        if (matchFound == true && userFunctionName[matchIndex] == '\n') {
            while (true) {
                char kb = userFunctions[cursor];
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
        boolean callFound = true;
        while (true) {
            boolean unknownCall = hasUnknownCall(innerLength);
            if (unknownCall == false) break;
            if (callFound == false) break;
            callFound = findCallMatch();
            if (callFound == false) {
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
                callFound = false;
            }
        }
    }

    private boolean findCallMatch() {
        boolean matchFound = false;
        cursor = 1;
        matchIndex = 0;
        while (true) {
            char k = userFunctions[cursor];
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
                    char kb = userFunctions[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > lineBufferSize) break;
                    cursor++;
                }
                if (userFunctions[cursor] == '\f') return false;
                matchIndex = 0;
            }
            if (matchFound == true && callName[matchIndex] == '\n' && userFunctions[cursor] != '\f' && userFunctions[cursor + 1] != assignChar) {
                while (true) {
                    char kb = userFunctions[cursor];
                    if (kb == '\r' || kb == '\f') break;
                    if (cursor > lineBufferSize) break;
                    cursor++;
                }
                if (userFunctions[cursor] == '\f') return false;
                matchIndex = 0;
                matchFound = false;
            }
            cursor++;
        }
        cursor--;
        if (matchFound == true && callName[matchIndex] == '\n') {
            while (true) {
                char kb = userFunctions[cursor];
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
                    String name = "";
                    int i = 0;
                    while (true) {
                        char nc = callName[i];
                        if (nc == '\n') break;
                        name = name + nc;
                        i++;
                    }
                    Integer parsed = (Integer) FunctionTable.builtinFunctions.get(name);
                    if (parsed == null) return true;
                }
                pos++;
            }
        }
        return false;
    }

    private void loadTextValue(Graphics graphics) {
        cursor = assignStart;
        while (true) {
            char ch = textTable[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor = 0;
        cursor2 = valueStart;
        while (true) {
            char ch = textTable[cursor2];
            if (ch == '\r' || ch == '\f') break;
            valueBuf[cursor] = ch;
            cursor++;
            cursor2++;
        }
        valueBuf[cursor] = '\r';
        argEndCopy = argEnd;
        copyLineToBuffer(graphics);
    }

    private void loadTableOneValue(Graphics graphics) {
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

    private void loadArrayValue(Graphics graphics) {
        cursor = assignStart;
        while (true) {
            char ch = arrayTable[cursor];
            if (ch == '=') break;
            cursor++;
        }
        cursor = cursor + 1;
        valueStart = cursor;
        cursor = 0;
        cursor2 = valueStart;
        while (true) {
            char ch = arrayTable[cursor2];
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
                if (isArrayAssign == false) {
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


    public boolean isArrayAssign;
    public static int line;
    public int assignPos;

    /**
     * Draws the result line at yPos. Program text from exprChars[1] up to '\f' becomes commandText
     * and each scanned name is checked. The first name findDefinition rejects ends drawing with
     * lookupName and a not-defined label in red on a yellow bar. Otherwise the result or
     * error from buildDefinitionLine is drawn.
     */
    private void evaluateAndDrawResult(Graphics graphics) {
        exprStart = 1;
        lookupName[0] = 'a';
        lookupName[1] = 'n';
        lookupName[2] = 's';
        lookupName[3] = '\n';
        initText = new String(lookupName);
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
            if (!findDefinition()) {
                errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
                graphics.setColor(0xf0f000);
                graphics.fillRect(0, yPos, getWidth(), font.getHeight());
                graphics.setColor(0xff0000);
                xPos = 0;
                for (pos = 0; lookupName[pos] != '\n'; pos++) {
                    graphics.drawChar(lookupName[pos], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                    xPos += font.charWidth(lookupName[pos]);
                }

                graphics.drawString(errorMessage, xPos, yPos, Graphics.TOP | Graphics.LEFT);
                return;
            }
            replaceNameWithValue();
        } while (true);
        // Cleared so only errors from buildDefinitionLine pick the red branch.
        errorFlag = false;
        buildDefinitionLine(graphics);
        graphics.setColor(0xf0f000);
        graphics.fillRect(0, yPos, getWidth(), font.getHeight());
        if (errorFlag) {
            graphics.setColor(0xff0000);
            graphics.drawString(displayText, 0, yPos, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // 255 is pure blue in 0xRRGGBB.
        graphics.setColor(255);
        pos = 0;
        xPos = 0;
        while (callBuffer[pos] != '\n') {
            xPos += font.charWidth(callBuffer[pos]);
            pos++;
        }
        // Only a too-wide value containing 'E' is shortened. Other wide values are drawn from
        // resultText as they are.
        if (xPos > getWidth()) {
            for (pos = 0; callBuffer[pos] != '\n' && callBuffer[pos] != 'E'; pos++)
                ;
            pos2 = pos - 1;
            if (callBuffer[pos] == 'E') {
                // Drop mantissa digits before the exponent until the value fits the screen
                while (xPos > getWidth()) {
                    xPos -= font.charWidth(callBuffer[pos2]);
                    pos2--;
                }

                // The exponent part from 'E' onward is shifted left over the dropped digits, then
                // the line is drawn char by char.
                for (pos2++; callBuffer[pos] != '\n'; pos++) {
                    callBuffer[pos2] = callBuffer[pos];
                    pos2++;
                }

                callBuffer[pos2] = '\n';
                pos2 = 0;
                for (xPos = 0; callBuffer[pos2] != '\n'; pos2++) {
                    graphics.drawChar(callBuffer[pos2], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                    xPos += font.charWidth(callBuffer[pos2]);
                }

            } else {
                graphics.drawString(resultText, 0, yPos, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            graphics.drawString(resultText, 0, yPos, Graphics.TOP | Graphics.LEFT);
        }
        storeResult(graphics);
    }

    /**
     * Parses one statement from startIndex. It skips spaces, separators and '{', reads a name of
     * [a-z0-9_], skips spaces and dispatches on the next character. blockEnd is left just after
     * the name, plus one where a '\r' or '}' is stepped over. When stopped, only the result line
     * is drawn.
     */
    private void parseStatement(Graphics graphics, int startIndex) {
        if (super.stopped) {
            evaluateAndDrawResult(graphics);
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
                    // Each repeat pushes the index just after its line end. repeatStack has
                    // 20 slots and slot 0 is never written, so nesting fits up to 19 levels.
                    depth = (short) (depth + 1);
                    repeatStack[depth] = index + 1;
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
                    lookupName = new char[bufferSize];
                    answerText.getChars(0, length, lookupName, 0);
                    lookupName[length] = '\n';
                    initText = new String(lookupName);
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
                // callBuffer without the '<', then goes to updateTextTable.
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
                    lookupName = new char[bufferSize];
                    answerText.getChars(0, length, lookupName, 0);
                    lookupName[length] = '\n';
                    initText = new String(lookupName);
                    updateTextTable(graphics);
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
                if (storeAsResult) {
                    storeResult(graphics);
                    return;
                } else {
                    if (storeInTableOne) {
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
                    repeatStack[depth] = index + 1;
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
     * Builds the name plus bracket text in inputBuffer and lookupName. For example,
     * answerText "a" and commandText "[2]\n" give "a[2]\n". lookupName must already have room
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
        // When errorFlag is already set, assignPos, exprStart and lookupName keep their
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
            lookupName[copyIndex] = inputBuffer[copyIndex];

        lookupName[copyIndex] = '\n';
        initText = new String(lookupName);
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
        lookupName = new char[bufferSize];
        lookupName[0] = 'v';
        lookupName[1] = 'a';
        lookupName[2] = '\n';
        initText = new String(lookupName);
        isArrayAssign = false;
        executeStatement(graphics, start);
        if (errorFlag) {
            return;
        }
        int copyIndex;
        for (copyIndex = 0; inputBuffer[copyIndex] != '\n';
             copyIndex++)
            lookupName[copyIndex] = inputBuffer[copyIndex];

        lookupName[copyIndex] = '\n';
        initText = new String(lookupName);
        storeArrayValue(graphics);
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
     * arrayTable holds lines ending in '\r', and the whole text ends in '\f'. When findArrayEntry
     * succeeds, the value after '=' on the line at assignStart is replaced by callBuffer.
     * Otherwise "name=value\r" is built from lookupName and callBuffer and appended before
     * '\f'. On exit, xPos holds the pixel width of the whole buffer.
     */
    private void storeArrayValue(Graphics graphics) {
        if (findArrayEntry()) {
            for (pos = assignStart; arrayTable[pos] != '='; pos++)
                ;
            pos++;
            valueStart = pos;
            for (pos2 = pos; arrayTable[pos2] != '\r' && arrayTable[pos2] != '\f'; pos2++)
                ;
            pos = pos2;
            pos2 = 0;
            // The tail from the end of the edited line through '\f' is saved first, because a
            // longer new value would overwrite it. Example: "x=1\ry=2\r\f" with callBuffer "15\n"
            // becomes "x=15\ry=2\r\f".
            for (; arrayTable[pos] != '\f'; pos2++) {
                tableTail[pos2] = arrayTable[pos];
                pos++;
            }

            tableTail[pos2] = '\f';
            pos = valueStart;
            pos2 = 0;
            for (; callBuffer[pos2] != '\n'; pos2++) {
                arrayTable[pos] = callBuffer[pos2];
                pos++;
            }

            pos2 = 0;
            for (; tableTail[pos2] != '\f'; pos2++) {
                arrayTable[pos] = tableTail[pos2];
                pos++;
            }

        } else {
            for (pos = 0; arrayTable[pos] != '\f'; pos++)
                ;
            for (pos2 = 0; lookupName[pos2] != '\n'; pos2++) {
                arrayTable[pos] = lookupName[pos2];
                pos++;
            }

            arrayTable[pos] = '=';
            pos++;
            for (pos2 = 0; callBuffer[pos2] != '\n'; pos2++) {
                arrayTable[pos] = callBuffer[pos2];
                pos++;
            }

            arrayTable[pos] = '\r';
            pos++;
        }
        arrayTable[pos] = '\f';
        pos = 0;
        xPos = 0;
        while (arrayTable[pos] != '\f') {
            xPos += font.charWidth(arrayTable[pos]);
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
        commandBuffer = new char[lineBufferSize];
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
            // A NaN result leaves valueBuf untouched. With scriptRunning set, the result text is
            // written into the program at assignPos.
            if (!Double.isNaN(super.result)) {
                pos = 0;
                for (pos2 = 0; callBuffer[pos2] != '\n'; pos2++) {
                    valueBuf[pos] = callBuffer[pos2];
                    pos++;
                }

                valueBuf[pos] = '\r';
                if (scriptRunning) {
                    startPos = assignPos;
                    copyLineToBuffer(graphics);
                }
            }
        }
    }

    /**
     * Label chars are [0-9a-z] only, so '_' stops the scan, and headerName ends with '\n'. found
     * is updated only when scriptRunning is set. Otherwise it keeps its previous value, which the
     * goto check reads.
     */
    private void resolveLabel(Graphics graphics, int index) {
        int count = 0;
        for (; Calculator.exprChars[index] >= '0' && Calculator.exprChars[index] <= '9' || Calculator.exprChars[index] >= 'a' && Calculator.exprChars[index] <= 'z'; count++) {
            headerName[count] = Calculator.exprChars[index];
            index++;
        }

        headerName[count] = '\n';
        if (scriptRunning) {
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

    public boolean needsRepaint = false;
    public static final boolean[] defaultOptions = {true, true, true, true, true, true};
    public boolean error = false;
    public int mode;
    public boolean altMode;
    public int cursorPosIndex;
    public int cx;
    public boolean scrolling;
    public boolean hasSign;
    public String label;
    public int messageLength;
    public boolean nonNumeric;
    public int lineEnd;

    // Reads "name(value)" ending before pos; the name goes to lookupName, a numeric value to valueBuf
    private boolean parseDefinition(int pos) {
        // This walks back to the nearest delimiter with no lower bound. One of these characters
        // must occur before pos in exprChars.
        int i = pos;
        do
            i--;
        while (Calculator.exprChars[i] != '\t' 
        		&& Calculator.exprChars[i] != '\r' 
        		&& Calculator.exprChars[i] != '<'
        		&& Calculator.exprChars[i] != '>'
        		&& Calculator.exprChars[i] != '=' 
        		&& Calculator.exprChars[i] != separatorChar);
        i++;
        int n = 0;
        cursorLimit = 0;
        // A '(' must follow the name. cursorLimit counts the name's characters without spaces.
        while (Calculator.exprChars[i] != '(') {
            if (Calculator.exprChars[i] != spaceChar) {
                lookupName[n] = Calculator.exprChars[i];
                cursorLimit++;
                n++;
            }
            i++;
        }
        lookupName[n] = '\n';
        n = 0;
        i++;

        while (Calculator.exprChars[i] == spaceChar)
            i++;

        // The value must start with a digit or sign. Otherwise false is returned with the name
        // already written and valueBuf untouched. For example, "f( -2 )" gives "f\n" and "-2\r".
        if ((Calculator.exprChars[i] >= '0' && Calculator.exprChars[i] <= '9') 
        		|| Calculator.exprChars[i] == '+'
                || Calculator.exprChars[i] == '-') {
            while (Calculator.exprChars[i] != ')') {
                if (Calculator.exprChars[i] != spaceChar) {
                    valueBuf[n] = Calculator.exprChars[i];
                    n++;
                }
                i++;
            }
            // This '\r' is the terminator that copyLineToBuffer and the replace methods stop at.
            valueBuf[n] = '\r';
        } else {
        	return false;
        }

        return true;
    }

    private int findLineEnd(int start) {
        int end = start;
        while (Calculator.exprChars[end] != '\r' 
        		&& Calculator.exprChars[end] != separatorChar
                && Calculator.exprChars[end] != '\f')
            end++;
        // This returns the last character before the terminator, or start - 1 when start is itself
        // a terminator.
        end--;
        return end;
    }

    private void parseNameToken(Graphics g, int nameStart) {
        counter2 = 0;
        int readIndex = nameStart;
        while (Calculator.exprChars[readIndex] != '=' 
        		&& Calculator.exprChars[readIndex] != '\r'
                && Calculator.exprChars[readIndex] != '\f'
                && Calculator.exprChars[readIndex] != spaceChar
                && Calculator.exprChars[readIndex] != separatorChar) {
            lookupName[counter2] = Calculator.exprChars[readIndex];
            readIndex++;
            counter2++;
        }
        lookupName[counter2] = '\n';
        assembleText();
    }

    // Builds: quoted name, message
    private void assembleText() {
        counter2 = 0;
        displayBuffer[counter2] = delimiterText.charAt(0);
        counter2++;

        counter = 0;
        while (lookupName[counter] != '\n') {
            displayBuffer[counter2] = lookupName[counter];
            counter++;
            counter2++;
        }
        displayBuffer[counter2] = delimiterText.charAt(0);
        messageLength = errorMessage.length();
        counter2++;

        for (counter = 0; counter != messageLength; counter++) {
            displayBuffer[counter2] = errorMessage.charAt(counter);
            counter2++;
        }
        displayBuffer[counter2] = '\n';
        // displayBuffer is never cleared, so displayText can hold leftovers after '\n'. For
        // example, name "ab" and message "?" give "'ab'?\n".
        displayText = new String(displayBuffer);
        errorFlag = true;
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
        scanning = true;
    	String tokenName = "";
        int i = 0;
        while (scanning) {
            if (commandText.charAt(i) == '\n')
                scanning = false;
            else if (commandText.charAt(i) >= 'a' && commandText.charAt(i) <= 'z') {
                scanning = false;
                bracketStart = i;
                tokenName = tokenName + commandText.charAt(i);
                i++;
                tokenName = tokenName + readIdentifier(i);
                i = lastIndex;

                while (commandText.charAt(i) == spaceChar)
                    i++;

                // A name counts only when, after spaces, an operator, ')', ']' or end of text
                // follows. That rejects calls such as "sin(". For "sin(x)+2\n" this yields "x\n"
                // with bracketStart 4 and tokenLength 1.
                if (commandText.charAt(i) == '+' || 
                		commandText.charAt(i) == '-' ||
                		commandText.charAt(i) == '*' ||
                		commandText.charAt(i) == '/' ||
                		commandText.charAt(i) == ')' ||
                		commandText.charAt(i) == ']' ||
                		commandText.charAt(i) == '\n') {
                    if (tokenName.equals("pi") || tokenName.equals("e")) {
                    	tokenName = "";
                        scanning = true;
                        // Stepping back means the next pass lands on the terminator again, so a
                        // '\n' right after pi or e still ends the loop instead of being skipped.
                        i--;
                    }
                } else {
                	tokenName = "";
                    scanning = true;
                }
            } else
                scanning = true;

            i++;
        }

        if (tokenName.equals("")) {
            return false;
        } else {
            tokenLength = tokenName.length();
            cursorLimit = tokenLength;
            tokenName.getChars(0, tokenLength, lookupName, 0);
            lookupName[tokenLength] = '\n';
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

        Calculator.caretIndex = lineStartOf(cursorPosIndex) + cx;

        int lineStart;
        for (lineStart = Calculator.caretIndex; Calculator.exprChars[lineStart] != '\r'
                && Calculator.exprChars[lineStart] != '\t'; lineStart--) {
        }
        lineStart++;

        // shift the line left until the text up to the cursor fits on screen
        Calculator.lineX = Calculator.textLeft;
        boolean fits = false;
        while (!fits) {
            textWidth = Calculator.lineX;
            fits = true;
            // The width includes the character at the cursor, so cursorX ends up at that
            // character's right edge. Each failed pass shifts the line left by scrollStep.
            for (int i = lineStart; i <= Calculator.caretIndex; i++) {
                textWidth += font.charWidth(Calculator.exprChars[i]);
                if (textWidth > getWidth()) {
                    Calculator.lineX -= scrollStep;
                    fits = false;
                    break;
                }
            }
        }

        Calculator.textCaretX = textWidth;
        lineEnd = Calculator.caretIndex;
        curY = Calculator.textCaretY;

        paintCharCount(g);
        drawWrappedText(g);
		
		// After an error only the text is drawn. The flag is cleared so the label comes back on
		// the next layout.
		if(error) {
			error = false;
			return;
		}

        if (!altMode) {
            modeLabelIndex = 2;
            colorIndex = 0;
        } else {
            // In altMode the label is not redrawn when the same label was drawn last time.
            if (lastModeLabel == 1) {
                return;
            }
            modeLabelIndex = 1;
            colorIndex = 1;
        }

        drawStyledLabel(g, modeLabelIndex, colorIndex);
        lastModeLabel = modeLabelIndex;
    }

    // Draws the mode label in the title bar, then restores the text font
    public final void drawStyledLabel(Graphics g, int mode, int colorSlot) {
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 0;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        g.setFont(font);

        g.setColor(0x00f0f000);
        g.fillRect(font.stringWidth(Calculator.modeLabels[messageIndex]), 3, font.stringWidth(Calculator.modeNames[messageIndex][mode]), font.getHeight());
        g.setColor(colors[colorSlot]);
        g.drawString(Calculator.modeNames[messageIndex][mode], font.stringWidth(Calculator.modeLabels[messageIndex]), 4, Graphics.TOP | Graphics.LEFT);

        // The text font must be restored here, because layoutLine measures character widths with
        // this same font field.
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 2;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        g.setFont(font);
    }

    // Looks for the name in maxEvaluateBuffer in evaluate_v from position i on
    private static boolean findNameIndex(int i) {
    	String soughtName = "";
        for (int k = 0; maxEvaluateBuffer[k] != '\n'; k++)
            soughtName = soughtName + maxEvaluateBuffer[k];

        boolean more = true;
        while (more) {

            if (evaluate_v.charAt(i) >= 'a' && evaluate_v.charAt(i) <= 'z') {

            	String identifier = "";
                // The whole identifier must equal the name, so a name that is only a prefix of a
                // longer identifier does not match. Digits here run 1 to 9.
                while ((evaluate_v.charAt(i) >= 'a' && evaluate_v.charAt(i) <= 'z') 
                		|| (evaluate_v.charAt(i) >= '1' && evaluate_v.charAt(i) <= '9'))
                    identifier = identifier + evaluate_v.charAt(i++);

                if (identifier.equals(soughtName)) {
                    // matchPos is set to the first character of the matched identifier.
                    matchPos = i - soughtName.length();
                    return true;
                }
            }
            more = true;
            if (evaluate_v.charAt(i) == '\n')
                more = false;

            i++;
        }
        return false;
    }

    // Searches definitionText for a line defining the name in lookupName
    private boolean findDefinition() {
        boolean matched = false;
        // Scanning starts at index 1, so definitionText[0] is never compared.
        counter = 1;
        matchIndex = 0;
        while (definitionText[counter] != '\f' && lookupName[matchIndex] != '\n') {
            if (definitionText[counter] == lookupName[matchIndex]) {
                matched = true;
                matchIndex++;
            } else {
                matched = false;
            }
            if (!matched) {
                while (definitionText[counter] != '\r' && definitionText[counter] != '\f' && counter <= lineBufferSize) {
                    counter++;
                }
                if (definitionText[counter] == '\f') {
                    return false;
                }
                matchIndex = 0;
            }
            // A full match counts only when the next character is assignChar. Otherwise the rest of
            // the line is skipped and matching restarts at the next line's first character.
            if (matched && lookupName[matchIndex] == '\n' && definitionText[counter] != '\f'
                    && definitionText[counter + 1] != assignChar) {
                while (definitionText[counter] != '\r' && definitionText[counter] != '\f' && counter <= lineBufferSize) {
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
        if (matched && lookupName[matchIndex] == '\n') {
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
            commandBuffer[counter] = Calculator.scratchChars[counter];
        }
        commandBuffer[counter] = '\n';
        // commandBuffer is converted whole, so characters after '\n' may be left over from earlier
        // use. Readers of commandText must stop at '\n'.
        commandText = new String(commandBuffer);
    }

    // Same as replaceNameWithValue, reading the value from altSourceChars
    private void replaceNameWithAltValue() {
        for (counter = assignStart; altSourceChars[counter] != '='; counter++)
            ;
        counter++;
        valueStart = counter;
        counter = 0;
        for (counter2 = valueStart; altSourceChars[counter2] != '\r' && altSourceChars[counter2] != '\f'; counter2++) {
            valueBuf[counter] = altSourceChars[counter2];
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
            commandBuffer[counter] = Calculator.scratchChars[counter];
        }
        commandBuffer[counter] = '\n';
        commandText = new String(commandBuffer);
    }

    // Rebuilds the expression with valueBuf inserted after assignPos (the '=' of ":="), at most
    // 3996 characters
    private void copyLineToBuffer(Graphics g) {
        counter2 = 0;
        counter = assignPos;
        int copied = 0;
        for (counter = 0; Calculator.exprChars[counter] != '\f' && counter <= assignPos; counter++) {
            // Copying is capped at 3996 characters so that the 4000-char scratchChars keeps room
            // for the closing '\f'.
            if (copied < 3996) {
                Calculator.scratchChars[counter2] = Calculator.exprChars[counter];
                copied++;
                counter2++;
            }
        }
        // exprChars[0..assignPos] is kept, valueBuf follows, and the old value is skipped up to '\r',
        // '\f' or separatorChar. For example, "a=1\rb\f" with assignPos 1 and valueBuf "7\r"
        // becomes "a=7\rb\f".
        for (cursorIndex = 0; valueBuf[cursorIndex] != '\r'; cursorIndex++) {
            if (copied < 3996) {
                Calculator.scratchChars[counter2] = valueBuf[cursorIndex];
                copied++;
                counter2++;
            }
        }
        for (; Calculator.exprChars[counter] != '\f' && Calculator.exprChars[counter] != '\r'
                && Calculator.exprChars[counter] != separatorChar; counter++)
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
        displayText = (new StringBuffer()).append(errorMessage).append('\n').toString();
        errorLen = displayText.length();
        displayText.getChars(0, errorLen, displayBuffer, 0);
        displayBuffer[errorLen] = '\n';
        errorFlag = true;
    }

    // Copies the value after exprStart to commandText; true if it is not a plain number
    private boolean scanNumericToken() {
        counter = exprStart;
        counter2 = 0;

        nonNumeric = false;
        while (Calculator.exprChars[counter] != '\r'
                && Calculator.exprChars[counter] != '\f'
                && Calculator.exprChars[counter] != separatorChar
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
                    nonNumeric = true;
                commandBuffer[counter2] = Calculator.exprChars[counter];
                counter2++;
            }
            counter++;
        }
        commandBuffer[counter2] = '\n';
        commandText = new String(commandBuffer);

        if (hasSign && nonNumeric) {
            hasSign = false;
        }
        return nonNumeric;
    }

    private String extractRange(int start, int end) {
        matchIndex = 0;
        // end is inclusive and spaces are dropped.
        for (rangeIndex = start; rangeIndex <= end; rangeIndex++) {
            if (Calculator.exprChars[rangeIndex] != spaceChar) {
                lookupName[matchIndex] = Calculator.exprChars[rangeIndex];
                matchIndex++;
            }
        }
        lookupName[matchIndex] = '\n';
        initText = new String(lookupName);

        return initText;
    }



    // Stores the current result under the found variable, or appends a new "name=value" entry.
    private void storeResult(Graphics g)
    {
        if(findVariable())
        {
            for(pos = matchStart; definitionText[pos] != '=';)
                pos++;

            pos++;
            lineStart = pos;
            // The old value ends at the next '\r' when more entries follow, or at the '\f' end
            // mark when it is the last entry.
            for(pos2 = pos; definitionText[pos2] != '\r' && definitionText[pos2] != '\f'; pos2++);
            // Everything from the old value's end through the '\f' end mark is saved first,
            // because the new value may be longer or shorter and would overwrite or strand it.
            for(pos = pos2, pos2 = 0; definitionText[pos] != '\f'; pos2++)
            {
                tailBuffer[pos2] = definitionText[pos];
                pos++;
            }

            tailBuffer[pos2] = '\f';
            pos = lineStart;
            pos2 = 0;
            while(callBuffer[pos2] != '\n') 
            {
                definitionText[pos] = callBuffer[pos2];
                pos2++;
                pos++;
            }
            pos2 = 0;
            for(; tailBuffer[pos2] != '\f'; pos2++)
            {
                definitionText[pos] = tailBuffer[pos2];
                pos++;
            }

        } else
        {
            // With no match, the new "name=value\r" entry goes where the '\f' end mark was, and
            // the mark moves behind it.
            pos = 0;
            while(definitionText[pos] != '\f') 
                pos++;
            pos2 = 0;
            for(; lookupName[pos2] != '\n'; pos2++)
            {
                definitionText[pos] = lookupName[pos2];
                pos++;
            }

            definitionText[pos] = '=';
            pos++;
            pos2 = 0;
            for(; callBuffer[pos2] != '\n'; pos2++)
            {
                definitionText[pos] = callBuffer[pos2];
                pos++;
            }

            definitionText[pos] = '\r';
            pos++;
        }
        // Both branches leave pos just past the written text, so the end mark is restored there.
        definitionText[pos] = '\f';
    }

    public final void initBuffers(Graphics g)
    {
        // Index 1 holding '\f' means the text holds only its '\t' start mark, so there is nothing
        // to solve.
        if(Calculator.exprChars[1] == '\f')
            return;
        // Each buffer starts empty: '\t' start mark at 0 and '\f' end mark at 1, with 4000 chars
        // in all, marks included.
        definitionText = new char[4000];
        definitionText[0] = '\t';
        definitionText[1] = '\f';
        altSourceChars = new char[4000];
        altSourceChars[0] = '\t';
        altSourceChars[1] = '\f';
        textTable = new char[4000];
        textTable[0] = '\t';
        textTable[1] = '\f';
        arrayTable = new char[4000];
        arrayTable[0] = '\t';
        arrayTable[1] = '\f';
        userFunctions = new char[4000];
        userFunctions[0] = '\t';
        userFunctions[1] = '\f';
        startSolver(g);
    }

    private void drawWrappedText(Graphics g)
    {
        clearBody(g);
        // Steps lineEnd back one '\r'-separated line for each line height between curY and
        // Calculator.textTop, stopping at the '\t' start mark.
        for(; curY >= Calculator.textTop && Calculator.exprChars[lineEnd] != '\t'; curY -= font.getHeight())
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
        for(curY = Calculator.textTop; curY <= Calculator.textBottomY && Calculator.exprChars[lineEnd] != '\f';)
        {
            curX = Calculator.lineX;
            while(Calculator.exprChars[lineEnd] != '\r' && Calculator.exprChars[lineEnd] != '\f') 
            {
                setCharColor(g, lineEnd);
                // Chars are drawn one by one so setCharColor can color each by its position.
                g.drawChar(Calculator.exprChars[lineEnd], curX, curY, Graphics.TOP | Graphics.LEFT);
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

    public final void showAndRepaint()
    {
        display.setCurrent(this);
        repaint();
    }

    /**
     * Builds "plot(<first value>,<second value>,f)" from the text after the first two '=' signs,
     * each ended by ';'. For example, "\ta=0;b=10;" gives "plot(0,10,f)". lineBufferSize must cover
     * the whole command plus the '\t'.
     */
    private void buildPlotHeader(Graphics g)
    {
        processBinding = true;
        commandChars = new char[lineBufferSize];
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
        bufferText = new String(commandChars);
        evaluate(g);
    }

    private void plotRange(Graphics g, RangeEvaluator rangeEvaluator)
    {
        rangeStart = rangeEvaluator.first.evaluate(variables);
        rangeEnd = rangeEvaluator.second.evaluate(variables);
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
        // '\n'-terminated in lineChars.
        for(pos = 0; Calculator.exprChars[pos] != 'f'; pos++);
        for(; Calculator.exprChars[pos] != '\f' && Calculator.exprChars[pos] != ';'; pos++)
        {
            Calculator.lineChars[n] = Calculator.exprChars[pos];
            n++;
        }

        Calculator.lineChars[n] = '\n';
        sampleIndex = 0;
        formulaEnd = 0;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Leaves a margin as wide as "0.00" plus 2 pixels, with one sample per remaining pixel
        // column.
        sampleCount = getWidth() - font.stringWidth("0.00") - 2;
        // Step between samples: a range of 0 to 10 over 200 points gives 0.05, and equal ends give
        // 0.
        xStep = (rangeEnd - rangeStart) / sampleCount;
        yValues = new double[sampleCount];
        // finished is cleared before the thread starts, so run() begins with it false.
        finished = false;
        // paint takes one sample per call while plotting is set with plotMode.
        plotMode = true;
        plotting = true;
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
        char header[] = new char[lineBufferSize];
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
                Calculator.lineChars[n] = Calculator.exprChars[matchPos];
                matchPos++;
                n++;
            }

            Calculator.lineChars[n] = '\n';
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Splits lineChars of the form "name(params)=expr\n". The chars between '(' and ')', minus
     * separators, go to maxEvaluateBuffer, with their degree in cursorLimit. The text after the
     * first '=' goes to evaluateBuffer. For example, "f(x)=x*2" gives "x", 1 and "x*2".
     */
    private static void parseInput()
    {
        int i;
        for(i = 0; Calculator.lineChars[i] != '('; i++);
        i++;
        cursorLimit = 0;
        int n = 0;
        for(; Calculator.lineChars[i] != ')'; i++)
            if(Calculator.lineChars[i] != separatorChar)
            {
                maxEvaluateBuffer[n] = Calculator.lineChars[i];
                cursorLimit++;
                n++;
            }

        maxEvaluateBuffer[n] = '\n';
        // These strings span the whole arrays; only the part before the first '\n' is meaningful,
        // which is why readers scan for '\n'.
        maxEvaluateV = new String(maxEvaluateBuffer);
        for(i = 0; Calculator.lineChars[i] != '='; i++);
        i++;
        int out = 0;
        for(; Calculator.lineChars[i] != '\n'; out++)
        {
            evaluateBuffer[out] = Calculator.lineChars[i];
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
            g.drawImage(TextInputMIDlet.hourglass, (screenWidth - TextInputMIDlet.hourglass.getWidth()) / 2, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Replaces the cursorLimit chars at matchPos in evaluate_v with valueBuf up to its
     * '\r'. For example, "x*2" with matchPos 0, cursorLimit 1 and "(3)" gives "(3)*2".
     */
    private static void rebuildValue()
    {
        int out;
        for(out = 0; out < matchPos; out++)
            Calculator.outLineBuffer[out] = evaluate_v.charAt(out);

        int in = 0;
        for(; valueBuf[in] != '\r'; in++)
        {
            Calculator.outLineBuffer[out] = valueBuf[in];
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
        commandChars = new char[lineBufferSize];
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
        bufferText = new String(commandChars);
    }

    private void copyExpression(int start)
    {
        int i = start;
        int n = 0;
        // nameLength starts at 1 so it counts the '(' too, so "sq(" gives 3. Separators are
        // skipped in both the copy and the degree.
        nameLength = 1;
        for(; exprBuffer[i] != '('; i++)
            if(exprBuffer[i] != separatorChar)
            {
                callName[n] = exprBuffer[i];
                nameLength++;
                n++;
            }

        callName[n] = '\n';
    }

    private void copyToExprBuffer()
    {
        int i = 0;
        for(i = 0; Calculator.lineChars[i] != '\n'; i++)
            exprBuffer[i] = Calculator.lineChars[i];

        exprBuffer[i] = '\n';
    }

    private void evaluate(Graphics g)
    {
        try
        {
            int end;
            // bufferText must contain a '\t', because the scan has no other stop and charAt
            // throws past the end.
            for(end = 0; bufferText.charAt(end) != '\t'; end++);
            commandLength = end;
            FunctionTable staticVars;
            ValueEvaluator valueEvaluator = (staticVars = new FunctionTable(bufferText, commandLength, 0)).createEvaluator(midlet);
            try
            {
                result = valueEvaluator.evaluate(variables);
                // A range result switches to plotting. finished is cleared first, so an evaluation
                // error in the range ends also copies the full text.
                if(valueEvaluator instanceof RangeEvaluator)
                {
                    finished = false;
                    plotRange(g, (RangeEvaluator)valueEvaluator);
                    return;
                }
                // A NaN result leaves callBuffer and resultText unchanged.
                if(Double.isNaN(result))
                    return;
                evaluatedValue = staticVars.lastResult;
                // When the evaluator's variable is NaN, the shown result is a quote plus the
                // localized label, and result becomes NaN too. Both paths leave callBuffer
                // '\n'-terminated.
                if(!Double.isNaN(evaluatedValue))
                {
                    resultText = Double.toString(result);
                    textLength = resultText.length();
                    resultText.getChars(0, textLength, callBuffer, 0);
                    callBuffer[textLength] = '\n';
                } else
                {
                    result = evaluatedValue;
                    resultText = (new StringBuffer()).append("'").append(Calculator.notANumberLabels[messageIndex]).toString();
                    textLength = resultText.length();
                    resultText.getChars(0, textLength, callBuffer, 0);
                    callBuffer[textLength] = '\n';
                }
                return;
            }
            catch(EvaluationException e)
            {
                // Errors from building (outer catch) and from evaluating (inner catch) are handled
                // alike; the full text is copied only while finished is false.
                if(finished)
                {
                    errorMessage = e.getMessage();
                } else
                {
                    errorMessage = e.getMessage();
                    copyFullTextToBuffer();
                }
            }
        }
        catch(EvaluationException e)
        {
            if(finished)
            {
                errorMessage = e.getMessage();
            } else
            {
                errorMessage = e.getMessage();
                copyFullTextToBuffer();
            }
        }
    }

    private void initLayout(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        clipWidth = g.getClipWidth();
        // Two columns by three rows: a 176-pixel clip gives 88-pixel columns, and a gridHeight of
        // 150 gives 50-pixel rows.
        gridHeight = areaHeight - gridTop;
        cellHeight = gridHeight / 3;
        cellWidth = clipWidth / 2;
        originX = 0;
        selectedItem = nextItem;
    }

    private void resetLayout(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        clipWidth = g.getClipWidth();
        gridHeight = areaHeight - gridTop;
        cellHeight = gridHeight / 3;
        cellWidth = clipWidth / 2;
        originX = 0;
        selectedItem = nextItem;
    }

    /**
     * Cell i sits in column i % 2 and row i / 2, so cell 3 is in the right column, middle row. The
     * selected cell is filled magenta. Enabled labels are black, or white on the selected cell;
     * disabled ones stay light blue. TOP|HCENTER centres each label in its cell.
     */
    private void drawMainButtons(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xd3dcff);
        int i = 0;
        for(i = 0; i <= 2; i++)
        {
            g.drawLine(originX + i * cellWidth, gridTop, originX + i * cellWidth, gridTop + 3 * cellHeight);
        }

        for(i = 0; i <= 3; i++)
        {
            g.drawLine(originX, gridTop + cellHeight * i, originX + 2 * cellWidth, gridTop + cellHeight * i);
        }

        for(i = 0; i < 6; i++)
        {
            if(i == nextItem)
            {
                g.setColor(0xff00ff);
                g.fillRect(originX + 1 + (i % 2) * cellWidth, gridTop + 1 + (i / 2) * cellHeight, cellWidth - 1, cellHeight - 1);
            }
            g.setColor(0xd3dcff);
            if(mainKeysEnabled[i] == true)
            {
                g.setColor(0, 0, 0);
                if(i == nextItem)
                {
                    g.setColor(0xffffff);
                }
            }
            label = new String(Calculator.mainMenuLabels[messageIndex][i]);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawMainIcon(g, i);
            g.drawString(fitText(label), originX + (i % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (i / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        }

    }

    private void loadMenu(Graphics g)
    {
        String[] array;
        // keyMappingOpen takes priority over languageListOpen. Each case loads its text into
        // exprChars and picks a title table.
        if(keyMappingOpen)
        {
            label = LocaleText.keyHelpText();
            array = Calculator.keysMappingLabels;
        } else
        if(languageListOpen)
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
            array = (menuId == 4) ? Calculator.menuTables[3][4] : Calculator.menuTables[2][5];
        } else
        {
            new UnitConverter();
            label = UnitConverter.getHelpText();
            array = Calculator.unitConversionTitles;
        }
        textLength = label.length();
        label.getChars(0, textLength, Calculator.exprChars, 0);
        // '\f' marks the end of the text in exprChars.
        Calculator.exprChars[textLength] = '\f';
        label = array[messageIndex];
        menuStart = 1;
        unwrap = true;
        highlightIndex = 0;
        noscroll = false;
        wrapMargin = 4;
        // Indent wide enough for a number prefix such as "99. ".
        Calculator.textLeft = font.stringWidth("99. ");
        wrapText(g);
        Calculator.textTop += font.getHeight() + wrapMargin;
        drawMenuText(g);
        overlay = true;
    }

    private void drawStatisticsButtons(Graphics g)
    {
        // Drawing is clipped to the button area, and the full clip is restored at the end.
        g.setClip(0, gridTop, getWidth(), areaHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xd3dcff);
        int i = 0;
        for(i = 0; i <= 2; i++)
        {
            g.drawLine(originX + i * cellWidth, gridTop, originX + i * cellWidth, gridTop + 3 * cellHeight);
        }

        for(i = 0; i <= 3; i++)
        {
            g.drawLine(originX, gridTop + cellHeight * i, originX + 2 * cellWidth, gridTop + cellHeight * i);
        }

        for(i = 0; i < 6; i++)
        {
            if(i == nextItem)
            {
                g.setColor(0xff00ff);
                g.fillRect(originX + 1 + (i % 2) * cellWidth, gridTop + 1 + (i / 2) * cellHeight, cellWidth - 1, cellHeight - 1);
            }
            g.setColor(0xd3dcff);
            if(enabledKeys[i] == true)
            {
                g.setColor(0, 0, 0);
                if(i == nextItem)
                {
                    g.setColor(0xffffff);
                }
            }
            label = new String(Calculator.statisticsMenuLabels[messageIndex][i]);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawStatisticsIcon(g, i);
            g.drawString(fitText(label), originX + (i % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (i / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        }

        g.setClip(0, 0, getWidth(), getHeight());
    }

    private void drawToolsButtons(Graphics g)
    {
        g.setClip(0, gridTop, getWidth(), areaHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xd3dcff);
        int i = 0;
        for(i = 0; i <= 2; i++)
        {
            g.drawLine(originX + i * cellWidth, gridTop, originX + i * cellWidth, gridTop + 3 * cellHeight);
        }

        for(i = 0; i <= 3; i++)
        {
            g.drawLine(originX, gridTop + cellHeight * i, originX + 2 * cellWidth, gridTop + cellHeight * i);
        }

        for(i = 0; i < 6; i++)
        {
            if(i == nextItem)
            {
                g.setColor(0xff00ff);
                g.fillRect(originX + 1 + (i % 2) * cellWidth, gridTop + 1 + (i / 2) * cellHeight, cellWidth - 1, cellHeight - 1);
            }
            g.setColor(0xd3dcff);
            if(toolsKeysEnabled[i] == true)
            {
                g.setColor(0, 0, 0);
                if(i == nextItem)
                {
                    g.setColor(0xffffff);
                }
            }
            label = new String(Calculator.toolsMenuLabels[messageIndex][i]);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawToolsIcon(g, i);
            g.drawString(fitText(label), originX + (i % 2) * cellWidth + cellWidth / 2 + 1, gridTop + (i / 2) * cellHeight + 1 + 2, Graphics.TOP | Graphics.HCENTER);
        }

        g.setClip(0, 0, getWidth(), getHeight());
    }

    private void initGridMetrics(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        cellWidth = g.getFont().stringWidth("TEMP") + 5;
        gridHeight = areaHeight - gridTop;
        // Five columns by four rows.
        cellHeight = gridHeight / 4;
        clipWidth = g.getClipWidth();
        cellWidth = clipWidth / 5;
        originX = 0;
        selectedItem = nextItem;
    }
    private boolean gridKeysEnabled[] = {
        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true
    };
    public int evalCursor;
    public double evaluatedValue;
    public double rangeEnd;
    public int formulaEnd;
    public int formulaStart;
    public boolean processBinding = false;
    public static int matchEnd;
    public static char commandChars[];
    public static char evaluateBuffer[];
    public static String evaluate_v;
    public static char maxEvaluateBuffer[];
    public static String maxEvaluateV;
    public int matchStart;
    public int lineStart;
    public int markIndex;
    public int commandLength;
    public int textLength;
    public static int matchPos;
    public static boolean isErroneous;
    public char terminatorChar;
    public char tailBuffer[];
    



  // Splices callBuffer into commandText after position i, dropping the text up to the next ']' or ','
  private void copyPrefix(int i)
  {
    // Example: with commandText "f[x]\n", i = 1 and callBuffer "3\n", the result is "f[3]\n". The
    // ']' or ',' after the replaced text is kept.
    readPos = 0;
    writePos = 0;
    do
    {
      if(readPos > i)
        break;
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
      readPos++;
    } while(true);

    for(readPos = 0; callBuffer[readPos] != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = callBuffer[readPos];
      writePos++;
    }

    for(readPos = i + 1; commandText.charAt(readPos) != ']' && commandText.charAt(readPos) != ','; readPos++) { }

    for(; commandText.charAt(readPos) != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
    }

    // The '\r' marks where the staged text ends, so it can be copied into a fresh commandBuffer that is
    // then terminated with '\n'.
    Calculator.outputChars[writePos] = '\r';
    writePos = 0;
    commandBuffer = new char[bufferSize];
    for(; Calculator.outputChars[writePos] != '\r'; writePos++)
      commandBuffer[writePos] = Calculator.outputChars[writePos];

    commandBuffer[writePos] = '\n';
    commandText = new String(commandBuffer);
    readPos = i + 1;
    // Leaves readPos on the first ']' after i. The loop assumes one exists.
    for(; commandText.charAt(readPos) != ']'; readPos++) { }
  }

  /**
   * Builds the lookup key from the name that ends at i plus its bracketed part. If the key is
   * found in arrayTable, that text is replaced by its stored value; otherwise the "not
   * defined" error is raised.
   */
  private void startAssignment(Graphics graphics, int i)
  {
    int j = i;
    lookupName = new char[bufferSize];
    // Walk back to just after the preceding operator or separator
    for(; j >= 0 && commandText.charAt(j) != '=' && commandText.charAt(j) != '+' && commandText.charAt(j) != '-' && commandText.charAt(j) != '/' && commandText.charAt(j) != '*' && commandText.charAt(j) != '(' && commandText.charAt(j) != '{' && commandText.charAt(j) != separatorChar; j--);

    // If the backward scan runs off the start, j is -1 and the name starts at index 0.
    bracketStart = j + 1;
    writePos = j + 1;
    readPos = 0;
    // Spaces are dropped, so "v [1]" and "v[1]" produce the same key.
    for(; commandText.charAt(writePos) != ']'; writePos++)
      if(commandText.charAt(writePos) != spaceChar)
      {
        lookupName[readPos] = commandText.charAt(writePos);
        readPos++;
      }

    afterBracketPos = writePos + 1;
    argStart = bracketStart;
    // The key keeps its closing ']', so only an entry whose name has the same bracketed text will
    // match.
    lookupName[readPos] = ']';
    readPos++;
    lookupName[readPos] = '\n';
    if(findArrayEntry())
    {
      replaceValue();
    } else
    {
      errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
      parseNameToken(graphics, lastDegree);
      errorFlag = true;
    }
  }

  /**
   * Example: with commandText "2*v[1]+1\n" and entry "v[1]=5", the result is "2*5+1\n". The text
   * from bracketStart up to afterBracketPos is swapped for the stored value.
   */
  private void replaceValue()
  {
    for(writePos = assignStart; arrayTable[writePos] != '=';)
      writePos++;

    writePos++;
    valueStart = writePos;
    writePos = 0;
    // A value ends at its entry's '\r', or at '\f' when it is the last entry in the table.
    for(readPos = valueStart; arrayTable[readPos] != '\r' && arrayTable[readPos] != '\f'; readPos++)
    {
      valueBuf[writePos] = arrayTable[readPos];
      writePos++;
    }

    valueBuf[writePos] = '\r';
    for(writePos = 0; writePos < bracketStart; writePos++)
      Calculator.outputChars[writePos] = commandText.charAt(writePos);

    for(readPos = 0; valueBuf[readPos] != '\r'; readPos++)
    {
      Calculator.outputChars[writePos] = valueBuf[readPos];
      writePos++;
    }

    for(readPos = afterBracketPos; commandText.charAt(readPos) != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
    }

    Calculator.outputChars[writePos] = '\r';
    commandBuffer = new char[bufferSize];
    for(writePos = 0; Calculator.outputChars[writePos] != '\r'; writePos++)
      commandBuffer[writePos] = Calculator.outputChars[writePos];

    commandBuffer[writePos] = '\n';
    commandText = new String(commandBuffer);
  }

  // Looks up the name in lookupName among the '\r'-separated entries of arrayTable
  private boolean findArrayEntry()
  {
    boolean matching = false;
    // Scanning starts at index 1, so index 0 of the table is never compared.
    writePos = 1;
    matchPos = 0;
    do
    {
      if(arrayTable[writePos] == '\f' || lookupName[matchPos] == '\n')
        break;
      if(arrayTable[writePos] == lookupName[matchPos])
      {
        matching = true;
        matchPos++;
      } else
      {
        matching = false;
      }
      if(!matching)
      {
        for(; arrayTable[writePos] != '\r' && arrayTable[writePos] != '\f' && writePos <= lineBufferSize; writePos++);
        if(arrayTable[writePos] == '\f')
          return false;
        matchPos = 0;
      }
      // The whole name matched, but the next character is not assignChar. That means it is only a
      // prefix of a longer name (for example "ab" against "abc=..."), so the scan moves on to the
      // next entry.
      if(matching && lookupName[matchPos] == '\n' && arrayTable[writePos] != '\f' && arrayTable[writePos + 1] != assignChar)
      {
        for(; arrayTable[writePos] != '\r' && arrayTable[writePos] != '\f' && writePos <= lineBufferSize; writePos++);
        if(arrayTable[writePos] == '\f')
          return false;
        matchPos = 0;
        matching = false;
      }
      writePos = writePos + 1;
    } while(true);
    // Undoes the final increment so the backward walk starts inside the matched name.
    writePos--;
    if(matching && lookupName[matchPos] == '\n')
    {
      // Walks back to the '\t' or '\r' before the entry. assignStart becomes the entry's first
      // character.
      for(; arrayTable[writePos] != '\t' && arrayTable[writePos] != '\r'; writePos--);
      writePos++;
      assignStart = writePos;
      return true;
    } else
    {
      return false;
    }
  }

  private void readSubscript(int i)
  {
    // Same splice as copyPrefix. The extra check afterwards reports an error when the spliced text
    // reaches '[' or the line end before a ']'.
    readPos = 0;
    writePos = 0;
    do
    {
      if(readPos > i)
        break;
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
      readPos++;
    } while(true);

    for(readPos = 0; callBuffer[readPos] != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = callBuffer[readPos];
      writePos++;
    }

    for(readPos = i + 1; commandText.charAt(readPos) != ']' && commandText.charAt(readPos) != ','; readPos++) { }

    for(; commandText.charAt(readPos) != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
    }

    Calculator.outputChars[writePos] = '\r';
    writePos = 0;
    commandBuffer = new char[bufferSize];
    for(; Calculator.outputChars[writePos] != '\r'; writePos++)
      commandBuffer[writePos] = Calculator.outputChars[writePos];

    commandBuffer[writePos] = '\n';
    commandText = new String(commandBuffer);
    readPos = i + 1;
    do
    {
      if(commandText.charAt(readPos) == ']' || commandText.charAt(readPos) == '[' || commandText.charAt(readPos) == '\n')
        break;
      readPos++;
    } while(true);
    // A '[' before the closing ']' is treated the same as a missing ']'.
    if(commandText.charAt(readPos) == '\n' || commandText.charAt(readPos) == '[')
    {
      errorMessage = "  ']' expected";
      reportError();
      errorFlag = true;
    }
  }

  private void dispatchStatement(Graphics graphics)
  {
    // Lookup order decides which definition wins when a name exists in several places:
    // findDefinition, then altSourceChars, then arrayTable, then textTable.
    if(findDefinition())
    {
      extractValue(graphics);
    } else
    {
      if(matchesTableOne())
      {
        loadTableOneValue(graphics);
        return;
      }
      if(findArrayEntry())
      {
        loadArrayValue(graphics);
        return;
      }
      if(matchesTextTable())
      {
        loadTextValue(graphics);
        return;
      }
      errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
      parseNameToken(graphics, lastDegree);
      errorFlag = true;
    }
  }

  private void executeStatement(Graphics graphics, int i)
  {
    storeAsResult = false;
    storeInTableOne = false;
    // Nothing follows position i on this line, so the statement is a bare name that is resolved
    // and dispatched.
    if(Calculator.exprChars[i + 1] == '\r' || Calculator.exprChars[i + 1] == '\f')
    {
      dispatchStatement(graphics);
      return;
    }
    if(scanNumericToken())
    {
      // Each name found is substituted in turn. The first unknown name stops the statement with an
      // error.
      for(exprEnd = 0; scanTokenName(exprEnd);)
        if(findDefinition())
          replaceNameWithValue();
        else
        if(matchesTableOne())
          replaceNameWithAltValue();
        else
        {
          errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
          assembleText();
          return;
        }

      processBracketArgs(graphics);
      if(errorFlag)
        return;
      buildDefinitionLine(graphics);
      initText = extractRange(lastDegree, nameEnd);
      // The value is stored like a plain number's (updateTableOne) unless evaluating failed.
      storeInTableOne = !errorFlag;
      return;
    }
    // storeAsResult and storeInTableOne are set only when buildDefinitionLineCopy leaves errorFlag
    // clear.
    storeAsResult = false;
    if(findDefinition())
    {
      if(scriptRunning)
      {
        buildDefinitionLineCopy(graphics);
        if(!errorFlag)
          storeAsResult = true;
      }
    } else
    {
      buildDefinitionLineCopy(graphics);
      if(!errorFlag)
        storeInTableOne = true;
    }
  }

  // Looks up the name in lookupName among the '\r'-separated entries of altSourceChars
  private boolean matchesTableOne()
  {
    boolean matching = false;
    writePos = 1;
    matchPos = 0;
    do
    {
      if(altSourceChars[writePos] == '\f' || lookupName[matchPos] == '\n')
        break;
      if(altSourceChars[writePos] == lookupName[matchPos])
      {
        matching = true;
        matchPos++;
      } else
      {
        matching = false;
      }
      if(!matching)
      {
        for(; altSourceChars[writePos] != '\r' && altSourceChars[writePos] != '\f' && writePos <= lineBufferSize; writePos++);
        if(altSourceChars[writePos] == '\f')
          return false;
        matchPos = 0;
      }
      if(matching && lookupName[matchPos] == '\n' && altSourceChars[writePos] != '\f' && altSourceChars[writePos + 1] != assignChar)
      {
        for(; altSourceChars[writePos] != '\r' && altSourceChars[writePos] != '\f' && writePos <= lineBufferSize; writePos++);
        if(altSourceChars[writePos] == '\f')
          return false;
        matchPos = 0;
        matching = false;
      }
      writePos = writePos + 1;
    } while(true);
    writePos--;
    if(matching && lookupName[matchPos] == '\n')
    {
      for(; altSourceChars[writePos] != '\t' && altSourceChars[writePos] != '\r'; writePos--);
      writePos++;
      assignStart = writePos;
      return true;
    } else
    {
      return false;
    }
  }

  // Replaces the value of an existing entry, or appends a new "name=value" entry
  private void updateTableOne(Graphics graphics)
  {
    // For an existing entry, the tail after its old value is saved in tableTail, the new
    // value is written, and the tail is put back. This lets the value grow or shrink.
    if(matchesTableOne())
    {
      for(writePos = assignStart; altSourceChars[writePos] != '=';)
        writePos++;

      writePos++;
      valueStart = writePos;
      readPos = writePos;
      for(; altSourceChars[readPos] != '\r' && altSourceChars[readPos] != '\f'; readPos++);

      for(writePos = readPos, readPos = 0; altSourceChars[writePos] != '\f'; writePos++)
      {
        tableTail[readPos] = altSourceChars[writePos];
        readPos++;
      }

      tableTail[readPos] = '\f';
      for(writePos = valueStart, readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        altSourceChars[writePos] = callBuffer[readPos];
        readPos++;
      }

      for(readPos = 0; tableTail[readPos] != '\f'; writePos++)
      {
        altSourceChars[writePos] = tableTail[readPos];
        readPos++;
      }

    } else
    {
      // A new entry "name=value\r" is written over the old '\f', which is restored at the end.
      for(writePos = 0; altSourceChars[writePos] != '\f'; writePos++);
      for(readPos = 0; lookupName[readPos] != '\n'; readPos++)
      {
        altSourceChars[writePos] = lookupName[readPos];
        writePos++;
      }

      altSourceChars[writePos] = '=';
      writePos++;
      for(readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        altSourceChars[writePos] = callBuffer[readPos];
        readPos++;
      }

      altSourceChars[writePos] = '\r';
      writePos++;
    }
    // Both branches re-terminate the table here.
    altSourceChars[writePos] = '\f';
  }

  /**
   * Only checks that the '(' just before i has a matching ')'. Because i is local, the caller's
   * position does not move. Running into '\r' or '\f' first raises "')' expected".
   */
  private void skipParens(int i)
  {
    int j = 1;
    boolean unmatched = true;
    do
    {
      if(!unmatched)
        break;
      do
      {
        if(Calculator.exprChars[i] == ')' || Calculator.exprChars[i] == '(' || Calculator.exprChars[i] == '\r' || Calculator.exprChars[i] == '\f')
          break;
        i++;
      } while(true);
      if(Calculator.exprChars[i] == '\r' || Calculator.exprChars[i] == '\f')
      {
        errorMessage = "  ')' expected";
        reportError();
        errorFlag = true;
        return;
      }
      if(Calculator.exprChars[i] == '(')
      {
        j++;
      } else
      {
        j--;
        if(j == 0)
          unmatched = false;
      }
      i++;
    } while(true);
  }

  private void parseOperand(Graphics graphics, int i, char c)
  {
    fitToWidth = false;
    if(Calculator.exprChars[i] == '(')
    {
      i++;
      skipParens(i);
      if(errorFlag)
        return;
      fitToWidth = true;
    }
    int j;
    // The left side runs up to the first character of the operator c. A following '=' (as in ">=")
    // is skipped before the right side is read.
    for(j = 0; Calculator.exprChars[i] != c; j++)
    {
      commandBuffer[j] = Calculator.exprChars[i];
      i++;
    }

    i++;
    if(Calculator.exprChars[i] == '=')
      i++;
    commandBuffer[j] = '\n';
    commandText = new String(commandBuffer);
    executeBlock(graphics);
    if(errorFlag)
      return;
    leftOperand = result;
    // A fresh buffer keeps leftover characters from the left operand away from the backward ')'
    // search in readExpression.
    commandBuffer = new char[lineBufferSize];
    readExpression(i);
    if(errorFlag)
      return;
    executeBlock(graphics);
    if(errorFlag)
    {
      return;
    } else
    {
      rightOperand = result;
      return;
    }
  }

  private void readExpression(int i)
  {
    int j;
    for(j = 0; Calculator.exprChars[i] != separatorChar && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f'; j++)
    {
      commandBuffer[j] = Calculator.exprChars[i];
      i++;
    }

    // When the left operand opened with '(', the right side is cut at its last ')', dropping it
    // and anything after. For example, "3) " becomes "3". Without a ')' it is left empty.
    if(fitToWidth)
    {
      for(; j > 0 && commandBuffer[j] != ')'; j--);
      fitToWidth = false;
    }
    commandBuffer[j] = '\n';
    commandText = new String(commandBuffer);
  }

  private void handleComparison(Graphics graphics, int i)
  {
    int j = i;
    // The scan stops at the first operator character, so in "a<=b" the '<' is found before the
    // '='.
    for(; Calculator.exprChars[i] != '>' && Calculator.exprChars[i] != '<' && Calculator.exprChars[i] != '!' && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f' && Calculator.exprChars[i] != '='; i++);
    // Rule for every operator: when the comparison holds, depth is decremented; when it fails,
    // bodyStart is taken from repeatStack[depth] and branchTaken is set.
    if(Calculator.exprChars[i] == '>')
    {
      if(Calculator.exprChars[i + 1] == '=')
      {
        parseOperand(graphics, j, '>');
        if(errorFlag)
          return;
        if(leftOperand > rightOperand || leftOperand == rightOperand)
        {
          depth--;
        } else
        {
          bodyStart = repeatStack[depth];
          branchTaken = true;
        }
      } else
      {
        parseOperand(graphics, j, '>');
        if(errorFlag)
          return;
        if(leftOperand > rightOperand)
        {
          depth--;
        } else
        {
          bodyStart = repeatStack[depth];
          branchTaken = true;
        }
      }
      return;
    }
    if(Calculator.exprChars[i] == '<')
    {
      if(Calculator.exprChars[i + 1] == '=')
      {
        parseOperand(graphics, j, '<');
        if(errorFlag)
          return;
        if(leftOperand < rightOperand || leftOperand == rightOperand)
        {
          depth--;
        } else
        {
          bodyStart = repeatStack[depth];
          branchTaken = true;
        }
      } else
      {
        parseOperand(graphics, j, '<');
        if(errorFlag)
          return;
        if(leftOperand < rightOperand)
        {
          depth--;
        } else
        {
          bodyStart = repeatStack[depth];
          branchTaken = true;
        }
      }
      return;
    }
    // A '!' with no '=' after it changes nothing.
    if(Calculator.exprChars[i] == '!')
    {
      if(Calculator.exprChars[i + 1] == '=')
      {
        parseOperand(graphics, j, '!');
        if(errorFlag)
          return;
        if(leftOperand == rightOperand)
        {
          bodyStart = repeatStack[depth];
          branchTaken = true;
        } else
        {
          depth--;
        }
      }
    } else
    if(Calculator.exprChars[i] == '=')
    {
      parseOperand(graphics, j, '=');
      if(errorFlag)
        return;
      if(leftOperand == rightOperand)
      {
        depth--;
      } else
      {
        bodyStart = repeatStack[depth];
        branchTaken = true;
      }
    }
  }

  // Looks up the name in lookupName among the '\r'-separated entries of textTable
  private boolean matchesTextTable()
  {
    boolean matching = false;
    writePos = 1;
    matchPos = 0;
    do
    {
      if(textTable[writePos] == '\f' || lookupName[matchPos] == '\n')
        break;
      if(textTable[writePos] == lookupName[matchPos])
      {
        matching = true;
        matchPos++;
      } else
      {
        matching = false;
      }
      if(!matching)
      {
        for(; textTable[writePos] != '\r' && textTable[writePos] != '\f' && writePos <= lineBufferSize; writePos++);
        if(textTable[writePos] == '\f')
          return false;
        matchPos = 0;
      }
      if(matching && lookupName[matchPos] == '\n' && textTable[writePos] != '\f' && textTable[writePos + 1] != assignChar)
      {
        for(; textTable[writePos] != '\r' && textTable[writePos] != '\f' && writePos <= lineBufferSize; writePos++);
        if(textTable[writePos] == '\f')
          return false;
        matchPos = 0;
        matching = false;
      }
      writePos = writePos + 1;
    } while(true);
    writePos--;
    if(matching && lookupName[matchPos] == '\n')
    {
      for(; textTable[writePos] != '\t' && textTable[writePos] != '\r'; writePos--);
      writePos++;
      assignStart = writePos;
      return true;
    } else
    {
      return false;
    }
  }

  // Replaces the value of an existing entry, or appends a new "name=value" entry
  private void updateTextTable(Graphics graphics)
  {
    if(matchesTextTable())
    {
      for(writePos = assignStart; textTable[writePos] != '=';)
        writePos++;

      writePos++;
      valueStart = writePos;
      readPos = writePos;
      for(; textTable[readPos] != '\r' && textTable[readPos] != '\f'; readPos++);

      for(writePos = readPos, readPos = 0; textTable[writePos] != '\f'; writePos++)
      {
        tableTail[readPos] = textTable[writePos];
        readPos++;
      }

      tableTail[readPos] = '\f';
      for(writePos = valueStart, readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        textTable[writePos] = callBuffer[readPos];
        readPos++;
      }

      for(readPos = 0; tableTail[readPos] != '\f'; writePos++)
      {
        textTable[writePos] = tableTail[readPos];
        readPos++;
      }

    } else
    {
      for(writePos = 0; textTable[writePos] != '\f'; writePos++);
      for(readPos = 0; lookupName[readPos] != '\n'; readPos++)
      {
        textTable[writePos] = lookupName[readPos];
        writePos++;
      }

      textTable[writePos] = '=';
      writePos++;
      for(readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        textTable[writePos] = callBuffer[readPos];
        readPos++;
      }

      textTable[writePos] = '\r';
      writePos++;
    }
    textTable[writePos] = '\f';
  }
  public int afterBracketPos;

    /**
     * Types the digit key held in currentChar. In number fields (activation code, unit value,
     * counts, coefficients) the digit goes in as it is. In the formula forms and the calculator the
     * key cycles through its map in Calculator.keyMaps: the same key again within a second
     * replaces the char just typed with the next one of the map.
     */
    private void drawDigit(Graphics graphics) {
        // A list shown by loadMenu holds its entries in exprChars and takes no typing.
        if (mainGridShown || statisticsGridShown || toolsGridShown || (overlay && !unitInputMode)) {
            return;
        }
        // An empty text has one row, which starts at the input edge.
        if (Calculator.caretIndex == 0 && Calculator.exprChars[1] == '\f') {
            lineNo = 0;
            columnX[lineNo] = Calculator.textLeft;
        }
        if (!editorView && !calculatorShown) {
            super.typedChar = (char) currentChar;
            commitChar(graphics);
            return;
        }
        String keys = Calculator.keyMaps[currentChar - '0'];
        long now = System.currentTimeMillis();
        if (tapKey == currentChar && now - tapTime < 1000L && Calculator.caretIndex > 0) {
            cursor = (cursor + 1) % keys.length();
            backspaceCursor(graphics);
        } else {
            cursor = 0;
        }
        tapKey = currentChar;
        tapTime = now;
        super.typedChar = keys.charAt(cursor);
        int tapIndex = cursor;
        commitChar(graphics);
        cursor = tapIndex;
    }

    /**
     * Inserts typedChar right after the caret (caretIndex) through outputChars, as loadLine does
     * for a function name, then moves the caret one char on and redraws the row. The text holds
     * at most 3996 chars.
     */
    private void commitChar(Graphics graphics) {
        for (charIndex = Calculator.caretIndex; Calculator.exprChars[charIndex] != '\f'; charIndex++);
        if (charIndex >= 3996) {
            return;
        }
        innerIndex = 0;
        Calculator.outputChars[innerIndex++] = super.typedChar;
        for (charIndex = Calculator.caretIndex + 1; Calculator.exprChars[charIndex] != '\f'; charIndex++) {
            Calculator.outputChars[innerIndex++] = Calculator.exprChars[charIndex];
        }
        Calculator.outputChars[innerIndex] = '\f';
        charIndex = Calculator.caretIndex + 1;
        for (innerIndex = 0; Calculator.outputChars[innerIndex] != '\f'; innerIndex++) {
            Calculator.exprChars[charIndex++] = Calculator.outputChars[innerIndex];
        }
        Calculator.exprChars[charIndex] = '\f';
        Calculator.caretIndex++;
        Calculator.textCaretX += font.charWidth(super.typedChar);
        // Past the right edge the row scrolls left and is cleared before the redraw.
        if (Calculator.textCaretX > getWidth()) {
            columnX[lineNo] -= scrollStep;
            graphics.setColor(highlightColor);
            graphics.fillRect(Calculator.textLeft, Calculator.textCaretY, getWidth(), font.getHeight());
        }
        drawCurrentLine(graphics);
        cursorState = 0;
        cursor = 0;
    }

    /**
     * Sets the caret's row (lineNo) from the caret index before a delete, so that the row start
     * columnX[lineNo] is the caret's own.
     */
    private void refreshCursor() {
        lineNo = countLinesUpTo(Calculator.caretIndex);
    }

    /**
     * Redraws the changed cells of the grid that is shown: main, statistics or tools.
     */
    private void paintTextCells(Graphics graphics) {
        if (mainGridShown) {
            redrawMainSelection(graphics);
        } else if (statisticsGridShown) {
            redrawStatisticsSelection(graphics);
        } else if (toolsGridShown) {
            redrawToolsSelection(graphics);
        }
    }

    /**
     * Resets the clip to the whole canvas and fills it white.
     */
    private void clearScreen(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Ends a full-screen draw: the clip goes back to the whole canvas and the text font (face 0,
     * style 1, size 1 of the Calculator tables) is selected again.
     */
    private void paintFinal(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
    }

    /**
     * Draws the caret when it is hidden and hides it when it is shown (toggleCaret); each 500 ms
     * repaint calls it once, which makes the caret blink.
     */
    private void drawCursor(Graphics graphics) {
        toggleCaret(graphics);
    }

    /**
     * Hides the caret if it is shown.
     */
    private void eraseCursor(Graphics graphics) {
        if (cursorVisible) {
            toggleCaret(graphics);
        }
    }

    /**
     * Housekeeping after a finished run: editing is allowed again and the run flags are cleared.
     */
    private void finishRun(Graphics graphics) {
        scriptRunning = false;
        editable = true;
        plotting = false;
        super.cancelled = false;
        super.paintLocked = false;
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Tells the user that the run or plot was cancelled and brings the typed input back on the
     * next paint.
     */
    private void showCancelled(Graphics graphics) {
        scriptRunning = false;
        editable = true;
        plotting = false;
        drawCenteredMessage(graphics, Calculator.cancelMessages[messageIndex]);
        restoreInput = true;
    }

    /**
     * Draws the calculator's 30-key grid (5x6, extKeyLabels) below the input row and lets paint
     * keep its selection; -2 on the input line selects in it (inSubMenu).
     */
    private void drawCalcContents(Graphics graphics) {
        resetGraphView(graphics);
        super.extKeyGridActive = true;
    }

    /**
     * The formula form of the integral (x1, x2, f(x)) or, when the root job was chosen, of
     * f(x)=0 on x1<x<x2.
     */
    private void drawInputScreen(Graphics graphics) {
        super.integralMode = !useRootProgram;
        super.equationMode = useRootProgram;
        plotFormShown = false;
        if (useRootProgram) {
            paintRootScreen(graphics);
        } else {
            paintRootScreenAlt(graphics);
        }
    }

    /**
     * Status of the editor: the character degree in the title bar.
     */
    private void drawStatus(Graphics graphics) {
        paintCharCount(graphics);
    }

    /**
     * Clears the screen and draws the title bar with label; the list rows start below it.
     */
    private void wrapText(Graphics graphics) {
        clearScreen(graphics);
        graphics.setColor(0x00525252);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int titleHeight = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), titleHeight);
        graphics.setColor(0x00ffffff);
        graphics.drawString(label, getWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);
        Calculator.textTop = titleHeight;
        graphics.setFont(font);
    }

    /**
     * Draws the list held in exprChars ('\t' start, '\r' between entries, '\f' end), one numbered
     * entry per row from Calculator.textTop, with entry highlightIndex on the yellow bar.
     * While the list is up (overlay), up and down move highlightIndex and FIRE hands it to
     * paintState.
     */
    private void drawMenuText(Graphics graphics) {
        int rowHeight = font.getHeight() + 2;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, Calculator.textTop, getWidth(), getHeight() - Calculator.textTop);
        graphics.setFont(font);
        listCount = 0;
        int y = Calculator.textTop;
        for (charPos = menuStart; Calculator.exprChars[charPos - 1] != '\f'; charPos++) {
            // Rows below the screen are skipped so that the highlighted entry stays visible.
            int row = listCount - (highlightIndex - (getHeight() - Calculator.textTop) / rowHeight + 1 > 0
                    ? highlightIndex - (getHeight() - Calculator.textTop) / rowHeight + 1 : 0);
            y = Calculator.textTop + row * rowHeight;
            if (row >= 0 && y + rowHeight <= getHeight()) {
                if (listCount == highlightIndex) {
                    graphics.setColor(highlightColor);
                    graphics.fillRect(0, y, getWidth(), rowHeight);
                }
                graphics.setColor(0);
                graphics.drawString(Integer.toString(listCount + 1) + ".", 0, y + 1, Graphics.TOP | Graphics.LEFT);
                xPos = Calculator.textLeft;
            }
            for (; Calculator.exprChars[charPos] != '\r' && Calculator.exprChars[charPos] != '\f'; charPos++) {
                if (row >= 0 && y + rowHeight <= getHeight() && (unwrap || xPos < getWidth())) {
                    graphics.drawChar(Calculator.exprChars[charPos], xPos, y + 1, Graphics.TOP | Graphics.LEFT);
                    xPos += font.charWidth(Calculator.exprChars[charPos]);
                }
            }
            listCount++;
            if (Calculator.exprChars[charPos] == '\f') {
                break;
            }
        }
        // The list replaces the grid it was opened from.
        mainGridShown = statisticsGridShown = toolsGridShown = false;
        overlay = true;
    }

    /**
     * The unit-conversion entry screen: the input caption, a highlighted one-line field with the
     * caret, and the result caption with a free row below it for drawConvertedValue.
     */
    private void drawUnitPrompt(Graphics graphics, String inputLabel, String resultLabel) {
        clearScreen(graphics);
        graphics.setFont(font);
        Calculator.textTop = 2;
        graphics.setColor(0);
        graphics.drawString(inputLabel, 2, Calculator.textTop, Graphics.TOP | Graphics.LEFT);
        Calculator.textCaretY = Calculator.textTop + font.getHeight() + lineGap;
        Calculator.textLeft = 2;
        Calculator.textCaretX = Calculator.textLeft;
        columnX[lineNo = 0] = Calculator.textLeft;
        graphics.setColor(highlightColor);
        graphics.fillRect(0, Calculator.textCaretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        graphics.drawString(resultLabel, 2, Calculator.textTop + 2 * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
        Calculator.textTop += font.getHeight() + lineGap;
    }

    /**
     * Finds the entry "name=value\r" in definitionText whose name is the text of lookupName
     * (up to '\n') followed by '='. matchStart is then the entry's first char.
     */
    private boolean findVariable() {
        for (matchStart = 1; definitionText[matchStart - 1] != '\f' && definitionText[matchStart] != '\f'; ) {
            for (counter = 0; lookupName[counter] != '\n'
                    && definitionText[matchStart + counter] == lookupName[counter]; counter++);
            if (lookupName[counter] == '\n' && definitionText[matchStart + counter] == '=') {
                return true;
            }
            // on to the next entry
            for (; definitionText[matchStart] != '\r' && definitionText[matchStart] != '\f'; matchStart++);
            if (definitionText[matchStart] == '\f') {
                return false;
            }
            matchStart++;
        }
        return false;
    }

    /**
     * Evaluates a user function body once its parameters were replaced by the call's arguments
     * (evaluate_v up to '\n'). On error isErroneous is set for processInput.
     */
    private void solveDefinition(Graphics graphics) {
        bufferText = "";
        for (counter = 0; evaluate_v.charAt(counter) != '\n'; counter++) {
            bufferText += evaluate_v.charAt(counter);
        }
        bufferText += '\t';
        errorFlag = false;
        evaluate(graphics);
        if (errorFlag) {
            isErroneous = true;
        }
    }

    /**
     * Stand-in: this step of the activation check is not in the first commit and is not
     * rebuilt. It leaves in resultCode a number the following steps can parse (its length);
     * TextRenderer's stand-in then refuses every code.
     */
    private void handleKey(Graphics graphics, char c) {
        resultCode = Integer.toString(resultCode.length());
    }

    /**
     * The same as showAndReset. Nothing in this program calls it.
     */
    public final void returnToMainScreen() {
        showAndReset();
    }
}
