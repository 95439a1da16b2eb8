package unnamed;

import ValdaLin.TextInputMIDlet;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Canvas that draws the solver, plot and data screens.
public final class SolverCanvas extends BaseCanvas implements CommandListener, Runnable {

	public Thread thread;
	public boolean animating = false;
    public boolean dirty = false;
	/**
	 * Shared index into dataTitles, functionTitles, rootTitles, solverTitles, headerTitles and
	 * cancelMessages; each of those arrays needs an entry at this index.
	 */
	public static int messageIndex = 0;
	public boolean active = true;
	public int cursor2;

	// false = draw the header, true = leave it out
	public boolean useAltLabels = false;
	public static boolean debugMode = false;

	public boolean blinkOn = false;
	public boolean completed = false;
    private boolean[] allEnabled = {true, true, true, true, true, true, true, true,
                                     true, true, true, true, true, true, true, true,
                                     true, true, true, true};

	public boolean echoOutput = false;

	public boolean busy = false;

	public int cursorSide;
	public boolean autoScale = false;

	public boolean finished2;

	public boolean ready;

	// loop flag of the text scanning methods
	public boolean scanning = false;

	public int anchorX;
	public int percentDone;    // progress percent (0..100)

	public int bodyStart;
	public Font font;                // current font used for text layout

	public int columnOffset;
	public static boolean errorFlag;
	public int currentChar;
	/**
	 * Characters equal to spaceChar get no fill behind them in drawHighlightedLines.
	 */
	public static char spaceChar;

	// indexes into the font face, style and size tables
	public int fontFaceIndex;
	public int fontStyleIndex;
	public int fontSizeIndex;
	public int bannerY;
	public int areaHeight;
	public int lastRow;

    /**
     * Draws the buffer from lineStart row by row, each row starting at its lineOffsets entry.
     * Characters whose x is left of textLeft are skipped, so an offset below textLeft hides a
     * row's leading characters. Stops at '\f' or once a row's top would pass textBottom. Row y is
     * textTop + row * (font height + lineGap); for example, textTop 20, height 12 and lineGap 2
     * put row 3 at 62.
     */
    private void drawWrappedLines(Graphics encEnd)
    {
      locateLine();
      // Set again after locateLine, which always returns with scanning false.
      scanning = true;
      fontFaceIndex=0; fontStyleIndex = 1; fontSizeIndex = 1;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      encEnd.setFont (font);
      encEnd.setColor (0x00000000);
      charIndex = lineStart;
      rowIndex = 0;
      while (scanning)
      {
        xPos = lineOffsets[lineIndex];
          // Only '\r' and '\f' end a row here, so the buffer must hold a '\f' after lineStart; the
          // copy loops in drawMainScreen append one.
          while ((Calculator.exprChars[charIndex] != '\r') && (Calculator.exprChars[charIndex] != '\f') )
          {
            if (xPos >= Calculator.inputPos) encEnd.drawChar (Calculator.exprChars[charIndex], xPos, (Calculator.currentMenu+ (rowIndex * (font.getHeight()+lineGap))), Graphics.LEFT|Graphics.TOP);
            xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
            charIndex++;
          }
        if (Calculator.exprChars[charIndex] == '\f') scanning=false;
        else
        {
          charIndex++;
          rowIndex++;
          // Checked after rowIndex++, so a new row is drawn only if its top is within textBottom.
          if (Calculator.currentMenu + (rowIndex * (font.getHeight()+lineGap)) > Calculator.outputPos) scanning=false;
          lineIndex++;
        }// if-else
      }// while
    }// void
    /**
     * Same walk as drawWrappedLines. In addition, when the row after the current one would not
     * fit, the last visible row is filled with highlightColor before its characters are drawn.
     */
    private void drawWrappedLinesWithBar(Graphics encEnd)
    {
      locateLine();
      scanning = true;
      fontFaceIndex= 0; fontStyleIndex = 1; fontSizeIndex = 1;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      encEnd.setFont (font);
      encEnd.setColor (0x00000000);
      charIndex = lineStart;
      rowIndex = 0;
      while (scanning)
      {
        xPos = lineOffsets[lineIndex];
          while ((Calculator.exprChars[charIndex] != '\r') && (Calculator.exprChars[charIndex] != '\f') )
          {
            if (xPos >= Calculator.inputPos) encEnd.drawChar (Calculator.exprChars[charIndex], xPos, (Calculator.currentMenu+ (rowIndex * (font.getHeight()+lineGap))), Graphics.LEFT|Graphics.TOP);
            xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
            charIndex++;
          }// while
          if (Calculator.exprChars[charIndex] == '\f') scanning=false;
          else
          {
            charIndex++;
            rowIndex++;
            if (Calculator.currentMenu + (rowIndex * (font.getHeight()+lineGap)) > Calculator.outputPos)
            {
              scanning=false;
            }else if (Calculator.currentMenu + ((rowIndex+1) * (font.getHeight()+lineGap)) > Calculator.outputPos)
            {
              // the next row would not fit: fill the last visible row
              encEnd.setColor(highlightColor);
              encEnd.fillRect (Calculator.inputPos, Calculator.currentMenu + (rowIndex * (font.getHeight()+lineGap)), getWidth(), font.getHeight());
            }// else if
            lineIndex++;
          }// else
      }// while
    }// void

