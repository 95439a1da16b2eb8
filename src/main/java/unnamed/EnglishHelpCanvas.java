/*
 * Shows a fixed, scrollable help text of 86 lines on a full-screen canvas and returns to the
 * MIDlet's main menu on a soft key. The constructor fills lines, sizes the text area from the font
 * height and makes the canvas current. paint then keeps scrollOffset in range, redraws the header
 * bar and draws lines starting at scrollOffset. A key press moves scrollOffset by one and starts a
 * Timer that runs an EnglishHelpScrollTask every 100 ms, and keyReleased cancels that timer.
 * keyCode is shared state: keyPressed and keyReleased write it, and autoScroll reads it to pick
 * the scroll direction.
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

/**
 * The English help screen. FrenchHelpCanvas, GermanHelpCanvas, ItalianHelpCanvas,
 * SpanishHelpCanvas and PortugueseHelpCanvas show the same text in French, German, Italian,
 * Spanish and Portuguese.
 */
public final class EnglishHelpCanvas extends Canvas implements CommandListener
  {
    
    public TextInputMIDlet midlet;
    public Timer timer;
    /**
     * Counts autoScroll calls since the last key press; when it reaches 8, autoScroll scrolls one
     * line.
     */
    public int holdCount = 0;
    /**
     * Set whenever scrollOffset changes; paint then draws the text one extra time and clears the
     * flag.
     */
    public boolean shouldRepaint = false;
    private short visibleLines;
    public int leftMargin;
    public int lineHeight;
    private int drawLine;
    private int drawY;
    private int drawX;
    /**
     * Largest y at which drawText still starts a line; the constructor computes it from the screen
     * height.
     */
    public int textLimit;
    public int keyCode;
    /**
     * Upper bound for scrollOffset; paint steps back any offset at or above it, so the first shown
     * line is at most lineCount-4.
     */
    public int maxScroll;
    /**
     * Index into lines of the line drawn at the top of the text area.
     */
    public int scrollOffset;
    /**
     * Height that clearTextArea blanks below the header bar.
     */
    public int textAreaHeight;
    
    /**
     * Size of lines. Each entry must contain a tab, because drawText reads characters until the
     * first tab and has no other bound on the string.
     */
    public int lineCount = 86;
    public String[] lines = new String[lineCount];
    
    public Font font; 
    /**
     * Indexed by styleIndex, sizeIndex and faceIndex to build the font; paint and drawHeader reset
     * these indexes to system face, bold style and medium size.
     */
    public static final int[] styles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static final int[] fontSizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    public static final int[] faces = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    public int faceIndex = 0;
    public int styleIndex = 1;
    public int sizeIndex = 1;

    /**
     * Stays true until the first paint has cleared the screen and drawn the Back bar.
     */
    public boolean headerPending = true;
    
    public EnglishHelpCanvas(TextInputMIDlet midlet)
      {
        super();
        
        this.midlet = midlet;
        
        this.setFullScreenMode(true);
        
        lines[0] = "MobileMaths v1.7\t";
        lines[1] = "Made by Acme Labs\t";
        lines[2] = "www.acme-labs.example\t";
        lines[3] = " \t";
        lines[4] = "Acme-labs.example\t";
        lines[5] = "reserves all rights\t";
        lines[6] = "to this software.\t";
        lines[7] = "  \t";
        lines[8] = "This pack contains:\t";
        lines[9] = "-Professional calculator\t";
        lines[10] = "-Equation solver\t";
        lines[11] = "-Integration \t";
        lines[12] = "-Function solver\t";
        lines[13] = "-Linear system\t";
        lines[14] = "-2D graph\t";
        lines[15] = "-Regression\t";
        lines[16] = "-Unit conversion\t";
        lines[17] = "-Matrix operations\t";
        lines[18] = "-Interpolation\t";
        lines[19] = "-Statistics\t";
        lines[20] = "-3D graph\t";
        lines[21] = "-Periodic table\t";
        lines[22] = "-Molecular weight\t";
        lines[23] = "-MathPro language\t";
        lines[24] = "  \t";
        lines[25] = "Equation solver:\t";
        lines[26] = "solve any equation\t";
        lines[27] = "of degree n\t";
        lines[28] = "a0x^n+a1x^(n-1)+..+a0=0\t";
        lines[29] = "  \t";
        lines[30] = "Integration:\t";
        lines[31] = "solve numerically\t";
        lines[32] = "the integral of f(x).\t";
        lines[33] = "The function f(x)\t";
        lines[34] = "must be continuous\t";
        lines[35] = "and differentiable in\t";
        lines[36] = "the interval [x1..x2].\t";
        lines[37] = "  \t";
        lines[38] = "Function solver:\t";
        lines[39] = "find numerically\t";
        lines[40] = "the solution of \t";
        lines[41] = "f(x)=0 in the\t";
        lines[42] = "interval [x1..x2].\t";
        lines[43] = "The function f(x)\t";
        lines[44] = "must be continuous\t";
        lines[45] = "and differentiable in\t";
        lines[46] = "the interval [x1..x2].\t";
        lines[47] = "  \t";
        lines[48] = "Linear system:\t";
        lines[49] = "solve the linear\t";
        lines[50] = "system of degree n\t";
        lines[51] = "numerically.\t";
        lines[52] = "  \t";
        lines[53] = "Regression:\t";
        lines[54] = " -Polynomial regression\t";
        lines[55] = " -Multilinear regression\t";
        lines[56] = " -Non-linear regression\t";
        lines[57] = "  \t";
        lines[58] = "Matrix operations:\t";
        lines[59] = " -Addition\t";
        lines[60] = " -Subtraction\t";
        lines[61] = " -Multiplication\t";
        lines[62] = " -Inverse\t";
        lines[63] = " -Transpose\t";
        lines[64] = " -Determinant\t";
        lines[65] = " -Solution of Ax=B\t";
        lines[66] = "  \t";
        lines[67] = "Interpolation:\t";
        lines[68] = "performs an\t";
        lines[69] = "interpolation using\t";
        lines[70] = "a cubic spline\t";
        lines[71] = "  \t";
        lines[72] = "Unit conversion:\t";
        lines[73] = "  \t";
        lines[74] = "If you have any\t";
        lines[75] = "comments or feedback\t";
        lines[76] = "or would like to\t";
        lines[77] = "report a bug,\t";
        lines[78] = "please send us\t";
        lines[79] = "an e-mail:\t";
        lines[80] = "contact@acme-labs.example\t";
        lines[81] = "  \t";
        lines[82] = "Thank you for using\t";
        lines[83] = "our products.\t";
        lines[84] = "Copyright 2007-2009\t";
        lines[85] = "Acme-labs.example\t";

	        scrollOffset = 0;
	        font = Font.getFont(faces[faceIndex], styles[styleIndex], fontSizes[sizeIndex]);
			// With 86 lines this gives 83, so offsets from 0 to 82 are kept.
			maxScroll = lineCount - 3;
			lineHeight = font.getHeight();
	        int canvasHeight = this.getHeight();
	        // Example with a 320-pixel canvas and a 15-pixel font: visibleLines = 21, textLimit =
	        // 19*15-3 = 282 and textAreaHeight = 320-30-3 = 287. The last line then starts no
	        // lower than 282 and ends above the bottom bar.
	        visibleLines = (short) (canvasHeight / font.getHeight());
	        textLimit = (visibleLines-2)*font.getHeight()-font.getHeight()/4;
	        textAreaHeight = canvasHeight-2*font.getHeight()-font.getHeight()/4;
			// Constructing the canvas also puts it on screen.
			Display.getDisplay(midlet).setCurrent(this);
      }

      
    public final void paint(Graphics g)
      {
        // Only the first paint clears the whole screen and draws the bottom "Back" bar; later
        // paints leave that bar untouched.
        if ( headerPending )
          {
            g.setGrayScale(255);
            g.fillRect(0,0,this.getWidth(),this.getHeight());
            g.setColor(0x525252);
            g.fillRect(0,0,this.getWidth(),(lineHeight-2));
            faceIndex = 0;
        	styleIndex = 1;
            sizeIndex = 1;
    		font = Font.getFont(faces[faceIndex], styles[styleIndex], fontSizes[sizeIndex]);
            g.setFont(font);
            g.setColor(0xff0000);
            g.fillRect(0,this.getHeight()-font.getHeight(),this.getWidth(),font.getHeight());
            g.setColor(0x0);
            g.drawString("Back", this.getWidth()-font.stringWidth("Back"), this.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
            g.drawString("MobileMaths", this.getWidth()/2, 1, Graphics.HCENTER | Graphics.TOP);
        	headerPending = false;
          }
        g.setFont(font);
        // An offset outside 0..maxScroll-1 is moved one step back toward the range, and this paint
        // draws no text.
        if (scrollOffset<0)
          {
            scrollOffset++;
            return;
          }
        else
        if (scrollOffset>=maxScroll)
          {
            scrollOffset--;
            return;
          }
        // After a scroll the text is drawn here and again below, and the flag is cleared.
        if (shouldRepaint)
          {
                drawText(g);
                shouldRepaint=false;
          }
        
        
        // The header and the text are redrawn on every paint that reaches this point.
        drawHeader(g);
        drawText(g);


      }  

    private void drawHeader(Graphics g)
      {
        g.setGrayScale(255);
        // Blanks the area below the header, down to textLimit, before the header bar is filled
        // again.
        g.fillRect(0,lineHeight,this.getWidth(),textLimit);
        g.setColor(0x525252);
        g.fillRect(0,0,this.getWidth(),lineHeight);
		faceIndex = 0;
		styleIndex = 1;
		sizeIndex = 1;
		font = Font.getFont(faces[faceIndex], styles[styleIndex], fontSizes[sizeIndex]);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString("MobileMaths", this.getWidth()/2, 1, Graphics.HCENTER | Graphics.TOP);
      }
    
    private void clearTextArea(Graphics g)
      {
        g.setGrayScale(255);
        g.fillRect(0,lineHeight,this.getWidth(),textAreaHeight);
      }
    private void drawText(Graphics g)
      {
        clearTextArea(g); 
    	// Drawing starts on the row under the header bar and moves down one font height per line.
    	drawLine = scrollOffset;
        drawY = lineHeight;
        drawX = leftMargin+2;
		
  		g.setColor(0,0,0);
        // Stops when the next line would start below textLimit or no lines are left. The
        // drawLine>=0 test keeps a negative offset from indexing lines.
        while (drawY<=textLimit && drawLine<lineCount && drawLine>=0)
          {
	          drawX = leftMargin+2;
	        font.charWidth('W');
	        
	        // each line is drawn char by char up to its tab terminator
	        for (int i=0; lines[drawLine].charAt(i)!='\t'; i++)
	          {
	            // x advances by the width of each character, so proportional fonts stay packed.
	            g.drawChar(lines[drawLine].charAt(i), drawX, drawY, Graphics.TOP | Graphics.LEFT);
	            drawX += font.charWidth( lines[drawLine].charAt(i) );
	          }
	            
	        drawY += font.getHeight();
	        drawLine++;
          }
      }
    public final void hideNotify() 
	  {    
	  }
    public final synchronized void keyPressed(int keyCode)
      {
   		this.keyCode = keyCode;
        switch(keyCode)
          {
            // -2 scrolls forward one line at once. It starts a new Timer that runs an
            // EnglishHelpScrollTask on this canvas every 100 ms after a 100 ms delay, and it
            // resets holdCount so autoScroll waits again before repeating.
            case -2:
                   timer = new Timer();
                   timer.scheduleAtFixedRate(new EnglishHelpScrollTask(this), 100, 100);
                   this.scrollOffset++;
                   this.shouldRepaint = true;   
                   this.holdCount = 0;   
                   this.repaint();
                   break;
            // -1 does the same, but toward earlier lines.
            case -1:
                   timer = new Timer();
                   timer.scheduleAtFixedRate(new EnglishHelpScrollTask(this), 100, 100);
                   this.scrollOffset--;
                   this.shouldRepaint = true;   
                   this.holdCount = 0;   
                   this.repaint();
            	   break;
            // -7 stops any scroll timer before leaving through the main canvas's returnToMenu.
            case -7: 
				   if (timer!=null)
						timer.cancel();
                   midlet.mainCanvas.returnToMenu();
                   break;
          }
      }

      
    public final void commandAction(Command c, Displayable d)
      {
      }
    public final void autoScroll()
      {
        this.holdCount++;
        // After the eighth call, holdCount is set back to 7, so every later call reaches 8 again
        // and scrolls. Calls 1 to 7 do nothing, while calls 8, 9, 10 and on each move scrollOffset
        // by one.
        if (this.holdCount == 8)
          {
            this.shouldRepaint = true;
            this.holdCount--;
            switch(this.keyCode)
		          {
		            case -2:
		                   this.scrollOffset++;
		                   this.repaint();
		                   break;
		            case -1:
		                   this.scrollOffset--;
		                   this.repaint();
		            	   break;
		            // Any other stored key code leaves scrollOffset unchanged, but shouldRepaint
		            // stays set.
		            default:
               return;
		          }
          }
      } 
    public final synchronized void keyReleased(int keyCode) 
      {
		// Storing the released code means a later autoScroll call scrolls only if that code is -1
		// or -2.
		this.keyCode = keyCode;
	      // Cancelling the timer ends the repeated scrolling. The repaint then draws the header
	      // and the text at the current offset without the extra text pass.
	      if (timer!=null)
	        timer.cancel();
		    this.shouldRepaint = false;   
        this.repaint();
      }
  }
