/*
 * Loads a bitmap font from a resource and draws strings with it. load reads a glyph table and one
 * encoded image strip, then cuts the strip into an image per glyph; until load runs, getInstance
 * returns null. drawText looks up each character, composes the glyph images left to right into one
 * image, caches it for that text, makes white pixels transparent and draws it. The static fields
 * textWidth, glyphHeight and renderFailed hold the last measured width, the font height and the
 * outcome of the last render.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont {
    private char[] glyphChars;
    private byte[] glyphWidths;
    private Image[] glyphImages;
    private static ImageFont instance = null;
    private String lastText = null;
    private Image cachedImage;
    public static int textWidth;
    public static int glyphHeight;
    public static boolean renderFailed = false;

    private ImageFont() {
    }

    /**
     * Expected resource layout: an int glyph count; then a char and a signed byte width for each
     * glyph; then an int byte length followed by that many bytes of image data for
     * Image.createImage. Each call replaces the shared instance.
     */
    public static void load(String name) throws IOException {
	instance = new ImageFont();
	byte[] buffer = null;
	InputStream stream = instance.getClass().getResourceAsStream(name);
	DataInputStream dataStream = new DataInputStream(stream);
	int glyphCount = dataStream.readInt();
	instance.glyphChars = new char[glyphCount];
	instance.glyphImages = new Image[glyphCount];
	instance.glyphWidths = new byte[glyphCount];

	for (int i = 0; i < glyphCount; i++) {
	    instance.glyphChars[i] = dataStream.readChar();
	    instance.glyphWidths[i] = dataStream.readByte();
	}

	int bitmapSize = dataStream.readInt();
	buffer = new byte[bitmapSize];
	dataStream.readFully(buffer, 0, bitmapSize);
	dataStream.close();

	Image src = Image.createImage(buffer, 0, buffer.length);
	if (null != src) {
	    glyphHeight = src.getHeight();
	    int xOffset = 0;

	    // Cut the strip bitmap into one image per glyph
	    for (int i = 0; i < glyphCount; ++i) {
		instance.glyphImages[i] = Image.createImage(instance.glyphWidths[i], glyphHeight);
		Graphics gc = instance.glyphImages[i].getGraphics();
		gc.setClip(0, 0, instance.glyphWidths[i], glyphHeight);
		// Drawing the strip at -xOffset inside a clip as wide as the glyph copies only that
		// glyph's columns: with widths 5 and 7, glyph 1 takes strip columns 5 to 11.
		gc.drawImage(src, -xOffset, 0, Graphics.TOP | Graphics.LEFT);
		xOffset += instance.glyphWidths[i];
	    }
	}
    }

    public static ImageFont getInstance() {
	return instance;
    }

    private Image renderText(String text) {
	renderFailed = false;
	// Only the most recent string is cached, and repeating it skips layout entirely.
	if (text.equals(this.lastText)) {
	    return this.cachedImage;
	} else {
	    textWidth = 0;
	    int l = text.length();
	    int[] indexRef = new int[l];

	    int i;
	    int x;
	    for (i = 0; i < l; ++i) {
		x = this.findGlyph(text.charAt(i));
		indexRef[i] = x;
		if (x != -1) {
		    // Characters with no glyph add no width here and are skipped when drawing.
		    textWidth += this.glyphWidths[indexRef[i]];
		}
	    }

	    Image textImage = null;
	    // An empty string, or one with no known glyphs, gives width 0, which createImage rejects;
	    // that sets renderFailed, so drawText draws nothing.
	    try {
		textImage = Image.createImage(textWidth, glyphHeight);
	    } catch(IllegalArgumentException e) {
		renderFailed = true;
		return null;
	    }
	    x = textImage.getWidth();
	    int j = textImage.getHeight();
	    Graphics gc = textImage.getGraphics();
	    int xOffset = 0;

	    for (i = 0; i < indexRef.length; ++i) {
		int index;
		if ((index = indexRef[i]) != -1) {
		    gc.setClip(xOffset, 0, this.glyphWidths[index], j);
		    gc.drawImage(this.glyphImages[index], xOffset, 0, Graphics.TOP | Graphics.LEFT);
		    gc.setClip(0, 0, x, j);
		    xOffset += this.glyphWidths[index];
		}
	    }

	    this.lastText = text;
	    try {
		this.cachedImage = Image.createImage(textImage);
	    } catch (IllegalArgumentException e) {
		renderFailed = true;
		return null;
	    }
	    return this.cachedImage;
	}
    }

    private Image renderTextImage(String text, int transparentColor) {
	this.renderText(text);
	if (renderFailed)
	    return null;
	this.cachedImage = makeColorTransparent(this.cachedImage, transparentColor);
	return this.cachedImage;
    }

    public final void drawText(Graphics gc, String text, int x, int y) {
        Image textImage = renderTextImage(text, 0xffffff);
        if (renderFailed) { return; }
	else {
	    gc.drawImage(textImage, x, y, Graphics.TOP | Graphics.LEFT);
	}
    }

    /**
     * Linear search that returns the index of the first matching glyph, or -1 if there is none.
     */
    private int findGlyph(char ch) {
	int i = 0;

	boolean found = false;

	while (!found && i < this.glyphChars.length) {
	    if (this.glyphChars[i] == ch) {
		found = true;
	    } else {
		++i;
	    }
	}

	return !found ? -1 : i;
    }

    private static Image makeColorTransparent(Image image, int color) {
	int w = image.getWidth();
	int h = image.getHeight();
	int[] rgb = new int[w * h];
	image.getRGB(rgb, 0, w, 0, 0, w, h);

	for (int i = 0; i < rgb.length; ++i) {
	    int ialpha = 255;
	    int irgb = rgb[i] & 16777215;

	    if (color == irgb) {
		ialpha = 0;
	    }

	    // Keeps the low 24 colour bits and sets alpha to 0 for an exact match and 255 otherwise:
	    // with color 0xffffff, 0xFFFFFFFF becomes 0x00FFFFFF while 0xFF000000 stays as it is.
	    rgb[i] = irgb + (ialpha << 24);
	}

	return Image.createRGBImage(rgb, w, h, true);
    }
}