    /**
     * The clip is reset to the whole canvas so a clip left by earlier drawing does not cut off the
     * buttons, and the section bounds are zeroed before the layout call.
     */
    private void drawSectionOne(Graphics encEnd)
    {
      //SetClip
      encEnd.setClip(0,0,getWidth(),getHeight());
      sectionX = 0; sectionY = 0; sectionW = 0; sectionH = 0;
      currentBase = baseLine;
      initLayout(encEnd);
      drawButtonsA(encEnd);
    }// void
    private void drawSectionTwo(Graphics encEnd)
    {
      //SetClip
      encEnd.setClip(0,0,getWidth(),getHeight());
      sectionX = 0;
      sectionY = 0;
      sectionW = 0;
      sectionH = 0;
      currentBase = baseLine;
      resetLayout(encEnd);
      drawButtonsC(encEnd);
    }// void
    private void drawSectionThree(Graphics encEnd)
    {
      //SetClip
      encEnd.setClip (0, 0, getWidth (), getHeight ());
      sectionX = sectionY =  sectionW = sectionH = 0;
      currentBase=baseLine;
      resetLayout(encEnd);
      drawButtonsB(encEnd);
    }// void
    /**
     * Walks the buffer from its start, counting '\t' and '\r' as line ends. lineIndex starts at
     * -1, so the line that begins right after the first terminator gets index 0 into lineOffsets.
     * A match is accepted when lineStart is the character after a terminator or the terminator
     * itself. If lineStart is never met, the scan stops at '\f' with lineIndex at the last
     * terminator counted.
     */
    private void locateLine()
    {// Sets lineIndex to the index of the line that starts at lineStart
      scanning = true;
      lineIndex = -1;
      int tick=0;
      while (scanning)
      {
        while ((Calculator.exprChars[tick] != '\t') && (Calculator.exprChars[tick] != '\r') && (Calculator.exprChars[tick] != '\f')) tick++;
        if (((Calculator.exprChars[tick] == '\t') || (Calculator.exprChars[tick] == '\r')))
        {
          tick++;
          lineIndex++;
          if ( ((lineStart == tick ))||((lineStart == tick - 1)) ) scanning=false;
        } else scanning=false;// else
      }// while
    }// void
    private void drawMainScreen(Graphics canvas)
    {
      canvas.setColor(0x00ffffff);// white background
      canvas.fillRect (0,0,getWidth(),getHeight ());
      if (!useAltLabels) paintHeader (canvas);
      // solverMode takes precedence over the other modes. Without it, dataMode is checked before
      // plotMode. In plot mode, nothing but the header and the clear bar is drawn unless
      // plotFunction, plotRange or rootMode is set.
      if (!solverMode)
      {
        if (dataMode)
        {// data mode
          measureHeader (canvas);
          canvas.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
          canvas.setColor (0x00ffffff);
          canvas.drawString (Calculator.dataTitles[messageIndex], getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
          fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
          font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
          canvas.setFont (font);
          Calculator.inputPos = 10;
          // copy the source text into the display buffer
          for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f';  charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
          Calculator.exprChars[charIndex] = '\f';
          drawHighlightedLines (canvas);
        }// end data mode
        else if (plotMode)
        {// plot mode
          if (plotFunction || plotRange)
          {// function or range mode
            // With the header left out, the input rows start at the top edge.
            if (useAltLabels) Calculator.currentMenu = 0;
            else measureHeader (canvas);
            canvas.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
            canvas.setColor (0x00ffffff);
            if (plotRange)
               canvas.drawString ("Plot", getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
            else canvas.drawString (Calculator.functionTitles[messageIndex] , getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
            fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
            font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
            canvas.setFont (font);
            // Labels sit at x = 3. In range mode textLeft is the width of "maxX= "; in function
            // and root modes it is the width of "f(x)=" plus that 3-pixel margin, so the
            // highlighted input areas start just after the labels.
            if (plotRange)
            {// if-range
              Calculator.inputPos=font.stringWidth("maxX= ");
              canvas.setColor (0x00000000);
              canvas.drawString ("minX=", 3, Calculator.currentMenu, Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
              canvas.setColor (0x00000000);
              canvas.drawString ("maxX=", 3, Calculator.currentMenu+font.getHeight()+lineGap,
              Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+font.getHeight()+lineGap, getWidth(),
              font.getHeight());
              // With useAltLabels the range screen gets five rows ending in f(x,y)=. Otherwise the
              // f(x)= row below is drawn as the third row.
              if (useAltLabels)
              {
                canvas.setColor (0x00000000);
                canvas.drawString ("minY=", 3, Calculator.currentMenu+(font.getHeight()*2)+(lineGap*2),
                Graphics.LEFT|Graphics.TOP);
                canvas.setColor (highlightColor);
                canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+(font.getHeight()*2)+(lineGap*2), getWidth(),
                font.getHeight());
                canvas.setColor (0x00000000);
                canvas.drawString ("maxY=", 3, Calculator.currentMenu+(font.getHeight()*3)+(lineGap*3),
                Graphics.LEFT|Graphics.TOP);
                canvas.setColor (highlightColor);
                canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+(font.getHeight()*3)+(lineGap*3), getWidth(),
                font.getHeight());
                canvas.setColor (0x00000000);
                canvas.drawString ("f(x,y)=", 3, Calculator.currentMenu+(font.getHeight()*4)+(lineGap*4),
                Graphics.LEFT|Graphics.TOP);
                canvas.setColor (highlightColor);
                canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+(font.getHeight()*4)+(lineGap*4), getWidth(),
                font.getHeight());
              }
            }// if-range
            else
            {// else
              Calculator.inputPos=font.stringWidth("f(x)=")+3;
              canvas.setColor (0x00000000);
              canvas.drawString ("x1  =", 3, Calculator.currentMenu, Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
              canvas.setColor (0x00000000);
              canvas.drawString ("x2  =", 3, Calculator.currentMenu+font.getHeight()+lineGap,
              Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+font.getHeight()+lineGap, getWidth(),
              font.getHeight());
            }// else
            if (!plotRange || !useAltLabels)
            {
              canvas.setColor (0x00000000);
              canvas.drawString ("f(x)=", 3, Calculator.currentMenu+(font.getHeight()*2)+(lineGap*2),
              Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+(font.getHeight()*2)+(lineGap*2), getWidth(),
              font.getHeight());
            }
            //Draw Results Panel
            drawResultsPanel (canvas);
            // With useAltLabels the buffer is not refreshed, so drawWrappedLines shows whatever
            // text already holds.
            if (!useAltLabels)
            {
              // copy the source text into the display buffer
              for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f'; charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
              Calculator.exprChars[charIndex] = '\f';
            }
            drawWrappedLines (canvas);
          }
          else
          {
            if (rootMode)
            {// else-root
              measureHeader (canvas);
              canvas.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
              canvas.setColor (0x00ffffff);
              canvas.drawString (Calculator.rootTitles[messageIndex], getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
              fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
              font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
              canvas.setFont (font);
              Calculator.inputPos=font.stringWidth("f(x)=")+3;
              canvas.setColor (0x00000000);
              labelY = Calculator.currentMenu;
              canvas.drawString ("f(x)=0", 3, labelY, Graphics.LEFT|Graphics.TOP);
              labelX = 3+font.stringWidth("f(x)=0, ");
              canvas.drawString ("x1<x<x2", labelX, labelY, Graphics.LEFT|Graphics.TOP);
              canvas.setColor (0x000000ff);
              canvas.drawString ("x=?", labelX+font.stringWidth("x1<x<x2, "), labelY, Graphics.LEFT|Graphics.TOP);
              // Moves the shared Calculator.currentMenu down by one font height for the equation line, so
              // the x1, x2 and f(x) rows sit below it.
              Calculator.currentMenu+=font.getHeight();
              canvas.setColor (0x00000000);
              canvas.drawString ("x1  =", 3, Calculator.currentMenu, Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu, getWidth(), font.getHeight());
              canvas.setColor (0x00000000);
              canvas.drawString ("x2  =", 3, Calculator.currentMenu+font.getHeight()+lineGap,
              Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+font.getHeight()+lineGap, getWidth(),
              font.getHeight());
              canvas.setColor (0x00000000);
              canvas.drawString ("f(x)=", 3, Calculator.currentMenu+(font.getHeight()*2)+(lineGap*2),
              Graphics.LEFT|Graphics.TOP);
              canvas.setColor (highlightColor);
              canvas.fillRect (Calculator.inputPos, Calculator.currentMenu+(font.getHeight()*2)+(lineGap*2), getWidth(),
              font.getHeight());
              //Draw Results Panel
              drawResultsPanel (canvas);
              // copy the source text into the display buffer
              for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f'; charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
              Calculator.exprChars[charIndex] = '\f';
              drawWrappedLines (canvas);
            }// else-root
          }// else
        }// plot mode
      }// if
      else
      {
        measureHeader (canvas);
        canvas.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        canvas.setColor (0x00ffffff);
        canvas.drawString (Calculator.solverTitles[messageIndex], getWidth()/2, 1, Graphics.HCENTER|Graphics.TOP);
        fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
        font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
        canvas.setFont (font);
        paintPolynomial (canvas);
        // Moves textTop past the polynomial line before the coefficient rows are painted.
        Calculator.currentMenu += font.getHeight() + lineGap;
        Calculator.inputPos = font.stringWidth("a1= ");
        paintCoefficients (canvas);
        // copy the source text into the display buffer
        for (charIndex = 0; Calculator.tokenChars[charIndex] != '\f'; charIndex++) Calculator.exprChars[charIndex] = Calculator.tokenChars[charIndex];
        Calculator.exprChars[charIndex] = '\f';
        drawWrappedLines (canvas);
      }
      paintClearBar (canvas);
    }// void
    /**
     * Finds the lineOffsets index of the row starting at lineStart, as locateLine does, but only
     * when pos equals lineStart exactly. Every row gets a two-space-wide strip at the left edge in
     * 0x00f0f000. Characters other than 'x', '=', spaceChar and a character right after an 'x' get
     * the same fill behind them. Before an 'x' the fill starts one space width to the left. When
     * such a character ends the row, a two-space fill is placed one '=' width to its right.
     * Drawing stops once a row's top passes the canvas height minus two font heights.
     */
    private void drawHighlightedLines(Graphics encEnd)
    {
      // find the index of the line that starts at lineStart
      scanning = true;
      charIndex = lineStart;
      int ovc = -1;
      int pos = 0;
      while (scanning)
      {
        while ((Calculator.exprChars[pos] != '\t') && (Calculator.exprChars[pos] != '\r') && (Calculator.exprChars[pos] != '\f'))
          pos++;
        if ((Calculator.exprChars[pos] == '\t') || (Calculator.exprChars[pos] == '\r'))
        {
          pos++;
          ovc++;
          if (pos == lineStart) scanning=false;
        }else scanning=false;
      }// while
      //now draw
      scanning = true;
      xPos = lineOffsets[ovc];
      rowIndex = 0;
      while (scanning)
      {
        encEnd.setColor (0x00f0f000);
        encEnd.fillRect (0, Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap)),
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
              encEnd.setColor (0x00f0f000);
              encEnd.fillRect (xPos-font.charWidth(' '), Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap)),
              (2 * font.charWidth(' ')), font.getHeight() );
            }else if ((Calculator.exprChars[charIndex+1] == '\r') || (Calculator.exprChars[charIndex+1] == '\f'))
            {
              encEnd.setColor (0x00f0f000);
              encEnd.fillRect (xPos+font.charWidth('='), Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap)),
              (2 * font.charWidth(' ')), font.getHeight() );
            }// else if
          } else{
           encEnd.setColor (0x00f0f000);
           encEnd.fillRect (xPos, Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap)),
           font.charWidth(Calculator.exprChars[charIndex]), font.getHeight() );
          }
          encEnd.setColor (0x00000000);
          encEnd.drawChar (Calculator.exprChars[charIndex], xPos, Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap)),
          Graphics.LEFT|Graphics.TOP);
          xPos = xPos + font.charWidth(Calculator.exprChars[charIndex]);
          charIndex++;
        }// while
        encEnd.setColor(0x00f0f000);
        encEnd.fillRect(0, Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap)),
        (2 * font.charWidth(' ')), font.getHeight() );
        if (Calculator.exprChars[charIndex] == '\f') scanning=false;
        else
        {
          charIndex++;
          rowIndex++;
          ovc++;
          if ((Calculator.currentMenu+(rowIndex*(font.getHeight()+lineGap))) >
          getHeight() - 2 * font.getHeight()) scanning=false;
          else xPos = lineOffsets[ovc];
        }// else
      }// while
    }// void
    private void drawResultsPanel(Graphics clr)
    {
      //Draw Results Panel
      sectionX = 0; sectionY = 0; sectionW = 0; sectionH = 0;
      initGridMetrics (clr);
      drawFirstGrid (clr);
    }// void
    /**
     * The box covers the middle third of the canvas with the title centred in it. For example,
     * height 180 and font height 15 put the box at y 60, 60 pixels high, and the text at 60 + (60
     * - 15) / 2 = 82.
     */
    private void drawTitleBox(Graphics encEnd)
    {
      encEnd.setColor(0x00f0f000);
      encEnd.fillRect(0, getHeight() / 3, getWidth(), getHeight() / 3);
      encEnd.setColor(0x000000ff);
      encEnd.drawRect(0, getHeight() / 3, getWidth(), getHeight() / 3);
      encEnd.setColor(0x00000000);
      yPos = getHeight() / 3 + (getHeight() / 3 - font.getHeight()) / 2;
      xPos = (getWidth() - font.stringWidth(title)) / 2;
      encEnd.drawString(title, xPos, yPos, Graphics.LEFT|Graphics.TOP);
    }// void
    /**
     * Runs scanExpression from the caret. If it set ready, the caret jumps to bodyStart, and
     * reachedLimit is set when that position is not a '\r'; otherwise the caret returns to its
     * saved position. ready is cleared so the next call starts fresh. errorFlag sets finished,
     * which ends the run loop.
     */
    private void drawAndRestoreCursor(Graphics encEnd)
    {
      columnOffset = caretPos;
      int saveCaret = caretPos;
      scanExpression (encEnd,columnOffset);
      if (ready)
      {
        caretPos = bodyStart;
        ready = false;
        columnOffset = caretPos;
        if (Calculator.exprChars[caretPos] != '\r') reachedLimit = true;
      } else caretPos = saveCaret;
      if (errorFlag)
      {
        finished2 = false;
        finished = true;
      }// if
    }// void
    /**
     * repaint only requests a paint, so this loop spins until finished (set on errorFlag in
     * drawAndRestoreCursor) or stopped becomes true.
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
    private void drawHeaderBar(Graphics encEnd)
    {
      encEnd.setColor(0x00525252);
      encEnd.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      int fontHeight = encEnd.getFont().getHeight() + 2;
      encEnd.fillRect(0, 0, getWidth(), fontHeight);
      yPos = fontHeight + 4;
      Calculator.currentMenu = yPos;
      encEnd.setColor(0x00ffffff);
      encEnd.setColor(0x00ffffff);
      encEnd.drawString(Calculator.headerTitles[messageIndex], getWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);
    }// void
    private void drawBackImage(Graphics encEnd)
    {
      encEnd.setColor(0x00ffffff);
      encEnd.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
      // Any exception from drawing the icon, including a null image, is swallowed so the rest of
      // the screen still paints.
      try
      {
        encEnd.drawImage(TextInputMIDlet.BackToScreen, getWidth() - TextInputMIDlet.BackToScreen.getWidth(), getHeight() - TextInputMIDlet.BackToScreen.getHeight(), Graphics.LEFT | Graphics.TOP);
      } catch (Exception e)
      {
      }
    }// void
    private void drawHeaderScreen(Graphics encEnd)
    {
      encEnd.setColor(0x00ffffff);
      encEnd.fillRect(0, 0, getWidth(), getHeight());
      drawHeaderBar(encEnd);
      drawBackImage(encEnd);
    }// void
    private void drawCancelScreen(Graphics encEnd)
    {
      // The top band is filled up to textTop - 2, so textTop must already be set by an earlier
      // header layout.
      encEnd.setGrayScale(255);
      encEnd.fillRect(0, 0, getWidth(), getHeight());
      encEnd.setColor(0x00d3dcff);
      encEnd.fillRect(0, 0, getWidth(), Calculator.currentMenu - 2);
      fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=1;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      encEnd.setFont(font);
      encEnd.setColor(0x00ffffff);
      encEnd.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
      try
      {
        encEnd.drawImage(TextInputMIDlet.cancel, getWidth() - TextInputMIDlet.cancel.getWidth(), getHeight() - TextInputMIDlet.cancel.getHeight(), Graphics.LEFT | Graphics.TOP);
      } catch (Exception e)
      {
      }
      encEnd.setColor(0x000000ff);
      encEnd.drawString ((new StringBuffer()).append("   ").append(Calculator.cancelMessages[messageIndex]).toString(), 0, getHeight()/2 - font.getHeight(),
      Graphics.LEFT|Graphics.TOP );
      encEnd.setColor(0x00525252);
      encEnd.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      int fontHeight = encEnd.getFont().getHeight() + 2;
      encEnd.fillRect(0, 0, getWidth(), fontHeight);

      encEnd.setColor(0x00ffffff);
      encEnd.drawString("Plot", getWidth() / 2 , 1, Graphics.HCENTER | Graphics.TOP);
      // Leaves size index 2 selected in both font and the Graphics for whatever is drawn next.
      fontFaceIndex=0; fontStyleIndex=1; fontSizeIndex=2;
      font = Font.getFont(Calculator.fontFaces[fontFaceIndex], Calculator.fontStyles[fontStyleIndex], Calculator.fontSizes[fontSizeIndex]);
      encEnd.setFont(font);
    }// void
    /**
     * cursor2 must be nonzero. percentDone is anchorX * 100 / cursor2 with truncation; for
     * example, anchorX 30 and cursor2 120 give 25. The fill is that share of the frame's inner
     * width getWidth() - 38, so a width of 176 gives 138 and a 34-pixel fill.
     */
    private void drawProgressBar(Graphics encEnd)
    {
      percentDone = (anchorX * 100) / cursor2;
      int yBar = getHeight() / 2;
      encEnd.setColor(0x00ffffff);
      encEnd.fillRect( 16,yBar-3,getWidth(),25);
      encEnd.setColor(0x000000ff);
      encEnd.drawRect (18,yBar-1,getWidth()-38,20);
      encEnd.setColor(0x00d3dcff);
      encEnd.fillRect(19, yBar,(percentDone*(getWidth()-38))/100,19);
    }// void

	
}// class
