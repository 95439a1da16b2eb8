package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Hashtable;
import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that draws the regression, statistics, matrix and interpolation screens from
 * shared state held in Calculator. A 500 ms timer drives it. The same class shows the periodic
 * table and, while SolverCanvas.molecularWeightMode is set, the molecular-weight editor; the flag passed to
 * requestRedraw picks the screen.
 */
public final class EquationCanvas extends Canvas {



	public TextInputMIDlet midlet;
	public Timer keyRepeatTimer;
	public Timer timer;
	public Hashtable cache;
	public boolean statisticsMode = false;
	private int dof = 0;
	private int pointCount = 0; // number of non-empty cells in the first column
	private int fitCount = 1;
	private int bufferPos = 0;
	public boolean tablePageShown = false;
	public boolean gridRepaintPending = false;
	public boolean tableFocused = false;
	public int formulaCaretX;
	public int formulaCaretY;
	public int cursorX;
	public boolean statisticsResultShown = false;
	public double inputValue;
	public double outputValue;
	private boolean keyCommandPending = false;
	/**
	 * Read once at construction; later changes to SolverCanvas.messageIndex do not update it.
	 */
	public String calculationErrorText = Calculator.calculationErrorLabels[SolverCanvas.messageIndex];
	public boolean firstPaint = true;
	public int rowIndex;
	public int colCount2;
	public int nonLinearModel;
	public int softKeyHeight;
	public int boxX;
	public int boxY;
	public int entryCaretIndex;
	public int textWidth;
	public int textHeight;
	public int xPos;
	public int yPos;
	public int prevPointY; //screen y of the previous graph point
	public Font font;
	public int scrollShift;
	public double scale;
	public char[] inputChars = new char[50];
	public int charCount;
	public int charIndex;
	public int caretPos;
	public int selectionStart;
	public int selectionEnd;
	public int inputLength;
	public int inputOffset;
	public char currentChar;
	public int charX;
	public int charY;
	public int lineStart;
	public int lineEnd;
	public int visibleRows = 6;
	public int selectedMenuItem = 0;
	public int endRow;
	public int[] menuItemCounts = new int[10];
	public int savedBackColor = 0;
	public boolean pageFull = false;
	public int rowCount;
	public int[] lineCaretColumns = new int[200];
	public int lineIndex;
	public int rowCount2;
	public boolean matrixEntryOpen = false;
	public String expression;
	/**
	 * 1-based screen row of the selected cell. Going below 1 or above visibleGridRows
	 * (visibleTableRows in the periodic table) scrolls the grid instead of moving the outline.
	 */
	public int screenRow = 1;
	public int gridBottomY;
	public int lastRow;
	public int caretX;
	public int caretY;
	public int fontFaceIndex = 0;
	public int fontStyleIndex = 1;
	public int fontSizeIndex = 1;
	public int gridWidth;
	public int gridHeight;
	public int textLength;
	public int leftMargin = 2;
	public int headerHeight; //y position of the first text line
	/**
	 * SolverCanvas.screenWidth is read once, when the canvas is constructed.
	 */
	public int rightLimit = SolverCanvas.screenWidth;
	public boolean suppressInsert = false;
	public int linesPerScreen;
	public double[] coefficientValues = new double[10];
	public boolean hasNext = false;
	public int savedCaretIndex;
	public String resultText;
	public String unitText;
	public String inputText = "";
	public boolean isTransposed = false;
	public String formulaText;
	public double result;
	public int currentLine;
	public boolean enteringMatrixA = false;
	public boolean transposeMode;
	public int bottomY;
	// shared flag, also used as the result of noColumnHasAtLeast
	public static boolean errorPending = false;
	public double stepSize;
	public boolean periodicTableMode = false;
	public boolean determinantMode = false;
	public boolean interpolationMode = false;
	public boolean graphError = false;
	public boolean rebuiltChars = false;
	public boolean combined = false;
	public boolean resultPageShown = false;
	public boolean cursorVisible = false;
	public boolean isSquare = false;
	public boolean isInverted = false;
	public int iconSize = 18;
	public boolean lastWrite = false;
	public int width2;
	public String caption;
	public boolean zoomed = false;
	public boolean panned = false;
	public int selectedItem;
	public double zoomFactor;
	public boolean busy2 = false;
	public boolean plotReady = false;
	public boolean gridVisible = false;
	public int originX;
	public int originY;
	public boolean editMode = false;
	public int plotLeft;
	public int plotTop;
	public int plotRight;
	public int plotBottom;
	public char separator = ' ';
    public char cursorChar;
	public String hintText;
	public int plotWidth;
	public int plotHeight;
	public double minX; //graph x-coordinate of left of view screen
	public double maxX; //graph x-coordinate of right of view screen
	public boolean autoScale = false;
	public boolean showGrid = false;
	public boolean scrolled = false;
	public int pageNumber = 1;
	public int tickCount;
	public int tickSpacing;
	public int labelX;
	public int labelY;
	public int lineSpacing = 18;
	public boolean marksVisible;
	public int markX;
	public int markY;
	public double minY;
	public boolean gridMode = false;
	public boolean pageDrawn = false;
	public boolean needsRedraw = false;
	/**
	 * Screen column of the selected cell, 0 to visibleColumns - 1. The first visible grid column is
	 * always cellCol - columnIndex.
	 */
	public int columnIndex = 0;
	public int topMargin = 10;
	public int currentKey;
	/**
	 * Grid column of the selection, 0 to 17. Redraw callers set it to the first visible column for
	 * the draw, then set it back to the selected column.
	 */
	public int cellCol;
	public int menuNumber;
	public int bottomPadY;
	public int countX;
	public int countY; //curve index; selects matrix column and colour
  public int lineGap=4; //gap between text lines (pixels)
  public double interpolatedValues[] = new double [10];
	public int activeRow; // grid row of the cursor
	public int columnsPerRow;
	public boolean dataLoaded = false;
	public double maxY;
	public double range;
	public int ticksX;
	public int ticksY;
	/**
	 * Starts at 50x50. solveAndShow replaces it with an array of exactly the matrix size.
	 */
	public double[][] matrix = new double[50][50];
	public double[] presets = new double[5];
	public double[] presetSteps = new double[5];
	public boolean showValues = false;
	public int dataCount;
	public boolean sorted = false;
	public boolean selectionMode;
	public boolean drawPending = false;
	/**
	 * Indexed by text line number, so at most 200 lines.
	 */
	public int[] lineOffsets = new int[200]; //x offset used to draw each text line
	public boolean modified = false;
	public int textPageStart; //offset in text array to draw next line
	public int stepCount;
	public boolean saving = false;
	public boolean loading = false;
	public boolean saved = false;
	public int precision = 4;
	public boolean inputOpen = false;
	public int activeColumn;
	public int backColor = 0xF0F000; //background colour of text page
	public boolean highlighted = false;
	public int dataIndex = 0;
	public int cellPixelWidth;
	public int cellLeftX;
	public int cellY;
	public int cellCount;
	public int initialPage = 0;
	public int scrollY = 0;
	public int bufferRow;

