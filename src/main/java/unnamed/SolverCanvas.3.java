package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that draws the menus and the unit conversion entry, and builds the equation solver text
 * in the shared AppState buffers.
 */
public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable {

    public Display display;
    public Timer timer;

    public boolean animating = false;
    public boolean dirty = false;

    /**
     * Static, so the chosen label column applies to every instance. It indexes the last dimension
     * of Calculator.menuTables.
     */
    public static int messageIndex = 0;

    public boolean active = true;
    public boolean needsRedraw = false;
    public boolean useAltLabels = false;
    public static boolean debugMode = false;
    public boolean finished = false;
    public boolean blinkOn = false;
    public boolean hintShown = false;
    public boolean enabled = true;
    public boolean editing = false;
    public boolean completed = false;
    public boolean isRepainting = false;
    public boolean echoOutput = false;
    public boolean hasResult = false;
    public boolean busy = false;
    public boolean ready, scanning = false;
    public boolean aboutOpen = false;
    public boolean dialogPending = false;
    public Font font;
    public boolean hasError;
    public static char[] derivativeLines;
    public int tokenLength;
    public static boolean errorFlag;
    public int anchorY, pendingAction, currentChar;
    public static char spaceChar;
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
            drawResultLine2(g);
        } else if (animating) {
            messageIndex = this.chosenItem;
            // resetFlags clears every mode, so completed has to be set after it.
            resetFlags();
            completed = true;
            repaint();
        } else if (dirty) {
            this.unitInputMode = true;
            // With unitInputMode set here, the next paint takes the first branch.
            Calculator.inputPos = 5;
            clearScreen(g);
            g.setColor(255);
            workText = "Press Key For:";
            // Centering: x = (width - textWidth) / 2, or 0 when the text is wider than the screen.
            // For example, width 176 and text width 100 give x = 38. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            this.pos = getWidth() - this.font.stringWidth(workText);
            if (this.pos > 0) {
                this.pos /= 2;
            } else {
                this.pos = 0;
            }
            g.drawString(workText, this.pos, getHeight() / 2, 20);
            workText = KeyNames.labels[this.chosenItem];
            this.pos = getWidth() - this.font.stringWidth(workText);
            if (this.pos > 0) {
                this.pos /= 2;
            } else {
                this.pos = 0;
            }
            g.drawString(workText, this.pos, (getHeight() / 2) + this.font.getHeight(), 20);
        } else if (this.chosenItem > 0 && !Calculator.menuName.equals(CalcInit.expectedName())) {
            // nothing is drawn for this item
        } else {
            // Clears the input: '\t' at 0 and '\f' at 1 is the shortest text the unitInputMode
            // branch can read.
            Calculator.exprChars[0] = '\t';
            Calculator.exprChars[1] = '\f';
            Calculator.keypadIndex = 0;
            this.unitIndex = this.chosenItem;
            this.unitInputMode = true;
            new UnitConverter();
            drawUnitPrompt(g, UnitConverter.getToUnitLabel(this.chosenItem), UnitConverter.getFromUnitLabel(this.chosenItem));
        }
    }

    public final void openMenu(Graphics g) {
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
     * messageIndex, capped at the screen width. The result is kept in Calculator.activeIndex for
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
        Calculator.activeIndex = this.extent;
        if (Calculator.activeIndex > getWidth()) {
            Calculator.activeIndex = getWidth();
        }
    }

    /**
     * selectedYCenter is the top y of the highlighted row, the same anchor the other rows use. The
     * highlight is drawn after the rows so it covers the plain rendering of that item.
     */
    private void drawItems(Graphics g, int startIndex, int selectedIndex, int yStart, int selectedYCenter) {
        g.setColor(13884671);
        g.fillRect(0, yStart - 1, Calculator.activeIndex, (this.visibleCount * this.font.getHeight()) + 1);
        g.setColor(255);
        g.drawRect(0, yStart - 1, Calculator.activeIndex, (this.visibleCount * this.font.getHeight()) + 1);
        g.setColor(255);
        int y = yStart;
        // Clamped so a menu shorter than the window draws only its own items.
        if (this.visibleCount > this.menuSizes[this.menuId]) {
            this.visibleCount = this.menuSizes[this.menuId];
        }
        this.pos = startIndex;
        for (this.row = 1; this.row <= this.visibleCount; this.row++) {
            this.availWidth = getWidth();
            g.drawString(fitText(Calculator.menuTables[this.pos][this.menuId][messageIndex]), 0, y, 20);
            y += this.font.getHeight();
            this.pos++;
        }
        g.setColor(65280);
        // Two pixels narrower than the box, so the right border stays visible.
        g.fillRect(0, selectedYCenter, Calculator.activeIndex - 2, this.font.getHeight());
        g.setColor(16777215);
        this.availWidth = getWidth();
        g.drawString(fitText(Calculator.menuTables[selectedIndex][this.menuId][messageIndex]), 0, selectedYCenter, 20);
    }

    /**
     * The up arrow is drawn every time, since after moving down an item lies above. The move is
     * tried on selectionY first and undone below in both branches.
     */
    public final void moveSelectionDown(Graphics g) {
        this.selectionY += this.font.getHeight();
        g.drawImage(TextInputMIDlet.up_active, getWidth() / 2, getHeight() - 14, 20);
        // Past the last visible row the list scrolls instead. firstVisible is set so the new item
        // becomes the bottom row; for example, 5 rows and highlightIndex 7 show items 3 to 7. At
        // the last item nothing changes.
        if (this.selectionY >= this.menuTop + (this.visibleCount * this.font.getHeight())) {
            this.selectionY -= this.font.getHeight();
            if (this.highlightIndex + 1 < this.menuSizes[this.menuId]) {
                this.highlightIndex++;
                // The down arrow is active only while another item follows.
                g.drawImage(this.highlightIndex + 1 < this.menuSizes[this.menuId] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive, getWidth() / 2, getHeight() - 7, 20);
                this.firstVisible = (this.highlightIndex - this.visibleCount) + 1;
                drawItems(g, this.firstVisible, this.highlightIndex, this.menuTop, this.selectionY);
                return;
            }
            return;
        }
        // Step back to the current row to redraw it unhighlighted before advancing.
        this.selectionY -= this.font.getHeight();
        g.setColor(13884671);
        g.fillRect(0, this.selectionY, Calculator.activeIndex - 2, this.font.getHeight());
        g.setColor(255);
        this.availWidth = getWidth();
        g.drawString(fitText(Calculator.menuTables[this.highlightIndex][this.menuId][messageIndex]), this.selectionX, this.selectionY, 20);
        this.highlightIndex++;
        g.drawImage(this.highlightIndex + 1 < this.menuSizes[this.menuId] ? TextInputMIDlet.down_active : TextInputMIDlet.down_inactive, getWidth() / 2, getHeight() - 7, 20);
        this.selectionY += this.font.getHeight();
        g.setColor(65280);
        g.fillRect(0, this.selectionY, Calculator.activeIndex - 2, this.font.getHeight());
        g.setColor(16777215);
        this.availWidth = getWidth();
        g.drawString(fitText(Calculator.menuTables[this.highlightIndex][this.menuId][messageIndex]), this.selectionX, this.selectionY, 20);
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

    // Builds "n=<count>", the coefficient lines and the solver program in outputChars,
    // keeps the original input in tokenChars and loads the result into exprChars.
    private void loadTemplate(Graphics graphics) {
        // Layout of outputChars: '\t', "n=", one digit char for varCount, '\r', the a[...] lines,
        // then the script. '\n' closes it because the script itself ends in '\f', and that '\f'
        // has to reach exprChars.
        Calculator.outputChars[0] = '\t';
        Calculator.outputChars[1] = 'n';
        Calculator.outputChars[2] = '=';
        Calculator.outputChars[3] = Calculator.digitChars[this.varCount];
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
        String str = "\rmaxiter=40\rs0=0;p0=0;s=s0;p=p0\rif(a[n]=0){n=n-1}\rif(a[0]!=0){goto jmp}\rn=n-1\ri=1\rrepeat\ra[i-1]=a[i]\ri=i+1\runtil i>n\rjmp:\reps1=0.000001\reps2=0.01\rb[-2]=0;b[-1]=0\rc[-2]=0;c[-1]=0\rt1=eps1\rif(n=0){goto end}\rif(n=1){b[0]=a[1];b[1]=a[2];goto derzero}\rtest0:\ri=n\ret1:\rif(a[i]=0){if(i>1){x[i]=0;y[i]=0;n=n-1;goto et1}}\rdegtest:\rif(n>2){goto boucle}\rs2=-a[1]/a[0]\rp2=a[2]/a[0]\rgoto etiq2\rs=s0;p=p0\rboucle:\reps1=t1;niter=0\rif(a[n-2]=0){if(abs(s)+abs(p)=0){s=0.1;p=0.2}}\riter:\rniter=niter+1\rif(niter>maxiter){eps1=10*eps1;if(eps1>eps2){goto diverg};niter=1}\ri=0\rrepeat\rb[i]=a[i]+s*b[i-1]-p*b[i-2]\rc[i]=b[i]+s*c[i-1]-p*c[i-2]\ri=i+1\runtil i>n\rc[n-1]=c[n-1]-b[n-1]\rs1=b[n]*c[n-3]-b[n-1]*c[n-2]\rp1=b[n]*c[n-2]-b[n-1]*c[n-1]\rdelta=c[n-2]*c[n-2]-c[n-1]*c[n-3]\rs2=s+s1/delta\rp2=p+p1/delta\rif(abs(s2-s)<eps1){if(abs(p2-p)<eps1){goto etiq2}}\rs=s2;p=p2\rgoto iter\retiq2:\rdiscr=s2*s2/4-p2\rif(discr>0){goto solreel}\rif(discr=0){r=s2/2;x1=r;x2=r;y1=0;y2=0;goto sortie}\rcomplex:\rx1=s2/2;x2=s2/2\ry1=sqrt(-discr);y2=-y1\rgoto sortie\rsolreel:\rx1=s2/2+sign(s2)*sqrt(discr)\rx2=p2/x1\ry1=0;y2=0\rsortie:\rx[n]=x1;y[n]=y1\rx[n-1]=x2;y[n-1]=y2\rn=n-2\rif(n=1){goto derzero}\rif(n=0){goto end}\rsuite:\rk=0\rrepeat\ra[k]=b[k]\rk=k+1\runtil k>n\rgoto degtest\rderzero:\rif(b[0]=0){q=0}else{x1=-b[1]/b[0]}\rx[n]=x1;y[n]=0\rgoto end\rdiverg:\rno=<no solution>\rno:=\rend:\r\f";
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
        parseCoefficients(this.varCount);
        if (errorFlag) {
            drawErrorMessage(g);
        } else {
            loadTemplate(g);
        }
    }

    /**
     * Clears the modes without repainting. Unlike resetState, it leaves useAltLabels, enabled,
     * editing and completed as they are.
     */
    private void resetFlags() {
        this.suspended = false;
        Calculator.solving = false;
        errorFlag = false;
        this.graphMode = false;
        debugMode = false;
        this.tableMode = false;
        this.traceMode = false;
        this.zoomMode = false;
        this.needsRedraw = false;
        this.dialogPending = false;
        this.matrixMode = false;
        this.statsMode = false;
        this.dirty = false;
        this.animating = false;
        this.menuOpen = false;
        this.storeMode = false;
        this.recallMode = false;
        this.historyMode = false;
        this.hintShown = false;
        this.blinkOn = false;
        this.finished = false;
        this.echoOutput = false;
        this.constantsMode = false;
        this.constantsMode = false;
        this.integralMode = false;
        this.derivativeMode = false;
        this.solveMode = false;
        this.seriesMode = false;
        this.complexMode = false;
        this.baseMode = false;
        this.vectorMode = false;
        this.polarMode = false;
        this.fractionMode = false;
        this.financeMode = false;
        this.probabilityMode = false;
        this.settingsMode = false;
        this.busy = false;
        this.isRepainting = false;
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
        this.graphMode = false;
        debugMode = false;
        this.unitInputMode = false;
        this.tableMode = false;
        this.traceMode = false;
        this.zoomMode = false;
        this.needsRedraw = false;
        this.dialogPending = false;
        this.matrixMode = false;
        this.statsMode = false;
        this.useAltLabels = false;
        this.dirty = false;
        this.animating = false;
        this.menuOpen = false;
        this.storeMode = false;
        this.recallMode = false;
        this.historyMode = false;
        this.hintShown = false;
        this.blinkOn = false;
        this.finished = false;
        this.echoOutput = false;
        this.constantsMode = false;
        this.constantsMode = false;
        this.integralMode = false;
        this.derivativeMode = false;
        this.solveMode = false;
        this.seriesMode = false;
        this.complexMode = false;
        this.baseMode = false;
        this.vectorMode = false;
        this.polarMode = false;
        this.fractionMode = false;
        this.financeMode = false;
        this.probabilityMode = false;
        this.settingsMode = false;
        this.busy = false;
        this.isRepainting = false;
        this.aboutOpen = false;
        this.enabled = false;
        this.editing = false;
        this.completed = false;
        this.listMode = false;
        // Exactly one of enabled, editing and completed ends true, chosen by startMode: 1 gives
        // enabled, 2 gives editing, any other value gives completed.
        if (this.startMode == 1) {
            this.enabled = true;
        } else if (this.startMode == 2) {
            this.editing = true;
        } else {
            this.completed = true;
        }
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
}
