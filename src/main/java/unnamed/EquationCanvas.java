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
 * shared state held in Calculator. A 500 ms timer drives it.
 */
public final class EquationCanvas extends Canvas {

	public TextInputMIDlet midlet;
	public Timer idleTimer;
	public Timer timer;
	public Hashtable cache;
	public boolean active = false;
	private int dof = 0;
	private int pointCount = 0;
	private int fitCount = 1;
	private int bufferPos = 0;
	public boolean busy3 = false;
	public boolean editing = false;
	public boolean editing2 = false;
	public int cursorCol;
	public int cursorRow;
	public int cursorX;
	public boolean ready = false;
	public double inputValue;
	public double outputValue;
	private boolean cursorPending = false;
	public String title = Calculator.defaultTitles[SolverCanvas.messageIndex];
	public boolean firstPaint = true;
	public int rowIndex;
	public int colCount2;
	public int boxWidth;
	public int boxHeight;
	public int boxX;
	public int boxY;
	public int cursorPos3;
	public int cursorPos2;
	public int textWidth;
	public int textHeight;
	public int xPos;
	public int yPos;
	public int lineHeight;
	public Font font;
	public int cellPadding;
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
	public int scrollOffset = 0;
	public int endRow;
	public int[] coefficients = new int[10];
	public int pageEnd = 0;
	public boolean pageFull = false;
	public int rowCount;
	public int[] cellFlags = new int[200];
	public int editLength;
	public int rowCount2;
	public boolean hasFocus = false;
	public String expression;
	public int pageStep = 1;
	public int firstRow;
	public int lastRow;
	public int caretX;
	public int caretY;
	public int fontFaceIndex = 0;
	public int fontStyleIndex = 1;
	public int fontSizeIndex = 1;
	public int gridWidth;
	public int gridHeight;
	public int textLength;
	public int textX = 2;
	public int textY;
	public int rightLimit = SolverCanvas.screenWidth;
	public boolean hasErrors = false;
	public int linesPerScreen;
	public double[] coefficientValues = new double[10];
	public boolean hasNext = false;
	public int currentOffset;
	public String resultText;
	public String unitText;
	public String inputText = "";
	public boolean isTransposed = false;
	public String formulaText;
	public double result;
	public int currentLine;
	public boolean generateMatrix = false;
	public boolean scaleMode;
	public int bottomY;
	public static boolean busy4 = false;
	public double stepSize;
	public boolean blinking = false;
	public boolean showMenu = false;
	public boolean hideGraph = false;
	public boolean asking = false;
	public boolean rebuiltChars = false;
	public boolean combined = false;
	public boolean awaitingInput = false;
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
	public int cursorChar;
	public String hintText;
	public int plotWidth;
	public int plotHeight;
	public double minX;
	public double maxX;
	public boolean autoScale = false;
	public boolean showGrid = false;
	public boolean scrolled = false;
	public int pageNumber = 1;
	public int tickCount;
	public int tickSpacing;
	public int labelX;
	public int labelY;
	public int fontHeight;
	public int lineSpacing;
	public boolean marksVisible;
	public int markX;
	public int markY;
	public double minY;
	public boolean busy = false;
	public boolean pageDrawn = false;
	public boolean needsRedraw = false;
	public int rowNumber = 1;
	public int columnIndex = 0;
	public int leftMargin = 2;
	public int topMargin = 10;
	public int headerHeight;
	public int footerTop;
	public int cellCol;
	public int bottomMargin;
	public int bottomPadY;
	public int countX;
	public int countY;
	public int lineGap;
	public int[] coefficients2 = new int[10];
	public int activeRow;
	public int colCount;
	public boolean dataLoaded = false;
	public double maxY;
	public double range;
	public int ticksX;
	public int ticksY;
	public double[][] matrix = new double[50][50];
	public double[] presets = new double[5];
	public double[] presetSteps = new double[5];
	public boolean showValues = false;
	public int dataCount;
	public boolean sorted = false;
	public boolean selectionMode;
	public boolean drawPending = false;
	public int[] lineOffsets = new int[200];
	public boolean modified = false;
	public int nextStep;
	public int stepCount;
	public boolean saving = false;
	public boolean loading = false;
	public boolean saved = false;
	public int precision = 4;
	public boolean matrixLoaded = false;
	public int activeColumn;
	public int backColor = 0xF0F000;
	public boolean highlighted = false;
	public int dataIndex = 0;
	public int cellPixelWidth;
	public int cellHeight;
	public int cellX;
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
          // Half the screen width is used as the cell padding.
          cellPadding = SolverCanvas.screenWidth / 2;

