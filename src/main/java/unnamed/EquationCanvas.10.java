package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that shows a grid of 9 rows by 18 columns of element cells (162 entries in
 * Calculator.cellLabels and Calculator.cellColors), with a movable selection outline, an info view for one
 * cell and a line editor that cell labels can be inserted into.
 */
public final class EquationCanvas extends Canvas {
   public TextInputMIDlet midlet;
   public Timer idleTimer;
   public Timer timer;
   public boolean cursorVisible = false;
   public boolean busy2 = false;
   public boolean active = false;
   public boolean dirtyFlag = false;
   public int homeX;
   public int homeY;
   public int cursor;
   public double minX;
   public double maxX;
   public String title = Calculator.defaultTitles[SolverCanvas.messageIndex];
   public int lineCount;
   public int dataIndex;
   public int rowIndex;
   public int charIndex;
   public int cellRow;
   public int xPos;
   public int cellY;
   public Font font;
   public int scrollStep;
   public int bottomRowY;
   public int keyDelay = 0;
   public int textLength;
   public int scrollOffset = 0;
   public boolean cursorPending = false;
   public int lastKey;
   public int[] lineLengths = new int[200];
   public int lineIndex;
   public boolean waiting = false;
   public String expression;
   public int topY;
   public int bottomY;
   public int caretX;
   public int caretY;
   public int leftMargin = 2;
   public int headerHeight;
   public boolean busy3 = false;
   public static boolean busy4 = false;
   public boolean blinking = false;
   public boolean messageReady = false;
   public int markStart;
   public int markEnd;
   public int leftMargin2;
   public String prompt;
   public boolean isDrawn = false;
   public int savedCaretY;
   /**
    * 1-based screen row of the selected cell. Going below 1 or above cellCol2 scrolls the grid
    * instead of moving the outline.
    */
   public int pageStep = 1;
   /**
    * Screen column of the selected cell, 0 to visibleRows2 - 1. The first visible grid column is
    * always cellCol - columnIndex.
    */
   public int columnIndex = 0;
   /**
    * The grid code uses this as the number of grid columns on screen, not rows; initLayout sets it
    * to 6 to match cellPixelWidth, which is a sixth of the width.
    */
   public int visibleRows2 = 2;
   /**
    * The grid code uses this as the number of grid rows on screen; initLayout caps it at 9, the
    * grid's total row count.
    */
   public int cellCol2 = 10;
   /**
    * Grid column of the selection, 0 to 17. Redraw callers set it to the first visible column for
    * the draw, then set it back to the selected column.
    */
   public int cellCol;
   public int originX;
   public int originY;
   public int cellHeight;
   public int activeRow;
   public int columnsPerRow;
   public double currentX;
   public int cellWidth;
   public int cellRowBase;
   public int gridBottom;
   public boolean drawPending = false;
   public int[] lineOffsets = new int[200];
   public int nextStep;
   public int lineEnd;
   public int lineGap = 4;
   public int currentLine;
   public int backColor = 15790080;
   public int scrollY = 0;
   public int cellPixelWidth;
   public int rowBandHeight;
   public int gridHeight;
   public int scrollRow;
   public int bufferRow;

   private void initLayout(Graphics graphics) {
      this.expression = Calculator.tableText[SolverCanvas.messageIndex];
      this.drawRowHeader(graphics);
      this.caretY = this.headerHeight;
      this.topY = this.headerHeight;
      this.bottomY = this.getHeight();
      this.gridHeight = this.bottomY - this.topY;
      this.rowBandHeight = this.gridHeight / 5;
      this.cellPixelWidth = this.getWidth() / 6;
      this.scrollRow = 0;
      this.columnsPerRow = 18;
      this.visibleRows2 = 6;
      // Rows that fit under the header, e.g. gridHeight 200 with a 16-pixel font gives 12, capped
      // to 9.
      this.cellCol2 = (short)this.gridHeight / this.font.getHeight();
      if (this.cellCol2 > 9) {
         this.cellCol2 = 9;
      }

      this.leftMargin2 = 2;
      this.buildCellText();
      this.buildCellColors();
   }

