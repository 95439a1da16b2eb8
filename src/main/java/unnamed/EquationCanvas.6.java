package unnamed;

import ValdaLin.TextInputMIDlet;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Edits equation text in Calculator.exprChars, where '\t' marks the buffer start, '\r' separates lines
 * and '\f' ends the text. Cell strings live in Calculator.varNames. Calculator.keypadIndex is the index of the
 * character just left of the caret.
 */
public final class EquationCanvas extends Canvas {
    public TextInputMIDlet midlet;
    public Timer timer;
    public boolean active = false;
    public boolean editing = false;
    public boolean editing2 = false;
    public int valueCount;
    public double horizontalGap;
    private boolean cursorVisible = false;
    public int fieldX;
    public int counter;
    public int rowIndex;
    public int charIndex;
    public int restoreIndex;
    public int xPos;
    public int yPos;
    public Font font;
    public int cellPadding;
    public int charColumn;
    public int selectedPage;
    public int rowCount3;
    public int cursorPos3;
    public int bottomMargin;
    public char cursorChar;
    public int fieldY;
    public int cursorX;
    public int visibleRows = 6;
    public int cellHeight;
    public int page = 0;
    public int footerTop;
    public int[] cellFlags = new int[200];
    public int lineIndex;
    public String equationText;
    public int editCount = 1;
    public int caretX;
    public int caretY;
    public int bottomLimit;
    public int leftMargin = 2;
    public int headerHeight;
    /**
     * SolverCanvas.screenWidth is read once, when the canvas is constructed.
     */
    public int rightLimit = SolverCanvas.screenWidth;
    public boolean hasErrors = false;
    public String hintText;
    public String statusText;
    public int lastValue;
    public int rowCount;
    public int lineSpacing = 18;
    public int rowCount2;
    public int buttonY;
    public int cellCol2;
    public int cellWidth3;
    public int columnCount;
    public int leftMargin2;
    public int scrollPages;
    public int rowOffset;
    public int colOffset;
    public int rowTop;
    public int buttonX;
    public int stepSize = 1;
    public int columnIndex = 0;
    public int cellRow;
    public int cellCol;
    public int cellRight;
    public int activeRow;
    public int columnsPerRow;
    public double windowWidthgH;
    public double windowHeight;
    public int[] lineOffsets = new int[200];
    public int lineGap = 4;
    public int backColor = 15790080;
    public int dataIndex = 0;
    public int cellPixelWidth;
    public int bufferRow;