		Calculator.running = true;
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
	public final void requestRedraw(boolean busyFlag, boolean busy2Flag,
			boolean hideGraphFlag, boolean blinkingFlag, boolean activeFlag) {

		if (busyFlag) {
			busy = true;
		}

		if (busy2Flag) {
			this.busy2 = true;
		}

		if (hideGraphFlag) {
			hideGraph = true;
		}

		if (blinkingFlag) {
			blinking = true;
		}

		if (activeFlag) {
			active = true;
		}
		this.repaint();
	}

	private void paintCurrent(Graphics g) {

		// Screens are chosen in a fixed priority: statistics or regression, then matrix, then
		// interpolation, then the blinking editor. Because requestRedraw never clears these flags,
		// a higher one that stays set hides the rest.
		if (busy || active) {
			caption = (active ? Calculator.statisticsTitles : Calculator.regressionTitles)[SolverCanvas.messageIndex];
			loadPage(g);

		} else {

			if (busy2) {

				drawPending = true;
				int ly;
				// Each of the 498 variable names is reset to a tab followed by a form feed.
				for (ly = 0; ly < 498; ly++) {
					Calculator.varNames[ly] = "";
					Calculator.varNames[ly] = Calculator.varNames[ly] + '\t';
					Calculator.varNames[ly] = Calculator.varNames[ly] + '\f';
				}
				// initView must run first, because it sets colCount to 20. clearAllResults then
				// blanks indices 1 to 400; with an earlier colCount it would clear fewer cells.
				initView(g);
				clearAllResults();
				return;
			} else {

				if (hideGraph) {
					hideGraph = true;
					caption = Calculator.interpolationTitles[SolverCanvas.messageIndex];
					loadPage(g);

				} else {

					if (blinking) {

						drawPending = true;
						// When selection is on, the caret position is saved into
						// cursorCol/cursorRow before layout. It is copied back into caretX/caretY
						// after drawing, so redrawing does not move it.
						if (SolverCanvas.debugMode) {
							editing2 = false;
							loadMatrixView(g);
							drawPending = false;
							cursorCol = caretX;
							cursorRow = caretY;

						}
						activeRow = 0;
						cellCol = 0;
						columnIndex = 0;
						rowNumber = 1;

						fontHeight = font.getHeight();
						initLayout(g);
						drawPlotLabels(g);
						drawCursor2(g);
						drawCellHighlight(g);
					}

					if (SolverCanvas.debugMode) {
						caretX = cursorCol;
						caretY = cursorRow;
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
		// Calculator.activeIndex pixels.
		while (charPos < text.length() && fits) {
			xPos = xPos + font.charWidth(text.charAt(charPos));
			if (xPos > Calculator.activeIndex) {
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

		// Cells are stored row-major. For example, activeRow 2, colCount 5 and cellCol 3 give
		// index 13 into colorFlags.
		bufferRow = activeRow * colCount + cellCol;
		xPos = columnIndex * cellPixelWidth + cursorChar;

		if (SolverCanvas.debugMode) {
			g.setColor(Calculator.cellColors[bufferRow]);
			g.drawRect(xPos, caretY + 1, cellPixelWidth - 2,
					font.getHeight() - 3);
		}
	}

	private void loadMatrixView(Graphics g) {

		backColor = 0xF0F000;
		hintText = Calculator.formulaTitles[SolverCanvas.messageIndex];
		textX = 0;
		textY = 0;
		drawPlotBackground(g);
		resetLayout();

		textX = caretX;
		int y = 0;
		// Only the first 199 entries are reset, each to the caret's x offset and a zero flag.
		while (y < 199) {
			lineOffsets[y] = textX;
			cellFlags[y] = 0;
			y++;
		}
		editLength = 0;
		matrixLoaded = true;
	}

	private void loadPage(Graphics g) {
		nextStep = 1;
		backColor = 0xFFFFFF;
		busy = true;
		pageDrawn = false;
		// The statistics layout has 2 columns per row and the regression layout has 5.
		// clearResults and drawCellHighlight index with this value.
		colCount = active ? 2 : 5; 
		editMode = false;
		scrolled = false;
		pageNumber = 1;
		int ly;
		// Variable names are reset before paintPage, so the labels drawn there start from blank
		// entries.
		for (ly = 0; ly < 498; ly++) {
			Calculator.varNames[ly] = "";
			Calculator.varNames[ly] = Calculator.varNames[ly] + '\t';
			Calculator.varNames[ly] = Calculator.varNames[ly] + '\f';
		}
		paintPage(g);
	}

	private void paintPage(Graphics g) {

		if (busy) {
			// The full clear and header are drawn once per loadPage, while the status bar is
			// redrawn on every paint. Statistics pages stop before the second title bar.
			if (!pageDrawn) {
				rowNumber = 1;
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
			drawStatusBar2(g);
			if (active) {
				return;
			}
			drawTitleBar2(g);
		}
	}

	/**
	 * Fits fitCount predictors plus an intercept against the first-column values. The coefficients
	 * are left in Calculator.memory.
	 */
	private void runFit() {
		// The parameter count is the constant term plus fitCount slopes. With fitCount 1 that is 2
		// parameters, so at least 3 points are needed for dof to reach 1.
		bufferPos = fitCount + 1;
		pointCount = countFirstColumnValues();
		dof = pointCount - bufferPos;
		// With zero or negative degrees of freedom the fit is skipped and busy4 is raised, leaving
		// Calculator.memory as it was.
		if (dof < 1) {
			busy4 = true;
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
			Calculator.results[i] = 1.0; // sigma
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
		// Any previous coefficients are discarded here. If the solver throws, Calculator.memory is
		// left as an all-zero array of bufferPos entries.
		Calculator.memory = new double[bufferPos];
		// Calculate A^T*y
		for (int j = 0; j < bufferPos; j++) {
			double sum = 0.0;

			for (int col = 0; col < 99; col++) {
				double yi = readFirstColumnCell(0, col);
				// Observations with a missing y are left out of the sum entirely. They are not
				// counted as zero.
				if (!Double.isNaN(yi) && !Double.isNaN(A[j][col]) ) {
					sum += yi * A[j][col] / (Calculator.results[col] * Calculator.results[col]);
				}
			}

			ATy[j] = sum;
		}
		// Calculate A^T*A
		for (int i1 = 0; i1 < bufferPos; i1++) {
			for (int j1 = 0; j1 < bufferPos; j1++) {
				double sum = 0.0;

				// With unit weights the cap below makes ATA[0][0] equal pointCount. For example,
				// 10 points give 10 rather than 98, the number of columns this loop visits.
				int dn = 0;

				for (int i = 0; i < 99 - 1; i++) {

					dn++;
					// the constant-term entry only counts the first pointCount rows
					if (!(i1 == 0 && j1 == 0 && dn > pointCount)) {
						if (Double.isNaN(A[i1][i])
								|| Double.isNaN(A[j1][i])) {
							continue;
						}

						sum += A[i1][i] * A[j1][i] / (Calculator.results[j1] * Calculator.results[j1]);
					}

				}
				ATA[j1][i1] = sum;
			}

		}
		// ATA is bufferPos by bufferPos. The solver's result replaces Calculator.memory, one
		// coefficient per row of A.
		LeastSquaresSolver solver = new LeastSquaresSolver(ATA);
		Calculator.memory = solver.solve(ATy);

	}

	private void clearResults() {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < colCount; j++) {
				// Indices are 1-based. With colCount 5 the 20 rows cover 1 to 100, and with
				// colCount 2 they cover 1 to 40. NaN marks a cell as empty for readers that skip
				// NaN.
				bufferRow = i * colCount + j + 1;
				Calculator.yValues[bufferRow] = Double.NaN;
			}
		}
	}

	private void clearAllResults() {
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < colCount; j++) {
				bufferRow = i * colCount + j + 1;
				Calculator.yValues[bufferRow] = Double.NaN;
				Calculator.varValues[bufferRow] = Double.NaN;
				Calculator.xValues[bufferRow] = Double.NaN;
			}
		}
	}

	private void initView(Graphics g) {

		// The matrix view uses 20 columns per row. This is why clearAllResults must follow
		// initView.
		colCount = 20;
		cellCol = 0;
		activeRow = 0;
		columnIndex = 0;
		rowNumber = 1;
		busy2 = true;
		busy = true;
		bufferRow = 0;
		scrollY = 0;
		initialPage = scrollY;
		// draw row titles
		drawLabels(g);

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

	}

}