   private void handleSelect(Graphics graphics) {
      // Cell index is row * 18 + column, e.g. row 2 column 3 gives 39.
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // Index 0 always opens the info view.
      if (this.bufferRow > 0 && this.isValidState(graphics)) {
         this.busy2 = false;
         this.resetEditor();
         this.blinking = false;
         this.busy3 = true;
         this.messageReady = true;
         this.isDrawn = true;
      } else {
         this.buildInfoText(this.bufferRow);
         this.nextStep = 1;
         this.textLength = this.expression.length();
         // Calculator.exprChars must hold the whole info text plus the '\f' terminator.
         this.expression.getChars(0, this.textLength, Calculator.exprChars, 0);
         Calculator.exprChars[this.textLength] = '\f';
         this.expression = Calculator.infoCaption[SolverCanvas.messageIndex];
         this.resetEditor();
         this.lineGap = 0;
         this.leftMargin = 2;
         this.drawRowHeader(graphics);
         this.drawInfoRow(graphics);
         this.blinking = false;
         this.busy3 = true;
         this.messageReady = true;
         this.isDrawn = true;
      }
   }

   private void drawCursor2(Graphics graphics) {
      graphics.setColor(0);
      this.drawGrid(graphics);
      this.drawTitleBar(graphics);
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
      graphics.setColor(0);
      graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
   }

   private void drawGrid(Graphics graphics) {
      graphics.setClip(0, this.headerHeight, this.getWidth(), this.getHeight());
      graphics.setColor(16777215);
      graphics.fillRect(0, this.headerHeight, this.getWidth(), this.getHeight());
      graphics.setColor(13884671);
      int savedCol = this.cellCol;
      // drawGrid uses cellCol as the first visible column, and subtracts columnIndex only while
      // busy3 is set. cellCol is restored afterwards so the selection is unchanged.
      if (this.busy3) {
         this.cellCol -= this.columnIndex;
      }

      this.drawCells2(graphics);
      this.cellCol = savedCol;
   }

   private void drawCells2(Graphics graphics) {
      this.charIndex = this.cellCol;
      this.rowIndex = this.charIndex;
      int column = 0;
      graphics.setColor(16711680);
      this.dataIndex = 1;

      this.bottomRowY = this.headerHeight;
      // Leaves bottomRowY at headerHeight + (cellCol2 - 1) font heights, the top of the lowest
      // visible row.
      while (this.dataIndex < this.cellCol2) {
         this.bottomRowY += this.font.getHeight();
         ++this.dataIndex;
      }

      // Grid row shown at the bottom of the screen. For example, with cellCol2 9, pageStep 1 and
      // activeRow 0 it is 8, so rows 8 up to 0 are drawn.
      int firstRow = this.activeRow + Math.abs(this.pageStep - this.cellCol2);

      // Cells are drawn column by column, from the bottom visible row upwards.
      while (column < this.visibleRows2) {
         this.rowIndex = 0;
         this.cellRow = firstRow;
         this.cellY = this.bottomRowY;

         while (this.rowIndex < this.cellCol2) {
            this.bufferRow = this.cellRow * this.columnsPerRow + this.charIndex;
            // Gap cells are skipped and stay white from the fill in drawGrid.
            if (this.isCellEnabled()) {
               this.xPos = column * this.cellPixelWidth + this.leftMargin2;
               graphics.setColor(Calculator.cellColors[this.bufferRow]);
               graphics.fillRect(this.xPos, this.cellY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 2);
               graphics.setColor(0);
               this.xPos += 1;

               // Labels are '\t' + symbol + '\f', so drawing starts at index 1 and stops at the
               // terminator. Anchor 20 is TOP | LEFT.
               for (this.dataIndex = 1; Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex) != '\f'; ++this.dataIndex) {
                  graphics.drawChar(Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex), this.xPos, this.cellY + 1, 20);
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

   private void drawBackground2(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, SolverCanvas.screenWidth, SolverCanvas.screenHeight);
      graphics.setColor(16711680);
      graphics.fillRect(0, 0, SolverCanvas.screenWidth, SolverCanvas.titleBarHeight);
      graphics.setColor(0);
      graphics.drawString(Calculator.tableTitle[SolverCanvas.messageIndex], 0, 0, 20);

      // Any failure drawing the image is ignored so the rest of the frame still shows.
      try {
         graphics.drawImage(TextInputMIDlet.BackToScreen, this.getWidth() - TextInputMIDlet.BackToScreen.getWidth(), this.getHeight() - TextInputMIDlet.BackToScreen.getHeight(), 20);
      } catch (Exception e) {
         ;
      }
   }

   private void moveLeft2(Graphics graphics) {
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // Jumps left across the gap in rows 0 to 2 to the next selectable cell. The view is redrawn
      // from column 0 before cellCol is set to the selected column.
      if (this.bufferRow == 17) {
         this.bufferRow = 0;
         this.cellCol = 0;
         this.columnIndex = 0;
         this.drawCursor2(graphics);
      } else if (this.bufferRow == 30) {
         this.bufferRow = 19;
         this.cellCol = 0;
         this.columnIndex = 1;
         this.drawCursor2(graphics);
         this.cellCol = 1;
      } else if (this.bufferRow == 48) {
         this.bufferRow = 37;
         this.cellCol = 0;
         this.columnIndex = 1;
         this.drawCursor2(graphics);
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
               this.drawCursor2(graphics);
            }
         } else {
            this.xPos = (this.columnIndex + 1) * this.cellPixelWidth + this.leftMargin2;
            // The old outline is erased by redrawing it in the old cell's colour. bufferRow still
            // holds the cell from before the move.
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         }
      } else if (this.columnIndex == 0) {
         this.cellCol = 0;
         this.columnIndex = 3;
         this.drawCursor2(graphics);
         this.cellCol = 3;
      }

   }

