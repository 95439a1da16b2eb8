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
 * This is a full-screen scrolling text page. Each line is drawn character by character up to a tab
 * marker, between a header strip at the top and a soft-key bar at the bottom.
 */
public final class GermanHelpCanvas extends Canvas
  implements CommandListener
{
  public TextInputMIDlet midlet;
  /**
   * This timer repeats the scrolling while a key is held down.
   */
  public Timer timer;
  /**
   * Number of timer ticks since a scroll key was last pressed.
   */
  public int holdCount;
  /**
   * When true, the scroll offset has been changed.
   */
  public boolean scrolling = false;
  /**
   * The current font which is being used to output the text.
   */
  public Font font;
  /**
   * The current index into the fontFaces array.
   */
  public int faceIndex;
  /**
   * The current index into the fontStyles array.
   */
  public int styleIndex;
  /**
   * The current index into the fontSizes array.
   */
  public int sizeIndex;
  /**
   * The current line index into the lines array.
   */
  private int lineIndex;
  /**
   * The current text x-position.
   */
  private int textX;
  /**
   * The current text y-position.
   */
  private int textY;
  /**
   * Left edge of the text, in pixels
   */
  public int leftMargin;
  /**
   * Height of a single line of text, in pixels
   */
  public int lineHeight;
  /**
   * Lowest y-position at which a text line is still drawn
   */
  public int textAreaBottom;
  /**
   * Last keypad key which was pressed
   */
  public int lastKeyCode;
  /**
   * The maximum scroll offset.
   */
  public int maxScroll;
  /**
   * The current scroll offset.
   */
  public int scrollOffset;
  /**
   * Number of text lines which fit on the screen.
   */
  private short linesPerScreen;
  /**
   * Currently, we have 86 text lines to be displayed.
   */
  public int lineCount = 86;
  /**
   * This array is used to store all of the text which will be displayed
   * on the Canvas.
   */
  public String lines[] = new String[lineCount];
  /**
   * The height of the text area cleared below the header.
   */
  public int textAreaHeight;
  /**
   * The possible font faces which can be used to display the
   * information on the Canvas.
   */
  public static final int[] fontFaces = {
    Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL
  };
  /**
   * The possible font sizes which can be used to display the
   * information on the Canvas.
   */
  public static final int[] fontSizes = {
    Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE
  };
  /**
   * The possible font styles which can be used to display the
   * information on the Canvas.
   */
  public static final int[] fontStyles = {
    Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC
  };
  /**
   * This is true until the first paint, which clears the whole screen and draws the bottom bar.
   * Later paints redraw only the header and body, so the bottom bar is drawn once.
   */
  public boolean headerPending = true;
  
  public GermanHelpCanvas(TextInputMIDlet midlet)
  {
	this.holdCount = 0;
    this.midlet = midlet;
    // Full-screen mode is set before getHeight is read below, so the line counts are based on the
    // full-screen height.
    setFullScreenMode(true);
    // Every entry must contain a tab, because drawLines stops at the first '\t' and indexes past
    // the end of a string without one. lineCount must equal the highest index plus one.
    this.lines[0] = "MobileMaths v1.7\t";
    this.lines[1] = "gemacht durch Example Labs\t";
    this.lines[2] = "www.examplelabs.example\t";
    this.lines[3] = " \t";
    this.lines[4] = "ExampleLabs.example\t";
    this.lines[5] = "behält sich alle Rechte \t";
    this.lines[6] = "dazu vor diese Software.\t";
    this.lines[7] = "  \t";
    this.lines[8] = "dieses Paket enthält:\t";
    this.lines[9] = "-Berufsrechenmaschine\t";
    this.lines[10] = "-Gleichungloeser\t";
    this.lines[11] = "-Integriertloeser \t";
    this.lines[12] = "-Funktionloeser\t";
    this.lines[13] = "-lineares system\t";
    this.lines[14] = "-Graph 2D\t";
    this.lines[15] = "-Die regression\t";
    this.lines[16] = "-Einheitskonvertierung\t";
    this.lines[17] = "-Matrixoperationen\t";
    this.lines[18] = "-Interpolation\t";
    this.lines[19] = "-Statistik\t";
    this.lines[20] = "-Graph 3D\t";
    this.lines[21] = "-Periodensystem\t";
    this.lines[22] = "-Molekulargewicht\t";
    this.lines[23] = "-MathPro-Sprache\t";
    this.lines[24] = "  \t";
    this.lines[25] = "Gleichungloeser:\t";
    this.lines[26] = "jede Gleichung zu lösen\t";
    this.lines[27] = "von Grad n\t";
    this.lines[28] = "a0x^n+a1x^(n-1)+..+a0=0\t";
    this.lines[29] = "  \t";
    this.lines[30] = "Integration:\t";
    this.lines[31] = "numerisch zu lösen\t";
    this.lines[32] = "das Integral dessen f(x).\t";
    this.lines[33] = "Die Funktion f(x)\t";
    this.lines[34] = "muß kontinuierlich sein\t";
    this.lines[35] = "und ableitbar in\t";
    this.lines[36] = "der Intervall [x1..x2].\t";
    this.lines[37] = "  \t";
    this.lines[38] = "Funktionloeser:\t";
    this.lines[39] = "finden Sie numerisch\t";
    this.lines[40] = "die Lösung dessen \t";
    this.lines[41] = "f(x)=0 innerhalb\t";
    this.lines[42] = "intervall of [x1..x2].\t";
    this.lines[43] = "Die Funktion f(x)\t";
    this.lines[44] = "muss fortgesetzt werden\t";
    this.lines[45] = "und ableitbar innerhalb\t";
    this.lines[46] = " [x1..x2].\t";
    this.lines[47] = "  \t";
    this.lines[48] = "lineares System:\t";
    this.lines[49] = "das lineare System  \t";
    this.lines[50] = "zu lösen von Grad n\t";
    this.lines[51] = "numerisch.\t";
    this.lines[52] = "  \t";
    this.lines[53] = "Regression:\t";
    this.lines[54] = " -Regession durch polynom\t";
    this.lines[55] = " -Multilinear regression\t";
    this.lines[56] = " -Nicht linear regression\t";
    this.lines[57] = "  \t";
    this.lines[58] = "Matrixoperationen:\t";
    this.lines[59] = " -Summe\t";
    this.lines[60] = " -Subtraktion\t";
    this.lines[61] = " -Multiplikation\t";
    this.lines[62] = " -Inverse\t";
    this.lines[63] = " -Transponierte\t";
    this.lines[64] = " -Determinant\t";
    this.lines[65] = " -Lösung dessen Ax=B\t";
    this.lines[66] = "  \t";
    this.lines[67] = "Interpolation:\t";
    this.lines[68] = "das Durchführen einer\t";
    this.lines[69] = "die einen kubischen\t";
    this.lines[70] = "spline verwendet\t";
    this.lines[71] = "  \t";
    this.lines[72] = "Einheitskonvertierung:\t";
    this.lines[73] = "  \t";
    this.lines[74] = "Wenn Sie irgendwelche\t";
    this.lines[75] = "Anmerkungen oder \t";
    this.lines[76] = " Feed-Back haben\t";
    this.lines[77] = " oder einen Programmfehler\t";
    this.lines[78] = "zu melden,senden   \t";
    this.lines[79] = "Sie eine E-Mail:\t";
    this.lines[80] = "contact@examplelabs.example\t";
    this.lines[81] = "  \t";
    this.lines[82] = "Vielen Dank für\t";
    this.lines[83] = "den Gebrauch.\t";
    this.lines[84] = "Copyright 2007-2009\t";
    this.lines[85] = "ExampleLabs.example\t";
    this.scrollOffset = 0;
    this.faceIndex = 0;
    this.styleIndex = 1;
    this.sizeIndex = 1;
    this.font = Font.getFont(fontFaces[faceIndex], fontStyles[styleIndex], fontSizes[sizeIndex]);
    //  set maximum possible scroll offset.
    this.maxScroll = this.lineCount - 3;
    this.lineHeight = this.font.getHeight();
    
    int canvasHeight = this.getHeight();
    // For example, a canvas 320 px high with a 16 px font gives 20 lines per screen,
    // textAreaBottom = 18·16 - 4 = 284 and textAreaHeight = 320 - 32 - 4 = 284. Two lines are held
    // back for the header and the bottom bar.
    this.linesPerScreen = (short) (canvasHeight / this.font.getHeight());
    this.textAreaBottom = (this.linesPerScreen - 2) * this.font.getHeight() - (this.font.getHeight() / 4);
    this.textAreaHeight = canvasHeight - (2*this.font.getHeight()) - (this.font.getHeight() / 4);
    
    // The canvas makes itself current on construction, so creating it is enough to show it.
    Display.getDisplay(midlet).setCurrent(this);
  }
  
  public final void paint(Graphics g)
  {
    if(this.headerPending) {
      g.setGrayScale(255);
      g.fillRect(0,0,this.getWidth(),this.getHeight());

      //  Display top header strip.
      g.setColor(0x525252);
      g.fillRect(0, 0, this.getWidth(), this.lineHeight - 2);

      //  Set default face, style and size.
      faceIndex = 0;
      styleIndex = 1;
      sizeIndex = 1;

      //  Initialize and set default font.
      font = Font.getFont(fontFaces[faceIndex], fontStyles[styleIndex], fontSizes[sizeIndex]);
      g.setFont(font);
      
      //  Display bottom red rectangle.
      g.setColor(0xFF0000);
      g.fillRect(0, (this.getHeight() - font.getHeight()), this.getWidth(), font.getHeight());
      
      //  Display bottom bar options.
      g.setColor(0x000000);
      g.drawString("Zurück", this.getWidth()-font.stringWidth("Zurück"), this.getHeight()-font.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xFFFFFF);
      g.drawString("MobileMaths", this.getWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);

      this.headerPending = false;
    }
    //  Set defined font.
    g.setFont(font);
    
    // Scroll limits are enforced here rather than in the key handlers. An offset below 0, or at
    // maxScroll (lineCount - 3 = 83), is stepped back by one and nothing is drawn in this pass.
    if (this.scrollOffset < 0) {
      ++this.scrollOffset;
      return;
    }
    if (this.scrollOffset >= this.maxScroll) {
      --this.scrollOffset;
      return;
    }
    if (this.scrolling) {  //  Redraw the text lines while scrolling.
      this.drawLines(g);
      this.scrolling = false;
    }
    // drawHeader also blanks the body area before drawLines clears it again.
    this.drawHeader(g);
    this.drawLines(g);
  }
  
  private void drawHeader(Graphics g)
  {
    g.setGrayScale(0xFF);
    g.fillRect(0, this.lineHeight, this.getWidth(), this.textAreaBottom);

    //  Display top header strip
    g.setColor(0x525252);
    g.fillRect(0, 0, this.getWidth(), this.lineHeight);

    //  Set default face, style and size
    faceIndex = 0;
    styleIndex = 1;
    sizeIndex = 1;

    //  Initialize and set default font
    font = Font.getFont(fontFaces[faceIndex], fontStyles[styleIndex], fontSizes[sizeIndex]);
    g.setFont(font);
    g.setColor(0xFFFFFF);
  
    g.drawString("MobileMaths", this.getWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);
  }
  
  private void clearBody(Graphics g)
  {
    g.setGrayScale(0xFF);
    g.fillRect(0, this.lineHeight, this.getWidth(), this.textAreaHeight);
  }
  
  private void drawLines(Graphics g)
  {
    this.clearBody(g);
    this.lineIndex = this.scrollOffset;
    // Text starts one line height down so the header strip is not overwritten.
    this.textY = this.lineHeight;
    this.textX = this.leftMargin + 2;
    g.setColor(0, 0, 0);
    // Drawing stops at the bottom of the text area or after the last line. The lineIndex >= 0 test
    // keeps a negative offset from indexing the array.
    while (this.textY <= this.textAreaBottom && this.lineIndex < this.lineCount && this.lineIndex >= 0) {
      this.textX = this.leftMargin + 2;
      this.font.charWidth('W');
      // Characters are drawn one at a time up to the tab, each advancing by its own width.
      for (int i = 0; lines[this.lineIndex].charAt(i) != '\t'; i++) {
        g.drawChar(lines[this.lineIndex].charAt(i), this.textX, this.textY, Graphics.TOP | Graphics.LEFT);
        this.textX += this.font.charWidth(lines[this.lineIndex].charAt(i));
      }
      this.textY += this.font.getHeight();
      ++this.lineIndex;
    }
  }
  
  // Do nothing when hidden.
  public final void hideNotify()
  {
  }
  
  public final synchronized void keyPressed(int keyCode)
  {
    this.lastKeyCode = keyCode;
    switch (keyCode) {
      default:
        return;
      // These key codes are device-specific values. Any other key only updates lastKeyCode.
      case -7: // Right soft key: go to main menu 
    	// This stops repeat scrolling before leaving the canvas.
    	if (this.timer != null) {
            this.timer.cancel();
          }
    	this.midlet.mainCanvas.showAndReset();
    	break;
      case -2: // Scroll down
        this.timer = new Timer();
        // A repeat task runs every 100 ms, first after 100 ms, until keyReleased cancels the
        // timer.
        this.timer.scheduleAtFixedRate(new GermanHelpScrollTask(this), 100L, 100L);
        // The offset may step past the limits here, and paint pulls it back by one.
        ++this.scrollOffset;
        this.scrolling = true;
        this.holdCount = 0;
        this.repaint();
        break;
      case -1: // Scroll up
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new GermanHelpScrollTask(this), 100L, 100L);
        --this.scrollOffset;
        this.scrolling = true;
        this.holdCount = 0;
        this.repaint();
    }
  }
  
  public final void commandAction(Command cmd, Displayable disp)
  {
  }
  
  public final void tick()
  {
    ++this.holdCount;
    // holdCount is reset to 0 on each press and stepped back to 7 after reaching 8. Calls one
    // through seven therefore do nothing, and every call from the eighth on scrolls one line.
    if (this.holdCount == 8) {
      this.scrolling = true;
      this.holdCount--;
      switch (this.lastKeyCode) {
      default:
        return;
      case -2: // Scroll down
          ++this.scrollOffset;
          this.repaint();
          break;
      case -1: // Scroll up
          --this.scrollOffset;
          this.repaint();
      }
    }
  }
  
  public final synchronized void keyReleased(int keyCode)
  {
    this.lastKeyCode = keyCode;
    // The timer reference is kept after cancelling, so a later release or the back key cancels it
    // again.
    if (this.timer != null) {
      this.timer.cancel();
    }
    this.scrolling = false;
    this.repaint();
  }
}
