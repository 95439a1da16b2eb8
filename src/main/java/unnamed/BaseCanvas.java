package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Base of the main canvas (SolverCanvas). It holds state of the canvas: flags, indexes,
 * scratch positions and the per-row arrays. The per-row arrays have room for 200 rows (the
 * editor uses up to 199), the field arrays for 5 input fields and the coefficient arrays for 9
 * unknowns plus one.
 */
public abstract class BaseCanvas extends Canvas {

    /** The activation digits folded by SolverCanvas.accumulateDigits (a numeric string). */
    public static String activationCode = "0";
    /** Text of the solver screen, from Calculator.solverTexts. */
    public static String solverText = "";

    public boolean plotFormShown;
    public boolean calcScreenRequested;
    public boolean cancelled;
    public boolean cancelPending;
    public boolean confirmBusy;
    public boolean confirmPending;
    public boolean coverShown;
    public boolean dataMode;
    public boolean dialogShown;
    public boolean dirtyFlag;
    public boolean disabledFlag;
    public boolean doubleTapped;
    public boolean editable;
    public boolean editorView;
    public boolean equationMode;
    public boolean exactMode;
    public boolean extKeyChanged;
    public boolean extKeyGridActive;
    public boolean fieldActive;
    public boolean financeMode;
    public boolean firstStatement;
    public boolean flagDone;
    public boolean calculatorShown;
    public boolean fractionMode;
    public boolean frozen;
    public boolean headerShown;
    public boolean helpShown;
    public boolean hidden;
    public boolean highlightMode;
    public boolean highlightView;
    public boolean inPagedMenu;
    public boolean inputScreenRequested;
    public boolean inputScreenShown;
    public boolean inSubMenu;
    public boolean integralMode;
    public boolean keyGridActive;
    public boolean keyHandled;
    public boolean keyMapMode;
    public boolean keypadVisible;
    public boolean layoutDirty;
    public boolean lineEditing;
    public boolean listMode;
    public boolean coefficientFormShown;
    public boolean listView;
    public boolean locked;
    public boolean menuShown;
    public boolean noscroll;
    public boolean noValueGiven;
    public boolean numbersHidden;
    public boolean unknownCountPrompt;
    public boolean degreePrompt;
    public boolean overlay;
    public boolean paintLocked;
    public boolean pendingRedraw;
    public boolean pickerRequested;
    public boolean plotFunction;
    public boolean plotInputRequested;
    public boolean plotMode;
    public boolean plotReady;
    public boolean plotShown;
    public boolean probabilityMode;
    public boolean promptShown;
    public boolean quietMode;
    public boolean degreeMode;
    public boolean reachedLimit;
    public boolean readOnly;
    public boolean redrawAll;
    public boolean resultShown;
    public boolean retryPending;
    public boolean rootMode;
    public boolean rowDone;
    public boolean runComplete;
    public boolean selectable;
    public boolean seriesMode;
    public boolean settingsMode;
    public boolean shown;
    public boolean solutionDrawn;
    public boolean solverMode;
    public boolean solverRequested;
    public boolean stateShown;
    public boolean stopped;
    public boolean systemMode;
    public boolean unitInputMode;
    public boolean unwrap;
    public boolean trapezoidRule;
    public boolean useRootProgram;
    public boolean vectorMode;
    public boolean keepLineBreaks;
    public int activeScreen;
    public int argEndCopy;
    public int availWidth;
    public int baseLine;
    public int baseOffset;
    public int cellHeight;
    public int cellWidth;
    public int ch;
    public int charIndex;
    public int charPos;
    public int checksum;
    public int clipWidth;
    public int counter;
    public int counter2;
    public int currentBase;
    public int currentDegree;
    public int cursorIndex;
    public int cursorY;
    public int curX;
    public int curY;
    public int defaultScreen;
    public int degree;
    public int drawIndex;
    public int drawX;
    public int drawY;
    public int exprIdx;
    public int exprIndex;
    public int extent;
    public int fieldIndex;
    public int firstRow;
    public int firstVisible;
    public int gridHeight;
    public int gridOffset;
    public int gridWidth;
    public int highlightColor = 0xF0F000;
    public int highlightIndex;
    public int index;
    public int index2;
    public int innerIndex;
    public int inputIndex;
    public int labelX;
    public int labelY;
    public int lastIndex;
    public int lineGap = 2;
    public int lineIdx;
    public int lineNo;
    public int linePos;
    public int listCount;
    public int loopIndex;
    public int matchIndex;
    public int menuId;
    public int menuStart;
    public int menuTop;
    public int modeCode;
    public int nextItem;
    public int nextY;
    public int offsetA;
    public int offsetB;
    public int originX;
    public int outputIndex;
    public int penX;
    public int pos;
    public int pos2;
    public int prevItem;
    public int rangeIndex;
    public int readPos;
    public int repeatIndex;
    public int root;
    public int row;
    public int rowCounter;
    public int rowIndex;
    public int rowNumber;
    public int rowY;
    public int savedPos;
    public int scanIndex;
    public int scanPos;
    public int screenMode = 1;
    public int scrollStep;
    public int sectionH;
    public int sectionW;
    public int sectionX;
    public int sectionY;
    public int seed;
    public int selectedItem;
    public int selectionX;
    public int selectionY;
    public int slotOther;
    public int sourcePos;
    public int span;
    public int splitPos;
    public int startPos;
    public int statementPos;
    public int step;
    public int subMode;
    public int tableIndex;
    public int targetIndex;
    public int tapKey;
    public int textPos;
    public int textWidth;
    public int topLineStart;
    public int totalA;
    public int unitIndex;
    public int viewCols;
    public int viewLimit;
    public int viewMode;
    public int viewRows;
    public int viewStart;
    public int viewX;
    public int viewY;
    public int visibleCount = 5;
    public int wrapMargin;
    public int writeIndex;
    public int writePos;
    public int xPos;
    public int yPos;
    public char typedChar;
    /** Time of the last digit key in a formula, for the multi-tap. */
    public long tapTime;
    public double numericValue;
    public double numValue;
    public double result;
    public String combined = "";
    public String expected = "";
    public String inputText = " ";
    public String numberBuffer = "";
    public String prefix = "";
    public String resultCode = "";
    public String solverInfo;
    public String suffix = "";
    public String title = "";
    public String workText = "";
    public int[] columnX = new int[200];
    public int[] lineOffset = new int[200];
    /**
     * Items per soft menu, by menu id: menu 4 (with Activate) has 5 items, menu 5 has 4 and the
     * script menu 6 has 7.
     */
    public int[] menuSizes = {0, 0, 0, 0, 5, 4, 7};
    public int[] weights = new int[11];
    public double[] coefficients = new double[10];
    public String[] digitStrings = new String[11];
    public String[] symbolTable = new String[36];

    protected BaseCanvas() {
        super();
        // Stand-in: the cipher table of the activation check is not part of this program. Blank
        // entries match no serial character, so the serial passes through unchanged.
        for (int i = 0; i < symbolTable.length; i++) {
            symbolTable[i] = "  ";
        }
    }

    /**
     * Stand-in: the first commit does not hold the message shown when a code is accepted. It
     * returns the title of the activation screen.
     */
    public static String primaryLabel() {
        return Calculator.activationLabels[SolverCanvas.messageIndex];
    }

    /**
     * Stand-in: the first commit does not hold the message shown when a code is refused. It
     * returns the program's "needs activation" text.
     */
    public static String secondaryLabel() {
        return Calculator.activationMessages[SolverCanvas.messageIndex];
    }
}
