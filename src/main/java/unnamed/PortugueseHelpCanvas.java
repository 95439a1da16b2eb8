/*
 * Shows a full-screen, scrollable help text of 86 fixed Portuguese lines, with a grey title bar at
 * the top and a red bar with a return label at the bottom. The constructor fills the lines,
 * derives the row height and layout limits from the font and screen height, and makes the canvas
 * current. A scroll key changes scrollOffset, starts a repeat Timer running a
 * PortugueseHelpScrollTask, and requests a repaint. paint then clamps scrollOffset and redraws the
 * title bar and the visible lines. keyPressed, keyReleased and repeatKey are synchronized on the
 * canvas, so the timer thread and the event thread don't interleave their updates to scrollOffset,
 * holdCounter and lastKey.
 */
package unnamed;

import ValdaLin.TextInputMIDlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PortugueseHelpCanvas extends Canvas  implements CommandListener{
    
    /**
     * Owner MIDlet, used to make this canvas current and, on key -7, to reach
     * mainCanvas.returnToMenu.
     */
    public TextInputMIDlet midlet; 	
    /**
     * Null until the first scroll key. It is replaced on each -1 or -2 press and cancelled on
     * release or exit.
     */
    public Timer repeatTimer; 		
    
    /**
     * Whole font-height rows that fit on the screen, rounded down; it is only used to derive
     * textBottom.
     */
    private short linesPerScreen; 		
    
    /**
     * Drawing cursor for drawText: lineIndex is the entry being drawn, and textX and textY are the
     * pixel position of the next character.
     */
    private int lineIndex, textX, textY; 	
    
    public int holdCounter = 0;            // Timer ticks while a key is held down
    /**
     * Set by a scroll key or a repeat step to ask paint for an extra text pass; paint clears it
     * after that pass, and keyReleased clears it too.
     */
    public boolean scrolling = false;
    /**
     * Left margin. It is never assigned here, so text starts at x = 0 + 2.
     */
    public int marginX; 			
    /**
     * Height of one text row, taken from the font at construction; it is also the title bar height
     * and the y at which text begins.
     */
    public int lineHeight; 			
    /**
     * Largest y at which drawText still starts a line.
     */
    public int textBottom; 		        
    
    /**
     * Key code of the last press or release; repeatKey reads it to pick the scroll direction.
     */
    public int lastKey; 			
    
    /**
     * Set to lineTotal - 3 = 83; once scrollOffset reaches it, paint pulls it back to 82.
     */
    public int maxScroll; 			
    /**
     * Index into lines of the first visible line. The key handlers may push it one past either
     * limit, and paint clamps it.
     */
    public int scrollOffset; 		
    /**
     * Pixel height cleared by clearTextArea from y = lineHeight; it ends above the bottom bar, so
     * the return label survives repaints.
     */
    public int textAreaHeight; 			
    
    /**
     * Must match the entries the constructor fills (0..85). The lines array is sized from it,
     * which works because field initializers run in declaration order.
     */
    public int lineTotal = 86; 		
    /**
     * Each entry must end with a tab, because drawText draws characters up to the first '\t' and
     * would run past the end of a string that has none.
     */
    public String[] lines = new String[lineTotal]; 		
    
    public Font font;				
    public static final int[] styleValues = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};		//Allowable style combinations
    public static final int[] sizeValues = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};		//allowable font size combinations
    public static final int[] faceValues = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL}; 		//allowable font face combinations
    
    /**
     * Indices into faceValues, styleValues and sizeValues. The values 0, 1 and 1 select the system
     * face, bold style and medium size, and paint and drawTitleBar set them back to these values
     * each time.
     */
    public int faceIndex = 0; 			
    public int styleIndex = 1;			
    public int sizeIndex = 1;			
    
    /**
     * True until the first paint, which alone draws the full white background, the bottom bar and
     * its label.
     */
    public boolean firstPaint = true;		
    
    public PortugueseHelpCanvas (TextInputMIDlet midlet) {
	super();
	this.midlet = midlet;
	setFullScreenMode(true);  //set full screen mode
	
        lines[0] = "MobileMaths v1.7\t";
        lines[1] = "Feito por Example-Labs\t";
        lines[2] = "www.example-labs.example\t";
        lines[3] = " \t";
        lines[4] = "Example-labs.example\t";
        lines[5] = "reservas todos os\t";
        lines[6] = "direitos a este software.\t";
        lines[7] = "  \t";
        lines[8] = "Este pack contém:\t";  
        lines[9] = "-Calculador profissional\t";
        lines[10] = "-solucionista de equação\t";
        lines[11] = "-Integração \t"; 
        lines[12] = "-solucionista de função\t";
        lines[13] = "-Sistema linear\t";
        lines[14] = "-Gráfico 2D\t"; 
        lines[15] = "-regressão\t";
        lines[16] = "-Conversão de Unidade\t";
        lines[17] = "-Operações matrizes\t"; 
        lines[18] = "-Interpolação\t";
        lines[19] = "-Estatística\t";
        lines[20] = "-Gráfico 3D\t";
        lines[21] = "-Mesa Periódica\t";
        lines[22] = "-Peso Molecular\t";
        lines[23] = "-Língua de MathPro\t";
        lines[24] = "  \t";
        lines[25] = "solucionista de equação:\t";
        lines[26] = "resolver qualquer\t";
        lines[27] = "equação de degre n\t";
        lines[28] = "a0x^n+a1x^(n-1)+..+a0=0\t";
        lines[29] = "  \t";
        lines[30] = "Integração:\t";
        lines[31] = "resolva numericamente\t";
        lines[32] = " o integral de f(x).\t";
        lines[33] = "A função f (x)\t";
        lines[34] = "deve ser continuada\t";
        lines[35] = "e derivável dentro\t";
        lines[36] = "do intervalo [x1..x2].\t";
        lines[37] = "  \t";
        lines[38] = "solucionista de função:\t";
        lines[39] = "encontre numericamente \t";
        lines[40] = "a solução de f(x)=0\t";
        lines[41] = "dentro do intervalo\t";
        lines[42] = "de [x1..x2].\t";
        lines[43] = "A função f(x)\t";
        lines[44] = "deve ser continuada\t";
        lines[45] = "e derivável dentro de\t";
        lines[46] = " [x1..x2].\t";
        lines[47] = "  \t";
        lines[48] = "Sistema linear:\t";
        lines[49] = "resolva o sistema\t";
        lines[50] = "linear do grau n\t";
        lines[51] = "numericamente.\t";
        lines[52] = "  \t";
        lines[53] = "regressão:\t";
        lines[54] = " -regressão de polinômio\t";
        lines[55] = " -regressão multi-linear\t";
        lines[56] = " -regressão Não linear\t";
        lines[57] = "  \t";
        lines[58] = "Operações matrizes:\t";
        lines[59] = " -Adição\t";
        lines[60] = " -Subtração\t";
        lines[61] = " -Multiplicação\t";
        lines[62] = " -Inversão\t";
        lines[63] = " -Transpor\t";
        lines[64] = " -Determinant\t";
        lines[65] = " -Solução de Ax=B\t";
        lines[66] = "  \t";
        lines[67] = "Interpolação:\t";
        lines[68] = "execução de uma\t";
        lines[69] = "interpolação que\t";
        lines[70] = "usa um spline cúbico\t";
        lines[71] = "  \t";
        lines[72] = "Conversão de Unidade:\t";
        lines[73] = "  \t";
        lines[74] = "Se você tem algum\t";
        lines[75] = "comentário ou o feedback \t";
        lines[76] = "ou gostaria de\t";
        lines[77] = "informar um percevejo,\t"; 
        lines[78] = "por favor envie-nos\t";
        lines[79] = " um e-mail:\t";
        lines[80] = "contact@example-labs.example\t";
        lines[81] = "  \t";
        lines[82] = "Obrigado por usar \t";
        lines[83] = "os nossos produtos.\t";    
        lines[84] = "Copyright 2007-2009\t";    
        lines[85] = "Example-labs.example\t";      	
	scrollOffset = 0;
	// Font picked from the index fields; its height sets every row, bar and limit computed below.
	font = Font.getFont(faceValues[faceIndex], styleValues[styleIndex], sizeValues[sizeIndex]);
	
	maxScroll = lineTotal - 3;
	lineHeight = font.getHeight();
	int h = getHeight();
	// For example, a 320 px screen with a 16 px font gives 20 lines, textBottom = 18*16 - 4 = 284,
	// and textAreaHeight = 320 - 32 - 4 = 284.
	linesPerScreen = (short)(h/font.getHeight());
	textBottom = ((linesPerScreen-2)*(font.getHeight() ) ) - font.getHeight()/4;
        // two lines off the top for header and footer
	textAreaHeight  = h-font.getHeight()*2 -font.getHeight()/4;
	
	// Show this canvas
	Display.getDisplay(midlet).setCurrent(this);
    }
    
    /**
     * Paints in three steps: a one-time frame on the first call, a clamp of scrollOffset that may
     * end the call early, then the title bar and the visible lines.
     */
    public final void paint(Graphics g) {
	if (firstPaint == true) {
	    // Whites the whole screen, then draws the grey top bar two pixels shorter than a row.
	    g.setGrayScale(0xff);
	    g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x525252);
            g. fillRect(0, 0, getWidth(), lineHeight-2);
	    faceIndex = 0;
	    styleIndex = 1;
	    sizeIndex = 1; 
	    font = Font.getFont(faceValues[faceIndex], styleValues[styleIndex], sizeValues[sizeIndex]);
	    g.setFont(font);
	    
	    // Draw the Exit Text
	    g.setColor(0xff0000);
	    // Red bottom bar one row high. Later paints clear only down to lineHeight +
	    // textAreaHeight, which is 300 in the 320 px example against a bar at 304, so the bar is
	    // drawn once and stays.
	    g.fillRect(0,getHeight ()-font.getHeight (), getWidth (), font.getHeight ());
	    g.setColor(0x000000);
	    g.drawString("Regresso", getWidth() - font.stringWidth("Regresso"), getHeight() -font.getHeight(), Graphics.TOP|Graphics.LEFT);
	    
	    // Draw The Title
	    g.setColor(0xffffff);
	    g.drawString("MobileMaths", getWidth()/2, 1, Graphics.TOP|Graphics.HCENTER);
	    firstPaint = false;
	}
	
	// The one-time block may not run, so the font is set on every paint.
	g.setFont(font);
	
	// Don't run off the top
	if (scrollOffset < 0)
	{
	    // Set back to the first line, however far keys and ticks moved it. This paint draws
	    // nothing.
	    scrollOffset = 0;
	    return;
	}
	
	// Don't run off the bottom 
	if ( scrollOffset >= maxScroll )
	{
	    scrollOffset = maxScroll -1;
	    return;
	}
	
	// Extra text pass asked for by a scroll key or repeat step; the flag is consumed here, so only
	// one paint handles it.
	if (scrolling)
	{
	    drawText (g);
	    scrolling = false;
	}
	
	// Draw the Title Bar
	drawTitleBar(g);
	
	// Draw The Text
	drawText(g);	
    }
    
    /**
     * Whites the area under the title, refills the grey title bar a full row high, resets the font
     * and redraws the centred title.
     */
    private void drawTitleBar(Graphics g) {
	// Draw the Scroll Bar Background
	g.setGrayScale(0xff);
	// Fills height textBottom from y = lineHeight, the same band drawText writes into.
	g.fillRect(0, lineHeight,  getWidth(), textBottom);
        g.setColor(0x525252);
        g. fillRect(0, 0, getWidth(), lineHeight);
	faceIndex = 0;
	styleIndex = 1;
	sizeIndex = 1; 
	font = Font.getFont(faceValues[faceIndex], styleValues[styleIndex], sizeValues[sizeIndex]);
	g.setFont(font);
	g.setColor (0xffffff); 
	g.drawString("MobileMaths", getWidth()/2, 1, Graphics.TOP|Graphics.HCENTER);
    }
    
    /**
     * Whites the band between the title bar and the bottom bar.
     */
    private void clearTextArea(Graphics g) {
	g.setGrayScale(0xff);
	g.fillRect(0, lineHeight, getWidth(), textAreaHeight);
    }
    
    /**
     * Draws lines from scrollOffset, one row each, until a line would start below textBottom or
     * the array ends. In the 320 px example, rows start at y = 16, 32, … 272, so 17 lines show.
     */
    private void drawText(Graphics g) {
	clearTextArea(g);
	lineIndex = scrollOffset;
	textY = lineHeight;
	textX = marginX+2;
	g.setColor(0,0,0);
	while ( (textY<=(textBottom) ) && (lineIndex<lineTotal) && (lineIndex>=0) ) {
	    textX = marginX+2;
	    font.charWidth('W');
	    // Stops at each line's tab terminator. x advances by each character's own font width, so
	    // proportional text keeps its spacing.
	    for (int i=0; lines[lineIndex].charAt(i) != '\t'; i++) {
		g.drawChar(lines[lineIndex].charAt(i), textX, textY, Graphics.TOP|Graphics.LEFT);
		textX += font.charWidth((lines[lineIndex].charAt(i)));
	    }
	    textY += font.getHeight();
	    lineIndex ++;
	}
    }
    
    public final void hideNotify () {
    }
    
    public final void commandAction(Command c, Displayable d) {
    }
    
    // Called by the repeat timer while a scroll key is held down
    public final synchronized void repeatKey() {
	// The eighth call after a press zeroed holdCounter brings it to 8, and it is stepped back to
	// 7, so every later call scrolls one line. If each 100 ms timer tick makes one call, scrolling
	// starts about 0.8 s after the press and then moves ten lines a second.
	holdCounter ++;
	if(holdCounter == 8) {
	    scrolling = true;
	    holdCounter --;
	    // Direction comes from lastKey: -2 moves down one line, -1 moves up, and other codes do
	    // nothing.
	    switch (lastKey) {
		case -2:
		scrollOffset++;
		repaint();
		break;
		case -1:
		scrollOffset--;
		repaint();
		break;
		default:
		break;
	    }
	}
    }
    
    /**
     * Records the key so repeatKey knows the direction, then handles -7 (leave), -1 (up) and -2
     * (down).
     */
    public final synchronized void keyPressed(int keyCode) { 
	lastKey = keyCode;
	switch(keyCode) {
	    case -7:
	    // The timer is cancelled before leaving, so no further repeat steps are scheduled.
	    if (repeatTimer != null) {
		repeatTimer.cancel();
	    }
	    midlet.mainCanvas.returnToMenu();
	    break;
	    case -1:
	    // A cancelled java.util.Timer cannot schedule again, so each press creates a new one, in
	    // place of the one a key still held started.
	    if (repeatTimer != null) {
		repeatTimer.cancel();
	    }
	    repeatTimer = new Timer();
	    // First tick comes after 100 ms, then one every 100 ms at a fixed rate.
	    repeatTimer.scheduleAtFixedRate (new PortugueseHelpScrollTask(this), 100, 100);
	    // The first line moves at once; the timer only takes over after holdCounter has counted
	    // up.
	    scrollOffset--;
	    scrolling = true;
	    holdCounter = 0;  // We will use the hold timer
	    repaint();
            break;
	    case -2:
	    if (repeatTimer != null) {
		repeatTimer.cancel();
	    }
	    repeatTimer = new Timer();
	    repeatTimer.scheduleAtFixedRate (new PortugueseHelpScrollTask(this), 100, 100);
	    scrollOffset++;
	    scrolling = true;
	    holdCounter = 0; //Hold timer
	    repaint();
	    break;
	    default: break;
	}
    }
    
    /**
     * Any release cancels the timer, ending repeat steps, and clears scrolling before a final
     * repaint.
     */
    public final synchronized void keyReleased(int keyCode) {
	lastKey = keyCode;
	if (repeatTimer != null) {
	    repeatTimer.cancel();
	}
	scrolling = false;
	repaint(); //Stop scrolling
    }
}
