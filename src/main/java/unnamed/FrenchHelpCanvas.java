/*
 * Shows a fixed French help text on a full-screen canvas and lets the user scroll it one line at a
 * time with the up and down keys. The constructor fills lines and works out the text area from the
 * font height. The first paint draws the whole frame; later paints redraw the title bar and the
 * lines from scrollOffset down. keyPressed moves scrollOffset and schedules a FrenchHelpScrollTask
 * every 100 ms, keyReleased cancels that timer, and the key -7 cancels it and returns to the main
 * canvas's menu.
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

public final class FrenchHelpCanvas extends Canvas implements CommandListener
  {
    
    public TextInputMIDlet midlet;
    public Timer timer;
    /**
     * Counts autoScroll calls since the last scroll-key press; autoScroll only scrolls once the
     * count reaches 8.
     */
    public int holdCount = 0;
    /**
     * Set by a scroll key or by autoScroll so that paint draws the text an extra time; keyReleased
     * clears it.
     */
    public boolean shouldRepaint = false;
    /**
     * The number of whole font heights that fit in the canvas.
     */
    private short visibleLines;
    public int leftMargin;
    public int lineHeight;
    private int drawLine;
    private int drawY;
    private int drawX;
    /**
     * The largest y at which drawText still starts a line.
     */
    public int textLimit;
    /**
     * The last key pressed or released; autoScroll acts only on -2 (down) and -1 (up).
     */
    public int keyCode;
    public int maxScroll;
    /**
     * Index in lines of the line drawn just under the title bar.
     */
    public int scrollOffset;
    /**
     * Height of the band below the title bar that is cleared before the lines are drawn.
     */
    public int textAreaHeight;
    
    /**
     * Sizes lines, and the constructor fills every index from 0 to 85, so adding a line means
     * changing both.
     */
    public int lineCount = 86;
    public String[] lines = new String[lineCount];
    
    public Font font; 
    public static final int[] styles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static final int[] fontSizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    public static final int[] faces = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    /**
     * Indices 0, 1 and 1 into the tables above select the system face, bold style and medium size;
     * paint and drawHeader set them back to these values.
     */
    public int faceIndex = 0;
    public int styleIndex = 1;
    public int sizeIndex = 1;

    /**
     * Stays true until the first paint has drawn the full background and the bottom bar.
     */
    public boolean headerPending = true;
    
    public FrenchHelpCanvas(TextInputMIDlet midlet)
      {
        super();
        
        this.midlet = midlet;
        
        this.setFullScreenMode(true);
        
        // Every entry must end with '\t', because drawText stops at it and would run past the end
        // of a string without one; entries of spaces give blank rows.
        lines[0] = "MobileMaths V1.7\t";
        lines[1] = "fait par Examplelabs\t";
        lines[2] = "www.examplelabs.example\t";
        lines[3] = " \t";
		lines[4] = "Examplelabs.example\t";
        lines[5] = "réserves tous les droits de\t";
		lines[6] = "ce programme.\t";
		lines[7] = "  \t";
		lines[8] = "Ce paquet contient:\t";
		lines[9] = "-Calculatrice professionnelle\t";
		lines[10] = "-Solution d'équations\t";
		lines[11] = "-Intégration \t";
		lines[12] = "-Solution de fonction\t";
		lines[13] = "-Système linéaire\t";
		lines[14] = "-Graphe 2D\t";
		lines[15] = "-Régression\t";
		lines[16] = "-Conversion d'unités\t";
		lines[17] = "-Opérations matricièlles\t";
		lines[18] = "-Interpolation\t";
		lines[19] = "-Statistiques\t";
		lines[20] = "-Graphe 3D\t";
		lines[21] = "-Table périodique\t";
		lines[22] = "-Masse moléculaire\t";
		lines[23] = "-Language MathPro\t";
		lines[24] = "  \t";
        lines[25] = "Solution d'équations:\t";
        lines[26] = "résoudre équation\t";
        lines[27] = "de degré n\t";
        lines[28] = "a0x^n+a1x^(n-1)+..+a0=0\t";
   		lines[29] = "  \t";  
    	lines[30] = "Intégration:\t";
        lines[31] = "résoudre numériquement\t";
        lines[32] = "l'intégrale de f(x).\t";
        lines[33] = "La fonction f(x)\t";
        lines[34] = "doit être continue\t";
        lines[35] = "et dérivable dans\t";
        lines[36] = "l'intervalle [x1..x2].\t";
        lines[37] = "  \t";
        lines[38] = "Fonction:\t";
        lines[39] = "trouver numériquement\t";
        lines[40] = "la solution de \t";
		lines[41] = "f(x)=0 dans\t";
		lines[42] = "l'intervalle de [x1..x2].\t";
		lines[43] = "La fonction f(x)\t";
		lines[44] = "doit être continue\t";
		lines[45] = "et dérivable dans\t";
		lines[46] = "l'intervalle [x1..x2].\t";
		lines[47] = "  \t";
		lines[48] = "Sysème linéaire:\t";
		lines[49] = "résoudre le système \t";
		lines[50] = "de degré n\t";
		lines[51] = "numériquement.\t";
		lines[52] = "  \t";
    	lines[53] = "Régression:\t";
    	lines[54] = " -Régression polynomial\t";
    	lines[55] = " -Régression multilinéaire\t";
    	lines[56] = " -Régression non linéaire\t";
        lines[57] = "  \t";
    	lines[58] = "Opérations matricièlles:\t";
    	lines[59] = " -Addition\t";
    	lines[60] = " -Soustraction\t";
    	lines[61] = " -Multiplication\t";
    	lines[62] = " -Inverse\t";
    	lines[63] = " -Transposé\t";
    	lines[64] = " -Déterminant\t";
    	lines[65] = " -Solution de Ax=B\t";
        lines[66] = "  \t";
        lines[67] = "Interpolation:\t";
        lines[68] = "utilisant la\t";
        lines[69] = "méthode\t";
        lines[70] = "spline cubique\t";
        lines[71] = "  \t";
        lines[72] = "Conversion d'unités:\t";
        lines[73] = "  \t";
        lines[74] = "Si vous avez\t";
        lines[75] = "des commentaires \t";
        lines[76] = " ou notifier\t";
        lines[77] = " une erreur,\t";
        lines[78] = "S.V.P envoyer nous \t";
        lines[79] = "un e-mail:\t";
        lines[80] = "contact@examplelabs.example\t";
        lines[81] = "  \t";
        lines[82] = "Merci pour\t";
        lines[83] = "l'utilisation.\t";
        lines[84] = "Copyright 2007-2009\t";
        lines[85] = "Examplelabs.example\t";

	        scrollOffset = 0;
	        font = Font.getFont(faces[faceIndex], styles[styleIndex], fontSizes[sizeIndex]);
			maxScroll = lineCount - 3;
			lineHeight = font.getHeight();
	        int canvasHeight = this.getHeight();
	        // For a 320-pixel canvas and a 20-pixel font: visibleLines = 16, textLimit = 14*20 - 5
	        // = 275, and textAreaHeight = 320 - 40 - 5 = 275.
	        visibleLines = (short) (canvasHeight / font.getHeight());
	        textLimit = (visibleLines-2)*font.getHeight()-font.getHeight()/4;
	        textAreaHeight = canvasHeight-2*font.getHeight()-font.getHeight()/4;
			Display.getDisplay(midlet).setCurrent(this);
      }

      
    public final void paint(Graphics g)
      {
        if ( headerPending )
          {
            g.setGrayScale(255);
            g.fillRect(0,0,this.getWidth(),this.getHeight());
            g.setColor(0x525252);
            // The red bar along the bottom holds the "Retour" label for the key -7.
            g.fillRect(0,0,this.getWidth(),(lineHeight-2));
            faceIndex = 0;
        	styleIndex = 1;
            sizeIndex = 1;
    		font = Font.getFont(faces[faceIndex], styles[styleIndex], fontSizes[sizeIndex]);
            g.setFont(font);
            g.setColor(0xff0000);
            g.fillRect(0,this.getHeight()-font.getHeight(),this.getWidth(),font.getHeight());
            g.setColor(0x0);
            g.drawString("Retour", this.getWidth()-font.stringWidth("Retour"), this.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
            g.drawString("MobileMaths", this.getWidth()/2, 1, Graphics.HCENTER | Graphics.TOP);
        	headerPending = false;
          }
        g.setFont(font);
        // An offset out of range is moved back by one and the paint returns without drawing, so
        // the previous frame stays. For example, pressing up at offset 0 gives -1, and this paint
        // sets it back to 0.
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
        if (shouldRepaint)
          {
                drawText(g);
                shouldRepaint=false;
          }
        
        
        drawHeader(g);
        drawText(g);


      }  

    private void drawHeader(Graphics g)
      {
        g.setGrayScale(255);
        // Clears textLimit pixels from the bottom of the title bar, then repaints the bar a full
        // lineHeight tall.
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
    	// Drawing starts with line scrollOffset at y = lineHeight, just below the title bar.
    	drawLine = scrollOffset;
        drawY = lineHeight;
        drawX = leftMargin+2;
		
  		g.setColor(0,0,0);
        // With the 275-pixel limit and 20-pixel lines, rows start at y = 20, 40, ..., 260, which
        // is 13 lines; the drawLine bounds stop drawing at the last line.
        while (drawY<=textLimit && drawLine<lineCount && drawLine>=0)
          {
	          drawX = leftMargin+2;
	        font.charWidth('W');
	        
	        // each line is drawn char by char up to its tab terminator
	        for (int i=0; lines[drawLine].charAt(i)!='\t'; i++)
	          {
	            g.drawChar(lines[drawLine].charAt(i), drawX, drawY, Graphics.TOP | Graphics.LEFT);
	            // Each character advances x by its own width, so lines are not cut or wrapped at
	            // the canvas edge.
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
            // Down moves one line at once, then the timer repeats the move for as long as the key
            // is held.
            case -2:
                   timer = new Timer();
                   timer.scheduleAtFixedRate(new FrenchHelpScrollTask(this), 100, 100);
                   this.scrollOffset++;
                   this.shouldRepaint = true;   
                   // Resetting the count restarts the delay before auto-repeat begins.
                   this.holdCount = 0;   
                   this.repaint();
                   break;
            case -1:
                   timer = new Timer();
                   timer.scheduleAtFixedRate(new FrenchHelpScrollTask(this), 100, 100);
                   this.scrollOffset--;
                   this.shouldRepaint = true;   
                   this.holdCount = 0;   
                   this.repaint();
            	   break;
            // The timer is cancelled before leaving so that no further scroll ticks reach this
            // canvas.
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
        // Setting the count back to 7 makes each later call reach 8 again. At 100 ms per call, the
        // first repeat comes on the eighth call, about 800 ms after the press, and then there is
        // one line per call.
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
		            // Any other key code leaves scrollOffset unchanged.
		            default:
               return;
		          }
          }
      } 
    public final synchronized void keyReleased(int keyCode) 
      {
		// Stores the released code, so a later autoScroll call only scrolls if that code is -2 or
		// -1.
		this.keyCode = keyCode;
	      if (timer!=null)
	        timer.cancel();
		    this.shouldRepaint = false;   
        this.repaint();
      }
  }
