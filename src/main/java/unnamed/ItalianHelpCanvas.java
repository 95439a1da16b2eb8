/*
 * Shows a fixed page of help text on a full-screen canvas that scrolls one line at a time. The
 * constructor fills lines, measures the font and makes the canvas current. paint draws the frame
 * once, then on every call clamps scrollOffset and redraws the title bar and the visible lines.
 * keyPressed moves scrollOffset for key codes -2 and -1 and starts a Timer that runs an
 * ItalianHelpScrollTask every 100 ms; keyReleased cancels it. onRepeatTick turns repeated calls
 * into further scroll steps, and key code -7 leaves through the midlet's mainCanvas.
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

public final class ItalianHelpCanvas extends Canvas implements CommandListener {
    /**
     * Number of whole font lines that fit in the display height, fixed in the constructor.
     */
    private short visibleLines;
    private int drawLine;
    private int drawX;
    private int drawY;
    /**
     * A new Timer is created on each scroll key press; keyReleased and key code -7 cancel the
     * current one.
     */
    public Timer repeatTimer;
    public int repeatCount = 0;
    /**
     * When set, paint calls drawLines one extra time before the header; keyReleased clears it.
     */
    public boolean redrawPending = false;
    public int leftMargin;
    public int lineHeight;
    public int textLimitY;
    public int lastKeyCode;
    /**
     * paint pulls scrollOffset back one step whenever it reaches this value.
     */
    public int maxScroll;
    public int scrollOffset;
    public int textAreaHeight;
    /**
     * The lines array is sized from this value. Each entry must contain a tab, which ends the
     * drawn text.
     */
    public int totalLines = 86;
    public String[] lines = new String[totalLines];
    public Font font;
    public static final int[] fontStyles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };
    public static final int[] fontSizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
    public static final int[] fontFaces = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL };
    /**
     * Indices into the three font tables. drawHeader and the first paint reset them to 0, 1, 1,
     * which selects system face, bold style and medium size.
     */
    public int faceIndex = 0;
    public int styleIndex = 1;
    public int sizeIndex = 1;
    public boolean firstPaint = true;
    public TextInputMIDlet midlet;

    public ItalianHelpCanvas(TextInputMIDlet midlet) {
	this.midlet = midlet;
	this.setFullScreenMode(true);
	this.lines[0] = "MobileMaths v1.7\t";
	this.lines[1] = "Made by Acme Labs\t";
	this.lines[2] = "www.acme-labs.example\t";
	this.lines[3] = " \t";
	this.lines[4] = "Acme-labs.example\t";
	this.lines[5] = "riserva tutti i diritti\t";
	this.lines[6] = "a questo software.\t";
	this.lines[7] = "  \t";
	this.lines[8] = "Questo pack contiene:\t";
	this.lines[9] = "-Calcolatore professionale\t";
	this.lines[10] = "-Risolutore di equazione \t";
	this.lines[11] = "-Integration \t";
	this.lines[12] = "-Risolutore di Funzione\t";
	this.lines[13] = "-system lineare\t";
	this.lines[14] = "-Grafico 2D\t";
	this.lines[15] = "-Curva interpolante\t";
	this.lines[16] = "-Conversione Dell'Unit\u00e0\t";
	this.lines[17] = "-operazioni matrici\t";
	this.lines[18] = "-Interpolazione\t";
	this.lines[19] = "-Statistica\t";
	this.lines[20] = "-Grafico 3D\t";
	this.lines[21] = "-Tabella Periodica\t";
	this.lines[22] = "-Peso Molecolare\t";
	this.lines[23] = "-Lingua Di MathPro\t";
	this.lines[24] = "  \t";
	this.lines[25] = "Risolutore di equazione:\t";
	this.lines[26] = "tper risolvere qualsiasi\t";
	this.lines[27] = "equazione di degre n\t";
	this.lines[28] = "a0x^n+a1x^(n-1)+..+a0=0\t";
	this.lines[29] = "  \t";
	this.lines[30] = "Integrazione:\t";
	this.lines[31] = "risolva numericamente\t";
	this.lines[32] = "l'integrale di f(x).\t";
	this.lines[33] = "Il funzione f(x)\t";
	this.lines[34] = "deve essere continuato\t";
	this.lines[35] = "e derivable all'interno\t";
	this.lines[36] = "dell'intervallo [x1..x2].\t";
	this.lines[37] = "  \t";
	this.lines[38] = "Risolutore di funzione:\t";
	this.lines[39] = "trovi numericamente\t";
	this.lines[40] = "la soluzione di\t";
	this.lines[41] = "f(x)=0 all'interno\t";
	this.lines[42] = "dell'intervallo di [x1..x2].\t";
	this.lines[43] = "Il funzione f(x)\t";
	this.lines[44] = "deve essere continuato\t";
	this.lines[45] = "e derivable dentro\t";
	this.lines[46] = " [x1..x2].\t";
	this.lines[47] = "  \t";
	this.lines[48] = "Sistema lineare:\t";
	this.lines[49] = "risolva numericamente\t";
	this.lines[50] = "il sistema lineare\t";
	this.lines[51] = "del grado n.\t";
	this.lines[52] = "  \t";
	this.lines[53] = "Regresso:\t";
	this.lines[54] = " -Regressione da polynom\t";
	this.lines[55] = " -Regressione multilineare\t";
	this.lines[56] = " -Regressione non lineare\t";
	this.lines[57] = "  \t";
	this.lines[58] = "matrici operative:\t";
	this.lines[59] = " -Addizione\t";
	this.lines[60] = " -Sottrazione\t";
	this.lines[61] = " -Moltiplicazione\t";
	this.lines[62] = " -Inverso\t";
	this.lines[63] = " -Trasporre\t";
	this.lines[64] = " -Determinant\t";
	this.lines[65] = " -Soluzione di Ax=B\t";
	this.lines[66] = "  \t";
	this.lines[67] = "Interpolazione:\t";
	this.lines[68] = "realizzare un'interpolazione\t";
	this.lines[69] = " usando una scanalatura\t";
	this.lines[70] = "cubica\t";
	this.lines[71] = "  \t";
	this.lines[72] = "Conversione Dell'Unit\u00e0:\t";
	this.lines[73] = "  \t";
	this.lines[74] = "Se avete osservazioni\t";
	this.lines[75] = "o risposte \t";
	this.lines[76] = "o vorrebbe segnalare\t";
	this.lines[77] = "un insetto,\t";
	this.lines[78] = "trasmetta prego \t";
	this.lines[79] = " un E-mail noi:\t";
	this.lines[80] = "contact@acme-labs.example\t";
	this.lines[81] = "  \t";
	this.lines[82] = "Grazie per usando\t";
	this.lines[83] = "i nostri prodotti.\t";
	this.lines[84] = "Copyright 2007-2009\t";
	this.lines[85] = "Acme-labs.example\t";
	this.scrollOffset = 0;
	this.font = Font.getFont(fontFaces[faceIndex], fontStyles[styleIndex], fontSizes[sizeIndex]);
	this.maxScroll = this.totalLines - 3;

	this.lineHeight = this.font.getHeight();
	int displayH = this.getHeight();

	// For a 16-pixel font on a 320-pixel display: visibleLines = 20, textLimitY = 18*16 - 4 = 284
	// and textAreaHeight = 320 - 32 - 4 = 284. drawLines therefore starts lines at y = 16, 32,
	// ..., 272, seventeen in all.
	this.visibleLines = (short)(displayH / this.font.getHeight());
	this.textLimitY = (this.visibleLines - 2) * this.font.getHeight() - this.font.getHeight() / 4;
	this.textAreaHeight = displayH - 2 * this.font.getHeight() - this.font.getHeight() / 4;

	Display.getDisplay(midlet).setCurrent(this);
    }

    public final void paint(Graphics g) {
	// The white background, the bottom bar with the right-aligned "Ritorno" label and the first
	// title are painted only once. Later calls never repaint the bottom bar.
	if (firstPaint) {
	    g.setGrayScale(255);
	    g.fillRect(0, 0, this.getWidth(), this.getHeight());
	    g.setColor(0x525252);
	    g.fillRect(0, 0, this.getWidth(), this.lineHeight - 2);
	    this.faceIndex = 0;
	    this.styleIndex = 1;
	    this.sizeIndex = 1;
	    this.font = Font.getFont(fontFaces[this.faceIndex], this.fontStyles[styleIndex], this.fontSizes[sizeIndex]);
	    g.setFont(this.font);
	    g.setColor(0xff0000);
	    g.fillRect(0, this.getHeight() - font.getHeight(), this.getWidth(), font.getHeight());
	    g.setColor(0x000000);
	    g.drawString("Ritorno", this.getWidth() - this.font.stringWidth("Ritorno"), this.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
	    g.setColor(0xffffff);
	    g.drawString("MobileMaths", this.getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);

	    this.firstPaint = false;
	}

	g.setFont(this.font);
	// Out-of-range scroll positions are pulled back one step without drawing
	if (this.scrollOffset < 0) {
	    this.scrollOffset++;
	}
	else if (this.scrollOffset >= this.maxScroll) {
	    this.scrollOffset--;
	}
	else {
	    if (this.redrawPending) {
		this.drawLines(g);
		this.redrawPending = false;
	    }
	    this.drawHeader(g);
	    this.drawLines(g);
	}
    }

    private void drawHeader(Graphics g) {
	g.setGrayScale(255);
	// Whites out the area from just below the title bar down to lineHeight + textLimitY, then
	// repaints the title bar.
	g.fillRect(0, this.lineHeight, this.getWidth(), this.textLimitY);


	g.setColor(0x525252);
	g.fillRect(0, 0, this.getWidth(), this.lineHeight);
	this.faceIndex = 0;
	this.styleIndex = 1;
	this.sizeIndex = 1;
	this.font = Font.getFont(fontFaces[this.faceIndex], this.fontStyles[styleIndex], this.fontSizes[sizeIndex]);
	g.setFont(this.font);
	g.setColor(0xffffff);
	g.drawString("MobileMaths", this.getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
    }

    private void clearTextArea(Graphics g) {
	g.setGrayScale(255);
	g.fillRect(0, this.lineHeight, this.getWidth(), this.textAreaHeight);
    }

    private void drawLines(Graphics g) {
	this.clearTextArea(g);
	this.drawLine = this.scrollOffset;
	this.drawY = this.lineHeight;
	this.drawX = this.leftMargin + 2;
	g.setColor(0, 0, 0);

	while (this.drawY <= this.textLimitY && this.drawLine < this.totalLines && this.drawLine >= 0) {
	    this.drawX = this.leftMargin + 2;
	    this.font.charWidth('W');

	    // Each line is terminated by a tab character
	    for (int i = 0; this.lines[this.drawLine].charAt(i) != '\t'; ++i) {
		// Characters are drawn one at a time, each advancing drawX by its own width. A line with
		// no tab would run past its end and throw.
		g.drawChar(this.lines[this.drawLine].charAt(i), this.drawX, this.drawY, Graphics.TOP | Graphics.LEFT);

		this.drawX += this.font.charWidth(this.lines[this.drawLine].charAt(i));
	    }

	    this.drawY += this.font.getHeight();
	    ++this.drawLine;
	}

    }

    public final void hideNotify() {
    }

    /**
     * Key codes -2 and -1 scroll one line at once, ask for a full redraw and restart the repeat
     * count. Key code -7 cancels any timer and returns to the menu. Any other code only records
     * lastKeyCode.
     */
    public final synchronized void keyPressed(int keyCode) {
	this.lastKeyCode = keyCode;
	switch (keyCode) {
	    case -2:
		this.repeatTimer = new Timer();
		this.repeatTimer.scheduleAtFixedRate(new ItalianHelpScrollTask(this), 100L, 100L);
		++this.scrollOffset;
		this.redrawPending = true;
		this.repeatCount = 0;
		this.repaint();
		break;
	    case -1:
		this.repeatTimer = new Timer();
		this.repeatTimer.scheduleAtFixedRate(new ItalianHelpScrollTask(this), 100L, 100L);
		--this.scrollOffset;
		this.redrawPending = true;
		this.repeatCount = 0;
		this.repaint();
		break;
	    case -7:
		if (this.repeatTimer != null) {
		    this.repeatTimer.cancel();
		}
		this.midlet.mainCanvas.returnToMenu();
	}
    }

    public final void commandAction(Command c, Displayable d) {
    }

    /**
     * Scrolls only on the eighth call after a press. The count then drops back to 7, so each later
     * call scrolls one more line in the direction given by lastKeyCode. Other key codes just set
     * redrawPending.
     */
    public final void onRepeatTick() {
	++this.repeatCount;
	if (this.repeatCount == 8) {
	    this.redrawPending = true;
	    --this.repeatCount;
	    switch (this.lastKeyCode) {
		case -2:
		    ++this.scrollOffset;
		    this.repaint();
		    return;
		case -1:
		    --this.scrollOffset;
		    this.repaint();
		    return;
		default:
	    }
	}
    }

    /**
     * Stops any repeat timer and repaints with redrawPending cleared, so the next paint draws the
     * lines only once.
     */
    public final synchronized void keyReleased(int keyCode) {
	this.lastKeyCode = keyCode;
	if (this.repeatTimer != null) {
	    this.repeatTimer.cancel();
	}

	this.redrawPending = false;
	this.repaint();
    }
}
