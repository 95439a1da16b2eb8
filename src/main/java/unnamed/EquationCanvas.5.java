package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EquationCanvas extends Canvas
{

	public TextInputMIDlet midlet;
	public Timer timer;
	public Timer secondTimer;
	public Hashtable valueTable;
	public boolean active = false;
	private int degree = 1;
	public boolean busy2 = false;
	public boolean editing = false;
	public boolean editing2 = false;
	public int cursorCol;
	public int cursorPos2;
	public boolean ready = false;
	public double minX;
	private boolean cursorVisible = false;
	public String title = Calculator.defaultTitles[SolverCanvas.messageIndex];
	public boolean active2 = true;
	public int lineGap2;
	public int fontStyle;
	public int fontSize2;
	public int rowCount2;
	public int boxTop;
	public int charIndex;
	public int lineEnd;
	public int dataCount;
	public int xPos;
	public Font font;
	public int cellPadding;
	public double coefficients3;
	public int fieldX;
	public int fieldY;
	public int rowCount3;
	public int colCount2;
	public int bottomMargin;
	public int cellWidth;
	public int cursorX;
	public int columnWidth;
	public int visibleRows = 6;
	public int cursorPos = 0;
	public int textLength;
	public int coefficients[] = new int[10];
	public int scrollOffset = 0;
	public boolean cursorPending = false;
	public int footerTop;
	public int cellFlags[] = new int[200];
	public int lineIndex;
	public boolean dirtyFlag = false;
	public String expression;
	public int columnCount;
	public int lineY;
	public int caretX;
	public int caretY;
	public int fontFaceIndex = 0;
	public int fontFace = 1;
	public int fontSize = 1;
	public int matrixRows;
	public int matrixCols;
	public int leftMargin = 2;
	public int headerHeight;
	public boolean hasErrors = false;
	public boolean awaitingInput = false;
	public int bufferPos;
	public boolean clearOnNext = false;
	public int rowCount;
	public boolean busy3 = false;
	public int bottomY;
	public static boolean waitingForInput = false;
	public boolean blinking = false;
	public boolean asking = false;
	public boolean hideGraph = false;
	public boolean showMenu = false;
	public boolean productMode = false;
	public boolean scaleMode = false;
	public boolean generateMatrix = false;
	public int lineSpacing = 18;
	public boolean combined = false;
	public int cellPos;
	public String caption;
	public boolean hasFocus = false;
	public boolean inEditMode = false;
	public int clipTop;
	public boolean rowLabelMode = false;
	public boolean paramMode = false;
	public int buttonY;
	public boolean fitMode = false;
	public int ticksX;
	public int ticksY;
	public int cursor;
	public int colCount;
	public int leftMargin2;
	public String caption2;
	public int boxWidth;
	public int boxHeight;
	public boolean helpPending = false;
	public boolean isDrawn = false;
	public boolean isCurve = false;
	public int columnCount2 = 1;
	public int currentOffset;
	public int startLeft;
	public int gapX;
	public int gapY;
	public int fontHeight;
	public boolean busy = false;
	public boolean layoutDone = false;
	public boolean detailView = false;
	public int pageStep = 1;
	public int columnIndex = 0;
	public int visibleRows2 = 2;
	public int visibleCols = 10;
	public int bottomPadY;
	public int cellHeight;
	public int cellCol;
	public int cellRow;
	public int lineHeight;
	public int activeRow;
	public int columnsPerRow;
	public boolean multiMode = false;
	public double currentX;
	public int countX;
	public int countY;
	public int currentLine;
	public boolean drawPending = false;
	public int lineOffsets[] = new int[200];
	public int nextStep;
	public int lineGap = 4;
	public boolean atLineStart = false;
	public int endRow;
	public int backColor = 15790080;
	public boolean isLocked = false;
	public int dataIndex = 0;
	public int cellPixelWidth;
	public int gridRows;
	public int gridLeftPx;
	public int bufferRow;

	// Dispatches the pending key code: digits, '#' and '*', then the soft keys and arrow keys.
	private void handleKeyCommand(Graphics graphics)
	{
		// footerTop holds the key code. Positive codes are characters and negative codes are the
		// device keys handled in the switch below. Zero matches neither test and does nothing.
		if(footerTop > 0)
		{
			char key = (char)footerTop;
			// The raw code is copied into cellWidth before any branch runs, so later handlers can
			// tell which key started them.
			cellWidth = footerTop;
			if(key >= '0' && key <= '9')
			{
				selectDigit(graphics);
				return;
			}
			// 35 and 42 are the character codes of '#' and '*'.
			if(footerTop == 35 || footerTop == 42)
			{
				handleCode(graphics, key);
				return;
			}
		}
		if(footerTop < 0)
		{
			switch(footerTop)
			{
				case -8:
					// While busy2 is set this key is ignored. The same early return guards every
					// other key except -7, which uses busy2 to close that state.
					if(busy2)
						return;
					if(hideGraph && awaitingInput)
						return;
					if(drawPending)
						return;
					// In debugMode this key only cancels input, and only when editing2 is off.
					if(SolverCanvas.debugMode)
					{
						if(!editing2)
							cancelInput(graphics);
						return;
					}
					if(busy)
					{
						if(!detailView && !helpPending)
						{
							if(atLineStart)
							{
								cancelInput(graphics);
								return;
							}
							if(Calculator.running)
							{
								saveCell(graphics, activeRow, cellCol);
								return;
							}
							editCell(graphics, activeRow, cellCol);
							return;
						}
						return;
					}
					break;

				case -7:
					if(busy2)
					{
						busy2 = false;
						if(!rowLabelMode)
						{
							drawPending = false;
							drawGrid2(graphics);
							return;
						}
						if(combined)
						{
							drawPending = false;
							drawGrid2(graphics);
							return;
						}
						drawPending = false;
						// initView is not followed by a return, so the remaining -7 checks still
						// run after it.
						initView(graphics);
					}
					if(blinking)
					{
						if(SolverCanvas.debugMode)
						{
							if(!editing2)
								cancelInput(graphics);
							return;
						}
						clearSelection();
					}
					if(busy3)
					{
						drawEditLine(graphics);
						return;
					}
					if(rowLabelMode)
					{
						if(awaitingInput || dirtyFlag)
						{
							dirtyFlag = false;
							drawPending = false;
							clearBuffer();
							if(!combined)
								initView(graphics);
							else
								drawGrid2(graphics);
							awaitingInput = false;
							return;
						}
						if(dirtyFlag)
						{
							if(!combined)
								initView(graphics);
							else
								drawGrid2(graphics);
							dirtyFlag = false;
							return;
						}
						if(!inEditMode && !hasFocus)
							return;
					}
					// In the busy state the first matching flag wins, in this order: ready,
					// pending interpolation input, isDrawn, detailView, dirtyFlag, helpPending.
					if(busy)
					{
						if(ready)
						{
							graphics.setColor(16777215);
							graphics.fillRect(0, 0, SolverCanvas.screenWidth, SolverCanvas.screenHeight);
							ready = false;
							caption = Calculator.statisticsTitles[SolverCanvas.messageIndex];
							drawGrid2(graphics);
							return;
						}
						if(hideGraph && awaitingInput)
						{
							awaitingInput = false;
							drawPending = false;
							caption = Calculator.interpolationTitles[SolverCanvas.messageIndex];
							clearBuffer();
							drawGrid2(graphics);
							return;
						}
						if(isDrawn)
							return;
						if(detailView)
						{
							drawPending = false;
							isLocked = false;
							clearOnNext = false;
							detailView = false;
							clearBuffer();
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							drawGrid2(graphics);
							return;
						}
						if(dirtyFlag)
						{
							String[] titles;
							if(hideGraph)
								titles = Calculator.interpolationTitles;
							else if(active)
								titles = Calculator.statisticsTitles;
							else
								titles = Calculator.regressionTitles;
							caption = titles[SolverCanvas.messageIndex];
							dirtyFlag = false;
							drawGrid2(graphics);
							return;
						}
						if(helpPending)
						{
							asking = false;
							helpPending = false;
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							drawGrid2(graphics);
							return;
						}
						// Every other -7 press in the busy state falls back to the -8 handling.
						// The recursion is only one level deep because the -8 branch never changes
						// footerTop.
						footerTop = -8;
						handleKeyCommand(graphics);
						return;
					}
					break;

				case -6:
					if(busy2)
						return;
					if(blinking)
					{
						if(SolverCanvas.debugMode)
							clearSelection();
						return;
					}
					if(rowLabelMode && awaitingInput)
						return;
					if(busy)
					{
						if(hideGraph && awaitingInput)
							return;
						if(hideGraph && atLineStart)
						{
							atLineStart = false;
							drawPending = false;
							caption = Calculator.interpolationTitles[SolverCanvas.messageIndex];
							clearBuffer();
							drawGrid2(graphics);
							return;
						}
						if(isDrawn)
						{
							isLocked = false;
							atLineStart = false;
							isDrawn = false;
							clearBuffer();
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							drawGrid2(graphics);
							return;
						}
						if(detailView)
							return;
						if(helpPending)
						{
							if(asking)
								return;
							fontHeight = caretY;
							gapY = caretX;
							gapX = headerHeight;
							startLeft = leftMargin;
							drawCells2(graphics);
							helpPending = false;
							detailView = true;
							return;
						}
						if(!helpPending && !atLineStart)
						{
							if(cursorVisible)
								drawCursor(graphics);
							dirtyFlag = true;
							if(rowLabelMode)
							{
								if(hasFocus)
								{
									dirtyFlag = false;
									drawPending = true;
									// hasFocus marks the end of matrix entry. The values come
									// either from the page or from the varNames strings before
									// initView redraws.
									hasFocus = false;
									if(generateMatrix)
									{
										parsePageValues();
									} else
									{
										// Each stored entry is read up to its '\f' terminator; an empty one becomes NaN.
										for(int entry = 0; entry < 498; entry++)
										{
											// Reading starts at index 1, so the first character of
											// each entry is skipped. Non-numeric text makes
											// parseDouble throw NumberFormatException, and nothing
											// here catches it.
											int pos = 1;
											expression = "";
											for(; Calculator.varNames[entry].charAt(pos) != '\f'; pos++)
											{
												expression = new StringBuffer().append(expression).append(Calculator.varNames[entry].charAt(pos)).toString();
											}

											if(expression.equals(""))
												Calculator.xValues[entry] = Double.NaN;
											else
												Calculator.xValues[entry] = Double.parseDouble(expression);
										}

									}
									combined = false;
									initView(graphics);
									generateMatrix = false;
									return;
								}
								resetInput();
								// bottomMargin picks which coefficients slot gets the count for
								// the current mode (1, 2, 3 or 0). In this mode visibleRows is 6
								// while the slot gets 10; in the other modes both get the same
								// number.
								bottomMargin = 1;
								visibleRows = 6;
								coefficients[bottomMargin] = 10;
							} else if(hideGraph)
							{
								bottomMargin = 2;
								visibleRows = 3;
								coefficients[bottomMargin] = 3;
							} else if(active)
							{
								bottomMargin = 3;
								visibleRows = 4;
								coefficients[bottomMargin] = 4;
							} else
							{
								bottomMargin = 0;
								visibleRows = 7;
								coefficients[bottomMargin] = 7;
							}
							drawScreen(graphics);
							// Anchor 20 is TOP | LEFT. The down arrow is drawn active and the up
							// arrow inactive, 7 and 14 pixels above the bottom edge.
							graphics.drawImage(TextInputMIDlet.down_active, getWidth() / 2, getHeight() - 7, 20);
							graphics.drawImage(TextInputMIDlet.up_inactive, getWidth() / 2, getHeight() - 14, 20);
							return;
						}
						if(atLineStart)
						{
							atLineStart = false;
							clearBuffer();
							caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
							drawGrid2(graphics);
						}
						return;
					}
					break;

				case -5:
					if(busy2)
						return;
					if(blinking)
					{
						if(SolverCanvas.debugMode)
						{
							if(!editing2)
							{
								busy3 = true;
								blinking = false;
								drawPending = true;
								if(isValidState(graphics))
								{
									busy2 = false;
									return;
								}
								drawInputScreen(graphics);
								ScreenHelper.draw(graphics);
								return;
							}
							editing2 = false;
							fontHeight = caretY;
							// Here bufferRow is the zero-based row-major index into stackValues.
							// For example, row 2 with 5 columns and column 3 gives 2 * 5 + 3 = 13.
							bufferRow = activeRow * columnsPerRow + cellCol;
							xPos = columnIndex * cellPixelWidth + leftMargin2;
							graphics.setColor(Calculator.cellColors[bufferRow]);
							graphics.drawRect(xPos, caretY + 1, cellPixelWidth - 2, font.getHeight() - 3);
							leftMargin = font.stringWidth(caption2);
							headerHeight = 0;
							drawPending = false;
							// Puts back the caret that the -2 handler saved in cursorCol and
							// cursorPos2 when editing2 was switched on.
							caretX = cursorCol;
							caretY = cursorPos2;
							redrawEditor(graphics);
							return;
						}
						drawBackground2(graphics);
						return;
					}
					if(rowLabelMode && !inEditMode && !hasFocus && !dirtyFlag)
						return;
					if(busy)
					{
						if(hideGraph && awaitingInput)
							return;
						if(isDrawn)
						{
							drawTextPage(graphics);
							return;
						}
						if(!helpPending && !detailView)
						{
							if(atLineStart)
							{
								if(hideGraph)
								{
									drawCells(graphics);
									return;
								}
								// readEntry leaves atLineStart set while the input is still open.
								// A parameter count of 1 or less keeps the input open. A valid
								// count switches to fitMode with that many columns; the plain path
								// always uses 5 columns.
								if(paramMode)
								{
									readEntry();
									if(atLineStart)
										return;
									if(columnCount2 <= 1)
									{
										atLineStart = true;
										return;
									}
									applyEntry();
									columnsPerRow = columnCount2;
									fitMode = true;
									paramMode = false;
								} else
								{
									readEntry();
									if(atLineStart)
										return;
									columnsPerRow = 5;
									fitMode = false;
									isCurve = false;
									applyEntry();
								}
								caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
								drawGrid2(graphics);
								return;
							}
							if(dirtyFlag)
							{
								if(hideGraph)
								{
									// scrollOffset is the selected menu item. A value not handled
									// here falls through to the rowLabelMode, active and plain
									// menus below, because each default only breaks.
									switch(scrollOffset)
									{
										case 0:
											dirtyFlag = false;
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
											dirtyFlag = false;
											bufferPos = 0;
											scrollOffset = 0;
											dirtyFlag = false;
											resetInput();
											Calculator.running = true;
											// 15790080 is the RGB colour 0xF0F000, which is also
											// the initial value of backColor.
											backColor = 15790080;
											caption2 = Calculator.atomicMassUnitLabels[SolverCanvas.messageIndex];
											expression = Calculator.interpolationTitles[SolverCanvas.messageIndex];
											drawPlotPoint(graphics);
											drawPrompt(graphics);
											prepareBuffer();
											leftMargin = caretX;
											for(int row = 0; row < 199; row++)
											{
												lineOffsets[row] = leftMargin;
												cellFlags[row] = 0;
											}

											lineIndex = 0;
											layoutCells(graphics);
											atLineStart = true;
											return;

										case 2:
											dirtyFlag = false;
											scrollOffset = 0;
											clearSelection();
											return;

										default:
											break;
									}
								}
								if(rowLabelMode)
								{
									// Items 7, 9 and 10 keep the current column and page position.
									// Every other item starts again at the first column and page.
									if(scrollOffset != 7 && scrollOffset != 9 && scrollOffset != 10)
									{
										columnIndex = 0;
										pageStep = 1;
									}
									switch(scrollOffset)
									{
										case 0:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											matrixRows = 0;
											matrixCols = 0;
											clearResults();
											layoutDone = false;
											generateMatrix = true;
											hasFocus = true;
											caption = (new StringBuffer()).append(Calculator.inputPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("matrix A").toString();
											drawPending = false;
											inEditMode = false;
											dirtyFlag = false;
											drawMatrixView(graphics);
											inEditMode = false;
											return;

										case 1:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											exportOther();
											layoutDone = false;
											hasFocus = true;
											caption = (new StringBuffer()).append(Calculator.inputPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("vector/matrix B").toString();
											drawPending = false;
											dirtyFlag = false;
											inEditMode = false;
											drawMatrixView(graphics);
											inEditMode = false;
											return;

										case 2:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											prepareResult();
											layoutDone = false;
											generateMatrix = false;
											hasFocus = false;
											caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A+B").toString();
											drawPending = false;
											dirtyFlag = false;
											inEditMode = false;
											combined = true;
											drawPending = false;
											addMatrices();
											exportResult();
											drawMatrixView(graphics);
											dirtyFlag = false;
											return;

										case 3:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											layoutDone = false;
											generateMatrix = false;
											hasFocus = false;
											caption = (new StringBuffer()).append(Calculator.resultPrefixes[SolverCanvas.messageIndex]).append(Calculator.ofPrefixes[SolverCanvas.messageIndex]).append("A-B").toString();
											drawPending = false;
											dirtyFlag = false;
											inEditMode = false;
											prepareResult();
											combined = true;
											drawPending = false;
											subtractMatrices();
											exportResult();
											drawMatrixView(graphics);
											dirtyFlag = false;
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
											resetInput();
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											productMode = true;
											recalculate(graphics);
											return;

										case 6:
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											scaleMode = true;
											recalculate(graphics);
											return;

										case 7:
											if(isValidState(graphics))
												return;
											showMenu = true;
											resetInput();
											recalculate(graphics);
											drawCells(graphics);
											return;

										case 8:
											if(isValidState(graphics))
												return;
											columnsPerRow = 20;
											cellCol = 0;
											activeRow = 0;
											multiMode = true;
											productMode = true;
											// backupValues and restoreValues bracket the product
											// calculation for item 8. Both mode flags are cleared
											// afterwards so that later items run without them.
											backupValues();
											recalculate(graphics);
											multiplyAndShow(graphics);
											restoreValues();
											productMode = false;
											multiMode = false;
											return;

										case 9:
											dirtyFlag = false;
											scrollOffset = 0;
											clearSelection();
											return;

										case 10:
											dirtyFlag = false;
											scrollOffset = 0;
											clearSelection();
											return;

										default:
											break;
									}
								}
								if(active)
								{
									dirtyFlag = false;
									// ready is set before the item runs, so that a later -7 press
									// clears the screen and restores the statistics caption.
									ready = true;
									switch(scrollOffset)
									{
										case 0:
											// Menu items pass the codes 1 to 3 through the same
											// handler as '#' (35) and '*' (42). The two ranges do
											// not overlap.
											handleCode(graphics, 1);
											return;

										case 1:
											if(isValidState(graphics))
												return;
											handleCode(graphics, 2);
											return;

										case 2:
											if(isValidState(graphics))
												return;
											handleCode(graphics, 3);
											return;

										case 3:
											dirtyFlag = false;
											scrollOffset = 0;
											clearSelection();
											return;

										case 4:
											dirtyFlag = false;
											scrollOffset = 0;
											clearSelection();
											return;

										default:
											break;
									}
								}
								switch(scrollOffset)
								{
									case 0:
										dirtyFlag = false;
										new DialogScreen(this, midlet);
										drawHourglass(graphics);
										DialogScreen.resultShown = false;
										DialogScreen.inputActive = true;
										DialogScreen.editActive = false;
										return;

									case 1:
										columnsPerRow = 5;
										fitMode = false;
										isCurve = false;
										columnIndex = 0;
										pageStep = 1;
										cellCol = 0;
										activeRow = 0;
										caretX = leftMargin2;
										caretY = headerHeight;
										Calculator.running = false;
										dirtyFlag = false;
										columnCount2 = 1;
										caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
										drawGrid2(graphics);
										return;

									case 2:
										if(isValidState(graphics))
											return;
										paramMode = true;
										isDrawn = false;
										isCurve = false;
										scrollOffset = 0;
										dirtyFlag = false;
										resetInput();
										Calculator.running = true;
										backColor = 15790080;
										caption2 = "Num. of param.: ";
										expression = Calculator.regressionTitles[SolverCanvas.messageIndex];
										drawPlotPoint(graphics);
										drawPrompt(graphics);
										prepareBuffer();
										layoutCells(graphics);
										atLineStart = true;
										return;

									case 3:
										if(isValidState(graphics))
											return;
										scrollOffset = 0;
										dirtyFlag = false;
										resetInput();
										Calculator.running = true;
										backColor = 15790080;
										expression = Calculator.regressionTitles[SolverCanvas.messageIndex];
										caption2 = Calculator.polyOrderLabels[SolverCanvas.messageIndex];
										drawPlotPoint(graphics);
										drawPrompt(graphics);
										prepareBuffer();
										layoutCells(graphics);
										atLineStart = true;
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
										scrollOffset = 0;
										dirtyFlag = false;
										resetInput();
										isDrawn = true;
										Calculator.running = true;
										leftMargin = font.stringWidth("1. ");
										drawLabelsFrom(graphics);
										headerHeight += font.getHeight() + lineGap;
										drawRowHeaders(graphics);
										return;

									case 5:
										resetInput();
										dirtyFlag = false;
										scrollOffset = 0;
										// Font.getFont(0, 1, 8) is the small bold system font;
										// clipTop is its height plus 2 pixels.
										graphics.setFont(Font.getFont(0, 1, 8));
										clipTop = graphics.getFont().getHeight() + 2;
										fontFaceIndex = 0;
										fontFace = 1;
										fontSize = 1;
										// The display font is reset to indices 0, 1 and 1 of the
										// three Calculator font tables.
										font = Font.getFont(Calculator.colorFlags[fontFaceIndex], Calculator.angleModes[fontFace], Calculator.modifierFlags[fontSize]);
										graphics.setFont(font);
										if(fitMode)
										{
											// The polynomial degree is one less than the number of
											// coefficient columns; for example, 4 columns give
											// degree 3.
											degree = columnsPerRow - 1;
											prepareCoefficients();
											// waitingForInput is static, so it is shared by every
											// canvas. When it is set after prepareCoefficients,
											// the not-enough-points message is shown, and
											// clearOnNext makes the -1 handler ignore presses
											// while it stays up.
											if(waitingForInput)
											{
												drawPending = true;
												expression = Calculator.pointsNotEnoughLabels[SolverCanvas.messageIndex];
												fontHeight = caretY;
												gapY = caretX;
												gapX = headerHeight;
												startLeft = leftMargin;
												drawColumnHeaders(graphics);
												isLocked = true;
												detailView = true;
												clearOnNext = true;
												return;
											}
											// Builds the fitted polynomial as text: c0+c1*x1+c2*x2...
											Calculator.exprChars[0] = '\t';
											Calculator.keypadIndex = 1;
											drawBoxes(graphics);
											appendCoefficient(0);
											for(int term = 1; term < columnsPerRow; term++)
											{
												// A '+' is written only before a positive
												// coefficient. Zero and negative coefficients get no
												// sign from this loop.
												if(Calculator.memory[term] > 0.0D)
												{
													Calculator.exprChars[Calculator.keypadIndex] = '+';
													Calculator.keypadIndex++;
												}
												appendCoefficient(term);
												Calculator.exprChars[Calculator.keypadIndex] = '*';
												Calculator.keypadIndex++;
												Calculator.exprChars[Calculator.keypadIndex] = 'x';
												Calculator.keypadIndex++;
												// Term indices run from 1 to columnsPerRow - 1, so
												// digitChars must hold that many entries. Each term
												// is written as the coefficient, then "*x", then
												// that digit.
												Calculator.exprChars[Calculator.keypadIndex] = Calculator.digitChars[term];
												Calculator.keypadIndex++;
											}

											Calculator.exprChars[Calculator.keypadIndex] = '\f';
											fontHeight = caretY;
											gapY = caretX;
											gapX = headerHeight;
											startLeft = leftMargin;
											drawCells2(graphics);
											return;
										}
										Calculator.exprChars[0] = '\t';
										Calculator.keypadIndex = 1;
										drawSummary(graphics);
										// The terminator overwrites the last character drawSummary
										// stored; it is not appended after it.
										Calculator.exprChars[Calculator.keypadIndex - 1] = '\f';
										return;

									case 6:
										dirtyFlag = false;
										scrollOffset = 0;
										clearSelection();
										return;

									default:
										break;
								}
							}
							saveAndShow(graphics);
							return;
						}
						return;
					}
					break;

				case -4:
					if(busy2)
						return;
					// While blinking, the left and right keys move the text cursor. The exception
					// is debugMode with editing2 off.
					if(blinking && (editing2 || !SolverCanvas.debugMode))
					{
						moveRight(graphics);
						return;
					}
					if(rowLabelMode)
					{
						if(awaitingInput)
							return;
						if(!inEditMode && !hasFocus && !dirtyFlag)
							return;
					}
					if(busy)
					{
						if(hideGraph)
						{
							if(awaitingInput)
								return;
							if(atLineStart)
							{
								moveRight2(graphics);
								return;
							}
						}
						if(!detailView && !isDrawn)
						{
							if(!dirtyFlag && !helpPending)
							{
								if(Calculator.running)
								{
									nextCharInCell(graphics);
									return;
								}
								cellCol++;
								columnIndex++;
								// visibleRows2 is used as the number of grid columns on screen,
								// and visibleCols as the number of grid rows. Stepping past the
								// last on-screen column undoes the move when the table has no more
								// columns; otherwise it redraws the grid.
								if(columnIndex >= visibleRows2)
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
									for(int col = 0; col <= visibleRows2; col++)
									{
										graphics.drawLine(gridLeftPx + col * cellPixelWidth, lineY, gridLeftPx + col * cellPixelWidth, lineY + visibleCols * gridRows);
									}

									for(int row = 0; row < visibleCols + 1; row++)
									{
										// Horizontal lines are always two cell widths long, which
										// matches the default of two on-screen columns.
										graphics.drawLine(gridLeftPx, lineY + gridRows * row, gridLeftPx + 2 * cellPixelWidth, lineY + row * gridRows);
									}

									drawLeftTable(graphics);
									graphics.setClip(0, headerHeight, getWidth(), getHeight());
									// After the redraw, the selection sits in the leftmost
									// on-screen column.
									columnIndex = 0;
									cellHeight = columnIndex * cellPixelWidth + leftMargin2;
									cellRow = cellHeight + cellPixelWidth;
									graphics.setColor(0);
									graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
									drawStatusBar2(graphics);
									Calculator.running = false;
									drawTextLine(graphics);
									return;
								}
								// Redrawing the old cell outline in the grid colour erases it
								// before the new outline is drawn in black.
								graphics.setColor(13884671);
								graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
								// varTypes is read one slot past the stackValues index. With the
								// same row 2, 5 columns and column 3, this gives 14.
								bufferRow = activeRow * columnsPerRow + cellCol + 1;
								caretX = Calculator.varTypes[bufferRow];
								cellHeight = columnIndex * cellPixelWidth + leftMargin2;
								cellRow = cellHeight + cellPixelWidth;
								graphics.setColor(0);
								graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
								drawTextLine(graphics);
								drawStatusBar2(graphics);
								return;
							}
							return;
						}
						moveRight2(graphics);
						return;
					}
					moveRight2(graphics);
					return;

				case -3:
					if(busy2)
						return;
					if(blinking && (editing2 || !SolverCanvas.debugMode))
					{
						moveLeft2(graphics);
						return;
					}
					if(rowLabelMode)
					{
						if(awaitingInput)
							return;
						if(!inEditMode && !hasFocus && !dirtyFlag)
							return;
					}
					if(busy)
					{
						if(hideGraph)
						{
							if(awaitingInput)
								return;
							if(atLineStart)
							{
								moveLeft(graphics);
								return;
							}
						}
						if(!detailView && !isDrawn)
						{
							if(!dirtyFlag && !helpPending)
							{
								if(Calculator.running)
								{
									previousCharInCell(graphics);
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
									for(int col = 0; col <= visibleRows2; col++)
									{
										graphics.drawLine(gridLeftPx + col * cellPixelWidth, lineY, gridLeftPx + col * cellPixelWidth, lineY + visibleCols * gridRows);
									}

									for(int row = 0; row < visibleCols + 1; row++)
									{
										graphics.drawLine(gridLeftPx, lineY + gridRows * row, gridLeftPx + 2 * cellPixelWidth, lineY + row * gridRows);
									}

									cellCol++;
									prepareCellsFrom(graphics);
									graphics.setClip(0, headerHeight, getWidth(), getHeight());
									// Scrolling left places the selection in the rightmost
									// on-screen column.
									columnIndex = visibleRows2 - 1;
									cellHeight = columnIndex * cellPixelWidth + leftMargin2;
									cellRow = cellHeight + cellPixelWidth;
									graphics.setColor(0);
									graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
									drawStatusBar2(graphics);
									Calculator.running = false;
									drawTextLine(graphics);
									return;
								}
								graphics.setColor(13884671);
								graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
								bufferRow = activeRow * columnsPerRow + cellCol + 1;
								cellHeight = columnIndex * cellPixelWidth + leftMargin2;
								cellRow = cellHeight + cellPixelWidth;
								caretX = Calculator.varTypes[bufferRow] + cellHeight;
								graphics.setColor(0);
								graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
								drawTextLine(graphics);
								drawStatusBar2(graphics);
								return;
							}
							return;
						}
						moveLeft(graphics);
						return;
					}
					moveLeft(graphics);
					return;

				case -2:
					if(busy2)
						return;
					if(isDrawn)
					{
						drawDownLine(graphics, font);
						return;
					}
					if(blinking)
					{
						if(!editing2 && SolverCanvas.debugMode)
						{
							if(cursorVisible)
								drawCursor(graphics);
							drawPending = true;
							// Saves the caret so that the -5 handler can restore it when editing2
							// ends.
							cursorCol = caretX;
							cursorPos2 = caretY;
							editing2 = true;
							headerHeight = font.getHeight();
							caretY = fontHeight;
							caretX = leftMargin + font.stringWidth(caption2);
							bufferRow = activeRow * columnsPerRow + cellCol;
							xPos = columnIndex * cellPixelWidth + leftMargin2;
							if(SolverCanvas.debugMode)
							{
								graphics.setColor(0);
								graphics.drawRect(xPos, caretY + 1, cellPixelWidth - 2, font.getHeight() - 3);
							}
							return;
						}
						stepForward(graphics);
						return;
					}
					if(rowLabelMode)
					{
						if(awaitingInput)
							return;
						if(!inEditMode && !hasFocus && !dirtyFlag)
							return;
						// In rowLabelMode the selection stops moving down once activeRow is
						// greater than lineSpacing, which starts at 18.
						if(activeRow > lineSpacing)
							return;
					}
					if(busy)
					{
						if(hideGraph && awaitingInput)
							return;
						if(isDrawn)
						{
							drawDownLine(graphics, font);
							return;
						}
						if(detailView)
						{
							moveDownSimple(graphics, font);
							return;
						}
						if(!atLineStart && !helpPending)
						{
							if(dirtyFlag)
							{
								drawTickLabels(graphics);
								return;
							}
							cellHeight = columnIndex * cellPixelWidth + leftMargin2;
							cellRow = cellHeight + cellPixelWidth;
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							if(Calculator.running)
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
								graphics.drawString(expression, 0, bottomPadY, 20);
							}
							if(cursorVisible)
								drawCursor(graphics);
							// Moving down stops once activeRow is past 95.
							if(activeRow > 95)
								return;
							pageStep++;
							// pageStep is the selection's row within the visible page, from 1 to
							// visibleCols. Passing the bottom redraws the grid, and the decrement
							// below keeps pageStep at visibleCols.
							if(pageStep > visibleCols)
							{
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(16777215);
								graphics.fillRect(0, headerHeight, getWidth(), getHeight() - headerHeight - font.getHeight());
								graphics.setColor(13884671);
								for(int col = 0; col <= visibleRows2; col++)
								{
									graphics.drawLine(gridLeftPx + col * cellPixelWidth, lineY, gridLeftPx + col * cellPixelWidth, lineY + visibleCols * gridRows);
								}

								for(int row = 0; row < visibleCols + 1; row++)
								{
									graphics.drawLine(gridLeftPx, lineY + gridRows * row, gridLeftPx + 2 * cellPixelWidth, lineY + row * gridRows);
								}

								activeRow++;
								drawBoxFrame(graphics);
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(0);
								graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
								drawStatusBar2(graphics);
								Calculator.running = false;
								pageStep--;
								drawTextLine(graphics);
								return;
							}
							activeRow++;
							graphics.setColor(13884671);
							graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							caretX = Calculator.varTypes[bufferRow];
							caretY += font.getHeight();
							Calculator.running = false;
							graphics.setColor(0);
							graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
							drawTextLine(graphics);
							drawStatusBar2(graphics);
							return;
						}
						return;
					}
					moveDownSimple(graphics, font);
					return;

				case -1:
					if(busy2)
						return;
					if(isDrawn)
					{
						moveUpLine(graphics, font);
						return;
					}
					if(blinking)
					{
						moveUp(graphics);
						return;
					}
					if(rowLabelMode)
					{
						if(awaitingInput)
							return;
						if(!inEditMode && !hasFocus && !dirtyFlag)
							return;
					}
					if(busy)
					{
						if(hideGraph && awaitingInput)
							return;
						if(isDrawn)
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
						if(!atLineStart && !helpPending)
						{
							if(dirtyFlag)
							{
								drawTextLinesAt(graphics);
								return;
							}
							cellHeight = columnIndex * cellPixelWidth + leftMargin2;
							cellRow = cellHeight + cellPixelWidth;
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							if(Calculator.running)
							{
								if(!isCurrentCellNumeric())
								{
									clearCellArea(graphics);
									drawError(graphics);
									return;
								}
								clearCellArea(graphics);
								graphics.setColor(255);
								graphics.drawString(expression, 0, bottomPadY, 20);
							}
							if(cursorVisible)
								drawCursor(graphics);
							pageStep--;
							activeRow--;
							// Going above the first page row is undone at row 0. Otherwise the
							// grid is redrawn and pageStep is put back to 1.
							if(pageStep < 1)
							{
								if(activeRow < 0)
								{
									activeRow++;
									pageStep++;
									return;
								}
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(16777215);
								graphics.fillRect(0, headerHeight, getWidth(), getHeight() - headerHeight - font.getHeight());
								graphics.setColor(13884671);
								for(int col = 0; col <= visibleRows2; col++)
								{
									graphics.drawLine(gridLeftPx + col * cellPixelWidth, lineY, gridLeftPx + col * cellPixelWidth, lineY + visibleCols * gridRows);
								}

								for(int row = 0; row < visibleCols + 1; row++)
								{
									graphics.drawLine(gridLeftPx, lineY + gridRows * row, gridLeftPx + 2 * cellPixelWidth, lineY + row * gridRows);
								}

								drawPolynomialGraph(graphics);
								graphics.setClip(0, headerHeight, getWidth(), getHeight());
								graphics.setColor(0);
								graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
								drawStatusBar2(graphics);
								Calculator.running = false;
								pageStep++;
								drawTextLine(graphics);
								return;
							}
							graphics.setColor(13884671);
							graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
							bufferRow = activeRow * columnsPerRow + cellCol + 1;
							caretX = Calculator.varTypes[bufferRow];
							caretY -= font.getHeight();
							Calculator.running = false;
							graphics.setColor(0);
							graphics.drawRect(cellHeight, caretY, cellRow - cellHeight, font.getHeight());
							drawTextLine(graphics);
							drawStatusBar2(graphics);
							return;
						}
						return;
					}
					if(atLineStart)
						return;
					moveUpSimple(graphics, font);
					return;

				default:
					break;
			}
		}
	}
}