	public EquationCanvas(TextInputMIDlet midlet) {
		cache = new Hashtable();
        this.midlet = midlet;
        this.setFullScreenMode(true);
		// The canvas becomes the current screen before the font and menu tables are set up. A
		// paint that arrives early can therefore see empty tables.
		Display.getDisplay(midlet).setCurrent(this);

         font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]); 
          // Half the screen width is used as the horizontal scroll step of a text line.
          scrollShift = SolverCanvas.screenWidth / 2;

		Calculator.editingCell = true;
		// menu labels indexed as [item][menu][language]
		Calculator.menuTables[0][0][0] = "Open file";
		Calculator.menuTables[1][0][0] = "Straight line";
		Calculator.menuTables[2][0][0] = "MultiLinear fitting";
		Calculator.menuTables[3][0][0] = "Polynomial fitting";
		Calculator.menuTables[4][0][0] = "NonLinear fitting";
		Calculator.menuTables[5][0][0] = "Proceed";
		Calculator.menuTables[6][0][0] = "Back to menu";
		Calculator.menuTables[0][0][1] = "Ouvrir fichier";
		Calculator.menuTables[1][0][1] = "Line continue";
		Calculator.menuTables[2][0][1] = "Régression multilinéaire";
		Calculator.menuTables[3][0][1] = "Régression polynomiale";
		Calculator.menuTables[4][0][1] = "Régression non linéaire";
		Calculator.menuTables[5][0][1] = "Procéder";
		Calculator.menuTables[6][0][1] = "Menu principal";
		Calculator.menuTables[0][0][2] = "Offene datei";
		Calculator.menuTables[1][0][2] = "Gerade";
		Calculator.menuTables[2][0][2] = "Mehrgeradling";
		Calculator.menuTables[3][0][2] = "Polynomiale";
		Calculator.menuTables[4][0][2] = "Nichtlinear";
		Calculator.menuTables[5][0][2] = "Weitergehen";
		Calculator.menuTables[6][0][2] = "Zurück zum menü";
		Calculator.menuTables[0][0][3] = "Aprire archivio";
		Calculator.menuTables[1][0][3] = "Linea retta";
		Calculator.menuTables[2][0][3] = "Regressione multilineare";
		Calculator.menuTables[3][0][3] = "Regressione polinomiale";
		Calculator.menuTables[4][0][3] = "Regressione non lineare";
		Calculator.menuTables[5][0][3] = "Continui";
		Calculator.menuTables[6][0][3] = "Di nuovo al menu";
		Calculator.menuTables[0][0][4] = "Archivo abierto";
		Calculator.menuTables[1][0][4] = "Línea recta";
		Calculator.menuTables[2][0][4] = "Regresión multi-lineal";
		Calculator.menuTables[3][0][4] = "Regresión de polinomio";
		Calculator.menuTables[4][0][4] = "Regresión no lineal";
		Calculator.menuTables[5][0][4] = "Proceder";
		Calculator.menuTables[6][0][4] = "Atrás a menú";
		Calculator.menuTables[0][0][5] = "Abrir ficheiro";
		Calculator.menuTables[1][0][5] = "Linha direta";
		Calculator.menuTables[2][0][5] = "Regressão multi-linear";
		Calculator.menuTables[3][0][5] = "Regressão de polinômio";
		Calculator.menuTables[4][0][5] = "Regressão não linear";
		Calculator.menuTables[5][0][5] = "Proceder";
		Calculator.menuTables[6][0][5] = "Atrás a cardápio";

		Calculator.menuTables[0][1][0] = "Input Matrix A";
		Calculator.menuTables[1][1][0] = "Input vect/matr,B";
		Calculator.menuTables[2][1][0] = "Addition,A+B";
		Calculator.menuTables[3][1][0] = "Subtraction,A-B";
		Calculator.menuTables[4][1][0] = "Multiplication,A*B";
		Calculator.menuTables[5][1][0] = "Inverse of A";
		Calculator.menuTables[6][1][0] = "Transpose of A";
		Calculator.menuTables[7][1][0] = "Determinant of A";
		Calculator.menuTables[8][1][0] = "(Inverse of A)*B";
		Calculator.menuTables[9][1][0] = "Back to menu";
		Calculator.menuTables[0][1][1] = "Entrée de matrice A";
		Calculator.menuTables[1][1][1] = "Entrée de vect/matr,B";
		Calculator.menuTables[2][1][1] = "Addition,A+B";
		Calculator.menuTables[3][1][1] = "Soustraction,A-B";
		Calculator.menuTables[4][1][1] = "Multiplication,A*B";
		Calculator.menuTables[5][1][1] = "Inverse de A";
		Calculator.menuTables[6][1][1] = "Transposé de A";
		Calculator.menuTables[7][1][1] = "Determinant de A";
		Calculator.menuTables[8][1][1] = "(Inverse de A)*B";
		Calculator.menuTables[9][1][1] = "Menu principal";
		Calculator.menuTables[0][1][2] = "Matrixeingang A";
		Calculator.menuTables[1][1][2] = "Eingang vek/mat,B";
		Calculator.menuTables[2][1][2] = "Addition,A+B";
		Calculator.menuTables[3][1][2] = "Subtraktion,A-B";
		Calculator.menuTables[4][1][2] = "Multiplikation,A*B";
		Calculator.menuTables[5][1][2] = "Gegenteil der Matrix";
		Calculator.menuTables[6][1][2] = "Transponierte A";
		Calculator.menuTables[7][1][2] = "Determinant der A";
		Calculator.menuTables[8][1][2] = "(Gegenteil der A)*B";
		Calculator.menuTables[9][1][2] = "Zurück zum menü";
		Calculator.menuTables[0][1][3] = "Matrice di entrata A";
		Calculator.menuTables[1][1][3] = "Entrata vett/matr,B";
		Calculator.menuTables[2][1][3] = "Addizione,A+B";
		Calculator.menuTables[3][1][3] = "Sottrazione,A-B";
		Calculator.menuTables[4][1][3] = "Moltiplicazione,A*B";
		Calculator.menuTables[5][1][3] = "Inverso di A";
		Calculator.menuTables[6][1][3] = "Trasporre di A";
		Calculator.menuTables[7][1][3] = "Determinant diA";
		Calculator.menuTables[8][1][3] = "(Inverso di A)*B";
		Calculator.menuTables[9][1][3] = "Di nuovo al menu";
		Calculator.menuTables[0][1][4] = "Matriz de entrada A";
		Calculator.menuTables[1][1][4] = "Entrada vect/matr,B";
		Calculator.menuTables[2][1][4] = "Adición,A+B";
		Calculator.menuTables[3][1][4] = "Substracción,A-B";
		Calculator.menuTables[4][1][4] = "Multiplicación,A*B";
		Calculator.menuTables[5][1][4] = "Inverso de A";
		Calculator.menuTables[6][1][4] = "Transponer de A";
		Calculator.menuTables[7][1][4] = "Determinante de A";
		Calculator.menuTables[8][1][4] = "(Inverso de A)*B";
		Calculator.menuTables[9][1][4] = "Atrás a menú";
		Calculator.menuTables[0][1][5] = "Matriz de entrada A";
		Calculator.menuTables[1][1][5] = "Entrada vetor/matr,B";
		Calculator.menuTables[2][1][5] = "Adição,A+B";
		Calculator.menuTables[3][1][5] = "Subtração,A-B";
		Calculator.menuTables[4][1][5] = "Multiplicação,A*B";
		Calculator.menuTables[5][1][5] = "Inversão de A";
		Calculator.menuTables[6][1][5] = "Transpor de A";
		Calculator.menuTables[7][1][5] = "Determinant de A";
		Calculator.menuTables[8][1][5] = "(inversão de A)*B";
		Calculator.menuTables[9][1][5] = "Atrás a cardápio";

		Calculator.menuTables[0][2][0] = "Open file";
		Calculator.menuTables[1][2][0] = "Interpolate at";
		Calculator.menuTables[2][2][0] = "Back to menu";
		Calculator.menuTables[0][2][1] = "Ouvrir fichier";
		Calculator.menuTables[1][2][1] = "Interpoler à";
		Calculator.menuTables[2][2][1] = "Menu principal";
		Calculator.menuTables[0][2][2] = "Offene datei";
		Calculator.menuTables[1][2][2] = "Zu interpolieren ";
		Calculator.menuTables[2][2][2] = "Zurück zum Menü";
		Calculator.menuTables[0][2][3] = "Aprire archivio";
		Calculator.menuTables[1][2][3] = "Interpolare a";
		Calculator.menuTables[2][2][3] = "Di nuovo al menu";
		Calculator.menuTables[0][2][4] = "Abrir fichero";
		Calculator.menuTables[1][2][4] = "Interpoler a";
		Calculator.menuTables[2][2][4] = "Atrás a menú";
		Calculator.menuTables[0][2][5] = "Abrir ficheiro";
		Calculator.menuTables[1][2][5] = "Interploer";
		Calculator.menuTables[2][2][5] = "Atrás a menu";

		Calculator.menuTables[0][3][0] = "Gaussian";
		Calculator.menuTables[1][3][0] = "Logistic";
		Calculator.menuTables[2][3][0] = "Lorentzian";
		Calculator.menuTables[3][3][0] = "Back to menu";
		Calculator.menuTables[4][3][0] = "Back to menu";
		Calculator.menuTables[0][3][1] = "Gaussian";
		Calculator.menuTables[1][3][1] = "Logistic";
		Calculator.menuTables[2][3][1] = "Lorentzian";
		Calculator.menuTables[3][3][1] = "Retour au menu";
		Calculator.menuTables[4][3][1] = "Back to menu";
		Calculator.menuTables[0][3][2] = "Gaussian";
		Calculator.menuTables[1][3][2] = "Logistic";
		Calculator.menuTables[2][3][2] = "Lorentzian";
		Calculator.menuTables[3][3][2] = "Zurück zum Menü";
		Calculator.menuTables[4][3][2] = "Back to menu";
		Calculator.menuTables[0][3][3] = "Gaussian";
		Calculator.menuTables[1][3][3] = "Logistic";
		Calculator.menuTables[2][3][3] = "Lorentzian";
		Calculator.menuTables[3][3][3] = "Di nuovo al menu";

		Calculator.menuTables[4][3][3] = "Back to menu";
		Calculator.menuTables[0][3][4] = "Gaussian";
		Calculator.menuTables[1][3][4] = "Logistic";
		Calculator.menuTables[2][3][4] = "Lorentzian";
		Calculator.menuTables[3][3][4] = "Atrás a menú";
		Calculator.menuTables[4][3][4] = "Back to menu";
		Calculator.menuTables[0][3][5] = "Gaussian";
		Calculator.menuTables[1][3][5] = "Logistic";
		Calculator.menuTables[2][3][5] = "Lorentzian";
		Calculator.menuTables[3][3][5] = "Atrás a menu";
		Calculator.menuTables[4][3][5] = "Back to menu";

		timer = new Timer();
		// The first tick comes 500 ms after construction, then one every 500 ms at a fixed rate.
		timer.scheduleAtFixedRate(new TickTask(this), 500L, 500L);

	}

	/**
	 * This only raises flags and never clears them. repaint is asynchronous, so paint sees
	 * whatever flags are set when it eventually runs.
	 */
	public final void requestRedraw(boolean regressionFlag, boolean matrixFlag,
			boolean interpolationFlag, boolean periodicTableFlag, boolean statisticsFlag) {

		if (regressionFlag) {
			gridMode = true;
		}

		if (matrixFlag) {
			this.matrixMode = true;
		}

		if (interpolationFlag) {
			interpolationMode = true;
		}

		if (periodicTableFlag) {
			periodicTableMode = true;
		}

		if (statisticsFlag) {
			statisticsMode = true;
		}
		this.repaint();
	}

	private void paintCurrent(Graphics g) {

		// Screens are chosen in a fixed priority: statistics or regression, then matrix, then
		// interpolation, then the periodic table. Because requestRedraw never clears these flags,
		// a higher one that stays set hides the rest.
		if (gridMode || statisticsMode) {
			caption = (statisticsMode ? Calculator.statisticsTitles : Calculator.regressionTitles)[SolverCanvas.messageIndex];
			loadPage(g);

		} else {

			if (matrixMode) {

				drawPending = true;
				int ly;
				// Each of the 498 variable names is reset to a tab followed by a form feed.
				for (ly = 0; ly < 498; ly++) {
					Calculator.cellTexts[ly] = "";
					Calculator.cellTexts[ly] = Calculator.cellTexts[ly] + '\t';
					Calculator.cellTexts[ly] = Calculator.cellTexts[ly] + '\f';
				}
				// initView must run first, because it sets columnsPerRow to 20. clearAllResults then
				// blanks indices 1 to 400; with an earlier columnsPerRow it would clear fewer cells.
				initView(g);
				clearAllResults();
				return;
			} else {

				if (interpolationMode) {
					interpolationMode = true;
					caption = Calculator.interpolationTitles[SolverCanvas.messageIndex];
					loadPage(g);

				} else {

					if (periodicTableMode) {

						drawPending = true;
						// In the molecular-weight editor the caret position is saved into
						// formulaCaretX/formulaCaretY before layout. It is copied back into caretX/caretY
						// after drawing, so redrawing does not move it.
						if (SolverCanvas.molecularWeightMode) {
							tableFocused = false;
							// The formula line is drawn over the previous screen, which is cleared
							// first.
							g.setColor(0xFFFFFF);
							g.fillRect(0, 0, getWidth(), getHeight());
							openFormulaLine(g);
							drawPending = false;
							formulaCaretX = caretX;
							formulaCaretY = caretY;

						}
						activeRow = 0;
						cellCol = 0;
						columnIndex = 0;
						screenRow = 1;

						savedCaretY = font.getHeight();
						// The plain table leaves with -7, so drawBottomButtons puts Back on the right.
						backOnRight = true;
						initLayout(g);
						drawBottomButtons(g);
						drawTable(g);
						drawCellHighlight(g);
					}

					if (SolverCanvas.molecularWeightMode) {
						caretX = formulaCaretX;
						caretY = formulaCaretY;
					}
					return;
				}
			}
		}
	}

	private String fitText(String text) {
		xPos = 0;
		boolean fits = true;
		int charPos = 0;
		// Widths are summed one character at a time until the running total exceeds
		// Calculator.menuBoxWidth pixels.
		while (charPos < text.length() && fits) {
			xPos = xPos + font.charWidth(text.charAt(charPos));
			if (xPos > Calculator.menuBoxWidth) {
				fits = false;
			} else {
				charPos++;
			}
		}
		// When text overflows, the character that did not fit and the one before it are both
		// dropped before "..." is added. For example, if 5 characters fit and the sixth overflows,
		// charPos is 5 and the result is the first 4 characters plus "...". As a side effect xPos
		// keeps the measured width.
		expression = charPos == text.length() ? text : text.substring(0, charPos - 1) + "...";
		return expression;
	}

	private void drawCellHighlight(Graphics g) {

		// Cells are stored row-major. For example, activeRow 2, columnsPerRow 5 and cellCol 3 give
		// index 13 into cellColors.
		bufferRow = activeRow * columnsPerRow + cellCol;
		xPos = columnIndex * cellPixelWidth + gridLeftMargin;

		if (SolverCanvas.molecularWeightMode) {
			g.setColor(Calculator.cellColors[bufferRow]);
			g.drawRect(xPos, caretY + 1, cellPixelWidth - 2,
					font.getHeight() - 3);
		}
	}

	private void openFormulaLine(Graphics g) {

		backColor = 0xF0F000;
		hintText = Calculator.formulaTitles[SolverCanvas.messageIndex];
		leftMargin = 0;
		headerHeight = 0;
		drawPrompt(g);
		openInput();

		leftMargin = caretX;
		int y = 0;
		// Only the first 199 entries are reset, each to the caret's x offset and a zero flag.
		while (y < 199) {
			lineOffsets[y] = leftMargin;
			lineCaretColumns[y] = 0;
			y++;
		}
		lineIndex = 0;
		inputOpen = true;
	}

	private void loadPage(Graphics g) {
		textPageStart = 1;
		backColor = 0xFFFFFF;
		gridMode = true;
		pageDrawn = false;
		// The statistics layout has 2 columns per row and the regression layout has 5.
		// clearResults and drawCellHighlight index with this value.
		columnsPerRow = statisticsMode ? 2 : 5; 
		editMode = false;
		scrolled = false;
		pageNumber = 1;
		int ly;
		// Variable names are reset before paintPage, so the labels drawn there start from blank
		// entries.
		for (ly = 0; ly < 498; ly++) {
			Calculator.cellTexts[ly] = "";
			Calculator.cellTexts[ly] = Calculator.cellTexts[ly] + '\t';
			Calculator.cellTexts[ly] = Calculator.cellTexts[ly] + '\f';
		}
		paintPage(g);
	}

	private void paintPage(Graphics g) {

		if (gridMode) {
			// The full clear and header are drawn once per loadPage, while the status bar is
			// redrawn on every paint. Statistics pages stop before the second title bar.
			if (!pageDrawn) {
				screenRow = 1;
				columnIndex = 0;
				g.setClip(0, 0, this.getWidth(), this
						.getHeight());
				g.setColor(16777215);
				g.fillRect(0, 0, this.getWidth(), this
						.getHeight());
				// For example, a height of 320 with a 16-pixel font gives 20 lines. textLength is
				// then 18*16 = 288 and bottomY is 320-32 = 288, which reserves two rows for title
				// and soft keys.
				linesPerScreen = (short) (this.getHeight() / font
						.getHeight());
				textLength = (linesPerScreen - 2) * font.getHeight();
				bottomY = this.getHeight() - 2
						* font.getHeight();
				drawTitleBar(g);
				drawSoftKeys(g);
				bufferRow = 0;
				scrollY = 0;
				initialPage = scrollY;
				// draw row titles
				drawLabels(g);
				pageDrawn = true;
			}
			drawCellPosition(g);
			if (statisticsMode) {
				return;
			}
			drawModeTitleBar(g);
		}
	}

	/**
	 * Fits fitCount predictors plus an intercept against the first-column values. The coefficients
	 * are left in Calculator.regressionCoefficients.
	 */
	private void runFit() {
		// The parameter count is the constant term plus fitCount slopes. With fitCount 1 that is 2
		// parameters, so at least 3 points are needed for dof to reach 1.
		bufferPos = fitCount + 1;
		pointCount = countFirstColumnValues();
		dof = pointCount - bufferPos;
		// With zero or negative degrees of freedom the fit is skipped and errorPending is raised, leaving
		// Calculator.regressionCoefficients as it was.
		if (dof < 1) {
			errorPending = true;
			return;
		}
		// Row 0 of the design matrix is the constant column of ones. Rows 1 to bufferPos-1 hold
		// the predictor values. Only columns 0 to 98 are filled, and any cell that readCell
		// reports as NaN stays at 0.0.
		double[][] A = new double[bufferPos][100];
		double value;
		for (int col = 0; col < 99; col++) {
			A[0][col] = 1.0;
		}

		for (int row = 1; row < bufferPos; row++) {
			for (int col = 0; col < 99; col++) {
				value = readCell(row, col);
				if (!Double.isNaN(value)) {
					A[row][col] = value;
				}
			}
		}
		// Every observation gets sigma 1.0, so the weighted solve below reduces to ordinary least
		// squares.
		for (int i = 0; i < 99; i++) {
			Calculator.sigmas[i] = 1.0; // sigma
		}
		solveNormal( A );
	}

	// --------------------------------------------------------
	// Weighted least-squares multiple linear regression solver
	// Solves (A^T W A) x = (A^T W Y)
	private void solveNormal(double[][] A) {
		// runFit already returns unless pointCount exceeds bufferPos, so this only matters for
		// other callers.
		if (pointCount <= bufferPos)
			return;

		double value = 0.0;
		double[][] ATA = new double[bufferPos][bufferPos];
		double[] ATy = new double[bufferPos];
		// Any previous coefficients are discarded here. If the solver throws, Calculator.regressionCoefficients is
		// left as an all-zero array of bufferPos entries.
		Calculator.regressionCoefficients = new double[bufferPos];
		// Calculate A^T*y
		for (int j = 0; j < bufferPos; j++) {
			double sum = 0.0;

			for (int col = 0; col < 99; col++) {
				double yi = readFirstColumnCell(0, col);
				// Observations with a missing y are left out of the sum entirely. They are not
				// counted as zero.
				if (!Double.isNaN(yi) && !Double.isNaN(A[j][col]) ) {
					sum += yi * A[j][col] / (Calculator.sigmas[col] * Calculator.sigmas[col]);
				}
			}

			ATy[j] = sum;
		}
		// Calculate A^T*A
		for (int j = 0; j < bufferPos; j++) {
			for (int k = 0; k < bufferPos; k++) {
				double sum = 0.0;

				// With unit weights the cap below makes ATA[0][0] equal pointCount. For example,
				// 10 points give 10 rather than 98, the number of columns this loop visits.
				int dn = 0;

				for (int i = 0; i < 99 - 1; i++) {

					dn++;
					// the constant-term entry only counts the first pointCount rows
					if (!(j == 0 && k == 0 && dn > pointCount)) {
						if (Double.isNaN(A[j][i])
								|| Double.isNaN(A[k][i])) {
							continue;
						}

						sum += A[j][i] * A[k][i] / (Calculator.sigmas[k] * Calculator.sigmas[k]);
					}

				}
				ATA[k][j] = sum;
			}

		}
		// ATA is bufferPos by bufferPos. The solver's result replaces Calculator.regressionCoefficients, one
		// coefficient per row of A.
		Calculator.regressionCoefficients = new DenseMatrix(ATA).solve(ATy);

	}

	private void clearResults() {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < columnsPerRow; j++) {
				// Indices are 1-based. With columnsPerRow 5 the 20 rows cover 1 to 100, and with
				// columnsPerRow 2 they cover 1 to 40. NaN marks a cell as empty for readers that skip
				// NaN.
				bufferRow = i * columnsPerRow + j + 1;
				Calculator.resultValues[bufferRow] = Double.NaN;
			}
		}
	}

	private void clearAllResults() {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < columnsPerRow; j++) {
				bufferRow = i * columnsPerRow + j + 1;
				Calculator.resultValues[bufferRow] = Double.NaN;
				Calculator.valuesA[bufferRow] = Double.NaN;
				Calculator.valuesB[bufferRow] = Double.NaN;
			}
		}
	}

	private void initView(Graphics g) {

		// The matrix view uses 20 columns per row. This is why clearAllResults must follow
		// initView.
		columnsPerRow = 20;
		cellCol = 0;
		activeRow = 0;
		columnIndex = 0;
		screenRow = 1;
		matrixMode = true;
		gridMode = true;
		bufferRow = 0;
		scrollY = 0;
		initialPage = scrollY;

		g.setClip(0, 0, this.getWidth(), this
				.getHeight());
		g.setColor(16777215);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		linesPerScreen = (short) (this.getHeight() / font.getHeight());
		textLength = (linesPerScreen - 2) * font.getHeight();
		bottomY = this.getHeight() - 2 * font.getHeight();
		caption = Calculator.matrixTitles[SolverCanvas.messageIndex];

		drawTitleBar(g);
		drawSoftKeys(g);
		// draw row titles, as paintPage does: after the title bar, which sets headerHeight, and
		// the soft keys, which set softKeyHeight
		drawLabels(g);

	}

    public int firstMenuItem;
    public int fieldY;
    public int padGap;
    public int cellIndex;
    public int row;
    public int col;
    public int cursorPos = 0;
    public int headerHeight2;
    public boolean drawPending2 = false;
    public int gridTopY;
    public int lineY;
    public int matrixRows;
    public int matrixCols;
    public boolean showMessage = false;
    // lines of the message box text
    public String messageLine1;
    public String messageLine2;
    public String messageLine3 = "";
    public double determinant;
    public boolean inverseMode = false;
    public boolean layoutDone = false;
    public int cellPos;
    public boolean inEditMode = false;
    public boolean matrixMode = false;
    public int softKeyTop;
    public boolean multiLinearMode = false;
    public int gridLeftMargin;
    /**
     * Number of grid columns on screen; initLayout sets it to 6 for the periodic table to match
     * cellPixelWidth, which is a sixth of the width.
     */
    public int visibleColumns = 2;
    public int visibleGridRows = 10;
    public int cellRow;
    /**
     * Point counts per y series, indexed 1 to 4.
     */
    public int[] columnPointCounts = new int[10];
    public boolean multiMode = false;
    public double currentX; //graph x-coordinate being drawn
    public double currentY;
    public int gridRowHeight;
    public int clipWidth;
    public int gridHeightPx;
    public int gridLeftPx;

    private void exportValuesA() {
        for (int r = 0; r < 20; r++) {
            for (int c = 0; c < columnsPerRow; c++) {
                // Cells are stored 1-based in row-major order. With columnsPerRow 20, row 2 column
                // 3 is 2*20+3+1 = 44. Every loop in this class uses this layout.
                cellPos = r * columnsPerRow + c + 1;

                Calculator.cellTexts[cellPos] = "";
                // The text is built as '\t' + value + '\f' (char 12), and plotPoints relies on
                // both markers. A NaN cell keeps only the two markers.
                Calculator.cellTexts[cellPos] += '\t';
                if (!Double.isNaN(Calculator.valuesA[cellPos])) {
                    Calculator.cellTexts[cellPos] += Double.toString(Calculator.valuesA[cellPos]);
                    // Only non-NaN cells inside matrixRows x matrixCols are copied into matrix. With
                    // matrixRows and matrixCols at 0, nothing is written.
                    if (r < matrixRows && c < matrixCols) {
                        matrix[r][c] = Calculator.valuesA[cellPos];
                    }
                }

                Calculator.cellTexts[cellPos] += (char) 12;

            }
        }
    }

    private void exportValuesB() {
        for (int r = 0; r < 20; r++) {
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;

                Calculator.cellTexts[cellPos] = "";
                Calculator.cellTexts[cellPos] += '\t';
                if (!Double.isNaN(Calculator.valuesB[cellPos])) {
                    Calculator.cellTexts[cellPos] += Double.toString(Calculator.valuesB[cellPos]);
                }

                Calculator.cellTexts[cellPos] += (char) 12;

            }
        }
    }

    private void multiplyMatrices() {
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < columnsPerRow; j++) {
                int resultPos = i * columnsPerRow + j + 1;
                Calculator.resultValues[resultPos] = 0;
                boolean termPresent = false;
                for (int k = 0; k < columnsPerRow; k++) {
                    int a = i * columnsPerRow + k + 1;
                    int b = k * columnsPerRow + j + 1;
                    // A product term counts only when both operands are present. Missing terms are
                    // skipped, and the result cell is NaN only when no term was present. Index a
                    // walks row i of valuesA, and b walks column j of valuesB.
                    if (!Double.isNaN(Calculator.valuesA[a]) && !Double.isNaN(Calculator.valuesB[b])) {

                        termPresent = true;
                        Calculator.resultValues[resultPos] += Calculator.valuesA[a] * Calculator.valuesB[b];

                    }

                }

                if (!termPresent) {
                    Calculator.resultValues[resultPos] = Double.NaN;
                }
            }

        }

    }

    private void addMatrices() {
        for (int k = 0; k < 20; k++) {
            for (int i = 0; i < columnsPerRow; i++) {
                boolean bothPresent = false;
                cellPos = k * columnsPerRow + i + 1;
                // The result is NaN when either operand is missing. subtractMatrices follows the
                // same rule.
                if (!Double.isNaN(Calculator.valuesA[cellPos]) && !Double.isNaN(Calculator.valuesB[cellPos])) {
                    bothPresent = true;
                    Calculator.resultValues[cellPos] = Calculator.valuesA[cellPos] + Calculator.valuesB[cellPos];
                }
                if (!bothPresent) {
                    Calculator.resultValues[cellPos] = Double.NaN;
                }
            }
        }
    }

    private void subtractMatrices() {
        for (int l = 0; l < 20; l++) {
            for (int k = 0; k < columnsPerRow; k++) {
                boolean bothPresent = false;
                cellPos = l * columnsPerRow + k + 1;
                if (!Double.isNaN(Calculator.valuesA[cellPos]) && !Double.isNaN(Calculator.valuesB[cellPos])) {
                    bothPresent = true;
                    Calculator.resultValues[cellPos] = Calculator.valuesA[cellPos] - Calculator.valuesB[cellPos];
                }
                if (!bothPresent) {
                    Calculator.resultValues[cellPos] = Double.NaN;
                }
            }
        }
    }

    private void exportResult() {
        for (int r = 0; r < 20; r++) {
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;

                Calculator.cellTexts[cellPos] = "";
                Calculator.cellTexts[cellPos] += '\t';
                if (!Double.isNaN(Calculator.resultValues[cellPos])) {
                    Calculator.cellTexts[cellPos] += Double.toString(Calculator.resultValues[cellPos]);
                }

                Calculator.cellTexts[cellPos] += (char) 12;

            }
        }
    }

    /**
     * savedValuesA and savedCellTexts are save slots for valuesA and cellTexts over the same cells. The
     * restore methods copy them back.
     */
    private void backupValues() {
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                cellPos = i * columnsPerRow + j + 1;
                Calculator.savedValuesA[cellPos] = Calculator.valuesA[cellPos];
            }

    }

    private void backupText() {
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                cellPos = i * columnsPerRow + j + 1;
                Calculator.savedCellTexts[cellPos] = Calculator.cellTexts[cellPos];
            }

    }

    private void restoreText() {
        for (int r = 0; r < 20; r++)
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;
                Calculator.cellTexts[cellPos] = Calculator.savedCellTexts[cellPos];
            }

    }

    private void restoreValues() {
        for (int r = 0; r < 20; r++)
            for (int c = 0; c < columnsPerRow; c++) {
                cellPos = r * columnsPerRow + c + 1;
                Calculator.valuesA[cellPos] = Calculator.savedValuesA[cellPos];
            }

    }

    private void useResult() {
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                cellPos = i * columnsPerRow + j + 1;
                Calculator.valuesA[cellPos] = Calculator.resultValues[cellPos];
            }

    }

    /**
     * Font indices are reset to their default entries before the grid is drawn.
     */
    private void drawMatrixView(Graphics graphics) {

        inEditMode = true;
        paintPage(graphics);
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex],
                Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        redrawGrid(graphics);
    }

    private void redrawGrid(Graphics graphics) {
        
        graphics.setClip(0, headerHeight, getWidth(), getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, headerHeight, getWidth(), (getHeight() - headerHeight) - font.getHeight());
        graphics.setColor(0xD3DCFF);
        // vertical lines
        for (int i = 0; i <= visibleColumns; i++) {
            graphics.drawLine(gridLeftPx + i * cellPixelWidth, gridTopY, gridLeftPx + i * cellPixelWidth,
                    gridTopY + visibleGridRows * gridRowHeight);
        }
        // row lines
        for (int i = 0; i < visibleGridRows + 1; i++) {
            // Row lines span two cell widths whatever visibleColumns is.
            graphics.drawLine(gridLeftPx, (gridTopY + gridRowHeight * i), (gridLeftPx + 2 * cellPixelWidth),
                    (gridTopY + i * gridRowHeight));
        }
        
        // draw the table shifted by the column offset, then restore it
        int selectedCol = cellCol;
        if (columnIndex != 0)
            cellCol = cellCol - columnIndex;
        drawLeftTable(graphics);
        cellCol = selectedCol;
        graphics.setClip(0, headerHeight, this.getWidth(), this.getHeight());        
        // cellLeftX and cellRow are the left and right x of the selected column. Example:
        // columnIndex 1, width 119 and margin 2 give 121 and 240.
        cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
        cellRow = cellLeftX + cellPixelWidth;
        
        // black border around the selected cell
        if (!Calculator.editingCell) {
        
            // The border is drawn here only while no edit is running. toggleEditor draws it
            // otherwise.
            graphics.setColor(0);
            graphics.drawRect(cellLeftX, caretY, (cellRow - cellLeftX), font.getHeight());
        }
        
        drawCellValue( graphics );
        drawSoftKeys( graphics );
        drawCellPosition( graphics );
        drawModeTitleBar( graphics );
        return;
    }

    private void drawTitleBar(Graphics graphics) {
        graphics.setGrayScale(255);
        graphics.fillRect(0, headerHeight, getWidth(), bottomY);
        graphics.setColor(0x525252);
        graphics.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int i = graphics.getFont().getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), i);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(caption, getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        // The header is the bold small font height plus 2. gridTopY starts the grid just below
        // it.
        headerHeight = i;
        gridTopY = headerHeight;
        // lineY uses the field font, so font must be set before this runs.
        lineY = getHeight() - font.getHeight();
    }

    private void drawStatusBar(Graphics graphics) {
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex],
                Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
    }

    private void drawSoftKeys(Graphics graphics) {
        drawStatusBar(graphics);
        // Image drawing failures are ignored so the rest of the frame still paints.
        try {
            if (matrixEntryOpen) {
                graphics.drawImage(TextInputMIDlet.Done, 0,
                        getHeight() - TextInputMIDlet.Done.getHeight(), Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(TextInputMIDlet.Menu, 0,
                        getHeight() - TextInputMIDlet.Menu.getHeight(), Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawImage(TextInputMIDlet.Clear,
                    getWidth() - TextInputMIDlet.Clear.getWidth(),
                    getHeight() - TextInputMIDlet.Clear.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
        }
        // drawLabels reads softKeyHeight to place the bottom of the cell area.
        softKeyHeight = font.getHeight();
    }

    private void drawLabels(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        backColor = 0xFFFFFF;
        cellPixelWidth = 0;
        gridRowHeight = 0;
        clipWidth = 0;
        gridHeightPx = 0;

        bufferRow = initialPage;
        activeRow = 0;
        cellCol = 0;
        gridLeftMargin = 2;
        caretX = gridLeftMargin;
        caretY = headerHeight;
        gridLeftPx = gridLeftMargin;
        // Two visible columns on a 240-pixel-wide screen give (240-2)/2 = 119 pixels each.
        cellPixelWidth = (getWidth() - gridLeftMargin) / visibleColumns;
        // Resets type and priority data for 499/columnsPerRow full rows. With 20 columns that is
        // 24 rows, cells 1 to 480.
        for (int i = 0; i < 499 / columnsPerRow; i++) {
            for (int k = 0; k < columnsPerRow; k++) {
                int l = i * columnsPerRow + k + 1;
                Calculator.cellScrollX[l] = 2;
                Calculator.cellCaretX[l] = 2;
                Calculator.cellCaretIndex[l] = 0;
            }
        }

        graphics.setColor(0);
        for (int j = cellCol; j < columnsPerRow; j++) {
            int columnLeft = j * cellPixelWidth + gridLeftMargin;
            int columnRight = columnLeft + cellPixelWidth;
            if (multiLinearMode) {
                if (j == 0)
                    graphics.drawString("y", (columnRight - columnLeft) / 2, headerHeight,
                            Graphics.TOP | Graphics.LEFT);
                else
                    graphics.drawString((new StringBuffer()).append("x").append(Integer.toString(j)).toString(),
                            columnLeft + (columnRight - columnLeft) / 2, headerHeight, Graphics.TOP | Graphics.LEFT);
            } else if (matrixMode)
                graphics.drawString((new StringBuffer()).append(Calculator.columnLabels[SolverCanvas.messageIndex]).append(
                        Integer.toString(j + 1)).toString(), columnLeft + (columnRight - columnLeft) / 2, headerHeight, Graphics.TOP | Graphics.LEFT);
            else if (statisticsMode) {
                
                graphics.drawString(Calculator.dataInputTitles[SolverCanvas.messageIndex],
                        (getWidth() - font.stringWidth(Calculator.dataInputTitles[SolverCanvas.messageIndex])) / 2, headerHeight,
                        Graphics.TOP | Graphics.LEFT);
            } else if (j == 0)
                graphics.drawString("x", (columnRight - columnLeft) / 2, headerHeight, Graphics.TOP | Graphics.LEFT);
            else
                graphics.drawString((new StringBuffer()).append("y").append(Integer.toString(j)).toString(),
                        columnLeft + (columnRight - columnLeft) / 2, headerHeight, Graphics.TOP | Graphics.LEFT);
        }

        headerHeight = headerHeight + font.getHeight();
        caretY = headerHeight;
        // visibleGridRows counts the grid rows that fit below the header, leaving two font heights.
        // Example: screen 320, header 40 and font 20 give 12.
        visibleGridRows = ((getHeight() - headerHeight) - 2 * font.getHeight()) / font.getHeight();
        xPos = getHeight() - softKeyHeight;
        yPos = headerHeight + visibleGridRows * font.getHeight();
        gridBottomY = yPos;
        softKeyTop = xPos;
        // padGap is half the gap left between the grid bottom and the soft-key bar after one
        // text line. bottomPadY is where the expression line is drawn.
        padGap = (xPos - yPos - font.getHeight()) / 2;
        bottomPadY = yPos + padGap;       
        computeCellSize(graphics);
        drawGridLines(graphics);
        gridTopY = headerHeight;
        bufferRow = activeRow * columnsPerRow + cellCol + 1;        
        caretX = Calculator.cellCaretX[bufferRow];
        cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
        cellRow = cellLeftX + cellPixelWidth;
        graphics.setColor(0);
        graphics.drawRect(cellLeftX, caretY, (cellRow - cellLeftX), font.getHeight());
        // Clears the edit state so the next toggleEditor starts an edit.
        Calculator.editingCell = false;
        clearCellArea(graphics);
    }

    private void clearCellArea(Graphics graphics) {
        graphics.setColor(0xF0F000);
        // Fills from just below the grid's bottom line (gridBottomY) down to the soft-key bar
        // (softKeyTop).
        graphics.fillRect(0, gridBottomY + 1, getWidth(), (softKeyTop - gridBottomY) - 1);
    }

    private void toggleEditor(Graphics graphics) {
        cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
        cellRow = cellLeftX + cellPixelWidth;
        bufferRow = activeRow * columnsPerRow + cellCol + 1;
        // Each call flips Calculator.editingCell. When editingCell is set, the expression and a black
        // border are drawn and editing ends. Otherwise the border is redrawn in the grid colour
        // and the caret moves into the cell. A non-numeric cell shows an error and leaves editingCell
        // set.
        if (Calculator.editingCell) {
            if (!isCurrentCellNumeric()) {
                clearCellArea(graphics);
                drawError(graphics);
                return;
            } else {
                clearCellArea(graphics);
                // 255 is pure blue.
                graphics.setColor(255);
                graphics.drawString(expression, 0, bottomPadY, Graphics.TOP | Graphics.LEFT);
                if (cursorVisible)
                    drawCursor(graphics);
                graphics.setColor(0);
                graphics.drawRect(cellLeftX, caretY, (cellRow - cellLeftX), font.getHeight());
                Calculator.editingCell = false;
            }
        } else {
            graphics.setColor(0xD3DCFF);
            graphics.drawRect(cellLeftX, caretY, (cellRow - cellLeftX), font.getHeight());
            caretX = (Calculator.cellCaretX[bufferRow] + cellLeftX);
            Calculator.editingCell = true;
        }
    }

    private void computeCellSize(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // drawLabels set the clip to the whole screen, so this width equals the screen width.
        clipWidth = graphics.getClipWidth();
        gridHeightPx = (lineY - gridTopY);
        // Row height comes from the field font, not from the small font just set on graphics.
        gridRowHeight = font.getHeight();
        cellPixelWidth = (clipWidth - gridLeftMargin) / visibleColumns;
        bufferRow = initialPage;
    }

    private void drawGridLines(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0xD3DCFF);
        for (int i = 0; i <= visibleColumns; i++) {
            graphics.drawLine(gridLeftPx + i * cellPixelWidth, gridTopY, gridLeftPx + i * cellPixelWidth,
                    gridTopY + (visibleGridRows + 1) * gridRowHeight);
        }

        for (int j = 0; j <= visibleGridRows + 1; j++) {
            graphics.drawLine(gridLeftPx, (gridTopY + gridRowHeight * j),
                    (gridLeftPx + 2 * cellPixelWidth), (gridTopY + j * gridRowHeight));
        }
    }

    private void solveSystem() {
        new DenseMatrix(matrixRows, matrixCols);
        DenseMatrix denseA = new DenseMatrix(matrix);
        if (inverseMode) {
            caption = (new StringBuffer())
                    .append(Calculator.resultPrefixes[SolverCanvas.messageIndex])
                    .append(Calculator.ofPrefixes[SolverCanvas.messageIndex])
                    .append("1/A").toString();
            denseA = DenseMatrix.invert(denseA);
        } else if (transposeMode) {
            caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append(Calculator.transposeLabels[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A").toString();
            denseA = DenseMatrix.transpose(denseA);
        } else if (determinantMode) {
            determinant = DenseMatrix.determinant(denseA);
            return;
        }
        // With no mode flag set, matrix passes through unchanged.
        matrix = denseA.toArray();
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < columnsPerRow; j++) {
                bufferRow = i * columnsPerRow + j + 1;
                Calculator.resultValues[bufferRow] = Double.NaN;
                // Cells outside matrixRows x matrixCols are set to NaN, so exportResult leaves
                // them empty.
                if (i < matrixRows && j < matrixCols)
                    Calculator.resultValues[bufferRow] = matrix[i][j];
            }

    }

    private void solveAndShow(Graphics graphics) {
        // The text is saved first so restoreText can undo the exports below on the size-error and
        // determinant paths.
        backupText();
        enteringMatrixA = false;
        layoutDone = false;
        matrixEntryOpen = false;
        // The menu that ran the item is closed; a message page below is marked by resultPageShown.
        popupMenuOpen = false;
        drawPending = false;
        drawPending2 = false;
        inEditMode = false;
        clearResults();
        boolean notSquare = false;
        combined = true;
        drawPending = false;
        // Matrix work always uses 20 columns, which changes every cell index computed from here
        // on.
        columnsPerRow = 20;
        matrixRows = 0;
        matrixCols = 0;
        // This first pass, with both sizes at 0, rebuilds the cell text before rows and columns
        // are counted. The second pass, after matrix is resized, fills it.
        exportValuesA();
        matrixRows = countRows(0);
        matrixCols = countColumns(0);
        // Only square matrices of at least 2x2 are solved. 1x1 and non-square input take the
        // size-error path.
        if (matrixRows == matrixCols && matrixRows > 1) {
            matrix = new double[matrixRows][matrixCols];
            exportValuesA();
            solveSystem();
        } else {
            notSquare = true;
        }
        // Determinant mode shows a message instead of the grid. It returns before inverseMode and
        // transposeMode are cleared.
        if (determinantMode) {
            if (notSquare) {
                restoreText();
                determinantMode = false;
                // errorPending is true only while the message box is drawn.
                errorPending = true;
                messageLine1 = Calculator.sizeErrorLine1[SolverCanvas.messageIndex];
                messageLine2 = Calculator.sizeErrorLine2[SolverCanvas.messageIndex];
                messageLine3 = Calculator.sizeErrorLine3[SolverCanvas.messageIndex];
                drawPending = true;
                resultPageShown = true;
                showMessage = true;
                drawBackground(graphics);
                drawText(graphics);
                errorPending = false;
                return;
            }
            messageLine1 = (new StringBuffer()).append("det=").append(Double.toString(determinant)).toString();
            messageLine2 = "";
            messageLine3 = "";
            restoreText();
            determinantMode = false;
            return;
        }
        // In multiMode the result goes back into valuesA for the next multiplyAndShow instead of
        // to the screen. That call keeps this caption, because it clears multiMode instead of
        // setting its own. A size error is shown as for the other items.
        if (multiMode && !notSquare) {
            caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("B/A").toString();
            useResult();
            return;
        }
        exportResult();
        drawMatrixView(graphics);
        drawPending2 = false;
        if (notSquare) {
            restoreText();
            errorPending = true;
            messageLine1 = Calculator.sizeErrorLine1[SolverCanvas.messageIndex];
            messageLine2 = Calculator.sizeErrorLine2[SolverCanvas.messageIndex];
            messageLine3 = Calculator.sizeErrorLine3[SolverCanvas.messageIndex];
            drawPending = true;
            resultPageShown = true;
            // The grid under the page takes no keys; -7 restores it as the menu found it.
            inEditMode = false;
            showMessage = true;
            drawBackground(graphics);
            drawText(graphics);
            errorPending = false;
        }
        inverseMode = false;
        transposeMode = false;
    }

    /**
     * Multiplies valuesA by valuesB into resultValues and shows the result grid.
     */
    private void multiplyAndShow(Graphics graphics) {
        enteringMatrixA = false;
        layoutDone = false;
        matrixEntryOpen = false;
        popupMenuOpen = false;
        if (multiMode)
            multiMode = false;
        else
            caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A*B").toString();
        drawPending = false;
        drawPending2 = false;
        inEditMode = false;
        clearResults();
        combined = true;
        drawPending = false;
        multiplyMatrices();
        exportResult();
        drawMatrixView(graphics);
        drawPending2 = false;
    }

    /**
     * Column 0 of each row is x, and columns 1 to 4 are separate series, each counted in
     * columnPointCounts. A row whose x cell is empty is skipped.
     */
    private void plotPoints(Graphics graphics) {
        for (int i = 0; i < 6; i++)
            columnPointCounts[i] = 0;

        countX = 0;
        while (countX < 100) {
            countY = 0;
            bufferRow = countX * columnsPerRow + countY + 1;
            int pos = 1;
            // Cell text is '\t', the number, then '\f'. Reading starts at index 1 to skip the tab
            // and stops at '\f', so "\t\f" gives an empty expression, and text with no '\f' throws
            // StringIndexOutOfBoundsException.
            for (expression = ""; Calculator.cellTexts[bufferRow].charAt(pos) != '\f';) {
                expression = (new StringBuffer()).append(expression).append(Calculator.cellTexts[bufferRow].charAt(pos)).toString();
                pos++;
            }

            if (!expression.equals("")) {
                // parseDouble throws NumberFormatException on text that is not a number.
                currentX = Double.parseDouble(expression);
                for (countY = countY + 1; countY < 5; countY++) {
                    bufferRow = countX * columnsPerRow + countY + 1;
                    pos = 1;
                    for (expression = ""; Calculator.cellTexts[bufferRow].charAt(pos) != '\f';) {
                        expression = (new StringBuffer()).append(expression).append(Calculator.cellTexts[bufferRow].charAt(pos)).toString();
                        pos++;
                    }

                    if (!expression.equals("")) {
                        currentY = Double.parseDouble(expression);
                        // Points are stored per series: seriesPoints[n][1] holds x and
                        // seriesPoints[n][0] holds y.
                        Calculator.seriesPoints[columnPointCounts[countY]][1][countY] = currentX;
                        Calculator.seriesPoints[columnPointCounts[countY]][0][countY] = currentY;
                        columnPointCounts[countY]++;
                        if (!interpolationMode) {
                            // x maps to 1..width. Example: width 240, range 0..10 and x 5 give 1 +
                            // 5*239/10 = 120.
                            int k = (int) (1.0D + ((currentX - minX) * (getWidth() - 1)) / (maxX - minX));
                            // y keeps a 19-pixel margin top and bottom and grows upward. Example:
                            // height 320, range 0..10 and y 5 give 301 - 141 = 160.
                            int l = (int) ((getHeight() - 19) - (((currentY - minY) * (getHeight() - 38)) / (maxY - minY)));
                            graphics.setColor(Calculator.colorPalette[countY]);
                            // Draws a 4x4 marker centred on the point.
                            graphics.fillRect(k - 2, l - 2, 4, 4);
                        }
                    }
                }

            }
            countX++;
        }
    }

    /**
     * Returns true when none of series 1 to 4 has at least i points, and leaves the same value in
     * errorPending. Example: counts 1, 3, 0, 0 with i 2 give false.
     */
    private boolean noColumnHasAtLeast(int i) {
        countY = 1;
        errorPending = true;
        while (countY < 5) {
            if (columnPointCounts[countY] >= i)
                errorPending = false;
            countY++;
        }

        return errorPending;
    }

	public Hashtable table;
  public boolean textPageShown=false;
   // Control variables
  public boolean isCurve=false;
  public int polynomialOrder=1; //highest term index of the fitted curve
	// Spreadsheet state variables
	public int rowCount3;
  public int lineCount; // number of lines of text in 'exprChars'
	public int cursor;
	public int valueCount;
  public double queryX;
  public int countZ;
  public int drawLoopCount;
	public int entry;
	// left-spacing
  public int savedLeftMargin;
  public int savedHeaderHeight;
  public int bottomLimit; // the x and y pixel locations where to draw
  public int rowY;
	public char cursorChar2;
	public boolean isLocked=false;

  private void computeCurveValues(Graphics graphics)
  {
    double lowest = 0.0;
    double highest = 0.0;

    bufferPos = 0;
    plotPoints(graphics);

    // The check is on every column at once; with it true, no interpolation runs and bufferPos
    // keeps whatever plotPoints left in it.
    if (noColumnHasAtLeast(3)) return;

    // Columns 1 to 4 are tried in turn. countY is a field, so its value after this loop is 5.
    for (countY = 1; countY  < 5; countY++)
    {
      double[] xValues = new double [columnPointCounts[countY]];
      double[] yValues = new double [columnPointCounts[countY]];

      for (int i = 0; i < (columnPointCounts[countY]); i++)
      {
      		// The first point seeds lowest and highest, so the range comes only from this column's
      		// own points.
      		if (i == 0)
      		{
            	xValues[0] = Calculator.seriesPoints[0][1][countY];
            	yValues[0] = Calculator.seriesPoints[0][0][countY];
            	lowest = xValues[0];
            	highest = xValues[0];
            }

            xValues[i] = Calculator.seriesPoints[i][1][countY];
            yValues[i] = Calculator.seriesPoints[i][0][countY];

            if (lowest > xValues[i]) lowest = xValues[i];
            if (highest < xValues[i]) highest = xValues[i];
      }

      // Interpolate only inside the range of the column's points
      if (columnPointCounts[countY] > 2 && queryX >= lowest && queryX <= highest)
         {
            Interpolator interpolator = new Interpolator(xValues,yValues);
            // Results are packed in order of success, so interpolatedValues[0] may belong to column 3
            // if columns 1 and 2 were skipped.
            interpolatedValues[bufferPos] = interpolator.valueAt(queryX);
            bufferPos++;
         }
    }
  }

  private void drawCellPosition(Graphics graphics)
  {

  	fontFaceIndex = 0;
  	fontStyleIndex = 1;
  	fontSizeIndex = 1;

  	font = Font.getFont(Calculator.fontFaces[fontFaceIndex],Calculator.fontStyles[fontStyleIndex],Calculator.fontSizes[fontSizeIndex]);
	graphics.setFont(font);

    // Display the row,cell location of cell cursor on bottom of screen
    expression = "";
    expression += Calculator.rowLabels[SolverCanvas.messageIndex];
    expression += ':';
    // Row and column are shown 1-based: activeRow 0, cellCol 2 shows as 1 and 3.
    expression += Integer.toString(activeRow + 1);
    expression += ' ';
    expression += Calculator.columnLabels[SolverCanvas.messageIndex];
    expression += ':';
    expression += Integer.toString(cellCol + 1);
    graphics.setColor(0x00FFFFFF);
    // The white strip spans the gap between the Menu and Clear labels, one pixel in from each.
    graphics.fillRect(TextInputMIDlet.Menu.getWidth()+1, this.getHeight() - font.getHeight(), this.getWidth() - TextInputMIDlet.Menu.getWidth() - 2 - TextInputMIDlet.Clear.getWidth(), font.getHeight());
    // Centres the label in that gap: width 240, Menu 40, Clear 40, text 60 gives 40 +
    // (240-40-40-60)/2 = 90.
    xPos = TextInputMIDlet.Menu.getWidth() + (this.getWidth() - TextInputMIDlet.Menu.getWidth()- TextInputMIDlet.Clear.getWidth()-font.stringWidth(expression))/2;
    graphics.setColor(0x000000FF);

    graphics.drawString(expression,xPos,this.getHeight()- font.getHeight(), Graphics.TOP|Graphics.LEFT);
  }

  private void drawModeTitleBar(Graphics graphics)
  {
  	// Reset the clip to the whole screen
    graphics.setClip(0,0,this.getWidth(),this.getHeight());

    // Build the mode label shown on the right of the title bar
    if( isCurve )
    {
      expression = "NonLin:";
      expression += Integer.toString(nonLinearModel);
    }
    else if( multiLinearMode )
    {
      expression = "MultiLin:";
      expression += Integer.toString(columnsPerRow);
    }
    else if( interpolationMode )
    {
      expression = "";
    }
    else
    {
      expression = "PolyOrd:";
      expression += Integer.toString(polynomialOrder);
    }
    // The data-entry and row-label modes blank the mode label, whatever branch set it above.
    if(matrixMode || statisticsMode ) expression = "";


    // Centres caption and label together; a negative result means they do not fit, and the caption
    // is then drawn from x = 0.
    xPos = (this.getWidth() - font.stringWidth(expression)- font.stringWidth(caption))/ 2;
    graphics.setColor(0x00525252);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    int h = (graphics.getFont().getHeight() + 2);

    graphics.fillRect(0,0,this.getWidth(),h);

    graphics.setColor(0x00FFFFFF);
    if(xPos<0) graphics.drawString(caption,0,0,Graphics.TOP|Graphics.LEFT);
    else graphics.drawString(caption,xPos,0,Graphics.TOP|Graphics.LEFT);
    // The mode label is right-aligned against the screen edge.
    graphics.drawString(expression,this.getWidth()- font.stringWidth(expression),0,Graphics.TOP|Graphics.LEFT);
  }

  private void drawPageText(Graphics graphics)
  {
    // Count the lines of text ('\r' separates lines, '\f' ends the text)
    lineCount = 1;
    // Counting starts at index 1, as drawing does; the text must end with '\f' or this loop runs
    // past the array.
    for (int i = 1; Calculator.exprChars[i] != '\f'; i++)
    {
    	if( Calculator.exprChars[i] == '\r' ) lineCount++;
    }

    backColor = 15790080;
    // Two font heights are kept free at the bottom for the lines below the text.
    bottomLimit = this.getHeight() - 2*font.getHeight();
    int line = 0;
    yPos = headerHeight;

    Calculator.caretIndex = 1; // char location within exprChars[]

    // The first line is drawn on the highlighted background
    if( !periodicTableMode )
	{
	  	graphics.setColor(0);
      	graphics.drawString(Integer.toString(1) + ". ",0,headerHeight,Graphics.TOP|Graphics.LEFT);
	}

	graphics.setColor(backColor);
    graphics.fillRect(leftMargin,headerHeight,this.getWidth(),font.getHeight());

    graphics.setColor(0);
    xPos = leftMargin;
    while( Calculator.exprChars[Calculator.caretIndex]  != '\r' && (Calculator.exprChars[Calculator.caretIndex]  != '\f') )
    {
      	graphics.drawChar(Calculator.exprChars[Calculator.caretIndex] ,xPos,yPos,Graphics.TOP|Graphics.LEFT);
        xPos += font.charWidth(Calculator.exprChars[Calculator.caretIndex] );
      	Calculator.caretIndex++;
    }
    if( Calculator.exprChars[Calculator.caretIndex] == '\r' )
    {
      	Calculator.caretIndex++;
        line++;
        // Line n starts at headerHeight + n*(fontHeight+lineGap): header 20, font 14, gap 4 puts
        // line 2 at 56.
        yPos = headerHeight + line*(font.getHeight()+lineGap);
        countY++;
    }

    // The other lines are drawn on white until the text ends or the bottom limit is reached
    while( Calculator.exprChars[Calculator.caretIndex] != '\f' && yPos < bottomLimit )
    {
      if( !periodicTableMode )
	  {
	  	graphics.setColor(0);
      	graphics.drawString(Integer.toString(line+1) + ". ",0,headerHeight + line*(font.getHeight()+lineGap),Graphics.TOP|Graphics.LEFT);
	  }

	  graphics.setColor(0x00FFFFFF);
      graphics.fillRect(leftMargin,headerHeight + line*(font.getHeight()+lineGap),this.getWidth(),font.getHeight());

      graphics.setColor(0);
      xPos = leftMargin;
      while( Calculator.exprChars[Calculator.caretIndex]  != '\r' && (Calculator.exprChars[Calculator.caretIndex]  != '\f') )
      {
      	graphics.drawChar(Calculator.exprChars[Calculator.caretIndex] ,xPos,yPos,Graphics.TOP|Graphics.LEFT);
          xPos += font.charWidth(Calculator.exprChars[Calculator.caretIndex] );
      	Calculator.caretIndex++;
      }
      if( Calculator.exprChars[Calculator.caretIndex] == '\r' )
      {
      	Calculator.caretIndex++;
      }
      line++;
      yPos = headerHeight + line*(font.getHeight()+lineGap);
      countY++;
    }
    // After drawing, the caret returns to the start of the first line and the per-line tables are
    // cleared.
    cursorX = leftMargin;
    caretY = headerHeight;
    Calculator.caretIndex = 0;
    caretX = leftMargin;
    Calculator.caretIndex = 0;
    inputOpen = true;
    // Entries 0 to 198 are reset; entry 199 keeps its value.
    for(int i = 0; i < 199; i++)
    {
        lineOffsets[i] = leftMargin;
        lineCaretColumns[i] = 0;
    }
    lineIndex = 0;
  }

  private void prepareView(Graphics graphics)
  {
  	isCurve=true;
	columnsPerRow =5;
	multiLinearMode = false;

	// lineIndex 0 to 2 gives nonLinearModel 1 to 3, which the title shows after "NonLin:". Other values
	// keep the previous nonLinearModel.
	if( lineIndex == 0 ) nonLinearModel = 1;
	else if( lineIndex == 1 ) nonLinearModel = 2;
	else if( lineIndex == 2 ) nonLinearModel = 3;

    inputOpen=false;
    isLocked=false;
    textPageShown=false;
  	// Reset runs before redrawGrid so drawing uses the restored margins and cursor.
  	this.resetState();

  	caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
    this.redrawGrid(graphics);
    backColor = 0x00FFFFFF;
  }

  private void resetState()
  {
	  	columnIndex = 0;
    	screenRow=1;
    	cellCol = 0;
    	activeRow = 0;
        caretX = gridLeftMargin;
        leftMargin = savedLeftMargin;
        headerHeight = savedHeaderHeight;
        // caretY follows headerHeight, so it must be set after it.
        caretY = headerHeight;
    	Calculator.editingCell=false;
  }

// This function returns the number of leading non-empty cells in row 'row' using 'readCell(column,row)'
  private int countColumns(int row)
  {
    int count = 0;

    // At most 20 cells; the count stops at the first empty one, so cells 1, 2, empty, 4 give 2.
    for (int column = 0; column < 20; column++ )
    {
        if( Double.isNaN(readCell(column,row)) ) return count;
        else count++;
    }
    return count;
 }

// This function returns the number of leading non-empty cells in column 'column' using 'readCell(column,row)'

  private int countRows(int column)
  {
    valueCount = 0;

    for (int row = 0; row < 20; row++ )
    {
        if( Double.isNaN(readCell(column,row)) ) return valueCount;
        else valueCount++;
    }
    return valueCount;
  }

	// readCell(column,row) is used by 'countRows(int column)', 'countColumns(int row)'
  private double readCell(int column,int row)
  {
    // Cell index is row*columnsPerRow+column+1; with columnsPerRow 5, column 2 and row 1 this is 8.
    // Cell text starts at index 1 and ends at '\f'.
    bufferRow = row*columnsPerRow+column+1;

    expression = "";
    int i = 1;
	while( Calculator.cellTexts[bufferRow].charAt(i)!='\f' )
	{
  		expression += Calculator.cellTexts[bufferRow].charAt(i);
  		i++;
	}
    // Empty text reads as NaN. Text that does not parse throws NumberFormatException from
    // parseDouble. The expression, bufferRow and currentX fields are overwritten.
    this.currentX = (!expression.equals(""))? Double.parseDouble(expression): Double.NaN;
    return this.currentX;
	}

  // readFirstColumnCell(int column,int row) is used by countFirstColumnValues()
  private double readFirstColumnCell(int column,int row)
  {
      // The column argument is not used; only row picks the cell, at row*columnsPerRow+1.
      bufferRow = row*columnsPerRow+0+1;

      expression = "";
      int i = 1;
	  while( Calculator.cellTexts[bufferRow].charAt(i)!='\f' )
	  {
	  	expression += Calculator.cellTexts[bufferRow].charAt(i);
	  	i++;
	  }
      this.currentX = (!expression.equals(""))? Double.parseDouble(expression): Double.NaN;
      return this.currentX;
	  }

	private int countFirstColumnValues()
   {
      pointCount = 0;

      // Rows 0 to 98 are all scanned and every non-empty cell is counted, so gaps do not end the
      // count as they do in countColumns.
      for (int row = 0; row < 99; row++)
      {
        if( !Double.isNaN(readFirstColumnCell(0,row)) ) pointCount++;
      }
      return pointCount;
   }

  private void drawLeftTable(Graphics graphics)
   {
   	int colA = 0;
	int colCount = cellCol;

	// The header line lies one font height above the first cell row.
	rowY = headerHeight - font.getHeight();
    graphics.setClip(0,rowY,this.getWidth(),font.getHeight());
	graphics.setColor(0xFFFFFF);
	graphics.fillRect(0,rowY+1,this.getWidth(),font.getHeight());
	graphics.setColor(0);
	int slot = 0;
	int colif = colCount;

	// Draw the header label of the first column
	if( cellCol == 0 )
	{
	   slot++;
	   colif++;
	   int columnLeft = gridLeftMargin;
	   int columnRight = columnLeft + cellPixelWidth;
	   if( multiLinearMode )
	   {
		   graphics.drawString( "y", columnLeft  + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);
	   }
	   else if( matrixMode )
	   {
		   graphics.drawString("Col1",columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);
	   }
	   else if( !statisticsMode )
	   {
		   graphics.drawString( "x",columnLeft  + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);
	   }
	}
    graphics.setColor(0);
    if( statisticsMode )
    {
    	graphics.drawString(Calculator.dataInputTitles[SolverCanvas.messageIndex],(SolverCanvas.screenWidth-font.stringWidth( Calculator.dataInputTitles[SolverCanvas.messageIndex]))/2,rowY,Graphics.TOP|Graphics.LEFT);
    }
    // Draw all other column header labels
   	for(int ci = colif;ci < columnsPerRow;ci++)
   	{
      	int columnLeft = slot*cellPixelWidth + gridLeftMargin;
      	int columnRight = columnLeft + cellPixelWidth;
      	if(multiLinearMode) graphics.drawString("x"+Integer.toString(ci),columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);
      	else if(matrixMode) graphics.drawString( Calculator.columnLabels[SolverCanvas.messageIndex]+ Integer.toString(ci+1),columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);
      	else if( !statisticsMode ) graphics.drawString( "y"+ Integer.toString(ci),columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);

      	slot++;
    }
    graphics.setColor(0x00FF0000);
    int remainder = activeRow+1;
    while(remainder > 0) remainder -= visibleGridRows;

    int rowsDown = 1;
    // rowY is moved down visibleGridRows-1 rows to the bottom row, since cells are drawn upward:
    // header 20, font 14, 10 rows gives 146.
    rowY = headerHeight;
    while( rowsDown < visibleGridRows )
    {
    	rowY += font.getHeight();
        rowsDown++;
    }

    if(remainder!=0)
    {
       Math.abs(remainder);
    }

	// With screenRow 1 and visibleGridRows 10 this is activeRow+9; the rows then count down to
	// activeRow.
	int firstRow = activeRow+Math.abs((screenRow - visibleGridRows));

    // Draw the cells of the visible columns, bottom row first
    for(int col=0;col<visibleColumns;col++)
    {
        int count = firstRow;
        yPos = rowY;
        for (int row = 0; row < visibleGridRows; row++)
        {
        	int columnLeft = colA*cellPixelWidth + gridLeftMargin;
	      	int columnRight = columnLeft + cellPixelWidth;
            bufferRow = count*columnsPerRow+colCount+1;
            // Each cell is clipped to its column inside the left border, so long text cannot spill
            // into the next column.
            graphics.setClip(columnLeft+1,yPos,columnRight - columnLeft-1,font.getHeight());
            xPos = Calculator.cellScrollX[bufferRow]+col*cellPixelWidth+gridLeftMargin;
            graphics.setColor(0);

            for (int i = 1; Calculator.cellTexts[bufferRow].charAt(i)!='\f'; i++)
            {
            	graphics.drawChar(Calculator.cellTexts[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.cellTexts[bufferRow].charAt(i) );
            }
	        yPos -= font.getHeight();
    	    count--;
        }
    	colCount++;
    	colA++;
    }
   }

  private void drawRightTable(Graphics graphics)
  {
    int colA = 0;
	// Columns start so that the cursor column is the last visible one: cellCol 4 with 2 visible
	// columns starts at 3.
	int colif = cellCol - visibleColumns+1;
    // Clear the header line and draw the column header labels
    rowY = headerHeight - font.getHeight();
	graphics.setClip(0,rowY,this.getWidth(),font.getHeight());
	graphics.setColor(0xFFFFFF);
	graphics.fillRect(0,rowY+1,this.getWidth(),font.getHeight());
	graphics.setColor(0);
	int slot = 0;
   	for(int ci = colif;ci < columnsPerRow;ci++)
   	{
      	int columnLeft = slot*cellPixelWidth + gridLeftMargin;
      	int columnRight = columnLeft + cellPixelWidth;

      	if(multiLinearMode){if( ci ==0 )graphics.drawString( "y",(columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);else graphics.drawString("x"+Integer.toString(ci),columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);}
      	else if(matrixMode) graphics.drawString( Calculator.columnLabels[SolverCanvas.messageIndex]+ Integer.toString(ci+1),columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);
      	else if( statisticsMode ){graphics.drawString(Calculator.dataInputTitles[SolverCanvas.messageIndex],(this.getWidth()-font.stringWidth( Calculator.dataInputTitles[SolverCanvas.messageIndex]))/2,rowY,Graphics.TOP|Graphics.LEFT);}
      	else{if( ci ==0 )graphics.drawString( "x",(columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);else graphics.drawString("y"+Integer.toString(ci),columnLeft + (columnRight - columnLeft)/2,rowY,Graphics.TOP|Graphics.LEFT);}


      	slot++;
    }

    int remainder = activeRow+1;
    while(remainder > 0) remainder -= visibleGridRows;

    int rowsDown = 1;
    rowY = headerHeight;
    while( rowsDown < visibleGridRows )
    {
    	rowY += font.getHeight();
        rowsDown++;
    }

    if(remainder!=0)
    {
       Math.abs(remainder);
    }

	int firstRow = activeRow+Math.abs((screenRow - visibleGridRows));

    // Draw the cells of the visible columns, bottom row first
    for(int col=0;col<visibleColumns;col++)
    {
        int count = firstRow;
        yPos = rowY;
        for (int rowsDrawn = 0; rowsDrawn < visibleGridRows; rowsDrawn++)
        {
        	int columnLeft = colA*cellPixelWidth + gridLeftMargin;
	      	int columnRight = columnLeft + cellPixelWidth;
            bufferRow = count*columnsPerRow+colif+1;
            graphics.setClip(columnLeft+1,yPos,columnRight - columnLeft-1,font.getHeight());
            xPos = Calculator.cellScrollX[bufferRow]+col*cellPixelWidth+gridLeftMargin;
            graphics.setColor(0);

            for (int i = 1; Calculator.cellTexts[bufferRow].charAt(i)!='\f'; i++)
            {
            	graphics.drawChar(Calculator.cellTexts[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.cellTexts[bufferRow].charAt(i) );
            }
	        yPos -= font.getHeight();
    	    count--;
        }
    	colif++;
    	colA++;
    }
  }


  private void drawCellsReversed(Graphics graphics)
  {
    int count = 0;
    // columnIndex is the cursor's slot among the visible columns, so the first slot shows column
    // cellCol-columnIndex.
    int col = cellCol-columnIndex; // first column to be drawn

    for(int slot=0;slot<visibleColumns;slot++)
    {
    	int rowsDrawn = 0;
    	count = activeRow;
		// Rows run from activeRow downward, drawn upward from caretY.
		yPos = caretY;
        while (rowsDrawn < visibleGridRows)
        {
        	int columnLeft = slot*cellPixelWidth + gridLeftMargin;
	      	int columnRight = columnLeft + cellPixelWidth;
            bufferRow = count*columnsPerRow+col+1;
            graphics.setClip(columnLeft+1,yPos,columnRight - columnLeft-1,font.getHeight());
            xPos = Calculator.cellScrollX[bufferRow]+slot*cellPixelWidth+gridLeftMargin;
            graphics.setColor(0);
            int i=1;
            while (Calculator.cellTexts[bufferRow].charAt(i)!='\f')
            {
            	graphics.drawChar(Calculator.cellTexts[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.cellTexts[bufferRow].charAt(i) );
            	i++;
            }

            yPos = yPos-font.getHeight();
            count--;
            rowsDrawn++;
        }
    	col++;
    }
  }

  private void drawCells(Graphics graphics)
  {
    int count = 0;
    int col = cellCol-columnIndex; // first column to be drawn

    for(int slot=0;slot<visibleColumns;slot++)
    {
    	int rowsDrawn = 0;
    	count = activeRow;
		// Rows run from activeRow downward on the screen, drawn from headerHeight.
		yPos = headerHeight;
        while (rowsDrawn < visibleGridRows)
        {
        	int columnLeft = slot*cellPixelWidth + gridLeftMargin;
	      	int columnRight = columnLeft + cellPixelWidth;
            bufferRow = count*columnsPerRow+col+1;
            graphics.setClip(columnLeft+1,yPos,columnRight - columnLeft-1,font.getHeight());
            xPos = Calculator.cellScrollX[bufferRow]+slot*cellPixelWidth+gridLeftMargin;
            graphics.setColor(0);
            int i=1;
            while (Calculator.cellTexts[bufferRow].charAt(i)!='\f')
            {
            	graphics.drawChar(Calculator.cellTexts[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.cellTexts[bufferRow].charAt(i) );
            	i++;
            }

            yPos = yPos+font.getHeight();
            count++;
            rowsDrawn++;
        }
    	col++;
    }
  }


  private void drawCellValue(Graphics graphics)
  {
  	clearCellArea(graphics); // clear out line above pad
    // isCurrentCellNumeric reads this bufferRow, so it sees the cell chosen here.
    bufferRow = activeRow*columnsPerRow+cellCol+1; // index of the cell under the cursor

    expression = "";
    int i = 1;
	while( Calculator.cellTexts[bufferRow].charAt(i)!= '\f' )
	{
		expression += Calculator.cellTexts[bufferRow].charAt(i);
    	i++;
	}
    graphics.setColor(0x000000FF);

    // Display the text of the current cell on the line above the pad
    graphics.drawString(expression,0,bottomPadY,Graphics.TOP|Graphics.LEFT);
  }

  private boolean isCurrentCellNumeric()
  {
  	int i = 1;
    expression = "";
	while( Calculator.cellTexts[bufferRow].charAt(i)!= '\f' )
	{
		expression += Calculator.cellTexts[bufferRow].charAt(i);
    	i++;
	}
    double d = 0.0;
    // An empty cell counts as numeric.
    if(expression.equals("")) return true;
    try
    {
    	d = Double.parseDouble(expression);
    }
    catch(NumberFormatException nfe)
    {
    	return false;
    }
    // Text such as "NaN" parses without error but is reported as not numeric.
    return (Double.isNaN(d) && expression.length()!=0)? false:true;
  }

  private void drawError(Graphics graphics)
  {
      // Show the error message on the line above the pad
      graphics.setColor(0x00FF0000);
      // The error text takes the prefix for the current message language.
      graphics.drawString(Calculator.inputPrefixes[SolverCanvas.messageIndex]+"error",0,bottomPadY,Graphics.TOP|Graphics.LEFT);
  }

  public int boxTop;
  public boolean popupMenuOpen = false;
  public int editCount = 1;
  public int footerGap;
  public double maxValue;
  public boolean messageReady = false;
  public int selectedIndex;
  public boolean graphShown = false;
  public boolean detailView = false;
  public boolean isExpanded = false;
  public boolean isCollapsed = false;

  /**
   * Exactly one branch runs per repaint, in priority order; each one-shot flag is cleared when
   * used, so later repaints fall through to the caret blink.
   */
  public final void paint(Graphics graphics)
  {
    graphics.setFont(this.font);
    if (this.gridRepaintPending) {
      this.gridRepaintPending = false;
      this.drawPending = false;
      redrawGrid(graphics);
    } else if (this.keyCommandPending) {
      handleKeyCommand(graphics);
      this.keyCommandPending = false;
      drawCursor(graphics);
    } else if (this.firstPaint)
    {
      paintCurrent(graphics);
      this.firstPaint = false;
    } else {
      drawCursor(graphics);
    }
  }

  // Toggles the blinking caret between the background colour and black.
  private void drawCursor(Graphics graphics)
  {
    if (this.isInverted) {
      return;
    }
    if (this.hasNext) {
      return;
    }
    if (this.drawPending) {
      return;
    }
    // In grid mode without a detail view or message, the caret blinks only while Calculator.editingCell is
    // set.
    if ((this.gridMode) && (!this.detailView) && (!this.messageReady)) {
      if (!Calculator.editingCell)
        return;
    }
    if (this.graphShown) {
      return;
    }
    if (this.popupMenuOpen) {
      return;
    }
    // Each call flips cursorVisible, so successive repaints draw and erase the caret alternately,
    // one pixel left of caretX and inset one pixel top and bottom.
    if (this.cursorVisible) {
      // Erasing paints backColor, so the caret only vanishes cleanly where the background has that
      // colour.
      graphics.setColor(this.backColor);
      graphics.drawLine(this.caretX - 1, this.caretY + 1, this.caretX - 1, 
        this.caretY + this.font.getHeight() - 2);
      this.cursorVisible = (!this.cursorVisible);
    } else {
      graphics.setColor(0);
      graphics.drawLine(this.caretX - 1, this.caretY + 1, this.caretX - 1, 
        this.caretY + this.font.getHeight() - 2);
      this.cursorVisible = (!this.cursorVisible);
    }
  }

  private void renderContent(Graphics graphics) {
    if (this.busy2) {
      this.drawPending = true;
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, getWidth(), getHeight());

      graphics.setColor(5395026);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

      int headerHeight = graphics.getFont().getHeight() + 2;
      graphics.fillRect(0, 0, getWidth(), headerHeight);
      this.yPos = (headerHeight + 4);

      graphics.setColor(0xFFFFFF);
      graphics.setColor(0xFFFFFF);

      // The title is centred over the header band.
      graphics.drawString(Calculator.resultPrefixes[SolverCanvas.messageIndex], 
        getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);

      DrawUtil.draw(graphics, this.yPos, this.font.getHeight());

      drawStatusBar(graphics);
      try
      {
        graphics.drawImage(TextInputMIDlet.BackToScreen, 
          getWidth() - TextInputMIDlet.BackToScreen.getWidth(), 
          getHeight() - TextInputMIDlet.BackToScreen.getHeight(), 
          Graphics.TOP | Graphics.LEFT);
      }
      catch (Exception e)
      {
      }
    } else {
      if (this.matrixMode) {
        this.drawPending = true;
        this.resultPageShown = true;
        drawBackground(graphics);
        drawOutput(graphics);
        return;
      }

      // The expression buffer is terminated by '\f'; its first character is skipped.
      this.expression = "";
      // A '\f' must follow index 0, or the loop runs past the end of the array.
      for (int i = 1; Calculator.exprChars[i] != '\f'; i++)
        this.expression += Calculator.exprChars[i];
      try
      {
        this.maxValue = Double.parseDouble(this.expression);
      }
      catch (NumberFormatException e)
      {
        // A non-numeric expression returns before anything is drawn, leaving the previous screen
        // and flags untouched.
        return;
      }
      this.queryX = this.maxValue;
      // bufferPos is reset before computeCurveValues, which governs how many interpolatedValues entries
      // get listed.
      this.bufferPos = 0;
      this.inputOpen = false;
      this.drawPending = true;
      this.resultPageShown = true;
      drawBackground(graphics);
      computeCurveValues(graphics);
      // errorPending is static and one-shot; here it shows calculationErrorText in red in place of the output.
      if (errorPending) {
        errorPending = false;
        graphics.setColor(16711680);

        graphics.drawString(this.calculationErrorText, 0, 
          this.headerHeight, Graphics.TOP | Graphics.LEFT);
      } else {
        drawOutput(graphics);
      }
    }
  }

  private void drawHeader(Graphics graphics)
  {
    graphics.setColor(5395026);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    // The header band is the bold font height plus 2; text starts 4 pixels below it, e.g. height
    // 12 gives a 14-pixel band and headerHeight 18.
    this.yPos = (graphics.getFont().getHeight() + 2);
    graphics.fillRect(0, 0, getWidth(), this.yPos);
    this.yPos += 4;
    this.headerHeight = this.yPos;
    graphics.setColor(0xFFFFFF);
    graphics.setColor(0xFFFFFF);
    graphics.drawString(Calculator.resultPrefixes[SolverCanvas.messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
  }

  private void drawBackground(Graphics graphics) {
    graphics.setColor(0xFFFFFF);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    drawHeader(graphics);
    drawFooter(graphics);
  }

  private void drawFooter(Graphics graphics)
  {
    drawStatusBar(graphics);
    try {
      graphics.drawImage(TextInputMIDlet.BackToScreen, 
        getWidth() - TextInputMIDlet.BackToScreen.getWidth(), 
        getHeight() - TextInputMIDlet.BackToScreen.getHeight(), 
        Graphics.TOP | Graphics.LEFT);
    } catch (Exception e) {
      return;
    }
  }

  private void drawOutput(Graphics graphics) {
    this.leftMargin = 2;
    // errorPending is read here before drawText clears it, so this copy must stay ahead of the drawText
    // call.
    if (errorPending)
    {
      copyErrorText();
      if ((this.isTransposed) && (this.isExpanded)) {
        this.isTransposed = false;
        return;
      }
    }

    drawText(graphics);
    if ((this.interpolationMode) || (this.matrixMode)) {
      return;
    }

    // Restore the expression buffer from the token buffer.
    int i = 0;
    // tokenChars must hold a '\f', and exprChars must be at least as long, since the terminator is
    // copied too.
    while (Calculator.tokenChars[i] != '\f') {
      Calculator.exprChars[i] = Calculator.tokenChars[i];
      i++;
    }
    Calculator.exprChars[i] = '\f';
  }

  // Copies the '\n'-terminated error text into the result line.
  private static void copyErrorText() {
    int i = 0; for (int j = 0; Calculator.errorChars[j] != '\n'; j++)
    {
      Calculator.resultLineChars[i] = Calculator.errorChars[j];
      i++;
    }
    // resultLineChars needs room for every character before the '\n' plus the '\n' itself.
    Calculator.resultLineChars[i] = '\n';
  }

  private void drawText(Graphics graphics) {
    if (errorPending) {
      errorPending = false;
      graphics.setColor(16711680);
    } else {
      graphics.setColor(255);
    }

    if ((this.isSquare) && (this.isCollapsed)) {
      graphics.drawString("no zero function", 2, this.headerHeight, Graphics.TOP | Graphics.LEFT);
      return;
    }
    if (this.interpolationMode) {
      int eqLine = 0;
      this.yPos = this.headerHeight;
      // bufferPos must not exceed 10, the length of interpolatedValues; e.g. 2 draws "y1=..." and
      // "y2=..." one font line apart.
      while (eqLine < this.bufferPos) {
        this.maxValue = this.interpolatedValues[eqLine];

        graphics.drawString(new StringBuffer().append("y").append(Integer.toString(eqLine + 1)).append("=").append(Double.toString(this.maxValue)).toString(), 
          5, this.yPos, Graphics.TOP | Graphics.LEFT);

        this.yPos += this.font.getHeight();
        eqLine++;
      }
      return;
    }
    if (this.matrixMode) {
      graphics.drawString(this.messageLine1, 5, this.yPos, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(this.messageLine2, 5, this.yPos + this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
      graphics.drawString(this.messageLine3, 5, this.yPos + 2 * this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
      return;
    }

    int i = 0;
    this.xPos = 2;
    // Characters are drawn one by one on the header line, each advanced by its own width, until
    // '\n'.
    while (Calculator.resultLineChars[i] != '\n') {
      graphics.drawChar(Calculator.resultLineChars[i], this.xPos, this.headerHeight, Graphics.TOP | Graphics.LEFT);
      this.xPos += this.font.charWidth(Calculator.resultLineChars[i]);
      i++;
    }
  }

	public Timer secondTimer;
	public Hashtable valueTable;
	public int searchStart; //position where the next search for the argument name starts
	public int argNameLength; //length of the argument name
	public int argNamePos; //position of the argument name found in the right-hand side
	public double evaluationResult; //result of the last evaluation
	public int typedKey;
	public boolean clearOnNext = false;
	public int clipTop;
	public boolean paramMode = false;
	public int savedCaretX;

	// Dispatches the pending key code: digits, '#' and '*', then the soft keys and arrow keys.
	private void handleKeyCommand(Graphics graphics)
	{
		// currentKey holds the key code. Positive codes are characters and negative codes are the
		// device keys handled in the switch below. Zero matches neither test and does nothing.
		if(currentKey > 0)
		{
			char key = (char)currentKey;
			// The raw code is copied into typedKey before any branch runs, so later handlers can
			// tell which key started them.
			typedKey = currentKey;
			if(key >= '0' && key <= '9')
			{
				typeDigit(graphics);
				return;
			}
			if(currentKey == Canvas.KEY_POUND || currentKey == Canvas.KEY_STAR)
			{
				typeChar(graphics, key);
				return;
			}
		}
		if(currentKey < 0)
		{
			// The statistics result page takes only the soft keys and its menu's keys.
			if(statisticsResultShown && !popupMenuOpen && currentKey != -6 && currentKey != -7)
				return;
			switch(currentKey)
			{
				case -8:
					// While busy2 is set this key is ignored. The same early return guards every
					// other key except -7, which uses busy2 to close that state.
					if(busy2)
						return;
					if(interpolationMode && resultPageShown)
						return;
					if(drawPending)
						return;
					// In molecularWeightMode this key only cancels input, and only when tableFocused is off.
					if(SolverCanvas.molecularWeightMode)
					{
						if(!tableFocused)
							deleteInputChar(graphics);
						return;
					}
					if(gridMode)
					{
						if(!detailView && !graphShown)
						{
							if(inputOpen)
							{
								deleteInputChar(graphics);
								return;
							}
							if(Calculator.editingCell)
							{
								deleteCellChar(graphics, activeRow, cellCol);
								return;
							}
							clearCell(graphics, activeRow, cellCol);
							return;
						}
						return;
					}
					break;

				case -7:
					if(busy2)
					{
						busy2 = false;
						if(!matrixMode)
						{
							// The menu item that showed the demo notice is over.
							popupMenuOpen = false;
							statisticsResultShown = false;
							drawPending = false;
							redrawGrid(graphics);
							return;
						}
						drawPending = false;
						// No return follows: the open menu's -7 below puts back the cursor the
						// item reset and draws the grid again.
						if(!combined)
							initView(graphics);
					}
					if(periodicTableMode)
					{
						if(SolverCanvas.molecularWeightMode)
						{
							if(!tableFocused)
								deleteInputChar(graphics);
							return;
						}
						stopAndClose();
					}
					if(tablePageShown)
					{
						leaveTablePage(graphics);
						return;
					}
					if(matrixMode)
					{
						if(resultPageShown || popupMenuOpen)
						{
							popupMenuOpen = false;
							drawPending = false;
							restoreState();
							if(!combined)
								initView(graphics);
							else
								redrawGrid(graphics);
							resultPageShown = false;
							return;
						}
						if(popupMenuOpen)
						{
							if(!combined)
								initView(graphics);
							else
								redrawGrid(graphics);
							popupMenuOpen = false;
							return;
						}
						if(!inEditMode && !matrixEntryOpen)
							return;
					}
					// In grid mode the first matching flag wins, in this order: statisticsResultShown,
					// pending interpolation input, textPageShown, detailView, popupMenuOpen, graphShown.
					if(gridMode)
					{
						if(statisticsResultShown)
						{
							graphics.setColor(16777215);
							graphics.fillRect(0, 0, SolverCanvas.screenWidth, SolverCanvas.screenHeight);
							statisticsResultShown = false;
							caption = Calculator.statisticsTitles[SolverCanvas.messageIndex];
							redrawGrid(graphics);
							return;
						}
						if(interpolationMode && resultPageShown)
						{
							resultPageShown = false;
							drawPending = false;
							caption = Calculator.interpolationTitles[SolverCanvas.messageIndex];
							restoreState();
							redrawGrid(graphics);
							return;
						}
						if(textPageShown)
							return;
						if(detailView)
						{
							drawPending = false;
							isLocked = false;
							clearOnNext = false;
							detailView = false;
							inputOpen = false;
							restoreState();
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							redrawGrid(graphics);
							return;
						}
						if(popupMenuOpen)
						{
							String[] titles;
							if(interpolationMode)
								titles = Calculator.interpolationTitles;
							else if(statisticsMode)
								titles = Calculator.statisticsTitles;
							else
								titles = Calculator.regressionTitles;
							caption = titles[SolverCanvas.messageIndex];
							popupMenuOpen = false;
							redrawGrid(graphics);
							return;
						}
						if(graphShown)
						{
							graphError = false;
							graphShown = false;
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							redrawGrid(graphics);
							return;
						}
						// Every other -7 press in grid mode falls back to the -8 handling.
						// The recursion is only one level deep because the -8 branch never changes
						// currentKey.
						currentKey = -8;
						handleKeyCommand(graphics);
						return;
					}
					break;

				case -6:
					if(busy2)
						return;
					if(periodicTableMode)
					{
						if(SolverCanvas.molecularWeightMode)
							stopAndClose();
						return;
					}
					if(matrixMode && resultPageShown)
						return;
					if(gridMode)
					{
						if(interpolationMode && resultPageShown)
							return;
						if(interpolationMode && inputOpen)
						{
							inputOpen = false;
							drawPending = false;
							caption = Calculator.interpolationTitles[SolverCanvas.messageIndex];
							restoreState();
							redrawGrid(graphics);
							return;
						}
						if(textPageShown)
						{
							isLocked = false;
							inputOpen = false;
							textPageShown = false;
							restoreState();
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							redrawGrid(graphics);
							return;
						}
						if(detailView)
							return;
						if(graphShown)
						{
							if(graphError)
								return;
							savedCaretY = caretY;
							savedCaretX = caretX;
							savedHeaderHeight = headerHeight;
							savedLeftMargin = leftMargin;
							drawEquationFrame(graphics);
							drawEquationLines(graphics);
							graphShown = false;
							detailView = true;
							return;
						}
						if(!graphShown && !inputOpen)
						{
							// As with the arrow keys, a cell being edited must hold a number
							// before the menu or Done takes the grid.
							if(Calculator.editingCell)
							{
								bufferRow = activeRow * columnsPerRow + cellCol + 1;
								if(!isCurrentCellNumeric())
								{
									clearCellArea(graphics);
									drawError(graphics);
									return;
								}
							}
							if(cursorVisible)
								drawCursor(graphics);
							popupMenuOpen = true;
							if(matrixMode)
							{
								if(matrixEntryOpen)
								{
									popupMenuOpen = false;
									drawPending = true;
									// matrixEntryOpen marks the end of matrix entry. The values come
									// either from the page or from the cellTexts strings before
									// initView redraws.
									matrixEntryOpen = false;
									if(enteringMatrixA)
									{
										parsePageValues();
									} else
									{
										// Each stored entry is read up to its '\f' terminator; an empty one becomes NaN.
										for(int entry = 0; entry < 498; entry++)
										{
											// Reading starts at index 1, so the first character of
											// each entry is skipped. Non-numeric text would make
											// parseDouble throw NumberFormatException; the check
											// above keeps such text out of every cell.
											int pos = 1;
											expression = "";
											for(; Calculator.cellTexts[entry].charAt(pos) != '\f'; pos++)
											{
												expression = new StringBuffer().append(expression).append(Calculator.cellTexts[entry].charAt(pos)).toString();
											}

											if(expression.equals(""))
												Calculator.valuesB[entry] = Double.NaN;
											else
												Calculator.valuesB[entry] = Double.parseDouble(expression);
										}

									}
									combined = false;
									initView(graphics);
									enteringMatrixA = false;
									return;
								}
								saveState();
								// menuNumber picks which menuItemCounts slot gets the count for
								// the current mode (1, 2, 3 or 0). In this mode visibleRows is 6
								// while the slot gets 10; in the other modes both get the same
								// number.
								menuNumber = 1;
								visibleRows = 6;
								menuItemCounts[menuNumber] = 10;
							} else if(interpolationMode)
							{
								menuNumber = 2;
								visibleRows = 3;
								menuItemCounts[menuNumber] = 3;
							} else if(statisticsMode)
							{
								menuNumber = 3;
								visibleRows = 4;
								menuItemCounts[menuNumber] = 4;
							} else
							{
								menuNumber = 0;
								visibleRows = 7;
								menuItemCounts[menuNumber] = 7;
							}
							openPopupMenu(graphics);
							// The down arrow is drawn active and the up arrow inactive, 7 and 14
							// pixels above the bottom edge.
							graphics.drawImage(TextInputMIDlet.down_active, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(TextInputMIDlet.up_inactive, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
							return;
						}
						if(inputOpen)
						{
							inputOpen = false;
							restoreState();
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							redrawGrid(graphics);
						}
						return;
					}
					break;

				case -5:
					if(busy2)
						return;
					if(periodicTableMode)
					{
						if(SolverCanvas.molecularWeightMode)
						{
							if(!tableFocused)
							{
								tablePageShown = true;
								periodicTableMode = false;
								drawPending = true;
								if(isValidState(graphics))
								{
									busy2 = false;
									return;
								}
								drawBackground(graphics);
								MolecularWeight.draw(graphics);
								return;
							}
							tableFocused = false;
							savedCaretY = caretY;
							// Here bufferRow is the zero-based row-major index into cellColors.
							// For example, row 2 with 5 columns and column 3 gives 2 * 5 + 3 = 13.
							bufferRow = activeRow * columnsPerRow + cellCol;
							xPos = columnIndex * cellPixelWidth + gridLeftMargin;
							graphics.setColor(Calculator.cellColors[bufferRow]);
							graphics.drawRect(xPos, caretY + 1, cellPixelWidth - 2, font.getHeight() - 3);
							leftMargin = font.stringWidth(hintText);
							headerHeight = 0;
							drawPending = false;
							// Puts back the caret that the -2 handler saved in formulaCaretX and
							// formulaCaretY when tableFocused was switched on.
							caretX = formulaCaretX;
							caretY = formulaCaretY;
							insertSymbol(graphics);
							return;
						}
						handleSelect(graphics);
						return;
					}
					if(matrixMode && !inEditMode && !matrixEntryOpen && !popupMenuOpen)
						return;
					if(gridMode)
					{
						if(interpolationMode && resultPageShown)
							return;
						if(textPageShown)
						{
							prepareView(graphics);
							return;
						}
						if(!graphShown && !detailView)
						{
							if(inputOpen)
							{
								if(interpolationMode)
								{
									renderContent(graphics);
									return;
								}
								// readDigitSetting leaves inputOpen set while the input is still open.
								// A parameter count of 1 or less keeps the input open. A valid
								// count switches to multiLinearMode with that many columns; the plain path
								// always uses 5 columns.
								if(paramMode)
								{
									readDigitSetting();
									if(inputOpen)
										return;
									if(polynomialOrder <= 1)
									{
										inputOpen = true;
										return;
									}
									resetState();
									columnsPerRow = polynomialOrder;
									multiLinearMode = true;
									paramMode = false;
								} else
								{
									readDigitSetting();
									if(inputOpen)
										return;
									columnsPerRow = 5;
									multiLinearMode = false;
									isCurve = false;
									resetState();
								}
								caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
								redrawGrid(graphics);
								return;
							}
							if(popupMenuOpen)
							{
								if(interpolationMode)
								{
									// selectedMenuItem is the selected menu item. A value not handled
									// here falls through to the matrix, statistics and plain
									// menus below, because each default only breaks.
									switch(selectedMenuItem)
									{
										case 0:
											popupMenuOpen = false;
											new DialogScreen(this, midlet);
											drawHourglass(graphics);
											DialogScreen.resultShown = false;
											DialogScreen.inputActive = true;
											DialogScreen.editActive = false;
											return;

										case 1:
											// A true result from isValidState ends the item before
											// any state is changed.
											if(isValidState(graphics))
												return;
											popupMenuOpen = false;
											bufferPos = 0;
											selectedMenuItem = 0;
											popupMenuOpen = false;
											saveState();
											Calculator.editingCell = true;
											// 15790080 is the RGB colour 0xF0F000, which is also
											// the initial value of backColor.
											backColor = 15790080;
											hintText = Calculator.atXLabels[SolverCanvas.messageIndex];
											expression = Calculator.interpolationTitles[SolverCanvas.messageIndex];
											drawPageHeader(graphics);
											drawPrompt(graphics);
											openInput();
											leftMargin = caretX;
											for(int row = 0; row < 199; row++)
											{
												lineOffsets[row] = leftMargin;
												lineCaretColumns[row] = 0;
											}

											lineIndex = 0;
											drawBottomButtons(graphics);
											inputOpen = true;
											return;

										case 2:
											popupMenuOpen = false;
											selectedMenuItem = 0;
											stopAndClose();
											return;

										default:
											break;
									}
								}
								if(matrixMode)
								{
									// Items 7, 9 and 10 keep the current column and page position.
									// Every other item starts again at the first column and page.
									if(selectedMenuItem != 7 && selectedMenuItem != 9 && selectedMenuItem != 10)
									{
										columnIndex = 0;
										screenRow = 1;
									}
									switch(selectedMenuItem)
									{
										case 0:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											matrixRows = 0;
											matrixCols = 0;
											clearResults();
											layoutDone = false;
											enteringMatrixA = true;
											matrixEntryOpen = true;
											caption = (new StringBuffer()).append(Calculator.inputPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("matrix A").toString();
											drawPending = false;
											inEditMode = false;
											popupMenuOpen = false;
											drawMatrixView(graphics);
											inEditMode = false;
											return;

										case 1:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											exportValuesB();
											layoutDone = false;
											matrixEntryOpen = true;
											caption = (new StringBuffer()).append(Calculator.inputPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("vector/matrix B").toString();
											drawPending = false;
											popupMenuOpen = false;
											inEditMode = false;
											drawMatrixView(graphics);
											inEditMode = false;
											return;

										case 2:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											backupText();
											layoutDone = false;
											enteringMatrixA = false;
											matrixEntryOpen = false;
											caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A+B").toString();
											drawPending = false;
											popupMenuOpen = false;
											inEditMode = false;
											combined = true;
											drawPending = false;
											addMatrices();
											exportResult();
											drawMatrixView(graphics);
											popupMenuOpen = false;
											return;

										case 3:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											layoutDone = false;
											enteringMatrixA = false;
											matrixEntryOpen = false;
											caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A-B").toString();
											drawPending = false;
											popupMenuOpen = false;
											inEditMode = false;
											backupText();
											combined = true;
											drawPending = false;
											subtractMatrices();
											exportResult();
											drawMatrixView(graphics);
											popupMenuOpen = false;
											return;

										case 4:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											multiplyAndShow(graphics);
											return;

										case 5:
											if(isValidState(graphics))
												return;
											saveState();
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											inverseMode = true;
											solveAndShow(graphics);
											return;

										case 6:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											transposeMode = true;
											solveAndShow(graphics);
											return;

										case 7:
											if(isValidState(graphics))
												return;
											determinantMode = true;
											saveState();
											solveAndShow(graphics);
											renderContent(graphics);
											return;

										case 8:
											if(isValidState(graphics))
												return;
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											multiMode = true;
											inverseMode = true;
											// backupValues and restoreValues bracket the product
											// calculation for item 8. Both mode flags are cleared
											// afterwards so that later items run without them.
											backupValues();
											solveAndShow(graphics);
											// resultPageShown: the size error is shown
											if(!resultPageShown)
												multiplyAndShow(graphics);
											restoreValues();
											inverseMode = false;
											multiMode = false;
											return;

										case 9:
											popupMenuOpen = false;
											selectedMenuItem = 0;
											stopAndClose();
											return;

										case 10:
											popupMenuOpen = false;
											selectedMenuItem = 0;
											stopAndClose();
											return;

										default:
											break;
									}
								}
								if(statisticsMode)
								{
									popupMenuOpen = false;
									// statisticsResultShown is set before the item runs, so that a later -7 press
									// clears the screen and restores the statistics caption.
									statisticsResultShown = true;
									switch(selectedMenuItem)
									{
										case 0:
											// Menu items pass the codes 1 to 3 (Gaussian,
											// Logistic, Lorentzian) to showStatistic; '#' and '*'
											// go to typeChar.
											showStatistic(graphics, 1);
											return;

										case 1:
											if(isValidState(graphics))
												return;
											showStatistic(graphics, 2);
											return;

										case 2:
											if(isValidState(graphics))
												return;
											showStatistic(graphics, 3);
											return;

										case 3:
											popupMenuOpen = false;
											selectedMenuItem = 0;
											stopAndClose();
											return;

										case 4:
											popupMenuOpen = false;
											selectedMenuItem = 0;
											stopAndClose();
											return;

										default:
											break;
									}
								}
								switch(selectedMenuItem)
								{
									case 0:
										popupMenuOpen = false;
										new DialogScreen(this, midlet);
										drawHourglass(graphics);
										DialogScreen.resultShown = false;
										DialogScreen.inputActive = true;
										DialogScreen.editActive = false;
										return;

									case 1:
										columnsPerRow = 5;
										multiLinearMode = false;
										isCurve = false;
										columnIndex = 0;
										screenRow = 1;
										cellCol = 0;
										activeRow = 0;
										caretX = gridLeftMargin;
										caretY = headerHeight;
										Calculator.editingCell = false;
										popupMenuOpen = false;
										polynomialOrder = 1;
										caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
										redrawGrid(graphics);
										return;

									case 2:
										if(isValidState(graphics))
											return;
										paramMode = true;
										textPageShown = false;
										isCurve = false;
										selectedMenuItem = 0;
										popupMenuOpen = false;
										saveState();
										Calculator.editingCell = true;
										backColor = 15790080;
										hintText = "Num. of param.: ";
										expression = Calculator.regressionTitles[SolverCanvas.messageIndex];
										drawPageHeader(graphics);
										drawPrompt(graphics);
										openInput();
										drawBottomButtons(graphics);
										inputOpen = true;
										return;

									case 3:
										if(isValidState(graphics))
											return;
										selectedMenuItem = 0;
										popupMenuOpen = false;
										saveState();
										Calculator.editingCell = true;
										backColor = 15790080;
										expression = Calculator.regressionTitles[SolverCanvas.messageIndex];
										hintText = Calculator.polyOrderLabels[SolverCanvas.messageIndex];
										drawPageHeader(graphics);
										drawPrompt(graphics);
										openInput();
										drawBottomButtons(graphics);
										inputOpen = true;
										return;

									case 4:
										if(isValidState(graphics))
											return;
										// Builds a list of model formulas that starts with '\t',
										// separates entries with '\r' and ends with '\f'. This is
										// the same start and end layout the fitted polynomial text
										// uses.
										expression = "";
										expression = new StringBuffer().append(expression).append('\t').toString();
										expression = new StringBuffer().append(expression).append("y=ax/(1+bx)").toString();
										expression = new StringBuffer().append(expression).append('\r').toString();
										expression = new StringBuffer().append(expression).append("y=a/x+b").toString();
										expression = new StringBuffer().append(expression).append('\r').toString();
										expression = new StringBuffer().append(expression).append("y=ax^b").toString();
										// The three formulas give a textLength of 27 (1 + 11 + 1 +
										// 7 + 1 + 6). The '\f' therefore lands at index 27, and
										// exprChars needs at least 28 slots.
										textLength = expression.length();
										expression.getChars(0, textLength, Calculator.exprChars, 0);
										Calculator.exprChars[textLength] = '\f';
										expression = Calculator.regressionTitles[SolverCanvas.messageIndex];
										selectedMenuItem = 0;
										popupMenuOpen = false;
										saveState();
										textPageShown = true;
										Calculator.editingCell = true;
										leftMargin = font.stringWidth("1. ");
										drawPageFrame(graphics);
										headerHeight += font.getHeight() + lineGap;
										drawPageText(graphics);
										return;

									case 5:
										saveState();
										popupMenuOpen = false;
										selectedMenuItem = 0;
										// clipTop is the height of the small bold system font plus 2
										// pixels.
										graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
										clipTop = graphics.getFont().getHeight() + 2;
										fontFaceIndex = 0;
										fontStyleIndex = 1;
										fontSizeIndex = 1;
										// The display font is reset to indices 0, 1 and 1 of the
										// three Calculator font tables.
										font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
										graphics.setFont(font);
										if(multiLinearMode)
										{
											// The polynomial fitCount is one less than the number of
											// coefficient columns; for example, 4 columns give
											// fitCount 3.
											fitCount = columnsPerRow - 1;
											runFit();
											// errorPending is static, so it is shared by every
											// canvas. When it is set after runFit,
											// the not-enough-points message is shown, and
											// clearOnNext makes the -1 handler ignore presses
											// while it stays up.
											if(errorPending)
											{
												drawPending = true;
												expression = Calculator.pointsNotEnoughLabels[SolverCanvas.messageIndex];
												savedCaretY = caretY;
												savedCaretX = caretX;
												savedHeaderHeight = headerHeight;
												savedLeftMargin = leftMargin;
												drawErrorScreen(graphics);
												isLocked = true;
												detailView = true;
												clearOnNext = true;
												return;
											}
											// Builds the fitted polynomial as text: c0+c1*x1+c2*x2...
											Calculator.exprChars[0] = '\t';
											Calculator.caretIndex = 1;
											drawEquationFrame(graphics);
											appendValue(0);
											for(int term = 1; term < columnsPerRow; term++)
											{
												// A '+' is written before every coefficient that is
												// not negative; a negative one brings its own '-'
												// from Double.toString.
												if(Calculator.regressionCoefficients[term] >= 0.0D)
												{
													Calculator.exprChars[Calculator.caretIndex] = '+';
													Calculator.caretIndex++;
												}
												appendValue(term);
												Calculator.exprChars[Calculator.caretIndex] = '*';
												Calculator.caretIndex++;
												Calculator.exprChars[Calculator.caretIndex] = 'x';
												Calculator.caretIndex++;
												// Term indices run from 1 to columnsPerRow - 1, so
												// digitChars must hold that many entries. Each term
												// is written as the coefficient, then "*x", then
												// that digit.
												Calculator.exprChars[Calculator.caretIndex] = Calculator.digitChars[term];
												Calculator.caretIndex++;
											}

											Calculator.exprChars[Calculator.caretIndex] = '\f';
											savedCaretY = caretY;
											savedCaretX = caretX;
											savedHeaderHeight = headerHeight;
											savedLeftMargin = leftMargin;
											drawEquationLines(graphics);
											detailView = true;
											return;
										}
										Calculator.exprChars[0] = '\t';
										Calculator.caretIndex = 1;
										drawGraphScreen(graphics);
										// The terminator overwrites the last character drawGraphScreen
										// stored; it is not appended after it.
										Calculator.exprChars[Calculator.caretIndex - 1] = '\f';
										return;

									case 6:
										popupMenuOpen = false;
										selectedMenuItem = 0;
										stopAndClose();
										return;

									default:
										break;
								}
							}
							toggleEditor(graphics);
							return;
						}
						return;
					}
					break;

				case -4:
					if(busy2)
						return;
					// In the periodic table the left and right keys move the selection. The exception
					// is molecularWeightMode with tableFocused off.
					if(periodicTableMode && (tableFocused || !SolverCanvas.molecularWeightMode))
					{
						moveTableRight(graphics);
						return;
					}
					if(matrixMode)
					{
						if(resultPageShown)
							return;
						if(!inEditMode && !matrixEntryOpen && !popupMenuOpen)
							return;
					}
					if(gridMode)
					{
						if(interpolationMode)
						{
							if(resultPageShown)
								return;
							if(inputOpen)
							{
								moveCaretRight(graphics);
								return;
							}
						}
						if(!detailView && !textPageShown)
						{
							if(!popupMenuOpen && !graphShown)
							{
								if(Calculator.editingCell)
								{
									moveCellCaretRight(graphics);
									return;
								}
								cellCol++;
								columnIndex++;
								// Stepping past the last on-screen column undoes the move when the
								// table has no more columns; otherwise it redraws the grid.
								if(columnIndex >= visibleColumns)
								{
									if(cellCol >= columnsPerRow)
									{
										cellCol--;
										columnIndex--;
										return;
									}
									cellCol--;
									graphics.setClip(0, headerHeight, getWidth(), getHeight());
									graphics.setColor(16777215);
									graphics.fillRect(0, headerHeight, getWidth(), getHeight() - headerHeight - font.getHeight());
									// 13884671 is the RGB colour 0xD3DCFF used for grid lines.
									graphics.setColor(13884671);
									for(int col = 0; col <= visibleColumns; col++)
									{
										graphics.drawLine(gridLeftPx + col * cellPixelWidth, gridTopY, gridLeftPx + col * cellPixelWidth, gridTopY + visibleGridRows * gridRowHeight);
									}

									for(int row = 0; row < visibleGridRows + 1; row++)
									{
										// Horizontal lines are always two cell widths long, which
										// matches the default of two on-screen columns.
										graphics.drawLine(gridLeftPx, gridTopY + gridRowHeight * row, gridLeftPx + 2 * cellPixelWidth, gridTopY + row * gridRowHeight);
									}

									drawLeftTable(graphics);
									graphics.setClip(0, headerHeight, getWidth(), getHeight());
									// After the redraw, the selection sits in the leftmost
									// on-screen column.
									columnIndex = 0;
									cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
									cellRow = cellLeftX + cellPixelWidth;
									graphics.setColor(0);
									graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
									drawCellPosition(graphics);
									Calculator.editingCell = false;
									drawCellValue(graphics);
									return;
								}
								// Redrawing the old cell outline in the grid colour erases it
								// before the new outline is drawn in black.
								graphics.setColor(13884671);
								graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
								// cellCaretX is read one slot past the cellColors index. With the
								// same row 2, 5 columns and column 3, this gives 14.
								bufferRow = activeRow * columnsPerRow + cellCol + 1;
								caretX = Calculator.cellCaretX[bufferRow];
								cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
								cellRow = cellLeftX + cellPixelWidth;
								graphics.setColor(0);
								graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
								drawCellValue(graphics);
								drawCellPosition(graphics);
								return;
							}
							return;
						}
						moveCaretRight(graphics);
						return;
					}
					moveCaretRight(graphics);
					return;

				case -3:
					if(busy2)
						return;
					if(periodicTableMode && (tableFocused || !SolverCanvas.molecularWeightMode))
					{
						moveTableLeft(graphics);
						return;
					}
					if(matrixMode)
					{
						if(resultPageShown)
							return;
						if(!inEditMode && !matrixEntryOpen && !popupMenuOpen)
							return;
					}
					if(gridMode)
					{
						if(interpolationMode)
						{
							if(resultPageShown)
								return;
							if(inputOpen)
							{
								moveCaretLeft(graphics);
								return;
							}
						}
						if(!detailView && !textPageShown)
						{
							if(!popupMenuOpen && !graphShown)
							{
								if(Calculator.editingCell)
								{
									moveCellCaretLeft(graphics);
									return;
								}
								cellCol--;
								columnIndex--;
								// This mirrors the rightward move. Going below column 0 is undone;
								// otherwise the grid is redrawn.
								if(columnIndex < 0)
								{
									if(cellCol < 0)
									{
										cellCol++;
										columnIndex++;
										return;
									}
									graphics.setClip(0, headerHeight, getWidth(), getHeight());
									graphics.setColor(16777215);
									graphics.fillRect(0, headerHeight, getWidth(), getHeight() - headerHeight - font.getHeight());
									graphics.setColor(13884671);
									for(int col = 0; col <= visibleColumns; col++)
									{
										graphics.drawLine(gridLeftPx + col * cellPixelWidth, gridTopY, gridLeftPx + col * cellPixelWidth, gridTopY + visibleGridRows * gridRowHeight);
									}

									for(int row = 0; row < visibleGridRows + 1; row++)
									{
										graphics.drawLine(gridLeftPx, gridTopY + gridRowHeight * row, gridLeftPx + 2 * cellPixelWidth, gridTopY + row * gridRowHeight);
									}

									cellCol++;
									drawRightTable(graphics);
									graphics.setClip(0, headerHeight, getWidth(), getHeight());
									// Scrolling left places the selection in the rightmost
									// on-screen column.
									columnIndex = visibleColumns - 1;
									cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
									cellRow = cellLeftX + cellPixelWidth;
									graphics.setColor(0);
									graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
									drawCellPosition(graphics);
									Calculator.editingCell = false;
									drawCellValue(graphics);
									return;
								}
								graphics.setColor(13884671);
								graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
								bufferRow = activeRow * columnsPerRow + cellCol + 1;
								cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
								cellRow = cellLeftX + cellPixelWidth;
								caretX = Calculator.cellCaretX[bufferRow] + cellLeftX;
								graphics.setColor(0);
								graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
								drawCellValue(graphics);
								drawCellPosition(graphics);
								return;
							}
							return;
						}
						moveCaretLeft(graphics);
						return;
					}
					moveCaretLeft(graphics);
					return;

				case -2:
					if(busy2)
						return;
					if(textPageShown)
					{
						moveDownLine(graphics, font);
						return;
					}
					if(periodicTableMode)
					{
						if(!tableFocused && SolverCanvas.molecularWeightMode)
						{
							if(cursorVisible)
								drawCursor(graphics);
							drawPending = true;
							// Saves the caret so that the -5 handler can restore it when tableFocused
							// ends.
							formulaCaretX = caretX;
							formulaCaretY = caretY;
							tableFocused = true;
							headerHeight = font.getHeight();
							caretY = savedCaretY;
							caretX = leftMargin + font.stringWidth(hintText);
							bufferRow = activeRow * columnsPerRow + cellCol;
							xPos = columnIndex * cellPixelWidth + gridLeftMargin;
							if(SolverCanvas.molecularWeightMode)
							{
								graphics.setColor(0);
								graphics.drawRect(xPos, caretY + 1, cellPixelWidth - 2, font.getHeight() - 3);
							}
							return;
						}
						moveTableDown(graphics);
						return;
					}
					if(matrixMode)
					{
						if(resultPageShown)
							return;
						if(!inEditMode && !matrixEntryOpen && !popupMenuOpen)
							return;
						// In matrix mode the selection stops moving down once activeRow is
						// greater than lineSpacing, which starts at 18.
						if(activeRow > lineSpacing)
							return;
					}
					if(gridMode)
					{
						if(interpolationMode && resultPageShown)
							return;
						if(textPageShown)
						{
							moveDownLine(graphics, font);
							return;
						}
						if(detailView)
						{
							moveDownSimple(graphics, font);
							return;
						}
						if(!inputOpen && !graphShown)
						{
							if(popupMenuOpen)
							{
								moveMenuDown(graphics);
								return;
							}
							cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
							cellRow = cellLeftX + cellPixelWidth;
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							if(Calculator.editingCell)
							{
								// While a cell is being edited, its text must be numeric before
								// the selection can leave it. Otherwise an error is drawn and the
								// selection stays where it is.
								if(!isCurrentCellNumeric())
								{
									clearCellArea(graphics);
									drawError(graphics);
									return;
								}
								clearCellArea(graphics);
								graphics.setColor(255);
								graphics.drawString(expression, 0, bottomPadY, Graphics.TOP | Graphics.LEFT);
							}
							if(cursorVisible)
								drawCursor(graphics);
							// Moving down stops once activeRow is past 95.
							if(activeRow > 95)
								return;
							screenRow++;
							// screenRow is the selection's row within the visible page, from 1 to
							// visibleGridRows. Passing the bottom redraws the grid, and the decrement
							// below keeps screenRow at visibleGridRows.
							if(screenRow > visibleGridRows)
							{
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(16777215);
								graphics.fillRect(0, headerHeight, getWidth(), getHeight() - headerHeight - font.getHeight());
								graphics.setColor(13884671);
								for(int col = 0; col <= visibleColumns; col++)
								{
									graphics.drawLine(gridLeftPx + col * cellPixelWidth, gridTopY, gridLeftPx + col * cellPixelWidth, gridTopY + visibleGridRows * gridRowHeight);
								}

								for(int row = 0; row < visibleGridRows + 1; row++)
								{
									graphics.drawLine(gridLeftPx, gridTopY + gridRowHeight * row, gridLeftPx + 2 * cellPixelWidth, gridTopY + row * gridRowHeight);
								}

								activeRow++;
								drawCellsReversed(graphics);
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(0);
								graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
								drawCellPosition(graphics);
								Calculator.editingCell = false;
								screenRow--;
								drawCellValue(graphics);
								return;
							}
							activeRow++;
							graphics.setColor(13884671);
							graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							caretX = Calculator.cellCaretX[bufferRow];
							caretY += font.getHeight();
							Calculator.editingCell = false;
							graphics.setColor(0);
							graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
							drawCellValue(graphics);
							drawCellPosition(graphics);
							return;
						}
						return;
					}
					moveDownSimple(graphics, font);
					return;

				case -1:
					if(busy2)
						return;
					if(textPageShown)
					{
						moveUpLine(graphics, font);
						return;
					}
					if(periodicTableMode)
					{
						moveTableUp(graphics);
						return;
					}
					if(matrixMode)
					{
						if(resultPageShown)
							return;
						if(!inEditMode && !matrixEntryOpen && !popupMenuOpen)
							return;
					}
					if(gridMode)
					{
						if(interpolationMode && resultPageShown)
							return;
						if(textPageShown)
						{
							moveUpLine(graphics, font);
							return;
						}
						if(detailView)
						{
							if(clearOnNext)
								return;
							moveUpSimple(graphics, font);
							return;
						}
						if(!inputOpen && !graphShown)
						{
							if(popupMenuOpen)
							{
								moveMenuUp(graphics);
								return;
							}
							cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
							cellRow = cellLeftX + cellPixelWidth;
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							if(Calculator.editingCell)
							{
								if(!isCurrentCellNumeric())
								{
									clearCellArea(graphics);
									drawError(graphics);
									return;
								}
								clearCellArea(graphics);
								graphics.setColor(255);
								graphics.drawString(expression, 0, bottomPadY, Graphics.TOP | Graphics.LEFT);
							}
							if(cursorVisible)
								drawCursor(graphics);
							screenRow--;
							activeRow--;
							// Going above the first page row is undone at row 0. Otherwise the
							// grid is redrawn and screenRow is put back to 1.
							if(screenRow < 1)
							{
								if(activeRow < 0)
								{
									activeRow++;
									screenRow++;
									return;
								}
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(16777215);
								graphics.fillRect(0, headerHeight, getWidth(), getHeight() - headerHeight - font.getHeight());
								graphics.setColor(13884671);
								for(int col = 0; col <= visibleColumns; col++)
								{
									graphics.drawLine(gridLeftPx + col * cellPixelWidth, gridTopY, gridLeftPx + col * cellPixelWidth, gridTopY + visibleGridRows * gridRowHeight);
								}

								for(int row = 0; row < visibleGridRows + 1; row++)
								{
									graphics.drawLine(gridLeftPx, gridTopY + gridRowHeight * row, gridLeftPx + 2 * cellPixelWidth, gridTopY + row * gridRowHeight);
								}

								drawCells(graphics);
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(0);
								graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
								drawCellPosition(graphics);
								Calculator.editingCell = false;
								screenRow++;
								drawCellValue(graphics);
								return;
							}
							graphics.setColor(13884671);
							graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							caretX = Calculator.cellCaretX[bufferRow];
							caretY -= font.getHeight();
							Calculator.editingCell = false;
							graphics.setColor(0);
							graphics.drawRect(cellLeftX, caretY, cellRow - cellLeftX, font.getHeight());
							drawCellValue(graphics);
							drawCellPosition(graphics);
							return;
						}
						return;
					}
					if(inputOpen)
						return;
					moveUpSimple(graphics, font);
					return;

				default:
					break;
			}
		}
	}

	/*
	 * Edits equation text in Calculator.exprChars, where '\t' marks the buffer start, '\r' separates lines
	 * and '\f' ends the text. Cell strings live in Calculator.cellTexts. Calculator.caretIndex is the index of the
	 * character just left of the caret.
	 */

    public double horizontalGap;
    public int counter;
    public int restoreIndex;
    public int charColumn;
    public String statusText;
    public int nextLineStart;
   /**
    * Number of periodic-table rows on screen; initLayout caps it at 9, the table's
    * total row count.
    */
   public int visibleTableRows = 10;
    public int cellWidth3;
    public int scrollPages;
    public int rowOffset;
    public int colOffset;
    public int highlightRowY;
    public int buttonX;
    public int cellRight;
    public double windowWidthgH;
    public double windowHeight;

    // Inserts cursorChar into the cell text at its caret and redraws the cell
    private void insertCellChar(Graphics g,int column,int cell){

        // Rules for a cell string: index 0 holds '\t' and the text ends with '\f'. cellCaretIndex is
        // the index of the character left of the caret, and cellCaretX is the caret's pixel offset
        // from cellRow. cellScrollX is the x offset at which character 1 is drawn.
        this.cellRow =(this.columnIndex*this.cellPixelWidth) +this.gridLeftMargin;
        this.cellRight = this.cellRow + this.cellPixelWidth;
        // Cells are stored row by row from index 1: columnsPerRow 3, column 2 and cell 1 give
        // 2*3+1+1 = 8.
        this.bufferRow =(column*this.columnsPerRow) +cell+1;
        for (this.counter =0;this.counter <= Calculator.cellCaretIndex[this.bufferRow] &&
                Calculator.cellTexts[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
            Calculator.exprChars[this.counter ]=Calculator.cellTexts[this.bufferRow].charAt(this.counter );
        }
        // Calculator.exprChars serves as scratch for the rebuilt cell string, so its contents from index
        // 0 up to the new '\f' are replaced.
        Calculator.exprChars[this.counter]=this.cursorChar;
        this.rowIndex=this.counter;
        this.editCount++;

        // counter still indexes the first original character right of the caret. If that is '\f',
        // nothing follows and the terminator goes right after the new character.
        if (Calculator.cellTexts[this.bufferRow].charAt(this.counter )=='\f'){
            this.counter++;
        }else{
            for (this.counter ++;Calculator.cellTexts[this.bufferRow].charAt(this.rowIndex)!='\f'; this.rowIndex++){
                Calculator.exprChars[this.counter ]=Calculator.cellTexts[this.bufferRow].charAt(this.rowIndex);
                this.counter ++;
            }
        }
        Calculator.exprChars[this.counter ]='\f';
        this.counter =0;
        Calculator.cellTexts[this.bufferRow]="";
        while (Calculator.exprChars[this.counter ]!='\f'){
            Calculator.cellTexts[this.bufferRow]= new StringBuffer().append(Calculator.cellTexts[this.bufferRow]).append(Calculator.exprChars[this.counter ]).toString();
            this.counter ++;
        }
        Calculator.cellTexts[this.bufferRow]= new StringBuffer().append(Calculator.cellTexts[this.bufferRow]).append('\f').toString();
        // If the new character would run past the cell's right edge, the text scrolls left by half
        // a cell and the whole cell is repainted from index 1. With cellPixelWidth 40, cellScrollX
        // drops by 20.
        if ((Calculator.cellCaretX[this.bufferRow]+this.cellRow)+this.font.charWidth(this.cursorChar)>this.cellRight){
            Calculator.cellScrollX[this.bufferRow]-=(this.cellRight-this.cellRow)/2;
            // 16777215 is RGB 0xFFFFFF (white) and 0 is black.
            g.setColor(16777215);
            g.fillRect(this.cellRow+1, this.caretY +1, (this.cellRight-this.cellRow)-1, this.font.getHeight()-1);
            g.setClip(this.cellRow+1, this.caretY, (this.cellRight-this.cellRow)-1, this.font.getHeight());
            this.xPos =this.cellRow+Calculator.cellScrollX[this.bufferRow];
            g.setColor(0);
            for (this.counter =1;Calculator.cellTexts[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
                g.drawChar(Calculator.cellTexts[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, Graphics.TOP | Graphics.LEFT);
                // cellCaretIndex is only incremented at the end, so the new character sits at
                // cellCaretIndex+1 here and the caret goes right after it.
                if (Calculator.cellCaretIndex[this.bufferRow]==this.counter -1){
                    this.caretX =this.xPos +this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter ));
                    Calculator.cellCaretX[this.bufferRow]= this.caretX -this.cellRow;
                }
                this.xPos += this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
            }
        }else{
            g.setColor(16777215);
            // Otherwise only the span from the caret to the cell's right edge is cleared and
            // redrawn, starting with the new character.
            g.fillRect(this.caretX , this.caretY +1, this.cellRight-this.caretX , this.font.getHeight()-1);
            this. counter = Calculator.cellCaretIndex[this.bufferRow]+1;
            this.xPos =this.cellRow+Calculator.cellCaretX[this.bufferRow];
            g.setClip(this.cellRow+1, this.caretY, (this.cellRight-this.cellRow)-1, this.font.getHeight());
            g.setColor(0);
            while (Calculator.cellTexts[this.bufferRow].charAt(this.counter )!='\f'){
                g.drawChar(Calculator.cellTexts[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, Graphics.TOP | Graphics.LEFT);
                this.xPos += this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
                this.counter ++;
            }
            Calculator.cellCaretX[this.bufferRow]+= this.font.charWidth(this.cursorChar);
            this.caretX =this.cellRow+Calculator.cellCaretX[this.bufferRow];
        }

        // This must come last, because both branches above find the new character at cellCaretIndex+1.
        Calculator.cellCaretIndex[this.bufferRow]++;

    }

    private void typeChar(Graphics g,char inputChar){
        int code;
        // The '#' key types '-' (or ')'), any other key '.' (or '(')
        if (this.currentKey ==Canvas.KEY_POUND){
            code =45;
            if (!this.tableFocused && SolverCanvas.molecularWeightMode){
                code =41;
            }
        }else{
            code =46;
            if (!this.tableFocused && SolverCanvas.molecularWeightMode){
                code =40;
            }
        }
        this.fieldY= 0;
        // suppressInsert is true only for the first insertInputChar call, which runs before cursorChar takes
        // the new code; it is cleared so that the second call types the character.
        if (this.dataIndex ==1){
            this.suppressInsert = true;
            insertInputChar(g);
            this.suppressInsert = false;
        }
        this.cursorChar = (char) code;
        if (this.cursorVisible){
            drawCursor(g);
        }
        insertInputChar(g);
        this.suppressInsert = false;
    }

    private void moveCaretLeft(Graphics graphics) {
        if (Calculator.exprChars[Calculator.caretIndex]=='\t'){
            return;
        }
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        Calculator.caretIndex--;
        // If the character passed was a '\r', the caret was at a line start. The step is undone,
        // so moving left never crosses onto the previous line.
        if (Calculator.exprChars[Calculator.caretIndex +1]=='\r'){
            Calculator.caretIndex++;
            return;
        }
        scrollLineBack(graphics);
    }

    // Moves the caret back one character, shifting the line right when it passes the left margin
    private void scrollLineBack(Graphics graphics) {
        // Subtracts the width of the character just passed, which is now at caretIndex+1.
        this.caretX -= this.font.charWidth(Calculator.exprChars[Calculator.caretIndex +1]);
        // Past the left margin, the line shifts right by one scrollShift and is redrawn on
        // backColor (RGB 0xF0F000), the colour of the active line.
        if (this.caretX < this.leftMargin){
            graphics.setColor(this.backColor);
            graphics.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
            this.lineOffsets[this.lineIndex] += this.scrollShift;
            this.xPos =this.lineOffsets[this.lineIndex];
            this.charIndex = Calculator.caretIndex;
            while (Calculator.exprChars[this.charIndex]!='\r' && Calculator.exprChars[this.charIndex]!='\t'){
                this.charIndex--;
            }
            this.charIndex++;
            graphics.setClip(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
            while (Calculator.exprChars[this.charIndex]!='\f' && Calculator.exprChars[this.charIndex]!='\r'){
                graphics.setColor(0);
                graphics.drawChar(Calculator.exprChars[this.charIndex],this.xPos, this.caretY, Graphics.TOP | Graphics.LEFT);
                // The caret is placed after the character at caretIndex.
                if (this.charIndex==Calculator.caretIndex){
                    this.caretX =this.xPos;
                    this.caretX +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
                }
                this.xPos +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
                this.charIndex++;
            }
        }
    }

    private void moveCellCaretLeft(Graphics g){
        this.cellRow =(this.columnIndex*this.cellPixelWidth) +this.gridLeftMargin;
        this.cellRight = this.cellRow + this.cellPixelWidth;
        this.bufferRow =(this.activeRow*this.columnsPerRow) +this.cellCol+1;
        this.counter = Calculator.cellCaretIndex[this.bufferRow];

        // Index 0 is '\t', so a cellCaretIndex of 0 means the caret is already at the cell start.
        if (Calculator.cellTexts[this.bufferRow].charAt(this.counter )=='\t'){return;}
        // With no scroll offset and three 6-pixel characters before the caret, cellCaretX is 18.
        // Here it loses the width of the character being passed.
        Calculator.cellCaretX[this.bufferRow]-=this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
        this.xPos =this.cellRow+Calculator.cellCaretX[this.bufferRow];
        if (this.cursorVisible){
            drawCursor(g);
        }

        // Reaching the cell's left edge scrolls the text right by half a cell and repaints it. The
        // caret is then placed after character cellCaretIndex.
        if (this.xPos<=this.cellRow){
            Calculator.cellCaretIndex[this.bufferRow]--;
            Calculator.cellScrollX[this.bufferRow]+=(this.cellRight-this.cellRow)/2;
            g.setColor(16777215);
            g.fillRect(this.cellRow+1, this.caretY +1, (this.cellRight-this.cellRow)-1, this.font.getHeight()-1);
            g.setClip(this.cellRow+1, this.caretY, (this.cellRight-this.cellRow)-1, this.font.getHeight());
            this.xPos =this.cellRow+Calculator.cellScrollX[this.bufferRow];
            g.setColor(0);
            for (this.counter =1; Calculator.cellTexts[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
                g.drawChar(Calculator.cellTexts[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, Graphics.TOP | Graphics.LEFT);
                if (Calculator.cellCaretIndex[this.bufferRow]==this.counter){
                    this.caretX =this.xPos+this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
                    Calculator.cellCaretX[this.bufferRow]= this.caretX -this.cellRow;
                }
                this.xPos +=this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
            }
        }else{
            Calculator.cellCaretIndex[this.bufferRow]--;
            this.caretX =this.cellRow+Calculator.cellCaretX[this.bufferRow];
        }
    }

    private void moveCellCaretRight(Graphics graphics) {
        this.cellRow = (this.columnIndex *this.cellPixelWidth)+this.gridLeftMargin;
        this.cellRight = this.cellRow + this.cellPixelWidth;
        this.bufferRow = (this.activeRow *this.columnsPerRow)+this.cellCol +1;
        this.counter = Calculator.cellCaretIndex[this.bufferRow];
        // cellCaretIndex+1 is the character right of the caret, so '\f' there means the caret is at
        // the cell end.
        if (Calculator.cellTexts[this.bufferRow].charAt(this.counter +1)=='\f'){
            return;
        }
        Calculator.cellCaretIndex[this.bufferRow]++;
        Calculator.cellCaretX[this.bufferRow] +=this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(Calculator.cellCaretIndex[this.bufferRow]));
        this.xPos =this.cellRow+Calculator.cellCaretX[this.bufferRow];
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        // Mirrors moveCellCaretLeft: crossing the right edge scrolls the text left by half a cell.
        if (this.xPos >=this.cellRight){

            Calculator.cellScrollX[this.bufferRow] -=(this.cellRight-this.cellRow)/2;
            graphics.setColor(16777215);
            graphics.fillRect(this.cellRow+1, this.caretY +1, (this.cellRight -this.cellRow)-1, this.font.getHeight()-1);
            graphics.setClip(this.cellRow+1, this.caretY, (this.cellRight -this.cellRow)-1, this.font.getHeight());
            this.xPos =this.cellRow+Calculator.cellScrollX[this.bufferRow];
            graphics.setColor(0);
            for (this.counter =1; Calculator.cellTexts[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
                graphics.drawChar(Calculator.cellTexts[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, Graphics.TOP | Graphics.LEFT);
                if (Calculator.cellCaretIndex[this.bufferRow]==this.counter){
                    this.caretX =this.xPos + this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
                    Calculator.cellCaretX[this.bufferRow]= this.caretX -this.cellRow;
                }
                this.xPos += this.font.charWidth(Calculator.cellTexts[this.bufferRow].charAt(this.counter));
            }
        }else{
            this.caretX =this.cellRow+Calculator.cellCaretX[this.bufferRow];
        }
    }

    private void moveCaretRight(Graphics g){
        if (Calculator.exprChars[Calculator.caretIndex +1]=='\f'){
            return;
        }
        if (this.cursorVisible){
            drawCursor(g);
        }
        Calculator.caretIndex++;
        // Stepping onto a '\r' is undone, so moving right never enters the next line. Only the up
        // and down moves change lines.
        if (Calculator.exprChars[Calculator.caretIndex]=='\r'){
            Calculator.caretIndex--;
        }else{
            this.xPos =this.caretX +this.font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            if (this.xPos > this.rightLimit){
                wrapLine(g);
            }else{
                this.caretX += this.font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            }
        }
    }

    private void wrapLine(Graphics g) {
        g.setColor(this.backColor);
        g.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
        // Shifts by one scrollShift whatever the width of the character just passed. The line is
        // then redrawn from its first character.
        this.lineOffsets[this.lineIndex] -= this.scrollShift;
        this.xPos =this.lineOffsets[this.lineIndex];
        this.charIndex = Calculator.caretIndex;
        while (Calculator.exprChars[this.charIndex]!='\r' && Calculator.exprChars[this.charIndex]!='\t'){
            this.charIndex--;
        }
        this.charIndex++;
        g.setClip(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
        while (Calculator.exprChars[this.charIndex]!='\f' && Calculator.exprChars[this.charIndex]!='\r'){
            g.setColor(0);
            g.drawChar(Calculator.exprChars[this.charIndex],this.xPos, this.caretY, Graphics.TOP | Graphics.LEFT);
            if (this.charIndex==Calculator.caretIndex){
                this.caretX =this.xPos;
                this.caretX +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
            }
            this.xPos +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
            this.charIndex++;
        }
    }

    private void moveUpLine(Graphics g,Font f){
        // The caret column is saved per line in lineCaretColumns so that returning to the line restores
        // it. lineIndex must stay below 200, the size of lineCaretColumns and lineOffsets.
        this.charColumn= countTrailingChars(Calculator.caretIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.lineCaretColumns[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(g);
        }
        int i=0;
        this.entryCaretIndex = Calculator.caretIndex;
        while (Calculator.exprChars[Calculator.caretIndex]!='\t' && Calculator.exprChars[Calculator.caretIndex]!='\r'){
            Calculator.caretIndex--;
        }
        // On the first line there is no line above. The caret goes to the line start with
        // caretIndex on '\t', and a scrolled line is reset to leftMargin and redrawn.
        if (Calculator.exprChars[Calculator.caretIndex]=='\t'){
            this.caretX = this.leftMargin;
            if (this.lineOffsets[this.lineIndex]!=this.leftMargin){
                this.lineOffsets[this.lineIndex] = this.leftMargin;
                this.restoreIndex = Calculator.caretIndex;
                this.yPos = this.caretY;
                drawCurrentRow(g);
            }
            return;
        }
        /*The below clears the current cursor line for the move up*/
        g.setColor(16777215);
        // The line being left is repainted on white, which removes the backColor highlight.
        g.fillRect(this.leftMargin - 1, this.caretY, this.getWidth(), f.getHeight());
        g.setColor(0);
        Calculator.caretIndex = this.entryCaretIndex;
        while (Calculator.exprChars[Calculator.caretIndex] != '\t' & Calculator.exprChars[Calculator.caretIndex] != '\r') {
            Calculator.caretIndex--;
        }
        Calculator.caretIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        g.setClip(this.leftMargin, this.caretY, this.getWidth(), f.getHeight());
        while (Calculator.exprChars[Calculator.caretIndex] != '\f' & Calculator.exprChars[Calculator.caretIndex] != '\r') {
            g.drawChar(Calculator.exprChars[Calculator.caretIndex], this.counter, this.caretY, Graphics.TOP | Graphics.LEFT);
            this.counter += f.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            Calculator.caretIndex++;
        }
        // One line step is the font height plus lineGap; with a 14-pixel font that is 14 + 4 = 18.
        this.caretY -= f.getHeight() + this.lineGap;
        if (this.caretY < this.headerHeight) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            // scrollTextPageUp runs with caretIndex back at the caret position held on entry, not at
            // the line end where the loop above stopped.
            Calculator.caretIndex = this.entryCaretIndex;
            // scrollTextPageUp counts its rows in lineIndex, so the caret's line is kept aside.
            int line = this.lineIndex;
            scrollTextPageUp(g);
            this.lineIndex = line;
            this.caretY = this.headerHeight;

            this.lineIndex--;
            // The caret index is the line start from lineToCharIndex plus that line's saved
            // column. lineCaretColumns entries start at 0.
            Calculator.caretIndex = lineToCharIndex(this.lineIndex) + this.lineCaretColumns[this.lineIndex];
            this.cursorX = this.lineOffsets[this.lineIndex];
            // cursorX sums widths from the caret character back to the line start. An offset of 2
            // with widths 5 and 7 gives 14.
            for (i = Calculator.caretIndex; Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\t'; i--) {
                this.cursorX += f.charWidth(Calculator.exprChars[i]);
            }
            this.caretX = this.cursorX;
            return;
        }

        this.lineIndex--;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.caretIndex = lineToCharIndex(this.lineIndex) + this.lineCaretColumns[this.lineIndex];
        for (i = Calculator.caretIndex; Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\t'; i--) {
            this.cursorX += f.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;
        this.rowIndex = Calculator.caretIndex;
        while (Calculator.exprChars[this.rowIndex] != '\t' & Calculator.exprChars[this.rowIndex] != '\r') {
            this.rowIndex--;
        }
        this.rowIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        g.setClip(this.leftMargin, this.caretY, this.getWidth(), f.getHeight());

        // The new line is painted on backColor as the active line.
        g.setColor(this.backColor);
        g.fillRect(this.leftMargin, this.caretY, this.getWidth(), f.getHeight());
        g.setColor(0);
        while (Calculator.exprChars[this.rowIndex] != '\f' & Calculator.exprChars[this.rowIndex] != '\r') {
            g.drawChar(Calculator.exprChars[this.rowIndex], this.counter, this.caretY, Graphics.TOP | Graphics.LEFT);
            this.counter += f.charWidth(Calculator.exprChars[this.rowIndex]);
            this.rowIndex++;
        }
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    private void moveUpSimple(Graphics g,Font f){
        this.charColumn= countTrailingChars(Calculator.caretIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.lineCaretColumns[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(g);
        }
        int i=0;
        this.entryCaretIndex = Calculator.caretIndex;
        while (true){
            if (Calculator.exprChars[Calculator.caretIndex]!='\t' && Calculator.exprChars[Calculator.caretIndex]!='\r'){
                Calculator.caretIndex--;
            }else{
                break;
            }
        }
        if (Calculator.exprChars[Calculator.caretIndex]=='\t'){
            this.caretX = this.leftMargin;
            if (this.lineOffsets[this.lineIndex]!=this.leftMargin){
                this.lineOffsets[this.lineIndex] = this.leftMargin;
                this.restoreIndex = Calculator.caretIndex;
                this.yPos = this.caretY;
                drawCurrentRow(g);
            }
            return;
        }
        // Same as moveUpLine, but without repainting the line being left or highlighting the new
        // one.
        this.caretY -= f.getHeight()+this.lineGap;
        if (this.caretY < this.headerHeight){
            drawLinesDownward(g);
            this.caretY = this.headerHeight;
        }
        this.lineIndex--;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.caretIndex = lineToCharIndex(this.lineIndex)+this.lineCaretColumns[this.lineIndex];
        for (i= Calculator.caretIndex; Calculator.exprChars[i]!='\r' && Calculator.exprChars[i]!='\t'; i--){
            this.cursorX += f.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;
    }

    private void moveMenuUp(Graphics g) {
        // Trial step up. If the row above would lie above bottomLimit, the menu is redrawn one item
        // back instead of moving the highlight.
        this.highlightRowY -= this.font.getHeight();
        g.drawImage(TextInputMIDlet.down_active, this.getWidth()/2, this.getHeight()-7, Graphics.TOP | Graphics.LEFT);
        if (this.highlightRowY < this.bottomLimit){
            this.highlightRowY += this.font.getHeight();
            if (this.selectedMenuItem > 0) {
                this.selectedMenuItem--;
                g.drawImage(this.selectedMenuItem == 0 ? TextInputMIDlet.up_inactive : TextInputMIDlet.up_active, this.getWidth() / 2, this.getHeight() - 14, Graphics.TOP | Graphics.LEFT);
                this.firstMenuItem = this.selectedMenuItem;
                drawMenu(g, this.firstMenuItem, this.selectedMenuItem, this.bottomLimit, this.highlightRowY);
                return;
            }
           return;
        }
        this.highlightRowY += this.font.getHeight();
        if (this.selectedMenuItem==0){return;}
        // The old row is repainted unselected (light blue 0xD3DCFF with blue text), then the row
        // above is drawn selected (green with white text). The up arrow turns inactive once selectedMenuItem
        // reaches 0.
        g.setColor(13884671);
        g.fillRect(this.buttonX, this.highlightRowY, Calculator.menuBoxWidth-2, this.font.getHeight());
        g.setColor(255);
        g.drawString(fitText(Calculator.menuTables[this.selectedMenuItem][this.menuNumber][SolverCanvas.messageIndex]), this.buttonX, this.highlightRowY, Graphics.TOP | Graphics.LEFT);
        this.selectedMenuItem--;
        g.drawImage(this.selectedMenuItem <= 0 ? TextInputMIDlet.up_inactive : TextInputMIDlet.up_active, this.getWidth() / 2, this.getHeight()-14, Graphics.TOP | Graphics.LEFT);
        this.highlightRowY -= this.font.getHeight();
        g.setColor(65280);
        g.fillRect(this.buttonX, this.highlightRowY, Calculator.menuBoxWidth -2, this.font.getHeight());
        g.setColor(16777215);
        g.drawString(fitText(Calculator.menuTables[this.selectedMenuItem][this.menuNumber][SolverCanvas.messageIndex]), this.buttonX, this.highlightRowY, Graphics.TOP | Graphics.LEFT);
    }

    private void computeMenuWidth(){
        // Calculator.menuBoxWidth becomes the widest of the first visibleRows labels, capped at the
        // canvas width. Labels of 40, 72 and 55 pixels on a 64-pixel canvas give 64. menuTables
        // must hold at least visibleRows entries.
        this.xPos =this.font.stringWidth(Calculator.menuTables[0][this.menuNumber][SolverCanvas.messageIndex]);
        for (this.counter =1; this.counter < this.visibleRows; this.counter++){
            this.yPos =this.font.stringWidth(Calculator.menuTables[this.counter][this.menuNumber][SolverCanvas.messageIndex]);
            if (this.yPos >this.xPos){
                this.xPos =this.yPos;
            }
        }
        Calculator.menuBoxWidth =this.xPos;
        if (Calculator.menuBoxWidth >this.getWidth()){
            Calculator.menuBoxWidth =this.getWidth();
        }
    }

    private void moveDownLine(Graphics graphics, Font font){
        this.charColumn= countTrailingChars(Calculator.caretIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.lineCaretColumns[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        this.entryCaretIndex = Calculator.caretIndex;
        boolean stepped =false;
        // A caret on '\r' is at a line start. Stepping past it lets the scan below find this
        // line's end instead of stopping at once.
        if (Calculator.exprChars[this.entryCaretIndex]=='\r'){
            Calculator.caretIndex++;
            stepped=true;
        }
        int end;
        for (end = Calculator.caretIndex; Calculator.exprChars[end]!='\f' && Calculator.exprChars[end]!='\r'; end++){
        }

        // '\f' means this is the last line, so the step over '\r' is undone and nothing moves.
        if (Calculator.exprChars[end]== '\f') {
            if (stepped){Calculator.caretIndex--;}
            return;
        }

        /*The below clears the current cursor line for the move down*/
        graphics.setColor(16777215);
        graphics.fillRect(this.leftMargin-1, this.caretY,this.getWidth(), font.getHeight());
        graphics.setColor(0);
        Calculator.caretIndex = this.entryCaretIndex;
        while (Calculator.exprChars[Calculator.caretIndex] != '\t' & Calculator.exprChars[Calculator.caretIndex]!='\r'){
            Calculator.caretIndex--;
        }
        Calculator.caretIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        graphics.setClip(this.leftMargin, this.caretY,this.getWidth(), font.getHeight());
        while (Calculator.exprChars[Calculator.caretIndex] != '\f' & Calculator.exprChars[Calculator.caretIndex]!='\r'){
            graphics.drawChar(Calculator.exprChars[Calculator.caretIndex],this.counter, this.caretY, Graphics.TOP | Graphics.LEFT);
            this.counter += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
            Calculator.caretIndex++;
        }
        // nextLineStart keeps the index of the next line's first character before caretIndex moves to
        // the saved column.
        Calculator.caretIndex = end;
        Calculator.caretIndex++;
        nextLineStart = Calculator.caretIndex;
        this.caretY += font.getHeight() + this.lineGap;
        this.lineIndex++;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.caretIndex = lineToCharIndex(this.lineIndex)+this.lineCaretColumns[this.lineIndex];
        // Past bottomLimit the rows scroll, and the caret is kept on the bottom row.
        if (this.caretY > this.bottomLimit){
            graphics.setClip(0,0, this.getWidth(), this.getHeight());
            // scrollTextPageDown scans and counts in lineIndex, so the caret's line is kept aside.
            int line = this.lineIndex;
            scrollTextPageDown(graphics);
            this.lineIndex = line;
            this.caretY -= font.getHeight()+this.lineGap;
        }
        for (int i= Calculator.caretIndex; Calculator.exprChars[i]!='\r' && Calculator.exprChars[i]!='\t'; i--){
            this.cursorX +=font.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;
        this.rowIndex = Calculator.caretIndex;
        while (Calculator.exprChars[this.rowIndex] != '\t' & Calculator.exprChars[this.rowIndex]!='\r'){
            this.rowIndex--;
        }
        this.rowIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        graphics.setClip(this.leftMargin, this.caretY,this.getWidth(), font.getHeight());

        graphics.setColor(this.backColor);
        graphics.fillRect(this.leftMargin, this.caretY,this.getWidth(), font.getHeight());

        graphics.setColor(0);
        while (Calculator.exprChars[this.rowIndex] != '\f' & Calculator.exprChars[this.rowIndex]!='\r'){
            graphics.drawChar(Calculator.exprChars[this.rowIndex],this.counter, this.caretY, Graphics.TOP | Graphics.LEFT);
            this.counter += font.charWidth(Calculator.exprChars[this.rowIndex]);
            this.rowIndex++;
        }
        graphics.setClip(0,0, this.getWidth(), this.getHeight());
        
    }

    private void moveDownSimple(Graphics graphics, Font font){
        this.charColumn= countTrailingChars(Calculator.caretIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.lineCaretColumns[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        this.entryCaretIndex = Calculator.caretIndex;
        boolean stepped =false;
        if (Calculator.exprChars[this.entryCaretIndex]=='\r'){
            Calculator.caretIndex++;
            stepped=true;
        }
        int end;
        for (end = Calculator.caretIndex; Calculator.exprChars[end]!='\f' && Calculator.exprChars[end]!='\r'; end++){
        }
        if (Calculator.exprChars[end]== '\f'){
            if (stepped){Calculator.caretIndex--;}
            return;
        }
        // Same as moveDownLine, but without repainting the old or new line.
        Calculator.caretIndex = end;
        Calculator.caretIndex++;
        nextLineStart = Calculator.caretIndex;
        this.caretY += font.getHeight() + this.lineGap;
        this.lineIndex++;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.caretIndex = lineToCharIndex(this.lineIndex)+this.lineCaretColumns[this.lineIndex];

        if (this.caretY > this.bottomLimit){
            drawLinesUpward(graphics);
            this.caretY -= font.getHeight()+this.lineGap;
        }
        for (int i= Calculator.caretIndex; Calculator.exprChars[i]!='\r' && Calculator.exprChars[i]!='\t'; i--){
            this.cursorX +=font.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;

    }

    public boolean started = false;
    public boolean helpShown = false;
    public boolean keyHeld = false;
    public boolean exitRequested = false;
    public int state;
    public int menuIndex;
    public int menuCount;
    public int menuTop;
    public int rowCharIndex;
    public int listWidth;
    public int tableWidth;
    public int tableHeight;
    public int equationBottom;
    public String message;
    public String savedCaption;
    public boolean savedValuesChanged;
    public boolean backOnRight = false;
    public boolean savedInEditMode = false;
    public boolean savedShowResults = false;
    public boolean savedShowFit = false;
    public boolean showFit = false;
    public boolean showResults = false;
    public int savedScreenRow;
    public int savedCellCol;
    public int savedColumnIndex;
    public int savedActiveRow;
    public int fitColumn;
    public int savedCaretY;
    public int savedPageEnd;
    public boolean savedEditingCell;
    public int decimals = 2;
    public int graphLeft;
    /**
     * Per-series minimum (seriesMinY) and maximum (seriesMaxY) of y, indexed 1 to 4; slot 0 is unused.
     */
    public double[] seriesMinY = new double[5];
    public double[] seriesMaxY = new double[5];
    public boolean valuesChanged = false;
    public int digitValue;
    public boolean pageScrollable = false;

    /** Moves the highlight one row down in the list, scrolling once it reaches the bottom. */
    private void moveMenuDown(Graphics g) {
        highlightRowY += font.getHeight();
        // After a move down an entry always lies above, so the up arrow is drawn active.
        g.drawImage(TextInputMIDlet.up_active, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
        // highlightRowY has passed the last visible row, so the highlight stays where it is and the list
        // scrolls instead.
        if (highlightRowY >= bottomLimit + (visibleRows * font.getHeight())) {
            highlightRowY -= font.getHeight();
            // menuItemCounts[menuNumber] is the entry count of the current menu, and scrolling
            // stops at its last entry.
            if (selectedMenuItem + 1 < menuItemCounts[menuNumber]) {
                selectedMenuItem += 1;
                g.drawImage(
            		selectedMenuItem + 1 < menuItemCounts[menuNumber] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive,
                    getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
                // This is the first visible index when the highlight sits on the last visible row.
                // With visibleRows 6 and selectedMenuItem 7 the menu shows entries 2 to 7.
                firstMenuItem = selectedMenuItem - visibleRows + 1;
                drawMenu(g, firstMenuItem, selectedMenuItem, bottomLimit, highlightRowY);
            }
        } else {
            // Undo the advance to repaint the old row unhighlighted, then step down and paint the
            // new row highlighted.
            highlightRowY -= font.getHeight();
            g.setColor(0xD3DCFF);
            g.fillRect(0, highlightRowY, Calculator.menuBoxWidth - 2, font.getHeight());
            g.setColor(0xFF);
            g.drawString(fitText(Calculator.menuTables[selectedMenuItem][menuNumber][SolverCanvas.messageIndex]), buttonX, highlightRowY, Graphics.TOP | Graphics.LEFT);
            selectedMenuItem++;
            g.drawImage(selectedMenuItem + 1 < menuItemCounts[menuNumber] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive, getWidth()
                / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
            highlightRowY += font.getHeight();
            
            g.setColor(0xFF00);
            g.fillRect(0, highlightRowY, Calculator.menuBoxWidth - 2, font.getHeight());
            g.setColor(0xFFFFFF);
            g.drawString(fitText(Calculator.menuTables[selectedMenuItem][menuNumber][SolverCanvas.messageIndex]), buttonX, highlightRowY, Graphics.TOP | Graphics.LEFT);
          
        }
    }

    /** Reads the digit typed into the input buffer and, when it lies in 2..9, uses it as the order (polynomialOrder). */
    private void readDigitSetting() {
        // Only the single character after the start marker is read, so the setting is one digit.
        // An empty buffer holds '\f' here, which fails to parse and changes nothing.
        expression = "" + Calculator.exprChars[1];
        try {
            boxTop = Integer.parseInt(expression);
        } catch (NumberFormatException e) {
            return;
        }
        digitValue = boxTop;
        // Values 0 and 1 are ignored and leave polynomialOrder unchanged.
        if (digitValue < 2 || digitValue > 9)
            return;
        polynomialOrder = digitValue;
        inputOpen = false;
        backColor = 0xFFFFFF;
    }

    /**
     * Snapshot for restoreState, which puts back exactly these fields. Each field has one slot, so
     * a second call before restoring overwrites the first.
     */
    private void saveState() {
        savedLeftMargin = leftMargin;
        savedHeaderHeight = headerHeight;
        savedCaretX = caretX;
        savedCaretY = caretY;
        savedBackColor = backColor;
        savedCaretIndex = Calculator.caretIndex;
        savedEditingCell = Calculator.editingCell;
        savedInEditMode = inEditMode;
        savedShowResults = showResults;
        savedShowFit = showFit;
        savedValuesChanged = valuesChanged;
        savedScreenRow = screenRow;
        savedCellCol = cellCol;
        savedColumnIndex = columnIndex;
        savedActiveRow = activeRow;
        savedCaption = caption;
    }

    private void drawPrompt(Graphics graphics) {
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        // Style, face and size here are indices into Calculator tables, not MIDP constants.
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(hintText, leftMargin, headerHeight, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(backColor);
       
        caretY = headerHeight;
        
        caretX = leftMargin + font.stringWidth(hintText);
        // Fills from the end of the hint to the right edge in backColor, and the caret is placed
        // right after the hint.
        graphics.fillRect(caretX, caretY, getWidth(), font.getHeight());
    }

    private void openInput() {
        inputOpen = true;
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        Calculator.caretIndex = 0;
    }

    private void drawBottomButtons(Graphics graphics) {
        drawStatusBar(graphics);
        // Any exception while drawing the images is dropped, so the rest of the paint goes on.
        try {
            // With backOnRight outside the molecular-weight editor the back button sits at the right.
            // Otherwise it goes left, and Clear takes the right while nothing is drawn yet.
            if (backOnRight && !SolverCanvas.molecularWeightMode)
                graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth()-TextInputMIDlet.BackToScreen.getWidth()  , getHeight() - TextInputMIDlet.BackToScreen.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            else {
                 graphics.drawImage(TextInputMIDlet.BackToScreen, 0, getHeight() - TextInputMIDlet.BackToScreen.getHeight(),
                         Graphics.TOP | Graphics.LEFT);
                 if (!textPageShown){
                    graphics.drawImage(TextInputMIDlet.Clear, getWidth()-TextInputMIDlet.Clear.getWidth()  , getHeight() - TextInputMIDlet.Clear.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
                 }
            }
        } catch (Exception e) {
        }
    }

    private void stopAndClose() {
        // keyRepeatTimer is null until a timer has been assigned.
        if (keyRepeatTimer != null)
            keyRepeatTimer.cancel();
        // The 500 ms caret timer of the constructor stops with the canvas.
        if (timer != null)
            timer.cancel();
        // The molecular-weight mode ends with the canvas, so that the next one opens as asked.
        SolverCanvas.molecularWeightMode = false;
        midlet.mainCanvas.returnToMenu();
    }

    private void drawPageHeader(Graphics graphics) {
        backColor = 0xF0F000;
       
        // The molecular-weight editor only clears the bottom strip and draws no title bar, so headerHeight is
        // one font row.
        if (SolverCanvas.molecularWeightMode) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, (getHeight() - font.getHeight()), getWidth(), font.getHeight());
            headerHeight =  font.getHeight();
        } else {
        	graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            
            graphics.setColor(0x525252);
            // Reading the font back gives the one actually set, and its height sizes the title
            // bar.
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            graphics.setFont(font);
            font = graphics.getFont();
            int rowHeight = font.getHeight() + 2;
            graphics.fillRect(0, 0, getWidth(), rowHeight);

            graphics.setColor(0xFFFFFF);
            graphics.drawString(expression, getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);

            headerHeight = rowHeight;

            fontFaceIndex =0;
            fontStyleIndex = 1;
            fontSizeIndex = 1;
            // Qualified because the local font above hides the field.
            EquationCanvas.this.font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
            graphics.setFont(EquationCanvas.this.font);
            
        }
    }

    private void drawPageFrame(Graphics graphics) {
        drawPageHeader(graphics);
        drawBottomButtons(graphics);
        inputOpen = true;
        valuesChanged = false;
 	}

    private void drawErrorScreen(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x525252);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        graphics.setFont(font);
        font = graphics.getFont();
        int rowHeight = font.getHeight() + 2;
        graphics.fillRect(0, 0, getWidth(), rowHeight);

        yPos = rowHeight + 4;
        graphics.setColor(0xFFFFFF);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(Calculator.errorTitles[SolverCanvas.messageIndex], getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        drawFooter(graphics);
        // errorPending is static, so clearing it here affects every instance.
        errorPending = false;
        graphics.setColor(0xff0000);
        graphics.drawString(new StringBuffer().append(expression).append("!!").toString(), 0, yPos, Graphics.TOP | Graphics.LEFT);

    }

		private void drawGraphFrame(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        drawStatusBar(graphics);

        graphics.setColor(0xD3DCFF);
        graphics.fillRect(0, (getHeight() - font.getHeight()), getWidth(), font.getHeight());
        try {
            graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth()-TextInputMIDlet.BackToScreen.getWidth(), getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(TextInputMIDlet.Eqs, 0, getHeight() - TextInputMIDlet.Eqs.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
        graphics.setColor(0x525252);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
	}

    /** Appends the decimal text of a stored regression coefficient to the input buffer. */
    private void appendValue(int fieldIdx) {
       
        String value = Double.toString(Calculator.regressionCoefficients[fieldIdx]);
        textLength = value.length();
        // The '\n' after the text marks where the copy below stops, so lineChars needs room for the
        // text plus one. For example, 2.5 becomes "2.5", three characters are appended at
        // caretIndex, and caretIndex ends three further on.
        value.getChars(0, textLength, Calculator.lineChars, 0);
        Calculator.lineChars[textLength] = '\n';
        formatNumber();
        for (charIndex = 0; Calculator.lineChars[charIndex] != '\n'; charIndex++) {
            Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars[charIndex];
            Calculator.caretIndex++;
        }
    }

    private void drawEquationLines(Graphics graphics) {
        if (cursorVisible) {
        	drawCursor(graphics);
        }
         fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);

        endRow = 1;
        backColor = 0xF0F000;
        boxTop = headerHeight;
        // headerHeight is raised in place, so on entry it must hold the bare header height;
        // calling again without restoring it moves every line down.
        headerHeight += font.getHeight() + lineGap;
        // The text column starts after the width reserved for the "eqN: " label.
        leftMargin = font.stringWidth("eq=  ");
        // Uses the header height kept in boxTop just above, and leaves one font row for the bottom
        // bar.
        equationBottom = getHeight() - font.getHeight() - boxTop;
        countY = 1;
        boxTop = 0;
        yPos = headerHeight;
        Calculator.caretIndex = 1;
        // Lines in the buffer are split by '\r' and end at '\f'. Lines that would start at or
        // below equationBottom are not drawn.
        while (Calculator.exprChars[Calculator.caretIndex] != '\f' && yPos < equationBottom) {
            graphics.setColor(Calculator.colorPalette[countY]);
            // Row k is drawn at headerHeight + k * (font height + lineGap). With height 12 and gap
            // 4, the third line starts 32 pixels below headerHeight.
            graphics.drawString(new StringBuffer().append("eq").append(Integer.toString(boxTop + 1)).append(": ").toString(), 0, headerHeight + ((font.getHeight() + lineGap) * boxTop), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(backColor);
            graphics.fillRect(leftMargin, headerHeight + ((font.getHeight() + lineGap) * boxTop), getWidth(), font.getHeight());
            graphics.setColor(0);
            xPos = leftMargin;
            while (Calculator.exprChars[Calculator.caretIndex] != '\r' && Calculator.exprChars[Calculator.caretIndex] != '\f') {
                graphics.drawChar(Calculator.exprChars[Calculator.caretIndex], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                xPos += font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
                Calculator.caretIndex++;
            }
           

            if (Calculator.exprChars[Calculator.caretIndex] == '\r') {
                 Calculator.caretIndex++;
            }
            boxTop++;
            yPos = headerHeight + (boxTop * (font.getHeight() + lineGap));
            endRow++;
            countY++;
        }

        caretX = leftMargin;
        caretY = headerHeight;

        Calculator.caretIndex = 0;
        cursorX = leftMargin;
        Calculator.caretIndex = 0;
        pageScrollable = true;
        inputOpen = true;

        // endRow is one more than the number of lines drawn, so one slot past the last line is
        // reset as well; both arrays hold 200 entries.
        for (boxTop = 0; boxTop < endRow; boxTop++) {
            lineOffsets[boxTop] = leftMargin;
            lineCaretColumns[boxTop] = 0;
        }

        lineIndex = 0;
       
    }

    private void drawGraphScreen(Graphics graphics) {
        drawGraphFrame(graphics);

        // The ranges start unset (NaN) and take the first value found, in whichever row it stands.
        minX = Double.NaN;
        for (countY = 1; countY < 5; countY++)
            seriesMinY[countY] = seriesMaxY[countY] = Double.NaN;
        for (countX = 0; countX < 100; countX++) {
            countY = 0;
            // Column 0 of each row holds x, and columns 1 to 4 hold the y series. Each cell's text
            // runs from index 1 up to '\f'.
            bufferRow = countX * columnsPerRow + countY + 1;
            charIndex = 1;
            expression = "";
            while (Calculator.cellTexts[bufferRow].charAt(charIndex) != '\f') {
                expression = new StringBuffer().append(expression).append(Calculator.cellTexts[bufferRow].charAt(charIndex)).toString();
                charIndex++;
            }
            // Empty cells are skipped and do not widen the ranges.
            if (!expression.equals("")) {
                currentX = Double.parseDouble(expression);
                if (Double.isNaN(minX)) {
                    minX = currentX;
                    maxX = currentX;
                } else if (currentX > maxX)
                    maxX = currentX;
                else if (currentX < minX)
                    minX = currentX;
                while (++countY < 5) {
                    bufferRow = countX * columnsPerRow + countY + 1;
                    charIndex = 1;
                    expression = "";
                    while (Calculator.cellTexts[bufferRow].charAt(charIndex) != '\f') {
                        expression = new StringBuffer().append(expression).append(Calculator.cellTexts[bufferRow].charAt(charIndex)).toString();
                        charIndex++;
                    }
                    if (!expression.equals("")) {
                        currentY = Double.parseDouble(expression);
                        if (Double.isNaN(seriesMinY[countY])) {
                            seriesMinY[countY] = currentY;
                            seriesMaxY[countY] = currentY;
                        } else if (currentY > seriesMaxY[countY])
                            seriesMaxY[countY] = currentY;
                        else if (currentY < seriesMinY[countY])
                            seriesMinY[countY] = currentY;
                    }
                }
            }
        }

        // One y range covers the series that hold values so they share the axes; with none it
        // stays 0 (the too-few-points page follows).
        minY = seriesMinY[1];
        maxY = seriesMaxY[1];
        for (countY = 2; countY < 5; countY++) {
            if (seriesMinY[countY] < minY || Double.isNaN(minY))
                minY = seriesMinY[countY];
            if (seriesMaxY[countY] > maxY || Double.isNaN(maxY))
                maxY = seriesMaxY[countY];
        }
        if (Double.isNaN(minY))
            minY = maxY = 0.0;
        graphics.setColor(0xD3DCFF);
        graphics.fillRect(0, 0, getWidth(), graphics.getFont().getHeight() + 2);
        graphics.setColor(0);
        graphics.drawString("Resulted Graph", getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0xFF);
        countY = 1;
        drawAxes(graphics);
        graphics.setColor(0xFF0000);
        plotPoints(graphics);
        if (isCurve) {
            if (noColumnHasAtLeast(3)) {
                expression = Calculator.curvePointsMessages[SolverCanvas.messageIndex];
                drawErrorScreen(graphics);
                graphError = true;
                graphShown = true;
                return;
            }
            // Curve fits always run with polynomialOrder 1, whatever digit was entered.
            polynomialOrder = 1;
            Calculator.exprChars[0] = '\t';
            Calculator.exprChars[1] = '\f';
            countY = 1;
            // nonLinearModel picks the fit family: 1 reciprocal, 2 mixed, 3 transformed.
            if (nonLinearModel == 1) {
                while (countY < 5) {
                    if (columnPointCounts[countY] > 2) {
                        fitReciprocalPolynomial(graphics,polynomialOrder);
                        drawFittedCurve(graphics);
                    }
                    countY++;
                }
            }
            if (nonLinearModel == 2) {
                while (countY < 5) {
                    if (columnPointCounts[countY] > 2) {
                        fitMixedPolynomial(graphics,polynomialOrder);
                        drawRationalGraph(graphics);
                    }
                    countY++;
                }
            }
            if (nonLinearModel == 3) {
                while (countY < 5) {
                    if (columnPointCounts[countY] > 2) {
                        fitTransformedPolynomial(graphics,polynomialOrder);
                        drawPowerGraph(graphics);
                    }
                    countY++;
                }
            }
            graphShown = true;
            return;
        }
        // An order of 1 needs at least two points per series, and higher orders need three. The
        // same thresholds decide which series are fitted below.
        if (polynomialOrder > 1) {
            if (noColumnHasAtLeast(3)) {
                expression = Calculator.curvePointsMessages[SolverCanvas.messageIndex];
                drawErrorScreen(graphics);
                graphError = true;
                graphShown = true;
                return;
            }
        } else if (noColumnHasAtLeast(2)) {
            expression = Calculator.linePointsMessages[SolverCanvas.messageIndex];
            drawErrorScreen(graphics);
            graphError = true;
            graphShown = true;
            return;
        }
        Calculator.exprChars[0] = '\t';
        Calculator.exprChars[1] = '\f';
        for (countY = 1; countY < 5; countY++) {
            if (polynomialOrder > 1) {
                if (columnPointCounts[countY] > 2) {
                    fitPolynomial(graphics,polynomialOrder);
                    drawPolynomialGraph(graphics);
                }
                continue;
            }
            if (columnPointCounts[countY] > 1) {
            	fitPolynomial(graphics,polynomialOrder);
            	drawPolynomialGraph(graphics);
            }
        }
        graphShown = true;

	}

    /** Removes the character before the cursor in a table cell and redraws the cell text. */
    private void deleteCellChar(Graphics graphics, int row, int col) {
        cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
        cellRow = cellLeftX + cellPixelWidth;
        bufferRow = row * columnsPerRow + col + 1;
        // The cursor is on the start marker '\t', so there is nothing before it to remove.
        if (Calculator.cellTexts[bufferRow].charAt(Calculator.cellCaretIndex[bufferRow]) == '\t')
            return;
        // Removing this character's width would put the caret left of the cell's start. The text
        // is shifted right by half a cell width instead, and the whole cell text is redrawn.
        if (cellLeftX + Calculator.cellCaretX[bufferRow] - font.charWidth(Calculator.cellTexts[bufferRow].charAt(Calculator.cellCaretIndex[bufferRow])) < cellLeftX) {
            removeCellChar();
            Calculator.cellScrollX[bufferRow] = Calculator.cellScrollX[bufferRow] + ((cellRow - cellLeftX) / 2);
            graphics.setColor(0xFFFFFF);
           
            graphics.fillRect(cellLeftX + 1, caretY + 1, (cellRow - cellLeftX) - 1, font.getHeight() - 1);
            // The clip stays set to this cell after the method returns.
            graphics.setClip(cellLeftX + 1, caretY, (cellRow - cellLeftX) - 1, font.getHeight());
            
            xPos = Calculator.cellScrollX[bufferRow] + cellLeftX;
            graphics.setColor(0);
            for (boxTop = 1; Calculator.cellTexts[bufferRow].charAt(boxTop) != '\f'; boxTop++) {
            	  graphics.drawChar(Calculator.cellTexts[bufferRow].charAt(boxTop), xPos, caretY + 1, Graphics.TOP | Graphics.LEFT);
                   
                if (Calculator.cellCaretIndex[bufferRow] == boxTop + 1) {
                    caretX = xPos + font.charWidth(Calculator.cellTexts[bufferRow].charAt(boxTop));
                    Calculator.cellCaretX[bufferRow] = caretX - cellLeftX;
                }
                xPos = xPos + font.charWidth(Calculator.cellTexts[bufferRow].charAt(boxTop));
            }
        } else {
            // In the normal case the caret moves left by the removed character's width, and only
            // the text from the cursor onward is redrawn.
            Calculator.cellCaretX[bufferRow] = Calculator.cellCaretX[bufferRow] - font.charWidth(Calculator.cellTexts[bufferRow].charAt(Calculator.cellCaretIndex[bufferRow]));
            caretX = Calculator.cellCaretX[bufferRow] + cellLeftX;
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(cellLeftX + Calculator.cellCaretX[bufferRow], caretY + 1,
                    (cellRow - cellLeftX) - Calculator.cellCaretX[bufferRow], font.getHeight() - 1);
            removeCellChar();
            boxTop = Calculator.cellCaretIndex[bufferRow];
            xPos = cellLeftX + Calculator.cellCaretX[bufferRow];
            graphics.setColor(0);
            graphics.setClip(cellLeftX + 1, caretY, (cellRow - cellLeftX) - 1, font.getHeight());
           
            while (Calculator.cellTexts[bufferRow].charAt(boxTop) != '\f') {
                graphics.drawChar(Calculator.cellTexts[bufferRow].charAt(boxTop), xPos, (caretY + 1), Graphics.TOP | Graphics.LEFT);
                xPos = xPos + font.charWidth(Calculator.cellTexts[bufferRow].charAt(boxTop));
                boxTop++;
             
            }
        }
        // The cursor index moves back one only after the redraw, which relied on the old index.
        Calculator.cellCaretIndex[bufferRow]--;
    }
   
    private void clearCell(Graphics graphics, int row, int col) {
        cellLeftX = columnIndex * cellPixelWidth + gridLeftMargin;
        cellRow = cellLeftX + cellPixelWidth;
        // Cell strings are kept as '\t', text, '\f'. Slot 0 of the cell arrays is not used by
        // table cells, hence the + 1.
        bufferRow = row * columnsPerRow + col + 1;
        // An empty cell has its cursor on the '\t' marker, and its caret and text offset at the
        // 2-pixel inset.
        Calculator.cellCaretIndex[bufferRow] = 0;
        Calculator.cellScrollX[bufferRow] = 2;
        Calculator.cellCaretX[bufferRow] = 2;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(cellLeftX + 1, caretY + 1, (cellRow - cellLeftX) - 1, font.getHeight() - 1);
        Calculator.cellTexts[bufferRow] = "";
        Calculator.cellTexts[bufferRow] = new StringBuffer().append(Calculator.cellTexts[bufferRow]).append('\t').toString();
        Calculator.cellTexts[bufferRow] = new StringBuffer().append(Calculator.cellTexts[bufferRow]).append('\f').toString();
    }

    private void restoreState() {
        leftMargin = savedLeftMargin;
        headerHeight = savedHeaderHeight;
        caretX = savedCaretX;
        caretY = savedCaretY;
        backColor = savedBackColor;
        Calculator.caretIndex = savedCaretIndex;
        Calculator.editingCell = savedEditingCell;
        inEditMode = savedInEditMode;
        showResults = savedShowResults;
        showFit = savedShowFit;
        caption = savedCaption;
        screenRow = savedScreenRow;
        cellCol = savedCellCol;
        columnIndex = savedColumnIndex;
        activeRow = savedActiveRow;
        valuesChanged = savedValuesChanged;
    }

    private void openPopupMenu(Graphics graphics) {
	    computeMenuWidth();
	    // The list top is the screen height less the bottom bar row and visibleRows rows. With
	    // height 320, font 16 and 6 rows this is 208.
	    bottomLimit = getHeight() - font.getHeight() - (visibleRows * font.getHeight());
	    highlightRowY = bottomLimit;
	    buttonX = 0;
	    firstMenuItem = 0;
	    selectedMenuItem = 0;
	    drawButtons(graphics);
	    drawMenu(graphics, firstMenuItem, selectedMenuItem, bottomLimit, highlightRowY);
    }

    /** Counts timer ticks and flags a timeout, with a repaint, on the tenth one. */
    public final void onTimerTick() {
        tickCount++;
        if (tickCount == 10) {
            keyCommandPending = true;
            // Stepping back to 9 means every later tick reaches 10 again, so keyCommandPending stays set
            // and a repaint is requested on each tick from the tenth on.
            tickCount--;
            repaint();
        }
    }

    /** Counts the characters from the given index back to the start of its line. */
    private static int countTrailingChars(int index) {
        int count = 0;
        int i = 0;
        while (i++ <= index);
        i = i-2;
     
        // Walks left until a line separator '\r' or the buffer start '\t', and a '\t' must sit at
        // or before index for the walk to stop. For buffer '\t','a','b','\r','c','d' and index 5
        // the result is 2 (cells 5 and 4).
        while (!(Calculator.exprChars[i] == '\r' || Calculator.exprChars[i] == '\t')) {
            i--;
            count++;
        }
        return count;
    }

	private void drawCurrentRow(Graphics graphics) {
        graphics.setColor(backColor);
        graphics.fillRect(leftMargin, caretY, getWidth(), font.getHeight());
        graphics.setColor(0);
        xPos = lineOffsets[lineIndex];
        rowCharIndex = 1;
        graphics.setClip(leftMargin, caretY, getWidth(), font.getHeight());
        // Only the first buffer line is drawn, starting at index 1 after the '\t' marker. The clip
        // stays set to this row afterwards.
        while (Calculator.exprChars[rowCharIndex] != '\f' && Calculator.exprChars[rowCharIndex] != '\r') {
            graphics.drawChar(Calculator.exprChars[rowCharIndex], xPos, caretY, Graphics.TOP | Graphics.LEFT);
            xPos += font.charWidth(Calculator.exprChars[rowCharIndex]);
            rowCharIndex++;
        }

        caretX = lineOffsets[lineIndex];
        Calculator.caretIndex = 0;
    }

    /** Redraws the equation area starting from the line before the one holding the cursor. */
    private void scrollTextPageUp(Graphics graphics) {
     if (pageScrollable){
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, headerHeight, getWidth(), getHeight() - font.getHeight() - headerHeight);
        
      	for (boxTop = Calculator.caretIndex ; (Calculator.exprChars[boxTop] != '\r' && Calculator.exprChars[boxTop] != '\t') ; boxTop--);
     	
      	// When the cursor is on the first line, the area has already been cleared and nothing is
      	// redrawn here.
      	if (Calculator.exprChars[boxTop] == '\t')
      		return;

      	while (!(Calculator.exprChars[--boxTop] == '\r' || Calculator.exprChars[boxTop] == '\t'));
      	boxTop++;
      	textPageStart = boxTop;
      	drawLineNumbers(graphics);
        drawTextPage(graphics);
      }
      
    }

	/*
	 * Draws equation text, line numbers, a value menu, axes and fitted curves. Text in
	 * Calculator.exprChars is split into lines by '\r' and ends at '\f'. Fields such as lineIndex,
	 * rowIndex, charIndex, xPos and yPos are shared scratch, so one method's call overwrites values
	 * another left there.
	 */

    public boolean drawFlag = false;
    public boolean inputFlag = false;
    public boolean menuFlag = false;
    public boolean modeFlag = false;
    public int earlierLineStart;
    public int xOffset = 0;
    public boolean calcStateOutputTab = false;
    public int titleHeight;
    public int regionX;
    public int regionY;
    public int regionWidth;
    public int regionHeight;
    public int decimalPlaces = 2;
    public int prevPointX; //screen x of the previous graph point
    public int nextPointX; //screen x of the next graph point
    public int nextPointY; //screen y of the next graph point
    public int pendingCommand;

private void scrollTextPageDown(Graphics g) {
    if (!pageScrollable) {
        return;
    }

    lineIndex = textPageStart;
    // Reaching '\f' means no further line exists, and the page is left as drawn.
    while (!(((Calculator.exprChars[lineIndex] == '\r')) || ((Calculator.exprChars[lineIndex] == '\f')))) {
        lineIndex++;
    }

    if (Calculator.exprChars[lineIndex] == '\f') {
        return;
    }

    g.setColor(0xffffff);
    // Clears from below the header down to, but not including, the bottom font-height strip.
    g.fillRect(0, this.headerHeight, this.getWidth(), this.getHeight() - font.getHeight() - this.headerHeight);
    lineIndex++;
    // textPageStart now points past the '\r', so each call moves one line on.
    textPageStart = lineIndex;
    drawPageLineNumbers(g);
    drawTextPageHighlight(g);
}




    private void drawLineNumbers(Graphics g) {
        if (calcStateOutputTab) {
            return;
        }
       // Rows are font height plus lineGap apart: with headerHeight 20, font height 12 and lineGap
       // 4 they sit at y 20, 36, 52. Numbers print 1-based with a trailing '.'.
       lineIndex = currentLine - 1;
        this.rowIndex = 0;
        while ((yPos = this.headerHeight + rowIndex * (font.getHeight() + lineGap)) < this.bottomLimit && (lineIndex <= endRow + 1)) {
            g.setColor(0);
            g.drawString(Integer.toString(lineIndex+1) + ".", 0, this.headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.LEFT|Graphics.TOP);

            g.setColor(0xffffff);
            g.fillRect(leftMargin, this.headerHeight + rowIndex * (font.getHeight() + lineGap), this.getWidth(), font.getHeight());
            lineIndex++;
           this.rowIndex = rowIndex + 1;
        }
    }




    private void drawPageLineNumbers(Graphics g) {
       // Called before the output-tab check, so it runs there too.
       findLineStartAgain();
        if (calcStateOutputTab) {
            return;
        }
       lineIndex = currentLine;
       this.rowIndex = 0;

        while ((yPos = this.headerHeight + rowIndex * (font.getHeight() + lineGap)) < this.bottomLimit && (lineIndex <= endRow + 1)) {
            g.setColor(0);
            g.drawString(Integer.toString(lineIndex+1) + ".", 0, this.headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.LEFT|Graphics.TOP);

            g.setColor(0xffffff);
            g.fillRect(leftMargin, this.headerHeight + rowIndex * (font.getHeight() + lineGap), this.getWidth(), font.getHeight());
            lineIndex++;
           this.rowIndex = rowIndex + 1;
        }
    }




    /* returns the position of the '\r' that ends the given line (0 for line 0) */
    private static int lineToCharIndex(int lineNo) {
        // For "ab\rcd\r" and lineNo 1 the result is 2, the first '\r'. lineNo must not exceed the
        // number of '\r' in the buffer, as the scan does not stop at '\f'.
        int lineCount = 0;
        int charCounter = 0;
        while (lineCount < lineNo) {
            if (Calculator.exprChars[charCounter] == '\r') {
                lineCount++;
            }
            charCounter++;
        }
        if (--charCounter < 0) {
            charCounter = 0;
        }

        return charCounter;
    }


    private void drawLinesDownward(Graphics g) {
        yPos = headerHeight;
        xPos = leftMargin;
        charIndex = nextLineStart;
        g.setColor(0x0);

        // A line may start exactly at bottomLimit, since the test is <=.
        while (Calculator.exprChars[charIndex] != '\f' && yPos <= this.bottomLimit) {
            while (!((Calculator.exprChars[charIndex] == '\f') || (Calculator.exprChars[charIndex] == '\r'))) {

                g.drawChar(Calculator.exprChars[charIndex], xPos, yPos, Graphics.TOP + Graphics.LEFT);
                xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);

                charIndex++;
            }

            if (Calculator.exprChars[charIndex] == '\f') {
                return;
            }
            xPos = leftMargin;
            charIndex++;
            yPos = yPos + font.getHeight();
        }
    }



    private void drawMenu(Graphics g, int firstItem, int currentItem, int topY, int highlightY) {
        g.setColor(0xd3dcff);
        // The panel height uses visibleRows as it stands before the clamp below.
        g.fillRect(0, topY - 1, Calculator.menuBoxWidth, (visibleRows * font.getHeight()) + 1);
        g.setColor(0xff);
        g.drawRect(0, topY - 1, Calculator.menuBoxWidth, (visibleRows * font.getHeight()) + 1);
        g.setColor(0xff);

        int yPos = topY;
        // The clamp persists: visibleRows stays lowered for later calls with a larger menuItemCounts
        // entry.
        if (visibleRows > menuItemCounts[menuNumber]) {
            visibleRows = menuItemCounts[menuNumber];
        }
        rowIndex = 1;

        lineIndex = firstItem;
        while (rowIndex <= visibleRows) {
            g.drawString(fitText(Calculator.menuTables[lineIndex][menuNumber][SolverCanvas.messageIndex]), 0, yPos, Graphics.LEFT | Graphics.TOP);
            yPos = yPos + font.getHeight();
            lineIndex++;
            rowIndex++;
        }

        g.setColor(0x00ff00);
        g.fillRect(0, highlightY, (Calculator.menuBoxWidth - 2), font.getHeight());
        g.setColor(0xffffff);

        // Draw the highlighted row's value.
        g.drawString(fitText(Calculator.menuTables[currentItem][menuNumber][SolverCanvas.messageIndex]), 0, highlightY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the text lines upwards from the bottom of the text area.
     */
    private void drawLinesUpward(Graphics g) {
        // The line starting at nextLineStart is drawn at y = bottomLimit; earlier lines go upwards from
        // two font heights above caretY. Starting at nextLineStart-2 steps over the '\r' ending the
        // previous line.
        this.lineEnd = nextLineStart;
        yPos = caretY - font.getHeight();
        xPos = leftMargin;
        g.setColor(0x0);
        this.charIndex = this.lineEnd;
        while (!((Calculator.exprChars[charIndex] == '\f') || (Calculator.exprChars[charIndex] == '\r'))) {
            g.drawChar(Calculator.exprChars[charIndex], xPos, this.bottomLimit, Graphics.TOP + Graphics.LEFT);
            xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
            this.charIndex++;
        }
        yPos = yPos - font.getHeight();
        this.lineEnd = this.lineEnd - 2;
        while (yPos >= this.headerHeight) {
            xPos = leftMargin;
            this.earlierLineStart = this.lineEnd;
            // An empty line is found at once on its own '\r' and draws nothing. The outer loop
            // ends only on yPos, so enough earlier lines must exist to reach headerHeight.
            while (!((Calculator.exprChars[earlierLineStart] == '\t') || (Calculator.exprChars[earlierLineStart] == '\r'))) {
                this.earlierLineStart--;
            }
            this.lineEnd = this.earlierLineStart - 1;
            this.earlierLineStart++;
            this.charIndex = this.earlierLineStart;
            while (!((Calculator.exprChars[charIndex] == '\f') || (Calculator.exprChars[charIndex] == '\r'))) {

                g.drawChar(Calculator.exprChars[charIndex], xPos, yPos, Graphics.TOP + Graphics.LEFT);
                xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
                this.charIndex++;
            }
            yPos = yPos - font.getHeight();
            this.earlierLineStart = this.lineEnd;
        }
    }

    /*
     * Truncates the scientific form of a (long) number. It takes the number in
     * lineChars string and modifies it.
     */
    private void formatNumber() {

        // Truncation keeps at most three digits after '.', without rounding, and keeps any
        // exponent: "1.23456789E-5" becomes "1.234E-5" and "3.14159" becomes "3.141", while "2.5"
        // and "7" stay as they are. lineChars must hold a '\n' terminator.
        lineIndex = 0;
        while ((Calculator.lineChars[lineIndex] != '.') & (Calculator.lineChars[lineIndex] != '\n')) {
            lineIndex++;
        }
        if (Calculator.lineChars[lineIndex] == '.') {
            lineIndex++;
            rowIndex = lineIndex;
            int digitLimit = 3;
            while ((Calculator.lineChars[rowIndex] != 'E') & (Calculator.lineChars[rowIndex] != '\n') & digitLimit >= 1) {
                rowIndex++;
                digitLimit--;
            }
            if (digitLimit < 1) {
                lineIndex = rowIndex;
                while ((Calculator.lineChars[lineIndex] != 'E') & (Calculator.lineChars[lineIndex] != '\n')) {
                    lineIndex++;
                }
                if (Calculator.lineChars[lineIndex] == 'E') {
                    while (Calculator.lineChars[lineIndex] != '\n') {
                        Calculator.lineChars[rowIndex] = Calculator.lineChars[lineIndex];
                        lineIndex++;
                        rowIndex++;
                    }
                    Calculator.lineChars[rowIndex] = '\n';
                } else {
                    Calculator.lineChars[rowIndex] = '\n';
                }
            }
        }
    }

    /* Draws the co-ordinate axes for the graph*/
    private void drawAxes(Graphics g) {
        // x units per pixel: x from -10 to 10 on a 240-pixel width gives 20/239.
        scale = (maxX - minX) / (this.getWidth() - 1);
        double yTemp = 0;
        // A flat y range would divide by zero, so the axis goes to the bottom or near the middle
        // instead.
        if (minY == maxY) {
            if (minY > 0.0) {
                yTemp = this.getHeight() - 19;
            } else {
                yTemp = (this.getHeight()) / 2 - 19;
            }
        } else {
            if (minY > 0.0) {
                yTemp = this.getHeight() - 19;
            } else {
                // 19 pixels are kept top and bottom: with height 320 and y from -5 to 5 the axis
                // lands at 301 - 141 = 160.
                yTemp = this.getHeight() - 19 + (minY * (this.getHeight() - 38)) / (maxY - minY);
            }
        }
        yPos = (int) yTemp;
        double xTemp = minX;
        if (minX > 0.0 || (minX < 0.0 && maxX < 0.0)) {
            xTemp = 1;
        }
        if (minX < 0.0 && maxX < 0.0) {
            yPos = this.getHeight() - 19;
        }


        g.drawLine((int) xTemp, yPos, this.getWidth() - 1, yPos);
        g.drawLine(this.getWidth() - 1 - 4, yPos - 3, this.getWidth() - 1, yPos);
        g.drawLine(this.getWidth() - 1 - 4, yPos + 3, this.getWidth() - 1, yPos);
        g.drawLine(this.getWidth() - 1 - 4, yPos - 3, this.getWidth() - 1 - 4, yPos + 3);

        // When the axis is within one font height of the header, only maxX is labeled, at header
        // level.
        if (yPos - font.getHeight() < this.headerHeight) {
            g.drawString(Double.toString(maxX), this.getWidth() - 1 - font.stringWidth(Double.toString(maxX)), this.headerHeight, Graphics.LEFT | Graphics.TOP);

        } else {
            g.drawString(Double.toString(minX), 0, yPos - font.getHeight(), Graphics.LEFT | Graphics.TOP);
            g.drawString(Double.toString(maxX), this.getWidth() - 1 - font.stringWidth(Double.toString(maxX)), yPos - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        }

        if (minX >= 0.0 || (minX < 0.0 && maxX <= 0.0)) {
            xTemp = 1;
        } else {
            // Pixel column of x=0: with minX -10 and scale 20/239 it is 119.
            xTemp = (int) (-minX / scale);
        }

        g.drawLine((int) xTemp, 19, (int) xTemp, this.getHeight() - 19);
        g.drawLine((int) xTemp - 4, 19 + 3, (int) xTemp, 19);
        g.drawLine((int) xTemp + 4, 19 + 3, (int) xTemp, 19);
        g.drawLine((int) xTemp - 4, 19 + 3, (int) xTemp + 4, 19 + 3);

        if (minY != maxY) {
            String cTemp = Double.toString(maxY);

            lineIndex = cTemp.length();
            rowIndex = 0;
            while (rowIndex < lineIndex && cTemp.charAt(rowIndex) != '.') {
                rowIndex++;
            }
            // The maxY label keeps one digit after '.', so 12.3456 prints as 12.3.
            if (cTemp.charAt(rowIndex) == '.') {
                cTemp = cTemp.substring(0, rowIndex + 2);
            }

            g.drawString(cTemp, (int) xTemp, 19, Graphics.LEFT | Graphics.TOP);
        }
    }

    /*
     * Uses the method of Least-Squares to fit and determine the coefficients
     * for a polynomial of the specified degree.
     */
    private double[][] fitPolynomial(Graphics g, int degree) { //doing curve fit
        // Builds the normal equations a[j][k] = sum of x^(j+k) and b[j] = sum of y*x^j, with x
        // from seriesPoints[i][1] and y from seriesPoints[i][0]. For points (0,1) and (1,3) at degree 1, a
        // = [[2,1],[1,1]] and b = [4,3], giving 1 and 2, so y = 1 + 2x. Coefficients come back in
        // ascending power and are also stored in Calculator.curveCoefficients.
        double[][] a = new double[degree + 1][degree + 1];
       double[] b = new double[degree + 1];

        double pow;
       double[] mat = new double[degree + 1];
        for (int i = 0; i < columnPointCounts[countY]; i++) {
            b[0] = b[0] + Calculator.seriesPoints[i][0][countY];
            pow = 1;
            for (int j = 0; j < degree + 1; j++) {
                mat[j] = pow;
                a[0][j] = a[0][j] + pow;
                pow = pow * Calculator.seriesPoints[i][1][countY];
            }
            for (int j = 1; j < degree + 1; j++) {
                b[j] = b[j] + Calculator.seriesPoints[i][0][countY] * mat[j];
                for (int k = 0; k < b.length; k++) {
                    a[j][k] = a[j][k] + mat[j] * mat[k];
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       Calculator.curveCoefficients = solution;
       return solution;
    }

    /* Returns true when the stored state does not match, after showing startLoading. */
    private boolean isValidState(Graphics canvas2) {
        if (!Calculator.menuName.equals(CalcInit.load())) {
            startLoading(canvas2);
            return true;
        }
        return false;
    }

    /*
     * Solve for the system of linear equations given in matrix form; the
     * solution is stored in column countY of the returned array.
     */
    private double[][] solveLinearSystem(double[][] a, double[] b) {
        // Gaussian elimination without row swaps, on copies of a and b, so the caller's arrays are
        // left as they were. A zero pivot yields Infinity or NaN coefficients rather than an
        // exception, because double division does not throw.
        double[][] a2 = new double[a.length][a[0].length];
       double[] b2 = new double[b.length];
        int num = b2.length;

        // Only column countY, rows 0 to num-1, is filled, so num must be at most 20 and
        // countY below 10. This local hides the coefficients field.
        double[][] coefficients = new double[20][10];
        double xTemp;
        double factor;
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[i].length; j++) {
                a2[i][j] = a[i][j];
            }
            b2[i] = b[i];
        }
        for (int k = 0; k < num - 1; k++) {
            factor = a2[k][k]; // pivot element
            for (int i = k + 1; i < num; i++) {
                xTemp = a2[i][k] / factor;
                // Only entries right of column k are updated; the lower triangle keeps stale
                // values, which back substitution never reads.
                for (int j = k + 1; j < num; j++) {
                    a2[i][j] = a2[i][j] - xTemp * a2[k][j];
                }
                b2[i] = b2[i] - xTemp * b2[k];
            }
        }
       coefficients[num - 1][countY] = b2[num - 1] / a2[num - 1][num - 1];
        for (int i = num - 2; i >= 0; i--) {
            xTemp = b2[i];
            for (int j = i + 1; j < num; j++) {
                xTemp = xTemp - a2[i][j] * coefficients[j][countY];
            }
           coefficients[i][countY] = xTemp / a2[i][i];
        }
       return coefficients;
    }

    /*
     * Uses the method of Least-Squares to fit and determine the coefficients
     * for a reciprocal polynomial of the specified degree.
     */
    private double[][] fitReciprocalPolynomial(Graphics g, int degree) { //doing curve fit
        double[][] a = new double[degree + 1][degree + 1];
        double[] b = new double[degree + 1];

        double pow, rY, rX;
        double[] mat = new double[degree + 1];
        // Fits 1/seriesPoints[i][0] as a polynomial in 1/seriesPoints[i][1]. A point where either value is
        // zero or NaN is skipped whole and adds to no sum, so the fit can use fewer points than
        // columnPointCounts.
        for (int i = 0; i < columnPointCounts[countY]; i++) {

            rX = 1 / Calculator.seriesPoints[i][0][countY];
            rY = 1 / Calculator.seriesPoints[i][1][countY];
            if (!(Double.isNaN(rY) || Double.isInfinite(rY) || Double.isNaN(rX) || Double.isInfinite(rX))) {

                b[0] = b[0] + rX;
                pow = 1;
                for (int j = 0; j < degree + 1; j++) {
                    rY = 1 / Calculator.seriesPoints[i][1][countY];
                    mat[j] = pow;
                    a[0][j] = a[0][j] + pow;
                    pow = pow * rY;
                }
                for (int j = 1; j < degree + 1; j++) {
                    rX = 1 / Calculator.seriesPoints[i][0][countY];
                    b[j] = b[j] + rX * mat[j];
                    for (int k = 0; k < b.length; k++) {
                        a[j][k] = a[j][k] + mat[j] * mat[k];
                    }
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       Calculator.curveCoefficients = solution;
       return solution;
    }

    /*
     * Uses the method of Least-Squares to fit and determine the coefficients
     * for a mixed polynomial of the specified degree.
     */
    private double[][] fitMixedPolynomial(Graphics g, int degree) { //doing curve fit
        double[][] a = new double[degree + 1][degree + 1];
     double[] b = new double[degree + 1];

        double pow, rY, rX;
     double[] mat = new double[degree + 1];
        // Fits seriesPoints[i][0] unchanged against powers of 1/seriesPoints[i][1]; a point is skipped
        // when seriesPoints[i][1] is zero or NaN, or seriesPoints[i][0] is NaN or infinite.
        for (int i = 0; i < columnPointCounts[countY]; i++) {
            rX = (Calculator.seriesPoints[i][0][countY]);
            rY = 1 / Calculator.seriesPoints[i][1][countY];

            if (!(Double.isNaN(rY) || Double.isInfinite(rY) || Double.isNaN(rX) || Double.isInfinite(rX))) {
                b[0] = b[0] + rX;
                pow = 1;
                for (int j = 0; j < degree + 1; j++) {
                    rY = 1 / Calculator.seriesPoints[i][1][countY];
                    mat[j] = pow;
                    a[0][j] = a[0][j] + pow;
                    pow = pow * rY;
                }
                for (int j = 1; j < degree + 1; j++) {
                    rX = (Calculator.seriesPoints[i][0][countY]);
                    b[j] = b[j] + rX * mat[j];
                    for (int k = 0; k < b.length; k++) {
                        a[j][k] = a[j][k] + mat[j] * mat[k];
                    }
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       Calculator.curveCoefficients = solution;
       return solution;
    }

    private double[][] fitTransformedPolynomial(Graphics g, int degree) {
        double[][] a = new double[degree + 1][degree + 1];
       double[] b = new double[degree + 1];

        double pow, rY, rX;
     double[] mat = new double[degree + 1];
        // Same normal equations on MathUtil.transform of both values; a point is skipped when
        // either result is NaN or infinite.
        for (int i = 0; i < columnPointCounts[countY]; i++) {
            rX = MathUtil.transform(Calculator.seriesPoints[i][0][countY]);
            rY = MathUtil.transform(Calculator.seriesPoints[i][1][countY]);

            if (!(Double.isNaN(rY) || Double.isInfinite(rY) || Double.isNaN(rX) || Double.isInfinite(rX))) {
                b[0] = b[0] + rX;
                pow = 1;
                for (int j = 0; j < degree + 1; j++) {
                    rY = MathUtil.transform(Calculator.seriesPoints[i][1][countY]);
                    mat[j] = pow;
                    a[0][j] = a[0][j] + pow;
                    pow = pow * rY;
                }
                for (int j = 1; j < degree + 1; j++) {
                    rX = MathUtil.transform(Calculator.seriesPoints[i][0][countY]);
                    b[j] = b[j] + rX * mat[j];
                    for (int k = 0; k < b.length; k++) {
                        a[j][k] = a[j][k] + mat[j] * mat[k];
                    }
                }
            }
        }
       double[][] solution = solveLinearSystem(a, b);
       Calculator.curveCoefficients = solution;
       return solution;
    }

    private void drawFittedCurve(Graphics g) {
        double cTemp;
        // Only a NaN coefficient stops here; a zero one gives Infinity and carries on. NaN
        // appears, for example, when no points were summed, since the solver then divides 0.0 by
        // 0.0.
        if (Double.isNaN(1 / Calculator.curveCoefficients[0][countY])) {
            return;
        } else {
            expression = "f(x)=";

            Calculator.exprChars[Calculator.caretIndex] = 'y';
            Calculator.caretIndex++;
            Calculator.exprChars[Calculator.caretIndex] = '=';
            Calculator.caretIndex++;
            // With r0 and r1 from column countY of curveCoefficients, the text built is
            // y=(1/r1)*x/(1+(r0/r1)*x), the same curve as 1/y = r0 + r1/x. For r0=0.5 and r1=2 it
            // reads y=0.5*x/(1+0.25*x).
            for (int i = 0; i <= polynomialOrder; i++) {
                if (i == 0) {
                    cTemp = 1 / Calculator.curveCoefficients[1][countY];
                    String str = Double.toString(cTemp);
                    charCount = str.length();
                    str.getChars(0, charCount, Calculator.lineChars, 0);
                    Calculator.lineChars[charCount] = '\n';
                    formatNumber();
                    lineIndex = 0;
                    while (Calculator.lineChars[lineIndex] != '\n') {
                        Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars[lineIndex];
                        Calculator.caretIndex++;
                        lineIndex++;
                    }
                    // exprChars receives the digits cut by formatNumber, while expression keeps
                    // the full Double.toString text, so the two can differ.
                    expression = expression + Double.toString(cTemp);
                    expression = expression + '*';

                    Calculator.exprChars[Calculator.caretIndex] = '*';
                    Calculator.caretIndex++;
                    expression = expression + "x";

                    Calculator.exprChars[Calculator.caretIndex] = 'x';
                    Calculator.caretIndex++;

                    expression = expression + "/(";

                    Calculator.exprChars[Calculator.caretIndex] = '/';
                    Calculator.caretIndex++;

                    Calculator.exprChars[Calculator.caretIndex] = '(';
                    Calculator.caretIndex++;
                } else {
                    cTemp = Calculator.curveCoefficients[0][countY] / Calculator.curveCoefficients[1][countY];
                    String str = Double.toString(cTemp);
                    charCount = str.length();
                    str.getChars(0, charCount, Calculator.lineChars, 0);
                    Calculator.lineChars[charCount] = '\n';
                    formatNumber();
                    expression = expression + "1";

                    Calculator.exprChars[Calculator.caretIndex] = '1';
                    Calculator.caretIndex++;
                    // A negative value already starts with '-' from Double.toString, so '+' is
                    // written for every value that is not negative, zero included.
                    if (cTemp >= 0) {
                        expression = expression + "+";
                        Calculator.exprChars[Calculator.caretIndex] = '+';
                        Calculator.caretIndex++;
                    }
                    lineIndex = 0;
                    while (Calculator.lineChars[lineIndex] != '\n') {
                        Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars[lineIndex];
                        Calculator.caretIndex++;
                        lineIndex++;
                    }
                    expression = expression + Double.toString(cTemp);
                    expression = expression + '*';

                    Calculator.exprChars[Calculator.caretIndex] = '*';
                    Calculator.caretIndex++;

                    expression = expression + "x)";

                    Calculator.exprChars[Calculator.caretIndex] = 'x';
                    Calculator.caretIndex++;

                    Calculator.exprChars[Calculator.caretIndex] = ')';
                    Calculator.caretIndex++;
                }
            }

            Calculator.exprChars[Calculator.caretIndex] = '\r';
            Calculator.caretIndex++;
            // lineChars is left holding the full expression text, '\n'-terminated, in place of the
            // formatted number.
            charCount = expression.length();
            expression.getChars(0, charCount, Calculator.lineChars, 0);
            Calculator.lineChars[charCount] = '\n';
        }

        // Draw the function on the canvas
        double xTemp = (maxX - minX) / this.getWidth();
        currentX = minX;
        // Pixel mapping px = 1 + (x-minX)*(w-1)/(maxX-minX) and py = (h-19) -
        // (f(x)-minY)*(h-38)/(maxY-minY), the margins drawAxes uses. With w=240 and x from -10 to
        // 10, x=0 gives px 120; with h=320 and y from -5 to 5, f(x)=0 gives py 160.
        prevPointX = (int) (1 + ((currentX - minX) * (this.getWidth() - 1)) / (maxX - minX));
        prevPointY = (int) ((this.getHeight() - 19) - ((evaluate(currentX) - minY) * (this.getHeight() - 38)) / (maxY - minY));

        g.setColor(Calculator.colorPalette[countY]);
        g.setClip(0, clipTop, this.getWidth(), this.getHeight() - clipTop - font.getHeight());
        // The first pass draws a zero-length segment at the start point. The loop stops before
        // maxX, so the curve can end up to one step short; with maxX <= minX nothing is drawn.
        while (currentX < maxX) {
            nextPointX = (int) (1 + ((currentX - minX) * (this.getWidth() - 1)) / (maxX - minX));
            nextPointY = (int) ((this.getHeight() - 19) - ((evaluate(currentX) - minY) * (this.getHeight() - 38)) / (maxY - minY));
            g.drawLine(prevPointX, prevPointY, nextPointX, nextPointY);

            currentX = currentX + xTemp;

            prevPointY = nextPointY;
            prevPointX = nextPointX;

        }
        // Restores the full clip so later drawing is not cut.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

	/*
	 * The fitted curves and the text page.
	 */

    public int cursorIndex;
    public int textPointer;
    /**
     * Number text for substitution, ended by '\r'.
     */
    public char[] inputBuffer = new char[50];
    public int columnLimit = 6;
    public int selection = 1;
    public double scrollX;
    public String labelText;
    public int resultIndex;
    public char fillChar = ' '; //character skipped when reading the argument name
    public int gridMaxRows = 10;
    public int tempCol;
    public int tempRow;
    public int currentCol;
    public int currentRow;

    /**
     * Draws curve countY as the sum of curveCoefficients[i][countY]*x^i for i from 0 to polynomialOrder. It
     * also appends its "y=..." line, ended by '\r', to exprChars at caretIndex for the text page.
     * A NaN first coefficient draws and appends nothing.
     */
    private void drawPolynomialGraph(Graphics graphics) {

        if (Double.isNaN(Calculator.curveCoefficients[0][countY])) {
            return;
        }

        expression = "f(x)=";
        Calculator.exprChars[Calculator.caretIndex] = 'y';
        Calculator.caretIndex++;
        Calculator.exprChars[Calculator.caretIndex] = '=';
        Calculator.caretIndex++;

        for (int i = 0; i <= polynomialOrder
                ; i++) {
            // Zero and positive coefficients get an explicit '+', including the first term, while
            // negatives bring their own '-'; e.g. "f(x)=+1.0*x^0-2.0*x^1".
            if (!(Calculator.curveCoefficients[i][countY] < 0.0)) {
                expression = expression + '+';
                Calculator.exprChars[Calculator.caretIndex] = '+';
                Calculator.caretIndex++;
            }

            String text = Double.toString(Calculator.curveCoefficients[i][countY]);
            textLength = text.length();
            text.getChars(0, textLength, Calculator.lineChars, 0);
            Calculator.lineChars [textLength] = '\n';
            formatNumber();
            boxTop = 0;
            while (Calculator.lineChars [boxTop] != '\n') {
                Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars [boxTop];
                Calculator.caretIndex++;
                boxTop++;
            }

            // The evaluated form always keeps the full "*x^i", even for x^0.
            expression = expression + Double.toString(Calculator.curveCoefficients[i][countY]);
            expression = expression + '*';
            expression = expression + "x^";
            expression = expression + Integer.toString(i);
            // The text page omits "*x^0" and writes x^1 as "x". The exponent is a single character
            // from digitChars, so polynomialOrder must stay within that table.
            if (i != 0) {
                Calculator.exprChars[Calculator.caretIndex] = '*';
                Calculator.caretIndex++;
                Calculator.exprChars[Calculator.caretIndex] = 'x';
                Calculator.caretIndex++;
                if (i != 1) {
                    Calculator.exprChars[Calculator.caretIndex] = '^';
                    Calculator.caretIndex++;
                    Calculator.exprChars[Calculator.caretIndex] = Calculator.digitChars [i];
                    Calculator.caretIndex++;
                }
            }
        }

        Calculator.exprChars[Calculator.caretIndex] = '\r';
        Calculator.caretIndex++;

        // The plain expression goes into lineChars only after the loop, because formatNumber uses
        // lineChars as scratch for each coefficient. evaluate reads the curve from here, so this
        // copy must come before the first evaluate call.
        textLength = expression.length();
        expression.getChars(0, textLength, Calculator.lineChars, 0);
        Calculator.lineChars [textLength] = '\n';
        // One step per pixel column, so about width+1 samples from minX to maxX.
        double step = (maxX - minX) / getWidth();
        currentX = minX;
        // Maps minX to screen x 1 and maxX to width; with width 240, the middle of the range lands
        // on 1+0.5*239 = 120.
        prevPointX = (int) (1.0 + (currentX - minX) * (getWidth() - 1) / (maxX - minX));
        // Maps minY to height-19 and maxY to 19, leaving 19-pixel margins; with height 320, minY
        // lands on 301 and maxY on 19.
        prevPointY = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (getHeight() - 38) / (maxY - minY));
        graphics.setColor(Calculator.colorPalette[countY]);
        // Keeps the curve out of the band above clipTop and out of the bottom strip one font
        // height tall.
        graphics.setClip(0, clipTop, getWidth(), getHeight() - clipTop - font.getHeight());
        while (currentX < maxX) {
            nextPointX = (int) (1.0 + (currentX - minX) * (getWidth() - 1) / (maxX - minX));
            nextPointY = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (getHeight() - 38) / (maxY - minY));
            graphics.drawLine(prevPointX, prevPointY, nextPointX, nextPointY);
            currentX += step;
            prevPointY = nextPointY;
            prevPointX = nextPointX;
        }
        // Restores the full clip for the rest of this paint.
        graphics.setClip(0, 0, getWidth(), getHeight());

    }

    /**
     * Draws curve countY as curveCoefficients[1]/x plus curveCoefficients[0]; with polynomialOrder 1 this reads
     * e.g. "f(x)=2.0/x+1.5". Each index after 0 appends the constant term.
     */
    private void drawRationalGraph(Graphics graphics) {

        if (Double.isNaN(Calculator.curveCoefficients[0][countY])) {
            return;
        }
        double value;

        expression = "f(x)=";

        Calculator.exprChars[Calculator.caretIndex] = 'y';
        Calculator.caretIndex++;
        Calculator.exprChars[Calculator.caretIndex] = '=';
        Calculator.caretIndex++;

        for (int i = 0; i <= polynomialOrder
                ; i++) {

            if (i == 0) {
                value = Calculator.curveCoefficients[1][countY];
                String text = Double.toString(value);
                textLength = text.length();
                text.getChars(0, textLength, Calculator.lineChars, 0);
                Calculator.lineChars [textLength] = '\n';
                formatNumber();
                boxTop = 0;
                while (Calculator.lineChars [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars [boxTop];
                    Calculator.caretIndex++;
                    boxTop++;
                }

                expression = expression + Double.toString(value);
                expression = expression + '/';
                Calculator.exprChars[Calculator.caretIndex] = '/';
                Calculator.caretIndex++;
                expression = expression + "x";
                Calculator.exprChars[Calculator.caretIndex] = 'x';
                Calculator.caretIndex++;
            }
            else {
                value = Calculator.curveCoefficients[0][countY];
                String text = Double.toString(value);
                textLength = text.length();
                text.getChars(0, textLength, Calculator.lineChars, 0);
                Calculator.lineChars [textLength] = '\n';
                formatNumber();
                // A constant that is not negative gets '+'; a negative one carries its own '-'.
                if (value >= 0) {
                    expression = expression + "+";
                    Calculator.exprChars[Calculator.caretIndex] = '+';
                    Calculator.caretIndex++;
                }
                boxTop = 0;
                while (Calculator.lineChars [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars [boxTop];
                    Calculator.caretIndex++;
                    boxTop++;
                }
                expression = expression + Double.toString(value);
            }
        }

        Calculator.exprChars[Calculator.caretIndex] = '\r';
        Calculator.caretIndex++;
        textLength = expression.length();
        expression.getChars(0, textLength, Calculator.lineChars, 0);
        Calculator.lineChars [textLength] = '\n';
        double step = (maxX - minX) / getWidth();
        currentX = minX;
        prevPointX = (int) (1.0 + (currentX - minX) * (getWidth() - 1) / (maxX - minX));
        prevPointY = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (getHeight() - 38) / (maxY - minY));
        graphics.setColor(Calculator.colorPalette[countY]);
        graphics.setClip(0, clipTop, getWidth(), getHeight() - clipTop - font.getHeight());
        while (currentX < maxX) {
            nextPointX = (int) (1.0 + (currentX - minX) * (getWidth() - 1) / (maxX - minX));
            nextPointY = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (getHeight() - 38) / (maxY - minY));
            graphics.drawLine(prevPointX, prevPointY, nextPointX, nextPointY);
            currentX += step;
            prevPointY = nextPointY;
            prevPointX = nextPointX;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());

    }

    /**
     * Draws curve countY as inverseTransform(curveCoefficients[0]) times x raised to curveCoefficients[1]. Index 0
     * adds nothing, so with polynomialOrder 1 there is exactly one "a*x^b" term. Nothing is drawn
     * when inverseTransform of the first value is NaN.
     */
    private void drawPowerGraph(Graphics graphics) {

        if (Double.isNaN(MathUtil.inverseTransform(Calculator.curveCoefficients[0][countY]))) {
            return;
        }
        double value;

        expression = "f(x)=";

        Calculator.exprChars[Calculator.caretIndex] = 'y';
        Calculator.caretIndex++;
        Calculator.exprChars[Calculator.caretIndex] = '=';
        Calculator.caretIndex++;

        for (int i = 0; i <= polynomialOrder
                ; i++) {

            if (i != 0) {
                value = MathUtil.inverseTransform(Calculator.curveCoefficients[0][countY]);
                String text = Double.toString(value);

                textLength = text.length();
                text.getChars(0, textLength, Calculator.lineChars, 0);
                Calculator.lineChars [textLength] = '\n';
                formatNumber();
                boxTop = 0;
                while (Calculator.lineChars [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars [boxTop];
                    Calculator.caretIndex++;
                    boxTop++;
                }

                expression = expression + Double.toString(value);
                expression = expression + '*';
                Calculator.exprChars[Calculator.caretIndex] = '*';
                Calculator.caretIndex++;
                expression = expression + "x";
                Calculator.exprChars[Calculator.caretIndex] = 'x';
                Calculator.caretIndex++;
                expression = expression + '^';
                Calculator.exprChars[Calculator.caretIndex] = '^';
                Calculator.caretIndex++;
                value = Calculator.curveCoefficients[1][countY];
                text = Double.toString(value);
                textLength = text.length();
                text.getChars(0, textLength, Calculator.lineChars, 0);
                Calculator.lineChars [textLength] = '\n';
                formatNumber();

                boxTop = 0;
                while (Calculator.lineChars [boxTop] != '\n') {
                    Calculator.exprChars[Calculator.caretIndex] = Calculator.lineChars [boxTop];
                    Calculator.caretIndex++;
                    boxTop++;
                }

                expression = expression + Double.toString(value);
            }
        }
        Calculator.exprChars[Calculator.caretIndex] = '\r';
        Calculator.caretIndex++;

        textLength = expression.length();
        expression.getChars(0, textLength, Calculator.lineChars, 0);
        Calculator.lineChars [textLength] = '\n';
        double step = (maxX - minX) / getWidth();
        currentX = minX;
        prevPointX = (int) (1.0 + (currentX - minX) * (getWidth() - 1) / (maxX - minX));
        prevPointY = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (getHeight() - 38) / (maxY - minY));
        graphics.setColor(Calculator.colorPalette[countY]);
        graphics.setClip(0, clipTop, getWidth(), getHeight() - clipTop - font.getHeight());
        while (currentX < maxX) {
            nextPointX = (int) (1.0 + (currentX - minX) * (getWidth() - 1) / (maxX - minX));
            nextPointY = (int) (getHeight() - 19 - (evaluate(currentX) - minY) * (getHeight() - 38) / (maxY - minY));
            graphics.drawLine(prevPointX, prevPointY, nextPointX, nextPointY);
            currentX += step;
            prevPointY = nextPointY;
            prevPointX = nextPointX;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());

    }

    /**
     * Removes the single character at index cellCaretIndex[bufferRow] from cellTexts[bufferRow] and keeps
     * the '\f' terminator; e.g. "ab=c\f" with cellCaretIndex 2 becomes "abc\f". A '\f' must follow that
     * index or charAt throws.
     */
    private void removeCellChar() {

        for (boxTop = 0; boxTop <= Calculator.cellCaretIndex[bufferRow] - 1 && Calculator.cellTexts[bufferRow].charAt(boxTop) != '\f'; boxTop++) {
            Calculator.exprChars[boxTop] = Calculator.cellTexts[bufferRow].charAt(boxTop);
        }

        for (rowIndex = Calculator.cellCaretIndex[bufferRow] + 1;
                Calculator.cellTexts[bufferRow].charAt(rowIndex) != '\f';
                    boxTop++, rowIndex++) {
            Calculator.exprChars[boxTop] = Calculator.cellTexts[bufferRow].charAt(rowIndex);
        }

        Calculator.exprChars[boxTop] = '\f';
        boxTop = 0;
        Calculator.cellTexts[bufferRow] = "";
        while (Calculator.exprChars[boxTop] != '\f') {
            Calculator.cellTexts[bufferRow] = Calculator.cellTexts[bufferRow] + Calculator.exprChars[boxTop];
            boxTop++;
        }

        Calculator.cellTexts[bufferRow] = Calculator.cellTexts[bufferRow] + '\f';
    }

    private void drawButtons(Graphics graphics) {

        drawStatusBar(graphics);

        // A failure drawing either soft-key image is swallowed so the rest of the frame still
        // paints.
        try {
            graphics.drawImage(TextInputMIDlet.Menu, 0, getHeight() - TextInputMIDlet.Menu.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(TextInputMIDlet.BackToScreen, getWidth() - TextInputMIDlet.BackToScreen.getWidth(),
                    getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception exception) {
        }

    }

    /**
     * Draws exprChars from offset textPageStart, with lines ended by '\r' and the text ended by '\f',
     * each line shifted by its lineOffsets entry. It starts at line lineIndex-1, so lineIndex must
     * be at least 1, and stops once the next row would start below bottomLimit.
     */
    private void drawTextPage(Graphics graphics) {

        boolean emptyFirstLine = false;
        currentLine = lineIndex - 1;
        graphics.setColor(backColor);
        // Only the first row band is cleared here.
        graphics.fillRect(leftMargin, headerHeight, getWidth(), font.getHeight());
        boolean moreRows = true;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        // The font is reset to table entries 0, 1, 1 on every paint.
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        boxTop = textPageStart;
        // a page starting on an empty line does not advance the row for it
        if (Calculator.exprChars[boxTop] == '\r') {
            emptyFirstLine = true;
        }
        rowIndex = 0;
        while (true) {
            // Read before the stop test, so lineOffsets needs an entry for one line past the last
            // row drawn.
            xPos = lineOffsets[currentLine];
            if (!moreRows) {
                return;
            }
            while (Calculator.exprChars[boxTop] != '\r' && Calculator.exprChars[boxTop] != '\f') {
                // Characters left of leftMargin are not drawn but still advance xPos, which gives
                // horizontal scrolling.
                if (xPos >= leftMargin) {
                    graphics.drawChar(Calculator.exprChars[boxTop], xPos, headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
                }
                xPos += font.charWidth(Calculator.exprChars[boxTop]);
                boxTop++;
            }
            if (Calculator.exprChars[boxTop] == '\f') {
                return;
            }
            boxTop++;
            if (emptyFirstLine) {
                emptyFirstLine = false;
            }
            else {
                rowIndex++;
            }
            if (headerHeight + rowIndex * (font.getHeight() + lineGap) > bottomLimit) {
                moreRows = false;
            }
            currentLine++;
        }
    }

    /**
     * Like drawTextPage, but starts on the line found by findLineStart and always advances a row
     * per line. The last row that still fits is filled with backColor before its text is drawn.
     */
    private void drawTextPageHighlight(Graphics graphics) {

        findLineStart();
        boolean moreRows = true;
        fontFaceIndex = 0;
        fontStyleIndex = 1;
        fontSizeIndex = 1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        graphics.setFont(font);
        graphics.setColor(0);
        boxTop = textPageStart;
        rowIndex = 0;
        while (true) {
            xPos = lineOffsets[currentLine];
            if (!moreRows) {
                return;
            }
            while (Calculator.exprChars[boxTop] != '\r' && Calculator.exprChars[boxTop] != '\f') {
                if (xPos >= leftMargin) {
                    graphics.drawChar(Calculator.exprChars[boxTop], xPos, headerHeight + rowIndex * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
                }
                xPos += font.charWidth(Calculator.exprChars[boxTop]);
                boxTop++;
            }
            if (Calculator.exprChars[boxTop] == '\f') {
                return;
            }
            boxTop++;
            rowIndex++;
            if (headerHeight + rowIndex * (font.getHeight() + lineGap) > bottomLimit) {
                moreRows = false;
            }
            else
            if (headerHeight + (rowIndex + 1) * (font.getHeight() + lineGap) > bottomLimit) {
                graphics.setColor(backColor);
                graphics.fillRect(leftMargin, headerHeight + rowIndex * (font.getHeight() + lineGap), getWidth(), font.getHeight());
            }
            currentLine++;
        }
    }

    /**
     * Scans '\t' and '\r' separators from the start and stops at the first one sitting at textPageStart
     * or just before it. currentLine ends one less than the number of separators scanned; e.g.
     * "ab\rcd\r" with textPageStart 3 gives 0. Without such a separator it runs to '\f', so exprChars
     * must contain one.
     */
    private void findLineStart() {

        boolean searching = true;
        currentLine = -1;
        int i = 0;
        do {
            if (!searching) {
                break;
            }
            for (; Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f'; i++) {
            }
            if (Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r') {
                searching = false;
                continue;
            }
            i++;
            currentLine++;
            if (textPageStart == i || textPageStart == i - 1) {
                searching = false;
            }
        } while (true);
        return;
    }

    /**
     * Makes this canvas current, marks the grid for redrawing and requests a repaint.
     */
    public final void show() {

        Display.getDisplay(midlet).setCurrent(this);
        gridRepaintPending = true;
        repaint();
    }

    /**
     * Same search as findLineStart.
     */
    private void findLineStartAgain() {

        boolean searching = true;
        currentLine = -1;
        int i = 0;
        do {
            if (!searching) {
                break;
            }
            for (; Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f'; i++) {
            }
            if (Calculator.exprChars[i] != '\t' && Calculator.exprChars[i] != '\r') {
                searching = false;
                continue;
            }
            i++;
            currentLine++;
            if (textPageStart == i || textPageStart == i - 1) {
                searching = false;
            }
        } while (true);
        return;
    }

    /**
     * Evaluates the curve currently in lineChars at value by text substitution and a fresh parse,
     * so every sampled pixel column costs a full parse. The number text goes into inputBuffer
     * ended by '\r'; 50 chars hold any Double.toString result.
     */
    private double evaluate(double value) {

        Calculator.valueString = Double.toString(value);
        textLength = Calculator.valueString.length();
        Calculator.valueString.getChars(0, textLength, inputBuffer, 0);
        inputBuffer[textLength] = '\r';

        buildExpression();
        evaluateExpression();
        return evaluationResult;
    }

    /**
     * Puts "name=rhs" into equationText, ended by '\t', with every whole occurrence of the name
     * replaced by the number in inputBuffer. E.g. the name "x", the value 2.5 and the right side
     * "+1.0*x^1" give "x=+1.0*2.5^1\t".
     */
    private void buildExpression() {

        searchStart = 0;
        splitEquation();

        // Each hit restarts the search at the start of the number just inserted. Double.toString
        // of a finite value uses only digits, '.', '-' and 'E', none of which can start a
        // lowercase identifier, so the inserted text is never matched again.
        while (findToken(searchStart)) {
            substituteVariable();
        }

        Calculator.equationChars = new char[Calculator.bufferSize];

        int i = 0;
        int j = 0;
        for (; Calculator.varNameText.charAt(i) != '\n'; i++, j++) {
            Calculator.equationChars[j] = Calculator.varNameText.charAt(i);
        }

        Calculator.equationChars[j] = '=';
        j++;

        for (int k = 0; Calculator.rhsText.charAt(k) != '\n'; k++, j++) {
            Calculator.equationChars[j] = Calculator.rhsText.charAt(k);
        }

        Calculator.equationChars[j] = '\t';
        Calculator.equationText = new String(Calculator.equationChars);
    }

    /**
     * Building the FunctionTable or its evaluator can throw as well, so both stages report through
     * errorText and loadErrorText. On success the result text goes into resultLineChars ended by '\n'.
     */
    private void evaluateExpression() {

        ValueEvaluator evaluator;
        try {
            // Leaves boxTop at the length of the text before '\t'.
            for (boxTop = 0; Calculator.equationText.charAt(boxTop) != '\t'; boxTop++) {
            }
            FunctionTable functionTable = new FunctionTable(Calculator.equationText, boxTop, 0);
            evaluator = functionTable.createEvaluator(midlet);

            try {
                evaluationResult = evaluator.evaluate(cache);

                // A NaN from the evaluator returns with resultLineChars left as it was.
                if (Double.isNaN(evaluationResult))
                    return;

                if (Double.isNaN(functionTable.lastResult)) {
                    evaluationResult = functionTable.lastResult;
                    Calculator.valueString = "'not a number'";
                    textLength = Calculator.valueString.length();
                    Calculator.valueString.getChars(0, textLength, Calculator.resultLineChars, 0);
                    Calculator.resultLineChars[textLength] = '\n';
                    return;
                }

                Calculator.valueString = Double.toString(evaluationResult);
                textLength = Calculator.valueString.length();
                Calculator.valueString.getChars(0, textLength, Calculator.resultLineChars, 0);
                Calculator.resultLineChars[textLength] = '\n';
            }
            catch (EvaluationException e) {
                Calculator.errorText = e.getMessage();
                loadErrorText();
            }
        }
        catch (EvaluationException e) {
            Calculator.errorText = e.getMessage();
            loadErrorText();
        }
    }

    /**
     * Splits lineChars, shaped "f(name)=rhs\n". The text between the first '(' and the next ')',
     * with fillChar dropped, becomes the name in varNameChars, and its length goes in argNameLength.
     * Everything after the first '=' up to '\n' becomes the right side in rhsChars. E.g. "f( x
     * )=2*x\n" gives the name "x", argNameLength 1 and the right side "2*x". lineChars must hold '(',
     * ')', '=' and '\n' in that order or the scans run off the array.
     */
    private void splitEquation() {

        int i = 0;
        for (; Calculator.lineChars[i] != '('; i++) {
        }

        i++;
        argNameLength = 0;
        int j = 0;

        while (Calculator.lineChars[i] != ')') {
            if (Calculator.lineChars[i] != fillChar) {
                Calculator.varNameChars[j] = Calculator.lineChars[i];
                argNameLength++;
                j++;
            }
            i++;
        }

        Calculator.varNameChars[j] = '\n';
        // new String over the whole array keeps whatever lies after the '\n' terminator, so every
        // reader of varNameText and rhsText stops at '\n', never at length().
        Calculator.varNameText = new String(Calculator.varNameChars);

        int k = 0;
        for (; Calculator.lineChars[k] != '='; k++) {
        }

        k++;
        int m = 0;

        while (Calculator.lineChars[k] != '\n') {
            Calculator.rhsChars[m] = Calculator.lineChars [k];
            k++;
            m++;
        }
        Calculator.rhsChars[m] = '\n';
        Calculator.rhsText = new String(Calculator.rhsChars);
    }

    private boolean findToken(int i) {

        boolean found = false;
        String s = "";

        for (boxTop = 0; Calculator.varNameChars[boxTop] != '\n'; boxTop++) {
            s = s + Calculator.varNameChars[boxTop];
        }

        boolean more = true;
        while (more) {

            // Only identifiers starting with a lowercase letter and going on with lowercase
            // letters or the digits 1 to 9 are compared, and only as a whole: with the name "x",
            // neither "xy" nor "x2" matches.
            if (Calculator.rhsText.charAt(i) >= 'a' && Calculator.rhsText.charAt(i) <= 'z') {
                String temp =
                        "";
                while ((Calculator.rhsText.charAt(i) >= 'a' && Calculator.rhsText.charAt(i) <= 'z') || (Calculator.rhsText.charAt(i) >= '1' && Calculator.rhsText.charAt(i) <= '9')) {
                    temp = temp + Calculator.rhsText.charAt(i);
                    i++;
                }

                if (temp.equals(s)) {
                    // Start index of the matched name; e.g. the right side "+1.0*x^1" with the
                    // name "x" gives 5.
                    argNamePos = i - s.length();
                    found = true;
                    searchStart = argNamePos;
                    return found;
                }
            }
            more = true;
            if (Calculator.rhsText.charAt(i) == '\n') {
                more = false;
            }
            i++;
        }
        return found;
    }

    /**
     * Rebuilds rhsText as the right side before argNamePos, then the number text in inputBuffer up
     * to '\r', then the right side after the argNameLength-character name. E.g. "+1.0*x^1", name "x",
     * input "2.5" gives "+1.0*2.5^1".
     */
    private void substituteVariable() {

        for (boxTop = 0; boxTop < argNamePos; boxTop++) {
            Calculator.outputChars[boxTop] = Calculator.rhsText.charAt(boxTop);
        }

        for (rowIndex = 0; inputBuffer [rowIndex] != '\r'; rowIndex++, boxTop++) {
            Calculator.outputChars[boxTop] = inputBuffer [rowIndex];
        }

        for (rowIndex = argNamePos + argNameLength; Calculator.rhsText.charAt(rowIndex) !=
                '\n'; boxTop++, rowIndex++) {
            Calculator.outputChars[boxTop] = Calculator.rhsText.charAt(rowIndex);
        }

        Calculator.outputChars[boxTop] = '\r';
        for (boxTop = 0; Calculator.outputChars[boxTop] != '\r'; boxTop++) {
            Calculator.rhsChars[boxTop] = Calculator.outputChars[boxTop];
        }

        Calculator.rhsChars[boxTop] = '\n';
        Calculator.rhsText = new String(Calculator.rhsChars);
    }

	/*
	 * The periodic table: a grid of 9 rows by 18 columns of element cells (162 entries in
	 * Calculator.cellLabels and Calculator.cellColors), with a movable selection outline, an info view for one
	 * cell and a line editor that cell labels can be inserted into.
	 */

   public int bottomRowY;
   public int[] lineLengths = new int[200];
   public boolean waiting = false;
   public int topY;
   public int markStart;
   public int markEnd;
   public int gridBottom;
   public int rowBandHeight;
   public int scrollRow;

   private void initLayout(Graphics graphics) {
      this.expression = Calculator.tableText[SolverCanvas.messageIndex];
      this.drawPageHeader(graphics);
      this.caretY = this.headerHeight;
      this.topY = this.headerHeight;
      this.bottomY = this.getHeight();
      this.gridHeight = this.bottomY - this.topY;
      this.rowBandHeight = this.gridHeight / 5;
      this.cellPixelWidth = this.getWidth() / 6;
      this.scrollRow = 0;
      this.columnsPerRow = 18;
      this.visibleColumns = 6;
      // Rows that fit under the header, e.g. gridHeight 200 with a 16-pixel font gives 12, capped
      // to 9.
      this.visibleTableRows = (short)this.gridHeight / this.font.getHeight();
      if (this.visibleTableRows > 9) {
         this.visibleTableRows = 9;
      }

      this.gridLeftMargin = 2;
      this.buildCellText();
      this.buildCellColors();
   }

   private void handleSelect(Graphics graphics) {
      // Cell index is row * 18 + column, e.g. row 2 column 3 gives 39.
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // Index 0 always opens the info view.
      if (this.bufferRow > 0 && this.isValidState(graphics)) {
         this.busy2 = false;
         this.saveState();
         this.periodicTableMode = false;
         this.tablePageShown = true;
         this.messageReady = true;
         this.textPageShown = true;
      } else {
         this.buildInfoText(this.bufferRow);
         this.textPageStart = 1;
         this.textLength = this.expression.length();
         // Calculator.exprChars must hold the whole info text plus the '\f' terminator.
         this.expression.getChars(0, this.textLength, Calculator.exprChars, 0);
         Calculator.exprChars[this.textLength] = '\f';
         this.expression = Calculator.infoCaption[SolverCanvas.messageIndex];
         this.saveState();
         this.lineGap = 0;
         this.leftMargin = 2;
         // drawTextPage reads lineOffsets from lineIndex - 1 on and stops at bottomLimit.
         this.lineIndex = 1;
         for (int i = 0; i < 199; i++) {
            this.lineOffsets[i] = this.leftMargin;
         }
         this.bottomLimit = this.getHeight() - 2 * this.font.getHeight();
         // A text page: up and down scroll it past its first and last rows.
         this.pageScrollable = true;
         this.drawPageHeader(graphics);
         this.drawTextPage(graphics);
         // The highlight starts on the first line.
         this.lineIndex = 0;
         this.periodicTableMode = false;
         this.tablePageShown = true;
         this.messageReady = true;
         this.textPageShown = true;
      }
   }

   private void drawTable(Graphics graphics) {
      graphics.setColor(0);
      this.drawTableArea(graphics);
      this.drawBottomButtons(graphics);
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
      graphics.setColor(0);
      graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
   }

   private void drawTableArea(Graphics graphics) {
      graphics.setClip(0, this.headerHeight, this.getWidth(), this.getHeight());
      graphics.setColor(16777215);
      graphics.fillRect(0, this.headerHeight, this.getWidth(), this.getHeight());
      graphics.setColor(13884671);
      int savedCol = this.cellCol;
      // drawTableArea uses cellCol as the first visible column, and subtracts columnIndex only while
      // tablePageShown is set. cellCol is restored afterwards so the selection is unchanged.
      if (this.tablePageShown) {
         this.cellCol -= this.columnIndex;
      }

      this.drawElementCells(graphics);
      this.cellCol = savedCol;
   }

   private void drawElementCells(Graphics graphics) {
      this.charIndex = this.cellCol;
      this.rowIndex = this.charIndex;
      int column = 0;
      graphics.setColor(16711680);
      this.dataIndex = 1;

      this.bottomRowY = this.headerHeight;
      // Leaves bottomRowY at headerHeight + (visibleTableRows - 1) font heights, the top of the lowest
      // visible row.
      while (this.dataIndex < this.visibleTableRows) {
         this.bottomRowY += this.font.getHeight();
         ++this.dataIndex;
      }

      // Grid row shown at the bottom of the screen. For example, with visibleTableRows 9, screenRow 1 and
      // activeRow 0 it is 8, so rows 8 up to 0 are drawn.
      int firstRow = this.activeRow + Math.abs(this.screenRow - this.visibleTableRows);

      // Cells are drawn column by column, from the bottom visible row upwards.
      while (column < this.visibleColumns) {
         this.rowIndex = 0;
         this.cellRow = firstRow;
         this.cellY = this.bottomRowY;

         while (this.rowIndex < this.visibleTableRows) {
            this.bufferRow = this.cellRow * this.columnsPerRow + this.charIndex;
            // Gap cells are skipped and stay white from the fill in drawTableArea.
            if (this.isCellEnabled()) {
               this.xPos = column * this.cellPixelWidth + this.gridLeftMargin;
               graphics.setColor(Calculator.cellColors[this.bufferRow]);
               graphics.fillRect(this.xPos, this.cellY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 2);
               graphics.setColor(0);
               this.xPos += 1;

               // Labels are '\t' + symbol + '\f', so drawing starts at index 1 and stops at the
               // terminator.
               for (this.dataIndex = 1; Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex) != '\f'; ++this.dataIndex) {
                  graphics.drawChar(Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex), this.xPos, this.cellY + 1, Graphics.TOP | Graphics.LEFT);
                  this.xPos += this.font.charWidth(Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex));
               }
            }

            this.cellY -= this.font.getHeight();
            --this.cellRow;
            ++this.rowIndex;
         }

         ++column;
         ++this.charIndex;
      }

   }

   private void drawTableFrame(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, SolverCanvas.screenWidth, SolverCanvas.screenHeight);
      graphics.setColor(16711680);
      graphics.fillRect(0, 0, SolverCanvas.screenWidth, SolverCanvas.fontHeight);
      graphics.setColor(0);
      graphics.drawString(Calculator.tableTitle[SolverCanvas.messageIndex], 0, 0, Graphics.TOP | Graphics.LEFT);

      // Any failure drawing the image is ignored so the rest of the frame still shows.
      try {
         graphics.drawImage(TextInputMIDlet.BackToScreen, this.getWidth() - TextInputMIDlet.BackToScreen.getWidth(), this.getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.TOP | Graphics.LEFT);
      } catch (Exception e) {
         ;
      }
   }

   private void moveTableLeft(Graphics graphics) {
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // Jumps left across the gap in rows 0 to 2 to the next selectable cell. The view is redrawn
      // from column 0 before cellCol is set to the selected column.
      if (this.bufferRow == 17) {
         this.bufferRow = 0;
         this.cellCol = 0;
         this.columnIndex = 0;
         this.drawTable(graphics);
      } else if (this.bufferRow == 30) {
         this.bufferRow = 19;
         this.cellCol = 0;
         this.columnIndex = 1;
         this.drawTable(graphics);
         this.cellCol = 1;
      } else if (this.bufferRow == 48) {
         this.bufferRow = 37;
         this.cellCol = 0;
         this.columnIndex = 1;
         this.drawTable(graphics);
         this.cellCol = 1;
      } else if (this.bufferRow != 129 && this.bufferRow != 147) {
         --this.cellCol;
         --this.columnIndex;
         // A negative screen column means the cursor went past the left edge. At grid column 0 the
         // move is undone. Otherwise the view scrolls one column left.
         if (this.columnIndex < 0) {
            if (this.cellCol < 0) {
               ++this.cellCol;
               ++this.columnIndex;
            } else {
               this.columnIndex = 0;
               this.drawTable(graphics);
            }
         } else {
            this.xPos = (this.columnIndex + 1) * this.cellPixelWidth + this.gridLeftMargin;
            // The old outline is erased by redrawing it in the old cell's colour. bufferRow still
            // holds the cell from before the move.
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         }
      } else if (this.columnIndex == 0) {
         this.cellCol = 0;
         this.columnIndex = 3;
         this.drawTable(graphics);
         this.cellCol = 3;
      }

   }

   private void moveTableRight(Graphics graphics) {
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // Jumps right across the gap. The view is drawn from column 12, so with 6 columns it shows
      // 12 to 17.
      if (this.bufferRow == 0) {
         this.bufferRow = 17;
         this.cellCol = 12;
         this.columnIndex = this.visibleColumns - 1;
         this.drawTable(graphics);
         this.cellCol = 17;
      } else if (this.bufferRow == 19) {
         this.bufferRow = 30;
         this.cellCol = 12;
         this.columnIndex = 0;
         this.drawTable(graphics);
      } else if (this.bufferRow == 37) {
         this.bufferRow = 48;
         this.cellCol = 12;
         this.columnIndex = 0;
         this.drawTable(graphics);
      } else if (this.bufferRow == 116) {
         if (this.columnIndex == this.visibleColumns - 1) {
            --this.columnIndex;
            this.cellCol = this.cellCol - this.visibleColumns + 2;
            this.drawTable(graphics);
            this.cellCol = this.cellCol + this.visibleColumns - 2;
         }
      } else if (this.bufferRow != 142 && this.bufferRow != 160) {
         ++this.cellCol;
         ++this.columnIndex;
         if (this.columnIndex >= this.visibleColumns) {
            // Past grid column 17 the move is undone. Otherwise the view scrolls so the selection
            // stays in the rightmost screen column.
            if (this.cellCol >= this.columnsPerRow) {
               --this.cellCol;
               --this.columnIndex;
            } else {
               this.cellCol = this.cellCol - this.visibleColumns + 1;
               this.columnIndex = this.visibleColumns - 1;
               this.drawTable(graphics);
               this.cellCol = this.cellCol + this.visibleColumns - 1;
               this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
               // 143 and 161 are gaps at the end of rows 7 and 8. The view has already scrolled,
               // so only the selection steps back one column.
               if (this.bufferRow == 143 || this.bufferRow == 161) {
                  --this.columnIndex;
                  --this.cellCol;
               }
            }
         } else {
            this.xPos = (this.columnIndex - 1) * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         }
      } else if (this.columnIndex == this.visibleColumns - 1) {
         --this.columnIndex;
         this.cellCol = this.cellCol - this.visibleColumns + 2;
         this.drawTable(graphics);
         this.cellCol = this.cellCol + this.visibleColumns - 2;
      }

   }

   private void moveTableDown(Graphics graphics) {
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // 107 has a gap below it, and so do 108 to 110 further down, so pressing down does nothing
      // there.
      if (this.bufferRow == 107) {
         ;
      } else if (this.bufferRow >= 99 && this.bufferRow <= 106) {
         this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
         this.screenRow += 2;
         this.activeRow += 2;
         graphics.setColor(Calculator.cellColors[this.bufferRow]);
         graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         this.caretY += 2 * this.font.getHeight();
         this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
         graphics.setColor(0);
         graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
      } else if (this.bufferRow >= 108 && this.bufferRow <= 110) {
         ;
      } else if (this.bufferRow >= 111 && this.bufferRow <= 116) {
         ++this.screenRow;
         if (this.screenRow > this.visibleTableRows) {
            this.bufferRow = 148;
            this.cellCol = 0;
            ++this.activeRow;
            this.drawTable(graphics);
            this.cellCol = 3;
         } else {
            ++this.activeRow;
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.caretY += this.font.getHeight();
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         }
      } else if (this.activeRow >= 8) {
         ;
      } else {
         ++this.screenRow;
         // Past the bottom screen row the grid scrolls one row. screenRow goes back to visibleTableRows so
         // the selection stays on the last screen row.
         if (this.screenRow > this.visibleTableRows) {
            ++this.activeRow;
            this.drawTable(graphics);
            --this.screenRow;
         } else {
            ++this.activeRow;
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.caretY += this.font.getHeight();
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
         }
      }

   }

   private void focusFormulaLine(Graphics graphics) {
      if (SolverCanvas.molecularWeightMode) {
         // Kept so the grid outline can be put back at the same screen row later.
         this.savedCaretY = this.caretY;
         this.tableFocused = false;
         this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
         this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
         graphics.setColor(Calculator.cellColors[this.bufferRow]);
         graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         // The editor line starts right after the hintText text and uses the full height, with no
         // header.
         this.leftMargin = this.font.stringWidth(this.hintText);
         this.headerHeight = 0;
         this.drawPending = false;
         this.caretX = this.formulaCaretX;
         this.caretY = this.formulaCaretY;
      }

   }

   private void moveTableUp(Graphics graphics) {
      // In molecularWeightMode the table takes up-moves only while tableFocused is set.
      if (!SolverCanvas.molecularWeightMode || this.tableFocused) {
         this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
         // These cells have a gap or the grid edge above them, so moving up leaves the grid and
         // returns to the editor.
         if (this.bufferRow == 19) {
            this.focusFormulaLine(graphics);
         } else if (this.bufferRow >= 30 && this.bufferRow <= 34) {
            this.focusFormulaLine(graphics);
         } else if (this.bufferRow >= 56 && this.bufferRow <= 65) {
            this.focusFormulaLine(graphics);
         } else if (this.bufferRow >= 129 && this.bufferRow <= 142) {
            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            // Row 7 columns 3 to 8 have row 6 right above them. Columns 9 to 16 skip the two gap
            // rows.
            if (this.bufferRow >= 129 && this.bufferRow <= 134) {
               --this.activeRow;
               --this.screenRow;
               this.caretY -= this.font.getHeight();
            } else {
               this.bufferRow = 108;
               this.activeRow -= 2;
               this.screenRow -= 2;
               this.caretY -= 2 * this.font.getHeight();
            }

            this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         } else {
            --this.screenRow;
            --this.activeRow;
            // Above the top screen row the grid scrolls one row. Above grid row 0 the move is
            // undone and focus goes to the editor.
            if (this.screenRow < 1) {
               if (this.activeRow < 0) {
                  ++this.activeRow;
                  ++this.screenRow;
                  this.focusFormulaLine(graphics);
               } else {
                  this.drawTable(graphics);
                  ++this.screenRow;
               }
            } else {
               this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
               this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
               graphics.setColor(Calculator.cellColors[this.bufferRow]);
               graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
               this.caretY -= this.font.getHeight();
               this.xPos = this.columnIndex * this.cellPixelWidth + this.gridLeftMargin;
               graphics.setColor(0);
               graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            }
         }

      }
   }

   private boolean isCellEnabled() {
      if (isSelectableCell(this.bufferRow)) {
         return true;
      }
      return false;
   }

   private void buildInfoText(int index) {
      // Same markers the editor scans for: '\t' starts the text, '\r' ends each row and '\f' ends
      // the text. All Elements arrays are indexed by the same cell index.
      this.expression = "";
      this.expression += '\t';
      this.expression = this.expression + Calculator.nameLabel[SolverCanvas.messageIndex] + Elements.names[index] + '\r';
      this.expression = this.expression + Calculator.numberLabel[SolverCanvas.messageIndex] + Integer.toString(Elements.numbers[index]) + '\r';
      this.expression = this.expression + Calculator.symbolLabel[SolverCanvas.messageIndex] + Elements.symbols[index] + '\r';
      this.expression = this.expression + Calculator.categoryLabel[SolverCanvas.messageIndex] + Elements.categories[index] + '\r';
      this.expression = this.expression + Calculator.massLabel[SolverCanvas.messageIndex] + "(gr/mol): " + Double.toString(Elements.masses[index]) + '\r';
      this.expression = this.expression + Calculator.meltingPointLabel[SolverCanvas.messageIndex] + "(K): " + Elements.meltingPoints[index] + '\r';
      this.expression = this.expression + Calculator.boilingPointLabel[SolverCanvas.messageIndex] + "(K): " + Elements.boilingPoints[index] + '\r';
      this.expression = this.expression + Calculator.electronConfigurationLabel[SolverCanvas.messageIndex] + Elements.electronConfigurations[index] + '\r';
      this.expression = this.expression + Calculator.oxidationStatesLabel[SolverCanvas.messageIndex] + Elements.oxidationStates[index] + '\r';
      this.expression = this.expression + Calculator.crystalStructureLabel[SolverCanvas.messageIndex] + Elements.crystalStructures[index] + '\r';
      this.expression = this.expression + Calculator.electronegativityLabel[SolverCanvas.messageIndex] + "(Pauling): " + Elements.electronegativities[index] + '\r';
      this.expression = this.expression + Calculator.densityLabel[SolverCanvas.messageIndex] + "(gr/cm^3): " + Elements.densities[index] + '\r';
      this.expression = this.expression + Calculator.ionizationEnergyLabel[SolverCanvas.messageIndex] + "(KJ/mol): " + Elements.ionizationEnergies[index] + '\r';
      this.expression = this.expression + Calculator.heatCapacityLabel[SolverCanvas.messageIndex] + "(J/mol.K): " + Elements.heatCapacities[index] + '\r';
      this.expression = this.expression + Calculator.atomicVolumeLabel[SolverCanvas.messageIndex] + "(cm^3/mol): " + Elements.atomicVolumes[index] + '\r';
      this.expression = this.expression + Calculator.fusionHeatLabel[SolverCanvas.messageIndex] + "(kJ/mol): " + Elements.fusionHeats[index] + '\r';
      this.expression = this.expression + Calculator.thermalConductivityLabel[SolverCanvas.messageIndex] + "(W/cm*K): " + Elements.thermalConductivities[index] + '\r';
      this.expression = this.expression + Calculator.vaporizationHeatLabel[SolverCanvas.messageIndex] + "(kJ/mol): " + Elements.vaporizationHeats[index] + '\f';
   }

   private void buildCellText() {
      // Label format '\t' + symbol + '\f'. An empty symbol gives a label that draws nothing.
      for (this.dataIndex = 0; this.dataIndex < 162; ++this.dataIndex) {
         Calculator.cellLabels[this.dataIndex] = "";
         Calculator.cellLabels[this.dataIndex] = Calculator.cellLabels[this.dataIndex] + '\t';
         Calculator.cellLabels[this.dataIndex] = Calculator.cellLabels[this.dataIndex] + Elements.symbols[this.dataIndex];
         Calculator.cellLabels[this.dataIndex] = Calculator.cellLabels[this.dataIndex] + '\f';
      }

   }

   private void buildCellColors() {
      // Every cell first gets the default colour. The loops below then recolour regions by row and
      // column.
      for (this.dataIndex = 0; this.dataIndex < 162; ++this.dataIndex) {
         Calculator.cellColors[this.dataIndex] = 16711680;
      }

      for (int row = 0; row <= 6; ++row) {
         int start = row * 18;
         Calculator.cellColors[start] = 16764159;
         Calculator.cellColors[start + 1] = 16764159;
      }

      for (int row = 1; row <= 5; ++row) {
         int start = row * 18 + 12;
         Calculator.cellColors[start] = 15790320;
         Calculator.cellColors[start + 1] = 15790320;
         Calculator.cellColors[start + 2] = 15790320;
         Calculator.cellColors[start + 3] = 15790320;
         Calculator.cellColors[start + 4] = 15790320;
      }

      for (int row = 0; row <= 5; ++row) {
         Calculator.cellColors[row * 18 + 17] = 65280;
      }

      for (int row = 3; row <= 6; ++row) {
         int start = row * 18 + 2;
         Calculator.cellColors[start] = 15790080;
         Calculator.cellColors[start + 1] = 15790080;
         Calculator.cellColors[start + 2] = 15790080;
         Calculator.cellColors[start + 3] = 15790080;
         Calculator.cellColors[start + 4] = 15790080;
         Calculator.cellColors[start + 5] = 15790080;
         Calculator.cellColors[start + 6] = 15790080;
         Calculator.cellColors[start + 7] = 15790080;
         Calculator.cellColors[start + 8] = 15790080;
         Calculator.cellColors[start + 9] = 15790080;
      }

      for (int row = 7; row <= 8; ++row) {
         int start = row * 18 + 3;
         Calculator.cellColors[start] = 13884671;
         Calculator.cellColors[start + 1] = 13884671;
         Calculator.cellColors[start + 2] = 13884671;
         Calculator.cellColors[start + 3] = 13884671;
         Calculator.cellColors[start + 4] = 13884671;
         Calculator.cellColors[start + 5] = 13884671;
         Calculator.cellColors[start + 6] = 13884671;
         Calculator.cellColors[start + 7] = 13884671;
         Calculator.cellColors[start + 8] = 13884671;
         Calculator.cellColors[start + 9] = 13884671;
         Calculator.cellColors[start + 10] = 13884671;
         Calculator.cellColors[start + 11] = 13884671;
         Calculator.cellColors[start + 12] = 13884671;
         Calculator.cellColors[start + 13] = 13884671;
      }

   }

   /**
    * Gaps in the 9 by 18 grid. Row 0 keeps only columns 0 and 17. Rows 1 and 2 lose columns 2 to
    * 11. Row 6 loses columns 9 to 17. Rows 7 and 8 lose columns 0 to 2 and 17. Movement code jumps
    * across these gaps by index.
    */
   private static boolean isSelectableCell(int index) {
      if (index > 0 && index < 17) {
         return false;
      } else if (index > 19 && index < 30) {
         return false;
      } else if (index > 37 && index < 48) {
         return false;
      } else if (index > 116 && index <= 125) {
         return false;
      } else if (index >= 144 && index <= 146) {
         return false;
      } else if (index >= 126 && index <= 128) {
         return false;
      } else if (index == 161) {
         return false;
      } else if (index == 143) {
         return false;
      } else {
         return true;
      }
   }

   private static void loadErrorText() {
      int length = Calculator.errorText.length();
      Calculator.errorText.getChars(0, length, Calculator.errorChars, 0);
      // errorChars must be at least one longer than errorText to hold the '\n' terminator.
      Calculator.errorChars[length] = '\n';
      errorPending = true;
   }

   public final void refresh() {
      this.repaint();
   }

   public final synchronized void keyReleased(int keyCode) {
      this.currentKey = keyCode;
      this.tickCount = 20;
      if (this.keyRepeatTimer != null) {
         // A cancelled java.util.Timer cannot schedule again, so later scheduling needs a new
         // Timer.
         this.keyRepeatTimer.cancel();
      }

      // A key still waiting for paint is handled before the flag is cleared.
      this.serviceRepaints();
      this.keyCommandPending = false;
   }

   // Inserts the selected cell's label into the text buffer just after the caret.
   private void insertSymbol(Graphics graphics) {
      String label = "";
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;

      this.dataIndex = 1;
      while (Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex) != '\f') {
         label = label + Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex);
         ++this.dataIndex;
      }

      this.textLength = label.length();
      label.getChars(0, this.textLength, Calculator.lineChars, 0);
      Calculator.lineChars[this.textLength] = '\n';
      this.charIndex = 0;
      this.dataIndex = 0;

      int newCaret;
      for (newCaret = Calculator.caretIndex; Calculator.lineChars[this.dataIndex] != '\n'; ++this.charIndex) {
         Calculator.outputChars[this.charIndex] = Calculator.lineChars[this.dataIndex];
         ++newCaret;
         this.caretX += this.font.charWidth(Calculator.lineChars[this.dataIndex]);
         ++this.dataIndex;
      }

      // The tail after the caret, including its '\f', is copied after the label in outputChars,
      // then everything is copied back starting at caretIndex + 1.
      this.dataIndex = Calculator.caretIndex;
      ++this.dataIndex;
      this.rowIndex = this.dataIndex;

      while (Calculator.exprChars[this.dataIndex] != '\f') {
         Calculator.outputChars[this.charIndex] = Calculator.exprChars[this.dataIndex];
         ++this.charIndex;
         ++this.dataIndex;
      }

      Calculator.outputChars[this.charIndex] = Calculator.exprChars[this.dataIndex];

      for (this.dataIndex = 0; Calculator.outputChars[this.dataIndex] != '\f'; ++this.rowIndex) {
         Calculator.exprChars[this.rowIndex] = Calculator.outputChars[this.dataIndex];
         ++this.dataIndex;
      }

      Calculator.exprChars[this.rowIndex] = Calculator.outputChars[this.dataIndex];
      Calculator.caretIndex = newCaret;
      // The line is shifted left by scrollShift when the caret would pass the right edge.
      if (this.caretX > this.getWidth()) {
         this.lineOffsets[this.lineIndex] -= this.scrollShift;
         graphics.setColor(this.backColor);
         graphics.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
      }

      this.drawCaretLine(graphics);
   }

   private void drawCaretLine(Graphics graphics) {
      graphics.setColor(this.backColor);
      graphics.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());

      // Step back to the start of the line holding the caret.
      for (this.charIndex = Calculator.caretIndex; Calculator.exprChars[this.charIndex] != '\r' && Calculator.exprChars[this.charIndex] != '\t'; --this.charIndex) {
         ;
      }

      ++this.charIndex;
      graphics.setColor(0);
      graphics.setClip(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
      // lineOffsets holds each line's horizontal scroll, and goes below leftMargin once the line
      // has shifted left.
      this.xPos = this.lineOffsets[this.lineIndex];

      while (Calculator.exprChars[this.charIndex] != '\r' && Calculator.exprChars[this.charIndex] != '\f') {
         graphics.drawChar(Calculator.exprChars[this.charIndex], this.xPos, this.caretY, Graphics.TOP | Graphics.LEFT);
         this.xPos += this.font.charWidth(Calculator.exprChars[this.charIndex]);
         // The caret sits just after the character at caretIndex.
         if (this.charIndex == Calculator.caretIndex) {
            this.caretX = this.xPos;
         }

         ++this.charIndex;
      }

      // Restores the full clip so later drawing is not confined to this line.
      graphics.setClip(0, 0, this.getWidth(), this.getHeight());
   }

   private void drawHourglass(Graphics graphics) {
      try {
         // Centred horizontally, with its top at mid-height.
         graphics.drawImage(TextInputMIDlet.hourglass, (this.getWidth() - TextInputMIDlet.hourglass.getWidth()) / 2, this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      } catch (Exception e) {
         ;
      }
   }

   private void startLoading(Graphics graphics) {
      this.waiting = false;
      this.busy2 = true;
      this.renderContent(graphics);
   }

   public static String resolveText(String text) {
      return DrawUtil.firstAndLastChar(text);
   }

	/**
	 * Takes the key for handleKeyCommand, which paint runs once keyCommandPending is set. The arrow
	 * keys -1 to -4 also start a 100 ms repeat task; onTimerTick raises keyCommandPending again from
	 * the tenth tick on, until keyReleased.
	 */
	public final synchronized void keyPressed(int keyCode) {
		currentKey = keyCode;
		tickCount = 0;
		// A cancelled Timer cannot be scheduled again, so each repeat gets a new one.
		if (keyRepeatTimer != null) {
			keyRepeatTimer.cancel();
			keyRepeatTimer = null;
		}
		if (keyCode <= -1 && keyCode >= -4) {
			keyRepeatTimer = new Timer();
			keyRepeatTimer.scheduleAtFixedRate(new KeyRepeatTask(this), 100L, 100L);
		}
		keyCommandPending = true;
		repaint();
	}

	/**
	 * Leaves the element-info page, the molecular-weight result or the licence page reached from
	 * the table (-7 while tablePageShown), and draws the table again with the cursor where it was.
	 */
	private void leaveTablePage(Graphics g) {
		textPageShown = false;
		messageReady = false;
		periodicTableMode = true;
		// handleSelect set 0 for the info page.
		lineGap = 4;
		// Only handleSelect saved the state; the molecular-weight pages keep the table fields as
		// they were.
		if (!SolverCanvas.molecularWeightMode)
			restoreState();
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawPending = true;
		if (SolverCanvas.molecularWeightMode) {
			// The formula line is drawn again from the buffer, which keeps its text and caret.
			tableFocused = false;
			backColor = 0xF0F000;
			hintText = Calculator.formulaTitles[SolverCanvas.messageIndex];
			leftMargin = 0;
			headerHeight = 0;
			drawPrompt(g);
			leftMargin = caretX;
			drawCaretLine(g);
			drawPending = false;
			formulaCaretX = caretX;
			formulaCaretY = caretY;
		}
		// initLayout moves caretY to the top row; the table caret is kept (in molecular-weight
		// mode it was saved in savedCaretY when the focus left the table).
		int rowY = caretY;
		initLayout(g);
		caretY = SolverCanvas.molecularWeightMode ? savedCaretY : rowY;
		drawBottomButtons(g);
		// drawTableArea finds the first visible column from cellCol and columnIndex only while
		// tablePageShown is still set.
		drawTable(g);
		drawCellHighlight(g);
		tablePageShown = false;
		if (SolverCanvas.molecularWeightMode) {
			caretX = formulaCaretX;
			caretY = formulaCaretY;
		}
	}

	/**
	 * Backspace in the one-line input (a prompt or the molecular formula): removes the character
	 * left of the caret and redraws the line.
	 */
	private void deleteInputChar(Graphics g) {
		if (Calculator.exprChars[Calculator.caretIndex] == '\t')
			return;
		if (cursorVisible)
			drawCursor(g);
		int w = font.charWidth(Calculator.exprChars[Calculator.caretIndex]);
		charIndex = Calculator.caretIndex;
		// The tail, '\f' included, moves left over the removed character.
		do {
			Calculator.exprChars[charIndex] = Calculator.exprChars[charIndex + 1];
			charIndex++;
		} while (Calculator.exprChars[charIndex - 1] != '\f');
		Calculator.caretIndex--;
		caretX -= w;
		if (caretX < leftMargin)
			lineOffsets[lineIndex] += scrollShift;
		drawCaretLine(g);
	}

	/** Digit keys: the code was copied into typedKey by handleKeyCommand. */
	private void typeDigit(Graphics g) {
		if (busy2 || tablePageShown || popupMenuOpen || graphShown || detailView || textPageShown || resultPageShown)
			return;
		// In the table itself digits mean nothing; only the formula line takes them.
		if (periodicTableMode && (tableFocused || !SolverCanvas.molecularWeightMode))
			return;
		cursorChar = (char) typedKey;
		if (cursorVisible)
			drawCursor(g);
		insertInputChar(g);
	}

	/**
	 * Types cursorChar at the caret: into the grid cell being edited, or into the one-line input
	 * (a prompt or the molecular formula).
	 */
	private void insertInputChar(Graphics g) {
		// Only typeChar's first call sets suppressInsert, before cursorChar holds the new character;
		// it types nothing.
		if (suppressInsert)
			return;
		if (gridMode && Calculator.editingCell) {
			insertCellChar(g, activeRow, cellCol);
			return;
		}
		if (!inputOpen && !(periodicTableMode && SolverCanvas.molecularWeightMode && !tableFocused))
			return;
		// Shift the tail, '\f' included, one place right and put the character after the caret.
		charIndex = Calculator.caretIndex + 1;
		while (Calculator.exprChars[charIndex] != '\f')
			charIndex++;
		for (; charIndex > Calculator.caretIndex; charIndex--)
			Calculator.exprChars[charIndex + 1] = Calculator.exprChars[charIndex];
		Calculator.caretIndex++;
		Calculator.exprChars[Calculator.caretIndex] = cursorChar;
		caretX += font.charWidth(cursorChar);
		if (caretX > rightLimit)
			lineOffsets[lineIndex] -= scrollShift;
		drawCaretLine(g);
	}

	/** Matrix A entry is done: the grid texts become the values of A, as B's are read. */
	private void parsePageValues() {
		for (int entry = 0; entry < 498; entry++) {
			int pos = 1;
			expression = "";
			for (; Calculator.cellTexts[entry].charAt(pos) != '\f'; pos++) {
				expression = expression + Calculator.cellTexts[entry].charAt(pos);
			}
			try {
				Calculator.valuesA[entry] = expression.equals("") ? Double.NaN : Double.parseDouble(expression);
			} catch (NumberFormatException e) {
				Calculator.valuesA[entry] = Double.NaN;
			}
		}
	}

	/**
	 * Statistics result (1 Gaussian, 2 Logistic, 3 Lorentzian) of every value in the statistics
	 * grid, on a full-screen page that -7 leaves. The Gaussian and the Logistic take the mean and
	 * the standard deviation (the Logistic scale is s = sigma*sqrt(3)/pi); the Lorentzian takes
	 * the median and half the interquartile range.
	 */
	private void showStatistic(Graphics g, int code) {
		double[] values = new double[99 * columnsPerRow];
		int n = 0;
		for (int row = 0; row < 99; row++) {
			for (int col = 0; col < columnsPerRow; col++) {
				double v;
				try {
					v = readCell(col, row);
				} catch (NumberFormatException e) {
					v = Double.NaN;
				}
				if (!Double.isNaN(v))
					values[n++] = v;
			}
		}
		if (cursorVisible)
			drawCursor(g);
		// -7 goes back to the grid without a restore, so the grid top is kept here.
		int gridTop = headerHeight;
		drawBackground(g);
		g.setColor(0);
		yPos = headerHeight;
		headerHeight = gridTop;
		g.drawString(Calculator.menuTables[code - 1][3][SolverCanvas.messageIndex], 5, yPos, Graphics.TOP | Graphics.LEFT);
		yPos += font.getHeight();
		if (n < 2) {
			g.setColor(0xFF0000);
			g.drawString(Calculator.pointsNotEnoughLabels[SolverCanvas.messageIndex], 5, yPos, Graphics.TOP | Graphics.LEFT);
			return;
		}
		double sum = 0.0;
		for (int i = 0; i < n; i++)
			sum += values[i];
		double mean = sum / n;
		double squares = 0.0;
		for (int i = 0; i < n; i++)
			squares += (values[i] - mean) * (values[i] - mean);
		double sigma = Math.sqrt(squares / (n - 1));
		String[] lines;
		if (code == 1) {
			lines = new String[] { "mu=" + numberText(mean), "sigma=" + numberText(sigma) };
		} else if (code == 2) {
			lines = new String[] { "mu=" + numberText(mean), "s=" + numberText(sigma * Math.sqrt(3.0) / Math.PI) };
		} else {
			// Insertion sort, then the median and the quartiles by position.
			for (int i = 1; i < n; i++) {
				double v = values[i];
				int j = i - 1;
				for (; j >= 0 && values[j] > v; j--)
					values[j + 1] = values[j];
				values[j + 1] = v;
			}
			double median = (values[(n - 1) / 2] + values[n / 2]) / 2.0;
			double gamma = (values[(3 * (n - 1)) / 4] - values[(n - 1) / 4]) / 2.0;
			lines = new String[] { "x0=" + numberText(median), "gamma=" + numberText(gamma) };
		}
		g.setColor(255);
		g.drawString("n=" + n, 5, yPos, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < lines.length; i++) {
			yPos += font.getHeight();
			g.drawString(lines[i], 5, yPos, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** A number cut to three decimals by formatNumber. */
	private String numberText(double value) {
		String text = Double.toString(value);
		text.getChars(0, text.length(), Calculator.lineChars, 0);
		Calculator.lineChars[text.length()] = '\n';
		formatNumber();
		int end = 0;
		while (Calculator.lineChars[end] != '\n')
			end++;
		return new String(Calculator.lineChars, 0, end);
	}

	/** Frame of the fitted-equation page: title, clear page and the Back key. */
	private void drawEquationFrame(Graphics g) {
		expression = Calculator.regressionTitles[SolverCanvas.messageIndex];
		drawPageHeader(g);
		drawFooter(g);
	}
}
