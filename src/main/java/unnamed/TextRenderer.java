package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in. The first commit lacks this part of the activation check, and it is not rebuilt.
 * render gives the code the typed one is compared with; it returns the end mark '\f', which a
 * typed code never contains (the typed text is read up to that mark), so every code is refused.
 */
public final class TextRenderer {

    public String render(Graphics g, int[] a, int[] b, int x, int y) {
	return "\f";
    }
}
