/*
 * Two static helpers: draw passes its arguments unchanged to LocaleText.drawDemoNotice, and
 * firstAndLastChar joins a string's first and last characters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawUtil {


    public static void draw(Graphics g, int y, int fontHeight) {
        LocaleText.drawDemoNotice(g, y, fontHeight);
    }

    /**
     * For example "abc" gives "ac" and "x" gives "xx"; an empty string makes charAt throw.
     */
    public static String firstAndLastChar(String text) {
        char first = text.charAt(0);
        String s0 = "" + first;

        char last = text.charAt(text.length() - 1);
        String result = s0 + last;

        return result;
    }

}
