package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The start-up screen, drawn by SolverCanvas.paint until the first key is pressed.
 */
public final class SplashScreen {

    /**
     * Clears the screen to white and draws the program's title in the middle, with the hint to
     * press a key one line below it. The screen size is taken from the clip, which covers the
     * whole canvas on a full repaint.
     */
    public static void draw(Graphics g) {
	int w = g.getClipX() + g.getClipWidth();
	int h = g.getClipY() + g.getClipHeight();
	g.setColor(0xffffff);
	g.fillRect(0, 0, w, h);
	Font font = g.getFont();
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	g.setColor(0x524e52);
	g.drawString("MobileMaths v1.7", w / 2, h / 2 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
	g.setFont(font);
	g.setColor(0);
	g.drawString(Calculator.pressKeyLabels[SolverCanvas.messageIndex], w / 2, h / 2 + 2, Graphics.HCENTER | Graphics.TOP);
    }
}