   private void moveRight(Graphics graphics) {
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // Jumps right across the gap. The view is drawn from column 12, so with 6 columns it shows
      // 12 to 17.
      if (this.bufferRow == 0) {
         this.bufferRow = 17;
         this.cellCol = 12;
         this.columnIndex = this.visibleRows2 - 1;
         this.drawCursor2(graphics);
         this.cellCol = 17;
      } else if (this.bufferRow == 19) {
         this.bufferRow = 30;
         this.cellCol = 12;
         this.columnIndex = 0;
         this.drawCursor2(graphics);
      } else if (this.bufferRow == 37) {
         this.bufferRow = 48;
         this.cellCol = 12;
         this.columnIndex = 0;
         this.drawCursor2(graphics);
      } else if (this.bufferRow == 116) {
         if (this.columnIndex == this.visibleRows2 - 1) {
            --this.columnIndex;
            this.cellCol = this.cellCol - this.visibleRows2 + 2;
            this.drawCursor2(graphics);
            this.cellCol = this.cellCol + this.visibleRows2 - 2;
         }
      } else if (this.bufferRow != 142 && this.bufferRow != 160) {
         ++this.cellCol;
         ++this.columnIndex;
         if (this.columnIndex >= this.visibleRows2) {
            // Past grid column 17 the move is undone. Otherwise the view scrolls so the selection
            // stays in the rightmost screen column.
            if (this.cellCol >= this.columnsPerRow) {
               --this.cellCol;
               --this.columnIndex;
            } else {
               this.cellCol = this.cellCol - this.visibleRows2 + 1;
               this.columnIndex = this.visibleRows2 - 1;
               this.drawCursor2(graphics);
               this.cellCol = this.cellCol + this.visibleRows2 - 1;
               this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
               // 143 and 161 are gaps at the end of rows 7 and 8. The view has already scrolled,
               // so only the selection steps back one column.
               if (this.bufferRow == 143 || this.bufferRow == 161) {
                  --this.columnIndex;
                  --this.cellCol;
               }
            }
         } else {
            this.xPos = (this.columnIndex - 1) * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         }
      } else if (this.columnIndex == this.visibleRows2 - 1) {
         --this.columnIndex;
         this.cellCol = this.cellCol - this.visibleRows2 + 2;
         this.drawCursor2(graphics);
         this.cellCol = this.cellCol + this.visibleRows2 - 2;
      }

   }

   private void moveDown(Graphics graphics) {
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
      // 107 has a gap below it, and so do 108 to 110 further down, so pressing down does nothing
      // there.
      if (this.bufferRow == 107) {
         ;
      } else if (this.bufferRow >= 99 && this.bufferRow <= 106) {
         this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
         this.pageStep += 2;
         this.activeRow += 2;
         graphics.setColor(Calculator.cellColors[this.bufferRow]);
         graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         this.caretY += 2 * this.font.getHeight();
         this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
         graphics.setColor(0);
         graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
      } else if (this.bufferRow >= 108 && this.bufferRow <= 110) {
         ;
      } else if (this.bufferRow >= 111 && this.bufferRow <= 116) {
         ++this.pageStep;
         if (this.pageStep > this.cellCol2) {
            this.bufferRow = 148;
            this.cellCol = 0;
            ++this.activeRow;
            this.drawCursor2(graphics);
            this.cellCol = 3;
         } else {
            ++this.activeRow;
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.caretY += this.font.getHeight();
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         }
      } else if (this.activeRow >= 8) {
         ;
      } else {
         ++this.pageStep;
         // Past the bottom screen row the grid scrolls one row. pageStep goes back to cellCol2 so
         // the selection stays on the last screen row.
         if (this.pageStep > this.cellCol2) {
            ++this.activeRow;
            this.drawCursor2(graphics);
            --this.pageStep;
         } else {
            ++this.activeRow;
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.caretY += this.font.getHeight();
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
         }
      }

   }

