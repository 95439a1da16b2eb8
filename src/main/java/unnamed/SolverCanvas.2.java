package unnamed;

import ValdaLin.TextInputMIDlet;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas class.
 */
public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable {

	public Display display;
    public boolean animating = false;
    public boolean dirty = false;
    /**
     * Chooses the screen openSelectedScreen opens. Values 0-5 map to one class each, and any other
     * value opens nothing.
     */
    public static int messageIndex = 0;
    public boolean active = true;
	public boolean needsRedraw = false;

    /**
     * Refreshed on each FIRE key.
     */
    public static int fontHeight;

    public boolean useAltLabels = false;
    public static boolean debugMode = false;

	public boolean finished = false;

	public boolean blinkOn = false, hintShown = false, enabled = true, editing = false, completed = false;

	private boolean[] allEnabled = { true, true, true, true, true, true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true };

	/**
	 * Holds one entry per sub-menu item, read on FIRE under a non-default menu name. Its 30
	 * entries match the 30-item sub menu.
	 */
	private boolean[] enabledFlags = { true, true, false, false, false, true, true, true, true, false, false, true,
		false, true, false, false, false, false, false, false, false, false, true, false, true, true, true, true,
		false, false };

	/**
	 * Serves the same role under the default menu name, with every item on.
	 */
	private boolean[] digitFlags = { true, true, true, true, true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };

	public boolean echoOutput = false, hasResult = false, fitToWidth = false, busy = false, autoScale = false, finished2, hasInput = false, ready, auxFlag;

	public boolean scanning = false, aboutOpen = false, challengeOpen = false, dialogPending = false;

	private TextInputMIDlet midlet;

	public Font font;

	public static char[] derivativeLines;

	public int selectedIndex, lastState, cursor, exprLength;

	public static int savedValue;

	public int lineWidth, inputCount, anchorY, pendingKey, idleTicks, lineMark, actionState, currentChar;

	public static char spaceChar;

	public int fontFaceIndex, fontStyleIndex, fontSizeIndex;

	private boolean cursorVisible;

	/**
	 * Refreshed on each FIRE key.
	 */
	public static int screenWidth, screenHeight;

	public int bannerY, gridTop, areaHeight;

/**
 * Redraws the cursor line one columnStep further left when the cursor passes the right limit.
 * Characters are drawn from the line start up to the next '\r' or '\f', clipped to the line row.
 * lastIndex is left at the right edge of the cursor character.
 */
private void drawCurrentLine3(Graphics g) {

	int colour = 0;

	// Clear the line with white in highlight mode, otherwise with the
	// background colour
	if (highlightMode == true) {
		colour = 16777215;
	} else {
		colour = backColor;
	}

	g.setColor(colour);
	g.fillRect(Calculator.inputPos, Calculator.selectedIndex, this.getWidth(), font.getHeight());

	// Move the line start left by one column step, then walk back from the
	// cursor position to the beginning of the current line

	columnX[columnIndex] -= columnStep;
	// The shift is stored in columnX, so each call moves the line one more columnStep to the left.
	penX = columnX[columnIndex];

	textPos = Calculator.keypadIndex;
	// This relies on a '\r' or '\t' somewhere before the cursor. Without one the index runs below
	// zero and throws ArrayIndexOutOfBoundsException.
	while (Calculator.exprChars[textPos] != '\r' && Calculator.exprChars[textPos] != '\t')
		--textPos;
	// Step past the marker to the first character of the line. From here on, textPos - 1 is at
	// worst that marker, so it is a valid index.
	++textPos;

	// Drawing is limited to the line row from inputPos rightwards, so characters pushed left by
	// the shift are cut off.
	g.setClip(Calculator.inputPos, Calculator.selectedIndex, this.getWidth(), font.getHeight());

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
				g.fillRect(penX, Calculator.selectedIndex,
						font.charWidth(Calculator.exprChars[textPos]), font.getHeight());
			} else if (Calculator.exprChars[textPos + 1] == 'x') {
				// The character just before 'x' gets a box two spaces wide starting one space to
				// its left, covering the blanks around the term.
				g.setColor(0xF0F000);
				g.fillRect(penX - font.charWidth(' '),
						Calculator.selectedIndex, 2 * font.charWidth(' '),
						font.getHeight());
			} else if (Calculator.exprChars[textPos + 1] == '\r'
					|| Calculator.exprChars[textPos + 1] == '\f') {
				g.setColor(0xF0F000);
				g.fillRect(penX + font.charWidth('='),
						Calculator.selectedIndex, 2 * font.charWidth(' '),
						font.getHeight());
			}
		}

		g.setColor(0); // draw the character in black
		g.drawChar(Calculator.exprChars[textPos], penX, Calculator.selectedIndex, Graphics.LEFT| Graphics.TOP);

		// Remember the right edge of the character under the cursor
		if (textPos == Calculator.keypadIndex) {
			// The right edge of the cursor character is the X reference used by cursor moves and
			// backspace.
			Calculator.lastIndex = penX;
			Calculator.lastIndex += font.charWidth(Calculator.exprChars[textPos]);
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
        if (Calculator.exprChars[Calculator.keypadIndex] == '\t') {
            // '\t' marks the start of the buffer, so the cursor never moves before the first
            // character.
            return;
        }
        // If visible, temporarily hide it
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        // Step the pointer back
        --Calculator.keypadIndex;
        // If we just crossed a newline, stay put
        if (Calculator.exprChars[Calculator.keypadIndex + 1] == '\r') {
            // This is reached only when the position just left holds '\r'. The step is undone and
            // the line is not redrawn.
            ++Calculator.keypadIndex;
            return;
        }
        // Redraw the current line
        drawTextLine(graphics);
    }

    /**
     * Moves the cursor one spot to the right; in highlight mode the
     * variable term is stepped over as a whole.
     */
    private void moveCursorRight(Graphics graphics) {
        // If at the end, do nothing
        if (Calculator.exprChars[Calculator.keypadIndex + 1] == '\f') {
            // The cursor stops on the last character before the '\f' end marker.
            return;
        }
        // If visible, temporarily hide it
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        // Advance the pointer
        ++Calculator.keypadIndex;
        // If we just crossed a newline, stay put
        if (Calculator.exprChars[Calculator.keypadIndex] == '\r') {
            // This is reached when the new position is a '\r', so this key never moves the cursor
            // onto the next line.
            --Calculator.keypadIndex;
            return;
        }
        // Compute the pen’s X position
        if (highlightMode) {
            // Landing on 'x' takes the x, the two characters after it, and any spaceChar run that
            // follows as one step. The cursor ends on the last character taken, with penX on its
            // right edge. The two characters after 'x' are read without checking for a line or end
            // marker.
            if (Calculator.exprChars[Calculator.keypadIndex] == 'x') {
                penX = Calculator.lastIndex + font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
                ++Calculator.keypadIndex;
                penX += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
                ++Calculator.keypadIndex;
                penX += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
                ++Calculator.keypadIndex;
                if (Calculator.exprChars[Calculator.keypadIndex] == spaceChar) {
                    while (Calculator.exprChars[Calculator.keypadIndex] == spaceChar) {
                        penX += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
                        ++Calculator.keypadIndex;
                    }
                    // The while loop stops on the first non-space, so one step back leaves the
                    // cursor on the last space.
                    --Calculator.keypadIndex;
                } else {
                    // The index is one past the third character here, so step back onto it.
                    --Calculator.keypadIndex;
                }
            } else {
                penX = Calculator.lastIndex + font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            }
        } else {
            penX = Calculator.lastIndex + font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
        }
        // Scroll right if we walked off the canvas
        if (penX > Calculator.screenWidth) {
            drawCurrentLine3(graphics);
        } else {
            // Normal update of lastIndex
            if (highlightMode) {
                Calculator.lastIndex = penX;
            } else {
                Calculator.lastIndex += font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            }
        }
    }
 
	
	
	/**
	 * #paintWrapped#
	 * <p>
	 * Redraws the current line, shifting its start to the left until the
	 * text up to the cursor fits on the screen.
	 */
	public final void paintWrapped(Graphics graphics, boolean nextLine) {

		hasResult = nextLine;

		// Nothing is redrawn unless findDelimiter() returns true.
		if (findDelimiter()) {

			backspace();

			// Find the starting position of the current line and store it in
			// #scanPos#
			int scanPos = Calculator.keypadIndex;
			// This is the same line-start walk as in drawCurrentLine3, and it needs a '\r' or '\t'
			// before the cursor.
			while (Calculator.exprChars[scanPos] != '\r' && Calculator.exprChars[scanPos] != '\t') {
				--scanPos;
			}
			++scanPos;
			int start = scanPos;
			int nextX = Calculator.inputPos;

			// Retry with a smaller #nextX# until the text up to the cursor fits
			for (int adjusted = 0; adjusted == 0;) {
				scanPos = start;
				penX = nextX;
				for (adjusted = 1; (scanPos <= Calculator.keypadIndex) && (adjusted != 0); ++scanPos) {

					penX += font.charWidth(Calculator.exprChars[scanPos]);
					if (penX > this.getWidth()) {
						// Attempt to adjust #nextX#
						nextX -= columnStep;
						adjusted = 0;
					}
				}
			}

			// penX now holds the right edge of the cursor character, which is the reference
			// moveCursorRight and backspaceCursor measure from.
			Calculator.lastIndex = penX;

			// stackTop keeps the X where the line was last drawn. Only a change needs
			// drawWrappedText; otherwise the line is repainted in place below.
			if (Calculator.stackTop != nextX) {
				// The line start moved, so the whole line is redrawn
				Calculator.stackTop = nextX;
				drawIndex = Calculator.keypadIndex;
				nextY = Calculator.selectedIndex;

				drawWrappedText(graphics);

				return;
			}

			// re-draw the current line and leave

			// Clear the current line before re-drawing
			graphics.setColor(16777215);
			// The line is cleared from x = 0 in white across the full width, unlike
			// drawCurrentLine3, which clears from inputPos and uses backColor outside highlight
			// mode.
			graphics.fillRect(0, Calculator.selectedIndex, this.getWidth(), font.getHeight());

			// Set the pen to the appropriate position

			penX = Calculator.stackTop;

			// Re-draw the current line, character by character until the
			// end is reached

			for (drawIndex = start; Calculator.exprChars[drawIndex] != '\r'
					&& Calculator.exprChars[drawIndex] != '\f'; ++drawIndex) {

				// The colour is set per character before each draw.
				chooseColorFor(graphics, drawIndex);

				// Display the character
				graphics.drawChar(Calculator.exprChars[drawIndex], penX, Calculator.selectedIndex,
						Graphics.LEFT| Graphics.TOP);

				// Increment the pen
				penX += font.charWidth(Calculator.exprChars[drawIndex]);
			}
			return;
		}

	}
	

	
	/**
	 * Removes the character under the cursor, taking penX as that character's left edge (lastIndex
	 * minus its width). The markers are never removed, and neither are spaceChar and '=' in
	 * highlight mode.
	 */
	private void backspaceCursor(Graphics graphics) {
        // If at start of line, do nothing
        if (Calculator.exprChars[Calculator.keypadIndex] == '\t') {
            return;
        }
        // If over a newline, do nothing
        if (Calculator.exprChars[Calculator.keypadIndex] == '\r') {
            return;
        }
        // In highlightMode, spaces and '=' cannot be deleted
        if (highlightMode) {
            if (Calculator.exprChars[Calculator.keypadIndex] == spaceChar
                    || Calculator.exprChars[Calculator.keypadIndex] == '=') {
                return;
            }
        }
        // If visible, temporarily hide it
        if (cursorVisible) {
            toggleCaret(graphics);
        }
        refreshCursor();
        // Rewind lastIndex by one character width
        penX = Calculator.lastIndex - font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
        // If scrolling left would go off-screen, shift the entire line
        if (penX < Calculator.inputPos) {
            shiftLineRight(graphics);
        } else {
            splitLine(graphics);
        }
    }

	
	
	/**
	 * Dispatches the key held in currentChar. Positive values are characters: digits go straight
	 * to drawDigit, and the rest pass through ScreenIndex.translateKey first. Negative values are
	 * handled by the switch, where the checks in each case run in order and the first matching
	 * state wins.
	 */
	private void handleKeyAction(Graphics graphics) {

        if (enabled || editing || completed) {
            handleKeyPress(graphics);
            // After handleKeyPress, a set skipDraw consumes the key.
            if (skipDraw) {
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
                    // A non-zero lastState resets selectedIndex, anchorY and lastState to 0 before
                    // the delete.
                    if (lastState != 0) {
                        anchorY = selectedIndex = 0;
                        lastState = anchorY;
                    }
                    if (wrapOn && Calculator.exprChars[Calculator.keypadIndex] == '\r') {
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
                    if (!focusMode
                            && !highlightMode
                            && !listPage
                            && !editorView
                            && !overlay) {
                        if (enabled || editing || completed) {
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
                        // Outside optionA and optionB the key stops here. In those modes it acts
                        // as a delete.
                        if (!optionA && !optionB) {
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
                        // Otherwise the overlay closes back to the completed screen.
                        if (confirmPending) {
                            loadMenu(graphics);
                            confirmPending = false;
                            return;
                        }
                        resetFlags();
                        completed = true;
                        repaint();
                        return;
                    }
                    if (editorView
                            || listPage
                            || focusMode
                            || highlightMode
                            || optionB
                            || optionA) {
                        dirtyFlag = false;
                        resetState();
                        return;
                    }
                    if (enabled || editing || completed) {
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
                        if (altView) {
                            renderPlot(graphics);
                        } else {
                            drawSolveView(graphics);
                        }
                        return;
                    }
                    if (listPage) {
                        reloadEquation(graphics);
                        return;
                    }
                    if (highlightMode) {
                        expandVariables();
                        buildCombinedSource(graphics);
                        return;
                    }
                    if ((enabled || editing || completed) && menuShown) {
                        handleSelectAction(graphics);
                        return;
                    }
                    if (dialogPending) {
                        exitRequested = true;
                        dialogPending = false;
                        repaint();
                        return;
                    }
                    // On the main grid, items 0-4 clear all flags and switch on one mode with a
                    // yellow background. Item 5 opens the second grid (screenMode 2).
                    if (enabled) {
                        enabled = false;
                        hintShown = false;
                        prevItem = selectedItem;
                        backColor = 0xF0F000;
                        if (selectedItem == 0) {
                            resetFlags();
                            modeA = true;
                        } else if (selectedItem == 1) {
                            resetFlags();
                            wrapOn = true;
                        } else if (selectedItem == 2) {
                            resetFlags();
                            modeCode = 2;
                            subMode = 1;
                            modeB = true;
                        } else if (selectedItem == 3) {
                            resetFlags();
                            modeCode = 2;
                            subMode = 1;
                            modeC = true;
                        } else if (selectedItem == 4) {
                            resetFlags();
                            modeD = true;
                        } else if (selectedItem == 5) {
                            selectedItem = 0;
                            hintShown = false;
                            enabled = false;
                            editing = true;
                            screenMode = 2;
                        }
                        repaint();
                        return;
                    }
                    // On the second grid, items 0-3 open an EquationCanvas with one of its five
                    // flags. Item 4 returns to the main grid (screenMode 1) and item 5 goes to the
                    // third (screenMode 3).
                    if (editing) {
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
                            blinkOn = false;
                            editing = false;
                            enabled = true;
                            screenMode = 1;
                            selectedItem = 0;
                            repaint();
                            return;
                        } else if (selectedItem == 5) {
                            resetFlags();
                            blinkOn = false;
                            editing = false;
                            completed = true;
                            screenMode = 3;
                            selectedItem = 0;
                            repaint();
                            return;
                        }
                        drawHourglass(graphics);
                        return;
                    }
                    // On the third grid, items 0 and 1 open EquationCanvas with the same flag, and
                    // 1 also sets the static debugMode. Items 2 and 3 open the challenge screen, 3
                    // with the alternative labels. Item 5 returns to the second grid.
                    if (completed) {
                        screenMode = 3;
                        enabled = false;
                        editing = false;
                        hintShown = false;
                        blinkOn = false;
                        prevItem = selectedItem;
                        backColor = 0xF0F000;
                        if (selectedItem == 0) {
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, false, false, true, false);
                        } else if (selectedItem == 1) {
                            debugMode = true;
                            EquationCanvas equation = new EquationCanvas(midlet);
                            equation.requestRedraw(false, false, false, true, false);
                        } else if (selectedItem == 2) {
                            resetFlags();
                            modeCode = 2;
                            completed = false;
                            subMode = 1;
                            challengeOpen = true;
                            repaint();
                            return;
                        } else if (selectedItem == 3) {
                            resetFlags();
                            modeCode = 2;
                            subMode = 1;
                            challengeOpen = true;
                            useAltLabels = true;
                            completed = false;
                            repaint();
                            return;
                        } else if (selectedItem == 4) {
                            resetFlags();
                            completed = false;
                            loadMenu(graphics);
                            return;
                        } else if (selectedItem == 5) {
                            selectedItem = 0;
                            finished = false;
                            completed = false;
                            editing = true;
                            screenMode = 2;
                            repaint();
                            return;
                        }
                        drawHourglass(graphics);
                    }
                    if (optionA) {
                        subMode = 1;
                        applyTypedValue(graphics);
                        return;
                    }
                    if (optionB) {
                        modeCode = 2;
                        subMode = 1;
                        applyDefaultValue(graphics);
                        return;
                    }
                    if (focusMode) {
                        if (inSubMenu) {
                            inSubMenu = false;
                            returnFlag = true;
                            // Under the default menu name the flag comes from digitFlags,
                            // otherwise from enabledFlags. Both hold 30 entries, one per sub-menu
                            // item, so selectedItem must stay below 30.
                            scanning = !Calculator.menuName.equals(CalcInit.defaultName())
                                    ? enabledFlags[selectedItem]
                                    : digitFlags[selectedItem];
                            if (scanning) {
                                drawAngleToggle(graphics);
                            }
                            repaint();
                            return;
                        }
                        drawCurrentLine2(graphics);
                        return;
                    }
                    break;

                case -4: // MOVE RIGHT
                    // Cursor and grid moves are ignored while dirty or animating is set.
                    // handleSelectAction sets these before loadMenu.
                    if (!dirty && !animating) {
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
                        if ((enabled || editing || completed) && currentChar == -4) {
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
                    if (!dirty && !animating) {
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
                        if ((enabled || editing || completed) && currentChar == -3) {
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
                    if (fieldActive) {
                        moveFieldDown(graphics, font);
                        return;
                    }
                    if (menuShown) {
                        scrollItems(graphics);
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
                    if (enabled || editing || completed) {
                        if (currentChar == -2) {
                            // The main grids have 6 items in rows of two.
                            if (selectedItem + 2 < 6) {
                                nextItem = selectedItem + 2;
                            }
                            repaint();
                            return;
                        }
                    }
                    if (focusMode) {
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
                                Calculator.colorFlags[fontFaceIndex],
                                Calculator.angleModes[fontStyleIndex],
                                Calculator.modifierFlags[fontSizeIndex]
                        );
                        graphics.setFont(font);
                        nextY = Calculator.selectedIndex + 2 * font.getHeight();
                        if (nextY > gridTop) {
                            selectedItem = 3;
                            nextItem = 0;
                            inPagedMenu = true;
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
                    if (fieldActive) {
                        paintCurrentLine(graphics, font);
                        return;
                    }
                    if (optionB) {
                        return;
                    }
                    if (menuShown) {
                        drawScrollArrows(graphics);
                        return;
                    }
                    if (inPagedMenu && currentChar == -1) {
                        // From the top row, up leaves the paged menu and sets echoOutput instead
                        // of moving.
                        if (selectedItem - 5 >= 0) {
                            nextItem = selectedItem - 5;
                        } else {
                            inPagedMenu = false;
                            echoOutput = true;
                        }
                        repaint();
                        return;
                    }
                    if (inSubMenu && currentChar == -1) {
                        // From the top row, up closes the sub menu and sets returnFlag.
                        if (selectedItem - 5 >= 0) {
                            nextItem = selectedItem - 5;
                        } else {
                            inSubMenu = false;
                            returnFlag = true;
                        }
                        repaint();
                        return;
                    }
                    if (enabled || editing || completed) {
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
	 * #showSoftMenu#
	 * <p>
	 * This is the soft menu arrangement of menu commands. 
	 */
    private void showSoftMenu(Graphics graphics) {
        prevItem = selectedItem;
        menuShown = true;
        // The default menu name gets a four-item soft menu (slotValues[5] = 4) and any other name
        // a five-item one (slotValues[4] = 5). handleSelectAction reads the count back through
        // slotIndex.
        if (Calculator.menuName.equals(CalcInit.defaultName())) {
            slotIndex = 5;
            slotOther = 4;
            slotValues[slotIndex] = 4;
        } else {
            slotIndex = 4;
            slotOther = 5;
            slotValues[slotIndex] = 5;
        }
        paintMenu(graphics);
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
	 * #openSelectedScreen#
	 * <p>
	 * Creates and displays the screen for the selected menu item. 
	 */
	private void openSelectedScreen() {
		// This only constructs the screen; nothing here keeps the object.
		switch (messageIndex) {
			case 0:
			new MainMenuScreen(midlet);
			break;

			case 1:
			new HelpCanvas(midlet);
			break;

			case 2:
			new HelpCanvas2(midlet);
			break;

			case 3:
			new HelpScreen(midlet);
			break;

			case 4:
			new AboutCanvas(midlet);
			break;

			case 5:
			new MathsHelpCanvas(midlet);
			break;

			default:
			break;
	  	}
	}

	/**
	 * #handleSelectAction#
	 * <p>
	 * This method contains the logic for what actions can be performed, if the 
	 * current item is selected.
	 */
    private void handleSelectAction(Graphics graphics) {
        menuShown = false;
        // Five entries add one at menuIndex 0 ahead of the common four, so each shared action sits
        // one index higher here. For example, dirty plus loadMenu is 1 here and 0 below.
        if (slotValues[slotIndex] == 5) {
            switch (menuIndex) {
                case 0:
                needsRedraw = true;
                repaint();
                break;
                case 1:
                dirty = true;
                loadMenu(graphics);
                break;
                case 2:
                showInputScreen();
                break;
                case 3:
                animating = true;
                loadMenu(graphics);
                break;
                case 4:
                openSelectedScreen();
                drawHourglass(graphics);
                break;
            }
            return;
        }
        switch (menuIndex) {
            case 0:
            dirty = true;
            loadMenu(graphics);
            break;
            case 1:
            showInputScreen();
            break;
            case 2:
            animating = true;
            loadMenu(graphics);
            break;
            case 3:
            openSelectedScreen();
            drawHourglass(graphics);
            break;
        }
    }
}
