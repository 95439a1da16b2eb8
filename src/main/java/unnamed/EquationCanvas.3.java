package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EquationCanvas extends Canvas
{
	public TextInputMIDlet midlet;
// Timer variables
	public java.util.Timer timer;
	public java.util.Timer idleTimer;
	public Hashtable table;
// Spreadsheet variables
	public boolean active=false;
	public boolean blinking=false;
	public boolean hideGraph=false;
	public boolean rowLabelMode=false;
	public boolean fitMode=false;
  public boolean isDrawn=false;
  private int pointCount=0;  // number of non-empty cells in the first column
   // Font variables
  public int fontFaceIndex=0;
  public int fontFace=1;
  public int fontSize=1;
  public Font font;
   // Control variables
  public boolean isCurve=false;
  public String caption;
  public String expression;
  public int columnCount2=1;
  public int columnsPerRow;
  public int boxWidth;
   // Spreadsheet state variables
  public int visibleRows=6;
  public int visibleRows2=2;
  public int visibleCols=10;
  public int columnWidth;
	public int rowCount2,rowCount3, colCount2;
  public int activeRow;     // 'activeRow' is row the cursor is in
  public int cellCol;     // 'cellCol' is column the cursor is in
  public int columnIndex=0;
  public int cursorChar;
  public int pageStep=1;
  public int cursorPos=0;
  public int cursorPos3;
  public int lineIndex;
  public int lineCount; // number of lines of text in 'exprChars'
	public int cursor;
	public int headerHeight;
	public int headerHeight2;
	public int valueCount;
	public int bufferPos;
	public int bufferRow;
  public int [] columnPointCounts = new int [10];
  public int dataCount;

  public int countX;
  public int countY;
  public double queryX;
  public double minX;
  public double coefficients2[] = new double [10];
  public int countZ;
  public int drawLoopCount;
	public int fieldX;
	public int entry;

  public int leftMargin=2; // left-spacing
  public int leftMargin2;
  public int startLeft;
  public int startTop;
  public int bottomPadY; // y pixel location of pad
  public int bottomLimit;
  public int backColor=15790080;
  public int xPos,yPos; // the x and y pixel locations where to draw
  public int rowY;
  public int cellX;
  public int caretX;
  public int caretY;
  public int lineOffsets[] = new int [200];
  public int cellFlags[] = new int [200];
  public int lineGap=4;
  public boolean atLineStart=false;
	public char cursorChar2;
	public double currentX;
	public int rowCount;
	public boolean isLocked=false;

  private void computeCurveValues(Graphics graphics)
  {
    double lowest = 0.0;
    double highest = 0.0;

    bufferPos = 0;
    plotPoints(graphics);

    // The check is on every column at once; with it true, no interpolation runs and bufferPos
    // keeps whatever plotPoints left in it.
    if (allColumnsHaveAtLeast(3)) return;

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
            	xValues[0] = Calculator.vectorStore[0][1][countY];
            	yValues[0] = Calculator.vectorStore[0][0][countY];
            	lowest = xValues[0];
            	highest = xValues[0];
            }

            xValues[i] = Calculator.vectorStore[i][1][countY];
            yValues[i] = Calculator.vectorStore[i][0][countY];

            if (lowest > xValues[i]) lowest = xValues[i];
            if (highest < xValues[i]) highest = xValues[i];
      }

      // Interpolate only inside the range of the column's points
      if (columnPointCounts[countY] > 2 && queryX >= lowest && queryX <= highest)
         {
            Interpolator interpolator = new Interpolator(xValues,yValues);
            // Results are packed in order of success, so coefficients2[0] may belong to column 3
            // if columns 1 and 2 were skipped.
            coefficients2[bufferPos] = interpolator.valueAt(queryX);
            bufferPos++;
         }
    }
  }

  private void drawStatusBar2(Graphics graphics)
  {

  	fontFaceIndex = 0;
  	fontFace = 1;
  	fontSize = 1;

  	font = Font.getFont(Calculator.fontFaces[fontFaceIndex],Calculator.fontStyles[fontFace],Calculator.fontSizes[fontSize]);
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

  private void drawTitleBar2(Graphics graphics)
  {
  	// Reset the clip to the whole screen
    graphics.setClip(0,0,this.getWidth(),this.getHeight());

    // Build the mode label shown on the right of the title bar
    if( isCurve )
    {
      expression = "NonLin:";
      expression += Integer.toString(boxWidth);
    }
    else if( fitMode )
    {
      expression = "MultiLin:";
      expression += Integer.toString(columnsPerRow);
    }
    else if( hideGraph )
    {
      expression = "";
    }
    else
    {
      expression = "PolyOrd:";
      expression += Integer.toString(columnCount2);
    }
    // The data-entry and row-label modes blank the mode label, whatever branch set it above.
    if(rowLabelMode || active ) expression = "";


    // Centres caption and label together; a negative result means they do not fit, and the caption
    // is then drawn from x = 0.
    xPos = (this.getWidth() - font.stringWidth(expression)- font.stringWidth(caption))/ 2;
    graphics.setColor(0x00525252);
    graphics.setFont(Font.getFont(0,1,8));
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

    Calculator.keypadIndex = 1; // char location within exprChars[]

    // The first line is drawn on the highlighted background
    if( !blinking )
	{
	  	graphics.setColor(0);
      	graphics.drawString(Integer.toString(1) + ". ",0,headerHeight,Graphics.TOP|Graphics.LEFT);
	}

	graphics.setColor(backColor);
    graphics.fillRect(leftMargin,headerHeight,this.getWidth(),font.getHeight());

    graphics.setColor(0);
    xPos = leftMargin;
    while( Calculator.exprChars[Calculator.keypadIndex]  != '\r' && (Calculator.exprChars[Calculator.keypadIndex]  != '\f') )
    {
      	graphics.drawChar(Calculator.exprChars[Calculator.keypadIndex] ,xPos,yPos,Graphics.TOP|Graphics.LEFT);
        xPos += font.charWidth(Calculator.exprChars[Calculator.keypadIndex] );
      	Calculator.keypadIndex++;
    }
    if( Calculator.exprChars[Calculator.keypadIndex] == '\r' )
    {
      	Calculator.keypadIndex++;
        line++;
        // Line n starts at headerHeight + n*(fontHeight+lineGap): header 20, font 14, gap 4 puts
        // line 2 at 56.
        yPos = headerHeight + line*(font.getHeight()+lineGap);
        countY++;
    }

    // The other lines are drawn on white until the text ends or the bottom limit is reached
    while( Calculator.exprChars[Calculator.keypadIndex] != '\f' && yPos < bottomLimit )
    {
      if( !blinking )
	  {
	  	graphics.setColor(0);
      	graphics.drawString(Integer.toString(line+1) + ". ",0,headerHeight + line*(font.getHeight()+lineGap),Graphics.TOP|Graphics.LEFT);
	  }

	  graphics.setColor(0x00FFFFFF);
      graphics.fillRect(leftMargin,headerHeight + line*(font.getHeight()+lineGap),this.getWidth(),font.getHeight());

      graphics.setColor(0);
      xPos = leftMargin;
      while( Calculator.exprChars[Calculator.keypadIndex]  != '\r' && (Calculator.exprChars[Calculator.keypadIndex]  != '\f') )
      {
      	graphics.drawChar(Calculator.exprChars[Calculator.keypadIndex] ,xPos,yPos,Graphics.TOP|Graphics.LEFT);
          xPos += font.charWidth(Calculator.exprChars[Calculator.keypadIndex] );
      	Calculator.keypadIndex++;
      }
      if( Calculator.exprChars[Calculator.keypadIndex] == '\r' )
      {
      	Calculator.keypadIndex++;
      }
      line++;
      yPos = headerHeight + line*(font.getHeight()+lineGap);
      countY++;
    }
    // After drawing, the caret returns to the start of the first line and the per-line tables are
    // cleared.
    cellX = leftMargin;
    caretY = headerHeight;
    Calculator.keypadIndex = 0;
    caretX = leftMargin;
    Calculator.keypadIndex = 0;
    atLineStart = true;
    // Entries 0 to 198 are reset; entry 199 keeps its value.
    for(int i = 0; i < 199; i++)
    {
        lineOffsets[i] = leftMargin;
        cellFlags[i] = 0;
    }
    lineIndex = 0;
  }

  private void prepareView(Graphics graphics)
  {
  	isCurve=true;
	columnsPerRow =5;
	fitMode = false;

	// lineIndex 0 to 2 gives boxWidth 1 to 3, which the title shows after "NonLin:". Other values
	// keep the previous boxWidth.
	if( lineIndex == 0 ) boxWidth = 1;
	else if( lineIndex == 1 ) boxWidth = 2;
	else if( lineIndex == 2 ) boxWidth = 3;

    atLineStart=false;
    isLocked=false;
    isDrawn=false;
  	// Reset runs before drawBackground so drawing uses the restored margins and cursor.
  	this.resetState();

  	caption = Calculator.regressionTitles[SolverCanvas.messageIndex];
    this.drawBackground(graphics);
    backColor = 0x00FFFFFF;
  }

  private void resetState()
  {
	  	columnIndex = 0;
    	pageStep=1;
    	cellCol = 0;
    	activeRow = 0;
        cellX = leftMargin2;
        leftMargin = startLeft;
        headerHeight = startTop;
        // caretY follows headerHeight, so it must be set after it.
        caretY = headerHeight;
    	Calculator.running=false;
  }

// This function returns the number of leading non-empty cells in column 'col' using 'readCell(row,col)'
  private int countValuesInColumn(int col)
  {
    int count = 0;

    // At most 20 cells; the count stops at the first empty one, so cells 1, 2, empty, 4 give 2.
    for (int row = 0; row < 20; row++ )
    {
        if( Double.isNaN(readCell(row,col)) ) return count;
        else count++;
    }
    return count;
 }

// This function returns the number of leading non-empty cells in row 'row' using 'readCell(row,col)'

  private int countValuesInRow(int row)
  {
    valueCount = 0;

    for (int col = 0; col < 20; col++ )
    {
        if( Double.isNaN(readCell(row,col)) ) return valueCount;
        else valueCount++;
    }
    return valueCount;
  }

	// readCell(row,col) is used by 'countValuesInRow(int row)', 'countValuesInColumn(int col)'
  private double readCell(int row,int col)
  {
    // Cell index is col*columnsPerRow+row+1; with columnsPerRow 5, row 2 and col 1 this is 8. Cell
    // text starts at index 1 and ends at '\f'.
    bufferRow = col*columnsPerRow+row+1;

    expression = "";
    int i = 1;
	while( Calculator.varNames[bufferRow].charAt(i)!='\f' )
	{
  		expression += Calculator.varNames[bufferRow].charAt(i);
  		i++;
	}
    // Empty text reads as NaN. Text that does not parse throws NumberFormatException from
    // parseDouble. The expression, bufferRow and currentX fields are overwritten.
    this.currentX = (!expression.equals(""))? Double.parseDouble(expression): Double.NaN;
    return this.currentX;
	}

  // readFirstColumnCell(int row,int col) is used by countFirstColumnValues()
  private double readFirstColumnCell(int row,int col)
  {
      // The row argument is not used; only col picks the cell, at col*columnsPerRow+1.
      bufferRow = col*columnsPerRow+0+1;

      expression = "";
      int i = 1;
	  while( Calculator.varNames[bufferRow].charAt(i)!='\f' )
	  {
	  	expression += Calculator.varNames[bufferRow].charAt(i);
	  	i++;
	  }
      this.currentX = (!expression.equals(""))? Double.parseDouble(expression): Double.NaN;
      return this.currentX;
	  }

	private int countFirstColumnValues()
   {
      pointCount = 0;

      // Rows 0 to 98 are all scanned and every non-empty cell is counted, so gaps do not end the
      // count as they do in countValuesInColumn.
      for (int row = 0; row < 99; row++)
      {
      	double d;
        if( !Double.isNaN(d = readFirstColumnCell(0,row)) ) pointCount++;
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

	// 1. Draw the header label of the first column
	if( cellCol == 0 )
	{
	   slot++;
	   colif++;
	   int xdash = leftMargin2;
	   int ydash = xdash + columnWidth;
	   if( fitMode )
	   {
		   graphics.drawString( "y", xdash  + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);
	   }
	   else if( rowLabelMode )
	   {
		   graphics.drawString("Col1",xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);
	   }
	   else if( !active )
	   {
		   graphics.drawString( "x",xdash  + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);
	   }
	}
    graphics.setColor(0);
    if( active )
    {
    	graphics.drawString(Calculator.dataInputTitles[SolverCanvas.messageIndex],(SolverCanvas.screenWidth-font.stringWidth( Calculator.dataInputTitles[SolverCanvas.messageIndex]))/2,rowY,Graphics.TOP|Graphics.LEFT);
    }
    // 2. Draw all other column header labels
   	for(int ci = colif;ci < columnsPerRow;ci++)
   	{
      	int xdash = slot*columnWidth + leftMargin2;
      	int ydash = xdash + columnWidth;
      	if(fitMode) graphics.drawString("x"+Integer.toString(ci),xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);
      	else if(rowLabelMode) graphics.drawString( Calculator.columnLabels[SolverCanvas.messageIndex]+ Integer.toString(ci+1),xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);
      	else if( !active ) graphics.drawString( "y"+ Integer.toString(ci),xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);

      	slot++;
    }
    graphics.setColor(0x00FF0000);
    int remainder = activeRow+1;
    while(remainder > 0) remainder -= visibleCols;

    int counter2 = 1;
    // rowY is moved down visibleCols-1 rows to the bottom row, since cells are drawn upward:
    // header 20, font 14, 10 rows gives 146.
    rowY = headerHeight;
    while( counter2 < visibleCols )
    {
    	rowY += font.getHeight();
        counter2++;
    }

    if(remainder!=0)
    {
       Math.abs(remainder);
    }

	// With pageStep 1 and visibleCols 10 this is activeRow+9; the rows then count down to
	// activeRow.
	int firstRow = activeRow+Math.abs((pageStep - visibleCols));

    // 3. Draw the cells of the visible columns, bottom row first
    for(int col=0;col<visibleRows2;col++)
    {
        int count = firstRow;
        yPos = rowY;
        for (int row = 0; row < visibleCols; row++)
        {
        	int xdash = colA*columnWidth + leftMargin2;
	      	int ydash = xdash + columnWidth;
            bufferRow = count*columnsPerRow+colCount+1;
            // Each cell is clipped to its column inside the left border, so long text cannot spill
            // into the next column.
            graphics.setClip(xdash+1,yPos,ydash - xdash-1,font.getHeight());
            xPos = Calculator.priorities[bufferRow]+col*columnWidth+leftMargin2;
            graphics.setColor(0);

            for (int i = 1; Calculator.varNames[bufferRow].charAt(i)!='\f'; i++)
            {
            	graphics.drawChar(Calculator.varNames[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.varNames[bufferRow].charAt(i) );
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
	int colif = cellCol - visibleRows2+1;
    // 1. Clear the header line and draw the column header labels
    rowY = headerHeight - font.getHeight();
	graphics.setClip(0,rowY,this.getWidth(),font.getHeight());
	graphics.setColor(0xFFFFFF);
	graphics.fillRect(0,rowY+1,this.getWidth(),font.getHeight());
	graphics.setColor(0);
	int slot = 0;
   	for(int ci = colif;ci < columnsPerRow;ci++)
   	{
      	int xdash = slot*columnWidth + leftMargin2;
      	int ydash = xdash + columnWidth;

      	if(fitMode){if( ci ==0 )graphics.drawString( "y",(ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);else graphics.drawString("x"+Integer.toString(ci),xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);}
      	else if(rowLabelMode) graphics.drawString( Calculator.columnLabels[SolverCanvas.messageIndex]+ Integer.toString(ci+1),xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);
      	else if( active ){graphics.drawString(Calculator.dataInputTitles[SolverCanvas.messageIndex],(this.getWidth()-font.stringWidth( Calculator.dataInputTitles[SolverCanvas.messageIndex]))/2,headerHeight,Graphics.TOP|Graphics.LEFT);}
      	else{if( ci ==0 )graphics.drawString( "x",(ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);else graphics.drawString("y"+Integer.toString(ci),xdash + (ydash - xdash)/2,rowY,Graphics.TOP|Graphics.LEFT);}


      	slot++;
    }

    int z = activeRow+1;
    while(z > 0) z -= visibleCols;

    int counter2 = 1;
    rowY = headerHeight;
    while( counter2 < visibleCols )
    {
    	rowY += font.getHeight();
        counter2++;
    }

    if(z!=0)
    {
       Math.abs(z);
    }

	int firstRow = activeRow+Math.abs((pageStep - visibleCols));

    // 2. Draw the cells of the visible columns, bottom row first
    for(int col=0;col<visibleRows2;col++)
    {
        int count = firstRow;
        yPos = rowY;
        for (int counter2x = 0; counter2x < visibleCols; counter2x++)
        {
        	int xdash = colA*columnWidth + leftMargin2;
	      	int ydash = xdash + columnWidth;
            bufferRow = count*columnsPerRow+colif+1;
            graphics.setClip(xdash+1,yPos,ydash - xdash-1,font.getHeight());
            xPos = Calculator.priorities[bufferRow]+col*columnWidth+leftMargin2;
            graphics.setColor(0);

            for (int i = 1; Calculator.varNames[bufferRow].charAt(i)!='\f'; i++)
            {
            	graphics.drawChar(Calculator.varNames[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.varNames[bufferRow].charAt(i) );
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

    for(int slot=0;slot<visibleRows2;slot++)
    {
    	int counter2x = 0;
    	count = activeRow;
		// Rows run from activeRow downward, drawn upward from caretY.
		yPos = caretY;
        while (counter2x < visibleCols)
        {
        	int xdash = slot*columnWidth + leftMargin2;
	      	int ydash = xdash + columnWidth;
            bufferRow = count*columnsPerRow+col+1;
            graphics.setClip(xdash+1,yPos,ydash - xdash-1,font.getHeight());
            xPos = Calculator.priorities[bufferRow]+slot*columnWidth+leftMargin2;
            graphics.setColor(0);
            int i=1;
            while (Calculator.varNames[bufferRow].charAt(i)!='\f')
            {
            	graphics.drawChar(Calculator.varNames[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.varNames[bufferRow].charAt(i) );
            	i++;
            }

            yPos = yPos-font.getHeight();
            count--;
            counter2x++;
        }
    	col++;
    }
  }

  private void drawCells(Graphics graphics)
  {
    int count = 0;
    int col = cellCol-columnIndex; // first column to be drawn

    for(int slot=0;slot<visibleRows2;slot++)
    {
    	int counter2x = 0;
    	count = activeRow;
		// Rows run from activeRow downward on the screen, drawn from headerHeight.
		yPos = headerHeight;
        while (counter2x < visibleCols)
        {
        	int xdash = slot*columnWidth + leftMargin2;
	      	int ydash = xdash + columnWidth;
            bufferRow = count*columnsPerRow+col+1;
            graphics.setClip(xdash+1,yPos,ydash - xdash-1,font.getHeight());
            xPos = Calculator.priorities[bufferRow]+slot*columnWidth+leftMargin2;
            graphics.setColor(0);
            int i=1;
            while (Calculator.varNames[bufferRow].charAt(i)!='\f')
            {
            	graphics.drawChar(Calculator.varNames[bufferRow].charAt(i) ,xPos,yPos+1,Graphics.TOP|Graphics.LEFT);
            	xPos += font.charWidth(Calculator.varNames[bufferRow].charAt(i) );
            	i++;
            }

            yPos = yPos+font.getHeight();
            count++;
            counter2x++;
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
	while( Calculator.varNames[bufferRow].charAt(i)!= '\f' )
	{
		expression += Calculator.varNames[bufferRow].charAt(i);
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
	while( Calculator.varNames[bufferRow].charAt(i)!= '\f' )
	{
		expression += Calculator.varNames[bufferRow].charAt(i);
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

}
