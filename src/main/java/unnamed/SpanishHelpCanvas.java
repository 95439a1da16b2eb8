/*
 * Shows a fixed Spanish help text as a scrollable full-screen canvas. The constructor fills an
 * array of tab-terminated lines, measures the screen with a bold medium system font and makes the
 * canvas current. Key presses change scrollOffset and call repaint, and paint clamps the offset,
 * redraws the header bar and draws the visible lines character by character. A press of up or down
 * also starts a Timer whose task is built with this canvas, and the right soft key leaves through
 * the MIDlet's mainCanvas.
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

public final class SpanishHelpCanvas extends Canvas implements CommandListener
{
    public TextInputMIDlet midlet;
    
    //--- Key-hold scrolling
    public Timer scrollTimer;
    /**
     * Counts timer ticks since the last press. autoScroll only moves once the count reaches 8, and
     * keyPressed resets it to 0.
     */
    public int holdCount = 0;
    
    /**
     * Set by each key-driven step and cleared on release. While it is set, paint draws the text
     * one extra time before its usual header and text pass, then clears the flag.
     */
    public boolean redrawPending = false;
	/**
	 * Holds the key code of the latest press or release. autoScroll reads it to pick the
	 * direction, so held scrolling moves only while it is -1 or -2.
	 */
	public int lastKey;

    //--- Text drawing variables   
	private int textY;
	private int textX;
    private int lineIndex;
    /**
     * Counts the whole font-height rows that fit on the screen, e.g. 320 px / 15 px = 21. It is
     * only used to derive textAreaBottom.
     */
    private short visibleLines;
    /**
     * It is never assigned in this class, so it stays 0 and each line starts at x = 2.
     */
    public int leftMargin;
    /**
     * Lowest y at which a line may still start: (visibleLines - 2) rows less a quarter row, e.g.
     * 19 * 15 - 3 = 282 for 21 rows of 15 px.
     */
    public int textAreaBottom;
	/**
	 * Height of the band cleared below the header: screen height minus two rows and a quarter row,
	 * e.g. 320 - 30 - 3 = 287. Starting at y = 15, that band ends at 302, above the bottom bar at
	 * 305.
	 */
	public int textAreaHeight;
    
    //* Scrolling Variables
    public int scrollOffset;
    /**
     * One past the largest allowed scrollOffset. It is set to lineCount - 3 = 83, so paint keeps
     * the offset within 0..82.
     */
    public int maxScroll;
    
    //* Graphics-related variables
    public int lineHeight;

    //* Data-related variables
    //*Use '\t' (TAB Character) as the last character
    //*of your text.
    public int lineCount = 86;
    /**
     * drawLines stops only at '\t', so an entry without a tab makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    public String[] lines = new String[lineCount];
    
     //* Font Characteristics
    public Font font;
    public final static int[] fontStyles ={Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public final static int[] fontSizes ={Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    public final static int[] fontFaces={Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    /**
     * Indices into fontFaces, fontStyles and fontSizes. The constructor and both header routines
     * use 0, 1, 1, which selects a bold medium system font.
     */
    public int faceIndex=0;
    public int styleIndex= 1;
    public int sizeIndex=1;
    
    /**
     * True only until the first paint. That paint fills the whole screen and draws the bottom bar
     * with its back label once, and later paints redraw just the top header and the text.
     */
    public boolean headerPending = true;

    public SpanishHelpCanvas(TextInputMIDlet midlet) 
    {
    	this.midlet = midlet;
        setFullScreenMode(true);
     
        //* Initialize each string as data or textual line
        //* given that you have estimated the maximum number of lines
        //* take note of lineCount
        
        lines[0]="MobileMaths v1.7\t";
        lines[1]="Hecho por Numeria Labs\t"; 
        lines[2]="www.numeria.example\t"; 

        lines[3]=" \t";
        lines[4]="Numeria Labs\t";
        lines[5]="reservas todos los\t";
        lines[6]="derechos a este software.\t";
        lines[7]="  \t";
        
        lines[8]="Este pack contiene:\t";
        lines[9]="-Calculadora profesional\t";
        lines[10]="-Solucionador de ecuaciones\t";
        lines[11]="-Integration \t";
        lines[12]="-Solucionador de función\t";
        lines[13]="-sistema lineal\t";
        lines[14]="-gráfico 2D\t";
        lines[15]="-regresión\t";
        lines[16]="-Conversión de Unidad\t";
        lines[17]="-operaciones de las matrices\t";
        lines[18]="-Interpolación\t";
        lines[19]="-Estadistica\t";
        lines[20]="-gráfico 3D\t";
        lines[21]="-Mesa Periódica\t";
        lines[22]="-Peso Molecular\t";
        lines[23]="-Lengua de MathPro\t";
        lines[24]="  \t";
        
        lines[25]="Solucionador de ecuaciones:\t";
        lines[26]="solucionar cualquier\t";
        lines[27]="ecuación de degre n\t";
        lines[28]="a0x^n+a1x^(n-1)+..+a0=0\t";
        lines[29]="  \t";
        
        lines[30]="Integración:\t";
        lines[31]="solucione numéricamente\t";
        lines[32]="la integral de f(x).\t";
        lines[33]="la función f (x)\t";
        lines[34]="debe ser seguida\t";
        lines[35]="y derivable dentro\t";
        lines[36]="del intervalo [x1..x2].\t";
        lines[37]="  \t";
        
        lines[38]="Solucionador de función:\t";
        lines[39]="encuentre numéricamente  \t";
        lines[40]="la solución de f(x)=0\t";
        lines[41]="dentro del intervalo\t";
        lines[42]="de [x1..x2].\t";
        
        lines[43]="La función f (x)  \t";
        lines[44]="debe ser seguida\t";
        lines[45]="y derivable dentro\t";
        lines[46]="de [x1..x2].\t";
        lines[47]="  \t";
        
        lines[48]="Sistema lineal:\t";
        lines[49]="solucione el sistema\t";
        lines[50]="lineal del grado\t";
        lines[51]="n numéricamente.\t";
        lines[52]="  \t";
        
        lines[53]="regresión:\t";
        lines[54]=" -regresión de polinomio\t";
        lines[55]=" -regresión multilineal\t";
        lines[56]=" -regresión no lineal\t";
        lines[57]="  \t";        
        
        lines[58]="Operaciones de la matriz:\t";
        lines[59]=" -Adición\t";
        lines[60]=" -Substracción\t";
        lines[61]=" -Multiplicación\t";
        lines[62]=" -Inverso\t";
        lines[63]=" -Transponer\t";
        lines[64]=" -Determinante\t";
        lines[65]=" -Solución de Ax=B\t";
        lines[66]="  \t";
        
        lines[67]="Interpolación:\t";
        lines[68]="la realización de\t";
        lines[69]="una interpolación usando\t";
        lines[70]="spline cúbico\t";
        lines[71]="  \t";        
        
        lines[72]="Conversión de Unidad:\t";
        lines[73]="  \t";
        
        
        lines[74]="Si usted tiene algún\t";
        lines[75]="comentario o la reacción \t";
        lines[76]="o gustaría relatar \t";
        lines[77]=" un bicho,\t";
        lines[78]="por favor envíenos\t";
        lines[79]="un correo electrónico:\t";
        lines[80]="contact@numeria.example\t";
        lines[81]="  \t";
        
        lines[82]="Gracias por usar\t";
        lines[83]="nuestros productos.\t";
        lines[84]="Copyright 2007-2009\t";
        lines[85]="Numeria Labs\t";
        
        scrollOffset=0;
        font = Font.getFont(fontFaces[faceIndex],fontStyles[styleIndex],fontSizes[sizeIndex]);
        maxScroll=lineCount-3; 
        lineHeight = font.getHeight();
        // Read after setFullScreenMode(true), so the height includes the space a title or soft-key
        // bar would otherwise take.
        int height = getHeight();
        visibleLines = (short)(height/font.getHeight());
        textAreaBottom=(visibleLines-2)*font.getHeight()-font.getHeight()/4;
        textAreaHeight=height-2*font.getHeight()-font.getHeight()/4;
        
        // Setting the canvas current here means that constructing it is enough to show the help
        // screen.
        Display.getDisplay(midlet).setCurrent(this);

    }
    public final void paint(Graphics g)
    {
    	
	    	if(headerPending == true)
	    	{
	    		g.setGrayScale(255);
	    		g.fillRect(0, 0, getWidth(), getHeight());    		
				//* Draw Header
				g.setColor(0x525252);
				g.fillRect(0,0,getWidth(),lineHeight-2);
		        // Resetting the indices and rebuilding the font keeps the header and text in the
		        // bold medium face, whatever was set before.
		        faceIndex=0;
		        styleIndex=1;
		        sizeIndex=1;
		        font = Font.getFont(fontFaces[faceIndex],fontStyles[styleIndex],fontSizes[sizeIndex]);
		        g.setFont(font);
		        g.setColor(0xff0000);
		        // The red bar fills the bottom font row, and the label is right-aligned in it by
		        // subtracting its stringWidth from the screen width.
		        g.fillRect(0,getHeight()-font.getHeight(),getWidth(),font.getHeight());
		        g.setColor(0);
		        g.drawString("Vuelta", getWidth()-font.stringWidth("Vuelta"), getHeight()-font.getHeight(), Graphics.TOP | Graphics.LEFT);        
		        g.setColor(0xFFFFFF);
		        g.drawString("MobileMaths", getWidth()/2, 1, Graphics.TOP | Graphics.HCENTER);
		        headerPending = false;
	    	}
	    	g.setFont(font);
	        // An out-of-range offset is set back to the nearest valid one and nothing is drawn, so
	        // the next repaint shows a valid position.
	        if(scrollOffset<0)
	        {
	        	scrollOffset=0;
	        	return;
	        }    	
	        if(scrollOffset>=maxScroll)
	        {
	        	scrollOffset=maxScroll-1;
	        	return;
	        }
	        // When a key step set the flag, the text is drawn once here and then again below,
	        // after drawHeader wipes the area.
	        if(redrawPending == true)
	        {
	        	drawLines(g);
	        	redrawPending = false;
	        }
        
    	// drawHeader repaints the top bar and wipes the text area before drawLines redraws it from
    	// scrollOffset.
    	drawHeader(g);
    	drawLines(g);
    }
    
    /**
     * Clears a band of height textAreaBottom starting one row down, then paints the gray title bar
     * lineHeight tall with the title centered in white.
     */
    private void drawHeader(Graphics g)
    {
    		//** Wipe Clean - Text Area
    		g.setGrayScale(255);
    		g.fillRect(0, lineHeight, getWidth(), textAreaBottom);
			//** Draw Header
			g.setColor(0x525252);
			g.fillRect(0,0,getWidth(),lineHeight);
	        faceIndex=0;
	        styleIndex=1;
	        sizeIndex=1;
	        font = Font.getFont(fontFaces[faceIndex],fontStyles[styleIndex],fontSizes[sizeIndex]);
	        g.setFont(font);
	        g.setColor(0xFFFFFF);
	        g.drawString("MobileMaths", getWidth()/2, 1, Graphics.TOP | Graphics.HCENTER);
    }
    
    private void clearTextArea(Graphics g)
    {
		//** Wipe Clean - Text Area
		g.setGrayScale(255);
		g.fillRect(0, lineHeight, getWidth(), textAreaHeight);
    }
    
    /**
     * Draws lines from scrollOffset downward, one per font row starting at y = lineHeight, until a
     * row would start below textAreaBottom or the array ends. With 15 px rows and textAreaBottom
     * 282, rows start at 15, 30, ..., 270, so 18 lines show.
     */
    private void drawLines(Graphics g)
    {
		//** Wipe Clean - Text Area
		clearTextArea(g);
		//** Draw Text
		lineIndex=scrollOffset;
		textY=lineHeight;
		textX=leftMargin+2;
		g.setColor(0,0,0);
		while(textY<=textAreaBottom && lineIndex < lineCount && lineIndex >=0)
		{
			textX=leftMargin+2;
			font.charWidth('W');
			int i =0;
			// Each character is drawn on its own and the x position advances by that character's
			// width. The loop stops at the tab, which is never drawn.
			while(lines[lineIndex].charAt(i)!='\t')
			{
				g.drawChar(lines[lineIndex].charAt(i), textX, textY, Graphics.LEFT | Graphics.TOP);
				textX+=font.charWidth(lines[lineIndex].charAt(i));
				++i;
			}
			textY+=font.getHeight();
			++lineIndex; 
		}
    }
    
    public final void hideNotify() {
    }

    public final void commandAction(Command command, Displayable displayable) {
    }
    
    /**
     * Shares the canvas lock with keyReleased and autoScroll, so key events and the timer thread
     * do not interleave updates to scrollOffset and holdCount.
     */
    public final synchronized void keyPressed(int keyCode)
    {
        lastKey = keyCode;

        switch (keyCode)
        {
            case -1: // up
            {
                // Each press starts a timer that calls autoScroll every 100 ms, first after 100
                // ms, in place of the one a key still held started.
                if (scrollTimer != null) scrollTimer.cancel();
                scrollTimer = new Timer();
                scrollTimer.scheduleAtFixedRate(new SpanishHelpScrollTask(this), 100, 100);
                // The offset may reach -1 here, or maxScroll on the down key. paint pulls it back
                // into range on the next repaint.
                scrollOffset--;
                redrawPending = true;
                holdCount = 0;
                this.repaint();
            	break;
            }
            case -2: // down
            {
                if (scrollTimer != null) scrollTimer.cancel();
                scrollTimer = new Timer();
                scrollTimer.scheduleAtFixedRate(new SpanishHelpScrollTask(this), 100, 100);
                scrollOffset++;
                redrawPending = true;
                holdCount = 0;
                this.repaint();
            	break;
            }
            case -7: // right soft key ("Vuelta")
            {
            	if (scrollTimer != null) scrollTimer.cancel();
            	// Cancelling first stops autoScroll from running after this canvas is left.
            	// Control then passes to showAndReset on the MIDlet's mainCanvas.
            	midlet.mainCanvas.showAndReset();
            	break;
            }

        }
    }

    public final synchronized void keyReleased(int keyCode)
    {
        lastKey = keyCode;
        // Cancelling on release ends auto-scrolling. Clearing the flag means the repaint does only
        // the header and a single text pass.
        if (scrollTimer != null) scrollTimer.cancel();
        redrawPending = false;
        this.repaint();
    }
    
    // Called by the scroll timer while a key is held; keeps scrolling after the hold delay
    public final synchronized void autoScroll()
    {
        // Ticks arrive every 100 ms, so the count reaches 8 about 800 ms after the press. Stepping
        // back to 7 makes each later tick hit 8 again, which scrolls one line every 100 ms.
        holdCount++;
        if (holdCount == 8)
        {
        	redrawPending = true;
            holdCount--;
            // For any other lastKey, only the flag is set and the offset does not move.
            switch (lastKey)
            {
                case -2: // down
                {
                	scrollOffset++;
                	this.repaint();
                    break;
                }
                case -1: // up
                {
                	scrollOffset--;
                	this.repaint();
                    break;
                }
            }
        }
    }
    
}
