package unnamed;

import ValdaLin.TextInputMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EquationCanvas extends Canvas
{

  public TextInputMIDlet midlet;
  public boolean busy2 = false;
  public boolean editing = false;
  private boolean cursorVisible = false;
  public String title = Calculator.defaultTitles[SolverCanvas.messageIndex];
  public boolean active2 = true;
  public int boxTop;
  public int footerTop;
  public int xPos;
  public int yPos;
  public Font font;
  public int lineY;
  public int columnCount;
  public int scrollOffset = 0;
  public boolean cursorPending = false;
  public int rowCount;
  public int textLength;
  public int charIndex;
  public boolean dirtyFlag = false;
  public String expression;
  public int editCount = 1;
  public int lineIndex;
  public int footerGap;
  public int caretX;
  public int caretY;
  public int leftMargin = 2;
  public int headerHeight;
  public double[] coefficients2 = new double[10];
  public boolean awaitingInput = false;
  public int bufferPos;
  public String equationText;
  public String hintText;
  public String inputText = "";
  public double queryX;
  public static boolean busy4 = false;
  public boolean hideGraph = false;
  public double maxValue;
  public boolean rowLabelMode = false;
  public boolean messageReady = false;
  public int selectedIndex;
  public boolean helpPending = false;
  public boolean busy = false;
  public boolean detailView = false;
  public boolean isSquare = false;
  public boolean isInverted = false;
  public boolean isTransposed;
  public boolean drawPending = false;
  public boolean hasNext = false;
  public boolean isExpanded = false;
  public boolean isCollapsed = false;
  public boolean atLineStart = false;
  public int backColor = 15790080;

  /**
   * Exactly one branch runs per repaint, in priority order; each one-shot flag is cleared when
   * used, so later repaints fall through to the caret blink.
   */
  public final void paint(Graphics graphics)
  {
    graphics.setFont(this.font);
    if (this.editing) {
      this.editing = false;
      this.drawPending = false;
      drawGrid2(graphics);
    } else if (this.cursorPending) {
      handleKeyCommand(graphics);
      this.cursorPending = false;
      drawCursor(graphics);
    } else if (this.active2)
    {
      paintCurrent(graphics);
      this.active2 = false;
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
    // While busy without a detail view or message, the caret blinks only while Calculator.running is
    // set.
    if ((this.busy) && (!this.detailView) && (!this.messageReady)) {
      if (!Calculator.running)
        return;
    }
    if (this.helpPending) {
      return;
    }
    if (this.dirtyFlag) {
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
      int j = 1;
      // Face 0, style 1, size 8 are the MIDP system face, bold and small.
      graphics.setFont(Font.getFont(0, j, 8));

      int headerHeight = graphics.getFont().getHeight() + 2;
      graphics.fillRect(0, 0, getWidth(), headerHeight);
      this.yPos = (headerHeight + 4);

      graphics.setColor(0xFFFFFF);
      graphics.setColor(0xFFFFFF);

      // Anchor 17 is TOP|HCENTER, centring the title over the header band.
      graphics.drawString(Calculator.resultPrefixes[SolverCanvas.messageIndex], 
        getWidth() / 2, 1, 17);

      DrawUtil.draw(graphics, this.yPos, this.font.getHeight());

      drawStatusBar(graphics);
      try
      {
        graphics.drawImage(TextInputMIDlet.BackToScreen, 
          getWidth() - TextInputMIDlet.BackToScreen.getWidth(), 
          getHeight() - TextInputMIDlet.BackToScreen.getHeight(), 
          20);
      }
      catch (Exception localException1)
      {
      }
    } else {
      if (this.rowLabelMode) {
        this.drawPending = true;
        this.awaitingInput = true;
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
      catch (NumberFormatException localException)
      {
        // A non-numeric expression returns before anything is drawn, leaving the previous screen
        // and flags untouched.
        return;
      }
      this.queryX = this.maxValue;
      // bufferPos is reset before computeCurveValues, which governs how many coefficients2 entries
      // get listed.
      this.bufferPos = 0;
      this.atLineStart = false;
      this.drawPending = true;
      this.awaitingInput = true;
      drawBackground(graphics);
      computeCurveValues(graphics);
      // busy4 is static and one-shot; here it shows the title in red in place of the output.
      if (busy4) {
        busy4 = false;
        graphics.setColor(16711680);

        graphics.drawString(this.title, 0, 
          this.headerHeight, 20);
      } else {
        drawOutput(graphics);
      }
    }
  }

  private void drawHeader(Graphics graphics)
  {
    graphics.setColor(5395026);
    graphics.setFont(Font.getFont(0, 1, 8));
    // The header band is the bold font height plus 2; text starts 4 pixels below it, e.g. height
    // 12 gives a 14-pixel band and headerHeight 18.
    this.yPos = (graphics.getFont().getHeight() + 2);
    graphics.fillRect(0, 0, getWidth(), this.yPos);
    this.yPos += 4;
    this.headerHeight = this.yPos;
    graphics.setColor(0xFFFFFF);
    graphics.setColor(0xFFFFFF);
    graphics.drawString(Calculator.resultPrefixes[SolverCanvas.messageIndex], getWidth() / 2, 1, 17);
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
        20);
    } catch (Exception e) {
      return;
    }
  }

  private void drawOutput(Graphics graphics) {
    this.leftMargin = 2;
    // busy4 is read here before drawText clears it, so this copy must stay ahead of the drawText
    // call.
    if (busy4)
    {
      copyInputBuffer();
      if ((this.isTransposed) && (this.isExpanded)) {
        this.isTransposed = false;
        return;
      }
    }

    drawText(graphics);
    if ((this.hideGraph) || (this.rowLabelMode)) {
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

  // Copies the '\n'-terminated input buffer into the display buffer.
  private static void copyInputBuffer() {
    int i = 0; for (int j = 0; Calculator.sourceChars[j] != '\n'; j++)
    {
      Calculator.charBufF[i] = Calculator.sourceChars[j];
      i++;
    }
    // charBufF needs room for every character before the '\n' plus the '\n' itself.
    Calculator.charBufF[i] = '\n';
  }

  private void drawText(Graphics graphics) {
    if (busy4) {
      busy4 = false;
      graphics.setColor(16711680);
    } else {
      graphics.setColor(255);
    }

    if ((this.isSquare) && (this.isCollapsed)) {
      graphics.drawString("no zero function", 2, this.headerHeight, 20);
      return;
    }
    if (this.hideGraph) {
      int eqLine = 0;
      this.yPos = this.headerHeight;
      // bufferPos must not exceed 10, the length of coefficients2; e.g. 2 draws "y1=..." and
      // "y2=..." one font line apart.
      while (eqLine < this.bufferPos) {
        this.maxValue = this.coefficients2[eqLine];

        graphics.drawString(new StringBuffer().append("y").append(Integer.toString(eqLine + 1)).append("=").append(Double.toString(this.maxValue)).toString(), 
          5, this.yPos, 20);

        this.yPos += this.font.getHeight();
        eqLine++;
      }
      return;
    }
    if (this.rowLabelMode) {
      graphics.drawString(this.equationText, 5, this.yPos, 20);
      graphics.drawString(this.hintText, 5, this.yPos + this.font.getHeight(), 20);
      graphics.drawString(this.inputText, 5, this.yPos + 2 * this.font.getHeight(), 20);
      return;
    }

    int i = 0;
    this.xPos = 2;
    // Characters are drawn one by one on the header line, each advanced by its own width, until
    // '\n'.
    while (Calculator.charBufF[i] != '\n') {
      graphics.drawChar(Calculator.charBufF[i], this.xPos, this.headerHeight, 20);
      this.xPos += this.font.charWidth(Calculator.charBufF[i]);
      i++;
    }
  }

}