    // Inserts cursorChar into the cell text at its caret and redraws the cell
    private void splitLine(Graphics g,int column,int cell){

        // Rules for a cell string: index 0 holds '\t' and the text ends with '\f'. tokenCodes is
        // the index of the character left of the caret, and varTypes is the caret's pixel offset
        // from cellRow. priorities is the x offset at which character 1 is drawn.
        this.cellRow =(this.columnIndex*this.cellPixelWidth) +this.leftMargin2;
        this.cellRight = this.cellRow + this.cellPixelWidth;
        // Cells are stored row by row from index 1: columnsPerRow 3, column 2 and cell 1 give
        // 2*3+1+1 = 8.
        this.bufferRow =(column*this.columnsPerRow) +cell+1;
        for (this.counter =0;this.counter <= Calculator.tokenCodes[this.bufferRow] &&
                Calculator.varNames[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
            Calculator.exprChars[this.counter ]=Calculator.varNames[this.bufferRow].charAt(this.counter );
        }
        // Calculator.exprChars serves as scratch for the rebuilt cell string, so its contents from index
        // 0 up to the new '\f' are replaced.
        Calculator.exprChars[this.counter]=this.cursorChar;
        this.rowIndex=this.counter;
        this.editCount++;

        // counter still indexes the first original character right of the caret. If that is '\f',
        // nothing follows and the terminator goes right after the new character.
        if (Calculator.varNames[this.bufferRow].charAt(this.counter )=='\f'){
            this.counter++;
        }else{
            for (this.counter ++;Calculator.varNames[this.bufferRow].charAt(this.rowIndex)!='\f'; this.rowIndex++){
                Calculator.exprChars[this.counter ]=Calculator.varNames[this.bufferRow].charAt(this.rowIndex);
                this.counter ++;
            }
        }
        Calculator.exprChars[this.counter ]='\f';
        this.counter =0;
        Calculator.varNames[this.bufferRow]="";
        while (Calculator.exprChars[this.counter ]!='\f'){
            StringBuffer stringBuffer =new StringBuffer();
            Calculator.varNames[this.bufferRow]= stringBuffer.append(Calculator.varNames[this.bufferRow]).append(Calculator.exprChars[this.counter ]).toString();
            this.counter ++;
        }
        StringBuffer stringBuffer2 =new StringBuffer();
        Calculator.varNames[this.bufferRow]= stringBuffer2.append(Calculator.varNames[this.bufferRow]).append('\f').toString();
        // If the new character would run past the cell's right edge, the text scrolls left by half
        // a cell and the whole cell is repainted from index 1. With cellPixelWidth 40, priorities
        // drops by 20.
        if ((Calculator.varTypes[this.bufferRow]+this.cellRow)+this.font.charWidth(this.cursorChar)>this.cellRight){
            Calculator.priorities[this.bufferRow]-=(this.cellRight-this.cellRow)/2;
            // 16777215 is RGB 0xFFFFFF (white) and 0 is black. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            g.setColor(16777215);
            g.fillRect(this.cellRow+1, this.caretY +1, (this.cellRight-this.cellRow)-1, this.font.getHeight()-1);
            g.setClip(this.cellRow+1, this.caretY, (this.cellRight-this.cellRow)-1, this.font.getHeight());
            this.xPos =this.cellRow+Calculator.priorities[this.bufferRow];
            g.setColor(0);
            for (this.counter =1;Calculator.varNames[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
                g.drawChar(Calculator.varNames[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, 20);
                // tokenCodes is only incremented at the end, so the new character sits at
                // tokenCodes+1 here and the caret goes right after it.
                if (Calculator.tokenCodes[this.bufferRow]==this.counter -1){
                    this.caretX =this.xPos +this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter ));
                    Calculator.varTypes[this.bufferRow]= this.caretX -this.cellRow;
                }
                this.xPos += this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
            }
        }else{
            g.setColor(16777215);
            // Otherwise only the span from the caret to the cell's right edge is cleared and
            // redrawn, starting with the new character.
            g.fillRect(this.caretX , this.caretY +1, this.cellRight-this.caretX , this.font.getHeight()-1);
            this. counter = Calculator.tokenCodes[this.bufferRow]+1;
            this.xPos =this.cellRow+Calculator.varTypes[this.bufferRow];
            g.setClip(this.cellRow+1, this.caretY, (this.cellRight-this.cellRow)-1, this.font.getHeight());
            g.setColor(0);
            while (Calculator.varNames[this.bufferRow].charAt(this.counter )!='\f'){
                g.drawChar(Calculator.varNames[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, 20);
                this.xPos += this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
                this.counter ++;
            }
            Calculator.varTypes[this.bufferRow]+= this.font.charWidth(this.cursorChar);
            this.caretX =this.cellRow+Calculator.varTypes[this.bufferRow];
        }

        // This must come last, because both branches above find the new character at tokenCodes+1.
        Calculator.tokenCodes[this.bufferRow]++;

    }

    private void typeChar(Graphics g,char inputChar){
        int code;
        // Key 35 types '-' (or ')'), any other key '.' (or '(')
        if (this.footerTop ==35){
            code =45;
            if (!this.editing2 && SolverCanvas.debugMode){
                code =41;
            }
        }else{
            code =46;
            if (!this.editing2 && SolverCanvas.debugMode){
                code =40;
            }
        }
        this.fieldY= 0;
        // hasErrors is true only for the drawInput calls in this method and is cleared before
        // return. This first drawInput runs before cursorChar takes the new code.
        if (this.dataIndex ==1){
            this.hasErrors = true;
            drawInput(g);
        }
        this.cursorChar = (char) code;
        if (this.cursorVisible){
            drawCursor(g);
        }
        drawInput(g);
        this.hasErrors = false;
    }

    private void moveLeft(Graphics graphics) {
        if (Calculator.exprChars[Calculator.keypadIndex]=='\t'){
            return;
        }
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        Calculator.keypadIndex--;
        // If the character passed was a '\r', the caret was at a line start. The step is undone,
        // so moving left never crosses onto the previous line.
        if (Calculator.exprChars[Calculator.keypadIndex +1]=='\r'){
            Calculator.keypadIndex++;
            return;
        }
        scrollLineBack(graphics);
    }

    // Moves the caret back one character, shifting the line right when it passes the left margin
    private void scrollLineBack(Graphics graphics) {
        // Subtracts the width of the character just passed, which is now at keypadIndex+1.
        this.caretX -= this.font.charWidth(Calculator.exprChars[Calculator.keypadIndex +1]);
        // Past the left margin, the line shifts right by one cellPadding and is redrawn on
        // backColor (RGB 0xF0F000), the colour of the active line.
        if (this.caretX < this.leftMargin){
            graphics.setColor(this.backColor);
            graphics.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
            this.lineOffsets[this.lineIndex] += this.cellPadding;
            this.xPos =this.lineOffsets[this.lineIndex];
            this.charIndex = Calculator.keypadIndex;
            while (Calculator.exprChars[this.charIndex]!='\r' && Calculator.exprChars[this.charIndex]!='\t'){
                this.charIndex--;
            }
            this.charIndex++;
            graphics.setClip(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
            while (Calculator.exprChars[this.charIndex]!='\f' && Calculator.exprChars[this.charIndex]!='\r'){
                graphics.setColor(0);
                graphics.drawChar(Calculator.exprChars[this.charIndex],this.xPos, this.caretY, 20);
                // The caret is placed after the character at keypadIndex.
                if (this.charIndex==Calculator.keypadIndex){
                    this.caretX =this.xPos;
                    this.caretX +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
                }
                this.xPos +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
                this.charIndex++;
            }
        }
    }

    private void stepBack(Graphics g){
        this.cellRow =(this.columnIndex*this.cellPixelWidth) +this.leftMargin2;
        this.cellRight = this.cellRow + this.cellPixelWidth;
        this.bufferRow =(this.activeRow*this.columnsPerRow) +this.cellCol+1;
        this.counter = Calculator.tokenCodes[this.bufferRow];

        // Index 0 is '\t', so a tokenCodes of 0 means the caret is already at the cell start.
        if (Calculator.varNames[this.bufferRow].charAt(this.counter )=='\t'){return;}
        // With no scroll offset and three 6-pixel characters before the caret, varTypes is 18.
        // Here it loses the width of the character being passed.
        Calculator.varTypes[this.bufferRow]-=this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
        this.xPos =this.cellRow+Calculator.varTypes[this.bufferRow];
        if (this.cursorVisible){
            drawCursor(g);
        }

        // Reaching the cell's left edge scrolls the text right by half a cell and repaints it. The
        // caret is then placed after character tokenCodes.
        if (this.xPos<=this.cellRow){
            Calculator.tokenCodes[this.bufferRow]--;
            Calculator.priorities[this.bufferRow]+=(this.cellRight-this.cellRow)/2;
            g.setColor(16777215);
            g.fillRect(this.cellRow+1, this.caretY +1, (this.cellRight-this.cellRow)-1, this.font.getHeight()-1);
            g.setClip(this.cellRow+1, this.caretY, (this.cellRight-this.cellRow)-1, this.font.getHeight());
            this.xPos =this.cellRow+Calculator.priorities[this.bufferRow];
            g.setColor(0);
            for (this.counter =1; Calculator.varNames[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
                g.drawChar(Calculator.varNames[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, 20);
                if (Calculator.tokenCodes[this.bufferRow]==this.counter){
                    this.caretX =this.xPos+this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
                    Calculator.varTypes[this.bufferRow]= this.caretX -this.cellRow;
                }
                this.xPos +=this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
            }
        }else{
            Calculator.tokenCodes[this.bufferRow]--;
            this.caretX =this.cellRow+Calculator.varTypes[this.bufferRow];
        }
    }

    private void stepForward(Graphics graphics) {
        this.cellRow = (this.columnIndex *this.cellPixelWidth)+this.leftMargin2;
        this.cellRight = this.cellRow + this.cellPixelWidth;
        this.bufferRow = (this.activeRow *this.columnsPerRow)+this.cellCol +1;
        this.counter = Calculator.tokenCodes[this.bufferRow];
        // tokenCodes+1 is the character right of the caret, so '\f' there means the caret is at
        // the cell end.
        if (Calculator.varNames[this.bufferRow].charAt(this.counter +1)=='\f'){
            return;
        }
        Calculator.tokenCodes[this.bufferRow]++;
        Calculator.varTypes[this.bufferRow] +=this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(Calculator.tokenCodes[this.bufferRow]));
        this.xPos =this.cellRow+Calculator.varTypes[this.bufferRow];
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        // Mirrors stepBack: crossing the right edge scrolls the text left by half a cell.
        if (this.xPos >=this.cellRight){

            Calculator.priorities[this.bufferRow] -=(this.cellRight-this.cellRow)/2;
            graphics.setColor(16777215);
            graphics.fillRect(this.cellRow+1, this.caretY +1, (this.cellRight -this.cellRow)-1, this.font.getHeight()-1);
            graphics.setClip(this.cellRow+1, this.caretY, (this.cellRight -this.cellRow)-1, this.font.getHeight());
            this.xPos =this.cellRow+Calculator.priorities[this.bufferRow];
            graphics.setColor(0);
            for (this.counter =1; Calculator.varNames[this.bufferRow].charAt(this.counter )!='\f'; this.counter ++){
                graphics.drawChar(Calculator.varNames[this.bufferRow].charAt(this.counter),this.xPos, this.caretY +1, 20);
                if (Calculator.tokenCodes[this.bufferRow]==this.counter){
                    this.caretX =this.xPos + this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
                    Calculator.varTypes[this.bufferRow]= this.caretX -this.cellRow;
                }
                this.xPos += this.font.charWidth(Calculator.varNames[this.bufferRow].charAt(this.counter));
            }
        }else{
            this.caretX =this.cellRow+Calculator.varTypes[this.bufferRow];
        }
    }

    private void moveRight2(Graphics g){
        if (Calculator.exprChars[Calculator.keypadIndex +1]=='\f'){
            return;
        }
        if (this.cursorVisible){
            drawCursor(g);
        }
        Calculator.keypadIndex++;
        // Stepping onto a '\r' is undone, so moving right never enters the next line. Only the up
        // and down moves change lines.
        if (Calculator.exprChars[Calculator.keypadIndex]=='\r'){
            Calculator.keypadIndex--;
        }else{
            this.xPos =this.caretX +this.font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            if (this.xPos > this.rightLimit){
                wrapLine(g);
            }else{
                this.caretX += this.font.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            }
        }
    }

    private void wrapLine(Graphics g) {
        g.setColor(this.backColor);
        g.fillRect(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
        // Shifts by one cellPadding whatever the width of the character just passed. The line is
        // then redrawn from its first character.
        this.lineOffsets[this.lineIndex] -= this.cellPadding;
        this.xPos =this.lineOffsets[this.lineIndex];
        this.charIndex = Calculator.keypadIndex;
        while (Calculator.exprChars[this.charIndex]!='\r' && Calculator.exprChars[this.charIndex]!='\t'){
            this.charIndex--;
        }
        this.charIndex++;
        g.setClip(this.leftMargin, this.caretY, this.getWidth(), this.font.getHeight());
        while (Calculator.exprChars[this.charIndex]!='\f' && Calculator.exprChars[this.charIndex]!='\r'){
            g.setColor(0);
            g.drawChar(Calculator.exprChars[this.charIndex],this.xPos, this.caretY, 20);
            if (this.charIndex==Calculator.keypadIndex){
                this.caretX =this.xPos;
                this.caretX +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
            }
            this.xPos +=this.font.charWidth(Calculator.exprChars[this.charIndex]);
            this.charIndex++;
        }
    }

    private void moveUpLine(Graphics g,Font f){
        // The caret column is saved per line in cellFlags so that returning to the line restores
        // it. lineIndex must stay below 200, the size of cellFlags and lineOffsets.
        this.charColumn= columnOfChar(Calculator.keypadIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.cellFlags[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(g);
        }
        int i=0;
        this.cursorPos3 = Calculator.keypadIndex;
        while (Calculator.exprChars[Calculator.keypadIndex]!='\t' && Calculator.exprChars[Calculator.keypadIndex]!='\r'){
            Calculator.keypadIndex--;
        }
        // On the first line there is no line above. The caret goes to the line start with
        // keypadIndex on '\t', and a scrolled line is reset to leftMargin and redrawn.
        if (Calculator.exprChars[Calculator.keypadIndex]=='\t'){
            this.caretX = this.leftMargin;
            if (this.lineOffsets[this.lineIndex]!=this.leftMargin){
                this.lineOffsets[this.lineIndex] = this.leftMargin;
                this.restoreIndex = Calculator.keypadIndex;
                this.yPos = this.caretY;
                restoreLine(g);
            }
            return;
        }
        /*The below clears the current cursor line for moveUp*/
        g.setColor(16777215);
        // The line being left is repainted on white, which removes the backColor highlight.
        g.fillRect(this.leftMargin - 1, this.caretY, this.getWidth(), f.getHeight());
        g.setColor(0);
        Calculator.keypadIndex = this.cursorPos3;
        while (Calculator.exprChars[Calculator.keypadIndex] != '\t' & Calculator.exprChars[Calculator.keypadIndex] != '\r') {
            Calculator.keypadIndex--;
        }
        Calculator.keypadIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        g.setClip(this.leftMargin, this.caretY, this.getWidth(), f.getHeight());
        while (Calculator.exprChars[Calculator.keypadIndex] != '\f' & Calculator.exprChars[Calculator.keypadIndex] != '\r') {
            g.drawChar(Calculator.exprChars[Calculator.keypadIndex], this.counter, this.caretY, 20);
            this.counter += f.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            Calculator.keypadIndex++;
        }
        // One line step is the font height plus lineGap; with a 14-pixel font that is 14 + 4 = 18.
        this.caretY -= f.getHeight() + this.lineGap;
        if (this.caretY < this.headerHeight) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            // redrawRows runs with keypadIndex back at the caret position held on entry, not at
            // the line end where the loop above stopped.
            Calculator.keypadIndex = this.cursorPos3;
            redrawRows(g);
            this.caretY = this.headerHeight;

            this.lineIndex--;
            // The caret index is the line start from lineToCharIndex plus that line's saved
            // column. cellFlags entries start at 0.
            Calculator.keypadIndex = lineToCharIndex(this.lineIndex) + this.cellFlags[this.lineIndex];
            this.cursorX = this.lineOffsets[this.lineIndex];
            // cursorX sums widths from the caret character back to the line start. An offset of 2
            // with widths 5 and 7 gives 14.
            for (i = Calculator.keypadIndex; Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\t'; i--) {
                this.cursorX += f.charWidth(Calculator.exprChars[i]);
            }
            this.caretX = this.cursorX;
            return;
        }

        this.lineIndex--;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.keypadIndex = lineToCharIndex(this.lineIndex) + this.cellFlags[this.lineIndex];
        for (i = Calculator.keypadIndex; Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\t'; i--) {
            this.cursorX += f.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;
        this.rowIndex = Calculator.keypadIndex;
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
            g.drawChar(Calculator.exprChars[this.rowIndex], this.counter, this.caretY, 20);
            this.counter += f.charWidth(Calculator.exprChars[this.rowIndex]);
            this.rowIndex++;
        }
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    private void moveUpSimple(Graphics g,Font f){
        this.charColumn= columnOfChar(Calculator.keypadIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.cellFlags[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(g);
        }
        int i=0;
        this.cursorPos3 = Calculator.keypadIndex;
        while (true){
            if (Calculator.exprChars[Calculator.keypadIndex]!='\t' && Calculator.exprChars[Calculator.keypadIndex]!='\r'){
                Calculator.keypadIndex--;
            }else{
                break;
            }
        }
        if (Calculator.exprChars[Calculator.keypadIndex]=='\t'){
            this.caretX = this.leftMargin;
            if (this.lineOffsets[this.lineIndex]!=this.leftMargin){
                this.lineOffsets[this.lineIndex] = this.leftMargin;
                this.restoreIndex = Calculator.keypadIndex;
                this.yPos = this.caretY;
                restoreLine(g);
            }
            return;
        }
        // Same as moveUpLine, but without repainting the line being left or highlighting the new
        // one.
        this.caretY -= f.getHeight()+this.lineGap;
        if (this.caretY < this.headerHeight){
            moveUpSimpleScroll(g);
            this.caretY = this.headerHeight;
        }
        this.lineIndex--;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.keypadIndex = lineToCharIndex(this.lineIndex)+this.cellFlags[this.lineIndex];
        for (i= Calculator.keypadIndex; Calculator.exprChars[i]!='\r' && Calculator.exprChars[i]!='\t'; i--){
            this.cursorX += f.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;
    }

    private void drawScrollButtons(Graphics g) {
        // Trial step up. If the row above would lie above rowCount3, the table is redrawn one page
        // back instead of moving the highlight.
        this.rowTop -= this.font.getHeight();
        g.drawImage(TextInputMIDlet.down_active, this.getWidth()/2, this.getHeight()-7, 20);
        if (this.rowTop < this.rowCount3){
            this.rowTop += this.font.getHeight();
            if (this.page > 0) {
                this.page--;
                g.drawImage(this.page == 0 ? TextInputMIDlet.up_inactive : TextInputMIDlet.up_active, this.getWidth() / 2, this.getHeight() - 14, 20);
                this.selectedPage = this.page;
                drawValueTable(g, this.selectedPage, this.page, this.rowCount3, this.rowTop);
                return;
            }
           return;
        }
        this.rowTop += this.font.getHeight();
        if (this.page==0){return;}
        // The old row is repainted unselected (light blue 0xD3DCFF with blue text), then the row
        // above is drawn selected (green with white text). The up arrow turns inactive once page
        // reaches 0.
        g.setColor(13884671);
        g.fillRect(this.buttonX, this.rowTop, Calculator.activeIndex-2, this.font.getHeight());
        g.setColor(255);
        g.drawString(fitText(Calculator.menuTables[this.page][this.bottomMargin][SolverCanvas.messageIndex]), this.buttonX, this.rowTop, 20);
        this.page--;
        g.drawImage(this.page <= 0 ? TextInputMIDlet.up_inactive : TextInputMIDlet.up_active, this.getWidth() / 2, this.getHeight()-14, 20);
        this.rowTop -= this.font.getHeight();
        g.setColor(65280);
        g.fillRect(this.buttonX, this.rowTop, Calculator.activeIndex -2, this.font.getHeight());
        g.setColor(16777215);
        g.drawString(fitText(Calculator.menuTables[this.page][this.bottomMargin][SolverCanvas.messageIndex]), this.buttonX, this.rowTop, 20);
    }

    private void computeMenuWidth(){
        // Calculator.activeIndex becomes the widest of the first visibleRows labels, capped at the
        // canvas width. Labels of 40, 72 and 55 pixels on a 64-pixel canvas give 64. menuTables
        // must hold at least visibleRows entries.
        this.xPos =this.font.stringWidth(Calculator.menuTables[0][this.bottomMargin][SolverCanvas.messageIndex]);
        for (this.counter =1; this.counter < this.visibleRows; this.counter++){
            this.yPos =this.font.stringWidth(Calculator.menuTables[this.counter][this.bottomMargin][SolverCanvas.messageIndex]);
            if (this.yPos >this.xPos){
                this.xPos =this.yPos;
            }
        }
        Calculator.activeIndex =this.xPos;
        if (Calculator.activeIndex >this.getWidth()){
            Calculator.activeIndex =this.getWidth();
        }
    }

    private void moveDownLine(Graphics graphics, Font font2){
        this.charColumn= columnOfChar(Calculator.keypadIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.cellFlags[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        this.cursorPos3 = Calculator.keypadIndex;
        boolean stepped =false;
        // A caret on '\r' is at a line start. Stepping past it lets the scan below find this
        // line's end instead of stopping at once.
        if (Calculator.exprChars[this.cursorPos3]=='\r'){
            Calculator.keypadIndex++;
            stepped=true;
        }
        int end;
        for (end = Calculator.keypadIndex; Calculator.exprChars[end]!='\f' && Calculator.exprChars[end]!='\r'; end++){
        }

        // '\f' means this is the last line, so the step over '\r' is undone and nothing moves.
        if (Calculator.exprChars[end]== '\f') {
            if (stepped){Calculator.keypadIndex--;}
            return;
        }

        /*The below clears the current cursor line for moveDown*/
        graphics.setColor(16777215);
        graphics.fillRect(this.leftMargin-1, this.caretY,this.getWidth(), font2.getHeight());
        graphics.setColor(0);
        Calculator.keypadIndex = this.cursorPos3;
        while (Calculator.exprChars[Calculator.keypadIndex] != '\t' & Calculator.exprChars[Calculator.keypadIndex]!='\r'){
            Calculator.keypadIndex--;
        }
        Calculator.keypadIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        graphics.setClip(this.leftMargin, this.caretY,this.getWidth(), font2.getHeight());
        while (Calculator.exprChars[Calculator.keypadIndex] != '\f' & Calculator.exprChars[Calculator.keypadIndex]!='\r'){
            graphics.drawChar(Calculator.exprChars[Calculator.keypadIndex],this.counter, this.caretY, 20);
            this.counter += font2.charWidth(Calculator.exprChars[Calculator.keypadIndex]);
            Calculator.keypadIndex++;
        }
        // lastValue keeps the index of the next line's first character before keypadIndex moves to
        // the saved column.
        Calculator.keypadIndex = end;
        Calculator.keypadIndex++;
        lastValue = Calculator.keypadIndex;
        this.caretY += font2.getHeight() + this.lineGap;
        this.lineIndex++;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.keypadIndex = lineToCharIndex(this.lineIndex)+this.cellFlags[this.lineIndex];
        // Past bottomLimit the rows scroll, and the caret is kept on the bottom row.
        if (this.caretY > this.bottomLimit){
            graphics.setClip(0,0, this.getWidth(), this.getHeight());
            redrawRowsDown(graphics);
            this.caretY -= font2.getHeight()+this.lineGap;
        }
        for (int i= Calculator.keypadIndex; Calculator.exprChars[i]!='\r' && Calculator.exprChars[i]!='\t'; i--){
            this.cursorX +=font2.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;
        this.rowIndex = Calculator.keypadIndex;
        while (Calculator.exprChars[this.rowIndex] != '\t' & Calculator.exprChars[this.rowIndex]!='\r'){
            this.rowIndex--;
        }
        this.rowIndex++;
        this.counter = this.lineOffsets[this.lineIndex];
        graphics.setClip(this.leftMargin, this.caretY,this.getWidth(), font2.getHeight());

        graphics.setColor(this.backColor);
        graphics.fillRect(this.leftMargin, this.caretY,this.getWidth(), font2.getHeight());

        graphics.setColor(0);
        while (Calculator.exprChars[this.rowIndex] != '\f' & Calculator.exprChars[this.rowIndex]!='\r'){
            graphics.drawChar(Calculator.exprChars[this.rowIndex],this.counter, this.caretY, 20);
            this.counter += font2.charWidth(Calculator.exprChars[this.rowIndex]);
            this.rowIndex++;
        }
        graphics.setClip(0,0, this.getWidth(), this.getHeight());
        
    }

    private void moveDownSimple(Graphics graphics, Font font2){
        this.charColumn= columnOfChar(Calculator.keypadIndex);
        this.cursorX = this.lineOffsets[this.lineIndex];
        this.cellFlags[this.lineIndex]=this.charColumn;
        if (this.cursorVisible){
            drawCursor(graphics);
        }
        this.cursorPos3 = Calculator.keypadIndex;
        boolean stepped =false;
        if (Calculator.exprChars[this.cursorPos3]=='\r'){
            Calculator.keypadIndex++;
            stepped=true;
        }
        int end;
        for (end = Calculator.keypadIndex; Calculator.exprChars[end]!='\f' && Calculator.exprChars[end]!='\r'; end++){
        }
        if (Calculator.exprChars[end]== '\f'){
            if (stepped){Calculator.keypadIndex--;}
            return;
        }
        // Same as moveDownLine, but without repainting the old or new line.
        Calculator.keypadIndex = end;
        Calculator.keypadIndex++;
        lastValue = Calculator.keypadIndex;
        this.caretY += font2.getHeight() + this.lineGap;
        this.lineIndex++;
        this.cursorX = this.lineOffsets[this.lineIndex];
        Calculator.keypadIndex = lineToCharIndex(this.lineIndex)+this.cellFlags[this.lineIndex];

        if (this.caretY > this.bottomLimit){
            moveDownSimpleScroll(graphics);
            this.caretY -= font2.getHeight()+this.lineGap;
        }
        for (int i= Calculator.keypadIndex; Calculator.exprChars[i]!='\r' && Calculator.exprChars[i]!='\t'; i--){
            this.cursorX +=font2.charWidth(Calculator.exprChars[i]);
        }
        this.caretX = this.cursorX;

    }
}