   private void openEditor(Graphics graphics) {
      if (SolverCanvas.debugMode) {
         // Kept so the grid outline can be put back at the same screen row later.
         this.savedCaretY = this.caretY;
         this.dirtyFlag = false;
         this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
         this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
         graphics.setColor(Calculator.cellColors[this.bufferRow]);
         graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         // The editor line starts right after the prompt text and uses the full height, with no
         // header.
         this.leftMargin = this.font.stringWidth(this.prompt);
         this.headerHeight = 0;
         this.drawPending = false;
         this.caretX = this.homeX;
         this.caretY = this.homeY;
      }

   }

   private void moveUp(Graphics graphics) {
      // In edit mode the grid takes up-moves only after dirtyFlag is set.
      if (!SolverCanvas.debugMode || this.dirtyFlag) {
         this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
         // These cells have a gap or the grid edge above them, so moving up leaves the grid and
         // returns to the editor.
         if (this.bufferRow == 19) {
            this.openEditor(graphics);
         } else if (this.bufferRow >= 30 && this.bufferRow <= 34) {
            this.openEditor(graphics);
         } else if (this.bufferRow >= 56 && this.bufferRow <= 65) {
            this.openEditor(graphics);
         } else if (this.bufferRow >= 129 && this.bufferRow <= 142) {
            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(Calculator.cellColors[this.bufferRow]);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
            // Row 7 columns 3 to 8 have row 6 right above them. Columns 9 to 16 skip the two gap
            // rows.
            if (this.bufferRow >= 129 && this.bufferRow <= 134) {
               --this.activeRow;
               --this.pageStep;
               this.caretY -= this.font.getHeight();
            } else {
               this.bufferRow = 108;
               this.activeRow -= 2;
               this.pageStep -= 2;
               this.caretY -= 2 * this.font.getHeight();
            }

            this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
            graphics.setColor(0);
            graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
         } else {
            --this.pageStep;
            --this.activeRow;
            // Above the top screen row the grid scrolls one row. Above grid row 0 the move is
            // undone and focus goes to the editor.
            if (this.pageStep < 1) {
               if (this.activeRow < 0) {
                  ++this.activeRow;
                  ++this.pageStep;
                  this.openEditor(graphics);
               } else {
                  this.drawCursor2(graphics);
                  ++this.pageStep;
               }
            } else {
               this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;
               this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
               graphics.setColor(Calculator.cellColors[this.bufferRow]);
               graphics.drawRect(this.xPos, this.caretY + 1, this.cellPixelWidth - 2, this.font.getHeight() - 3);
               this.caretY -= this.font.getHeight();
               this.xPos = this.columnIndex * this.cellPixelWidth + this.leftMargin2;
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
      this.expression = this.expression + Calculator.fourthRowLabel[SolverCanvas.messageIndex] + Elements.fourthRowValues[index] + '\r';
      this.expression = this.expression + Calculator.massLabel[SolverCanvas.messageIndex] + "(gr/mol): " + Double.toString(Elements.masses[index]) + '\r';
      this.expression = this.expression + Calculator.meltingPointLabel[SolverCanvas.messageIndex] + "(K): " + Elements.meltingPoints[index] + '\r';
      this.expression = this.expression + Calculator.boilingPointLabel[SolverCanvas.messageIndex] + "(K): " + Elements.boilingPoints[index] + '\r';
      this.expression = this.expression + Calculator.eighthRowLabel[SolverCanvas.messageIndex] + Elements.eighthRowValues[index] + '\r';
      this.expression = this.expression + Calculator.ninthRowLabel[SolverCanvas.messageIndex] + Elements.ninthRowValues[index] + '\r';
      this.expression = this.expression + Calculator.tenthRowLabel[SolverCanvas.messageIndex] + Elements.tenthRowValues[index] + '\r';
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

   private static void loadTextBuffer() {
      int length = Calculator.callName.length();
      Calculator.callName.getChars(0, length, Calculator.sourceChars, 0);
      // sourceChars must be at least one longer than sourceText to hold the '\n' terminator.
      Calculator.sourceChars[length] = '\n';
      busy4 = true;
   }

   public final void refresh() {
      this.repaint();
   }

   public final synchronized void keyReleased(int keyCode) {
      this.lastKey = keyCode;
      this.keyDelay = 20;
      if (this.idleTimer != null) {
         // A cancelled java.util.Timer cannot schedule again, so later scheduling needs a new
         // Timer.
         this.idleTimer.cancel();
      }

      this.cursorPending = false;
   }

   // Inserts the selected cell's label into the text buffer just after the caret.
   private void drawTextLine(Graphics graphics) {
      String label = "";
      this.bufferRow = this.activeRow * this.columnsPerRow + this.cellCol;

      this.dataIndex = 1;
      while (Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex) != '\f') {
         label = label + Calculator.cellLabels[this.bufferRow].charAt(this.dataIndex);
         ++this.dataIndex;
      }

      this.textLength = label.length();
      label.getChars(0, this.textLength, SolverCanvas.lineChars, 0);
      SolverCanvas.lineChars[this.textLength] = '\n';
      this.charIndex = 0;
      this.dataIndex = 0;

      int newCaret;
      for (newCaret = Calculator.keypadIndex; SolverCanvas.lineChars[this.dataIndex] != '\n'; ++this.charIndex) {
         Calculator.scratchBuffer[this.charIndex] = SolverCanvas.lineChars[this.dataIndex];
         ++newCaret;
         this.caretX += this.font.charWidth(SolverCanvas.lineChars[this.dataIndex]);
         ++this.dataIndex;
      }

      // The tail after the caret, including its '\f', is copied after the label in scratchBuffer,
      // then everything is copied back starting at caretIndex + 1.
      this.dataIndex = Calculator.keypadIndex;
      ++this.dataIndex;
      this.rowIndex = this.dataIndex;

      while (Calculator.exprChars[this.dataIndex] != '\f') {
         Calculator.scratchBuffer[this.charIndex] = Calculator.exprChars[this.dataIndex];
         ++this.charIndex;
         ++this.dataIndex;
      }

      Calculator.scratchBuffer[this.charIndex] = Calculator.exprChars[this.dataIndex];

      for (this.dataIndex = 0; Calculator.scratchBuffer[this.dataIndex] != '\f'; ++this.rowIndex) {
         Calculator.exprChars[this.rowIndex] = Calculator.scratchBuffer[this.dataIndex];
         ++this.dataIndex;
      }

      Calculator.exprChars[this.rowIndex] = Calculator.scratchBuffer[this.dataIndex];
      Calculator.keypadIndex = newCaret;
      // The line is shifted left by scrollStep when the caret would pass the right edge.
      if (this.caretX > this.getWidth()) {
         this.lineOffsets[this.lineIndex] -= this.scrollStep;
         graphics.setColor(this.backColor);
         graphics.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
      }

      this.drawTextSegment(graphics);
   }

   private void drawTextSegment(Graphics graphics) {
      graphics.setColor(this.backColor);
      graphics.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());

      // Step back to the start of the line holding the caret.
      for (this.charIndex = Calculator.keypadIndex; Calculator.exprChars[this.charIndex] != '\r' && Calculator.exprChars[this.charIndex] != '\t'; --this.charIndex) {
         ;
      }

      ++this.charIndex;
      graphics.setColor(0);
      graphics.setClip(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
      // lineOffsets holds each line's horizontal scroll, and goes below leftMargin once the line
      // has shifted left.
      this.xPos = this.lineOffsets[this.lineIndex];

      while (Calculator.exprChars[this.charIndex] != '\r' && Calculator.exprChars[this.charIndex] != '\f') {
         graphics.drawChar(Calculator.exprChars[this.charIndex], this.xPos, this.caretY, 20);
         this.xPos += this.font.charWidth(Calculator.exprChars[this.charIndex]);
         // The caret sits just after the character at caretIndex.
         if (this.charIndex == Calculator.keypadIndex) {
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
         graphics.drawImage(TextInputMIDlet.hourglass, (this.getWidth() - TextInputMIDlet.hourglass.getWidth()) / 2, this.getHeight() / 2, 20);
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
}
