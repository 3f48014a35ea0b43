import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws word-wrapped text and the pictures below it.
 */
public class TextWrapUtil {

    /**
     * Draws text in font, wrapped at spaces so that no row passes x = width; a word wider than a
     * row is cut where the row is full. The first row is at y, each further row one font height
     * lower. Returns the y of the last row, so "" draws nothing and returns y.
     */
    public static int drawMultilineString(Graphics g, Font font, String text, int x, int y, int anchor, int width) {
        g.setFont(font);
        int start = 0;
        while (start < text.length()) {
            // Whole words while the row fits.
            int end = start;
            while (end < text.length()) {
                // Searching from end + 1 passes over the space that ended the previous word, so
                // each step adds one word with its leading space.
                int space = text.indexOf(' ', end + 1);
                if (space < 0) {
                    space = text.length();
                }
                // width is the x limit, so x is added to the measured width.
                if (x + font.substringWidth(text, start, space - start) > width) {
                    break;
                }
                end = space;
            }
            // No whole word fits, so the word is cut. Taking at least one character even when it
            // alone passes width makes every row advance start, so the loop always ends.
            if (end == start) {
                end++;
                while (end < text.length() && x + font.substringWidth(text, start, end + 1 - start) <= width) {
                    end++;
                }
            }
            g.drawString(text.substring(start, end), x, y, anchor);
            start = end;
            // Spaces at a break are dropped, so no row starts with one.
            while (start < text.length() && text.charAt(start) == ' ') {
                start++;
            }
            // y moves down only when another row follows, which makes the return value the last
            // row's y.
            if (start < text.length()) {
                y += font.getHeight();
            }
        }
        return y;
    }

    /**
     * Draws image below the text row whose baseline is y, clear of the current font's descent,
     * centred between x and w and clipped to them, and returns the y below it. Without an image
     * nothing is drawn and y is returned.
     */
    public static int drawWrapImage(Graphics g, Image image, int x, int y, int w) {
        if (image == null) {
            return y;
        }
        // Height minus baseline position is the descent: with height 16 and baseline 13 the image
        // starts 3 pixels below the baseline.
        y += g.getFont().getHeight() - g.getFont().getBaselinePosition();
        // The caller's clip is saved here and restored after drawing, since clipRect only narrows
        // it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, w - x, image.getHeight());
        // The centre between the two bounds: x = 4, w = 236 gives 120.
        g.drawImage(image, (x + w) / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        return y + image.getHeight();
    }
}
