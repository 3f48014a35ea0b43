import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Canvas whose content starts at (startX, startY). w is the x where the right margin strip begins
 * and h the canvas height, both read from the canvas each time they are set, since a full-screen
 * canvas may change size after it is constructed. Subclasses scroll by moving startY.
 */
public abstract class ScrollCanvas extends Canvas implements CommandListener {

    int startX;
    int startY;
    int w;
    int h;
    /**
     * Both margins start as wide as the 4-pixel strips beside the text, so that the first paint,
     * which reads startX and w before it sets them, already keeps clear of the strips.
     */
    private int leftMargin = 4;
    private int rightMargin = 4;

    /**
     * Takes the canvas's current size and puts the content back at the left margin and the top.
     */
    public void reset() {
        // Passing the stored margins back through the setters re-reads getWidth and getHeight, so
        // a size change since the last call is picked up.
        setLeftMargin(leftMargin);
        setRightMargin(rightMargin);
        startY = 0;
    }

    public void setLeftMargin(int margin) {
        leftMargin = margin;
        startX = margin;
    }

    public void setRightMargin(int margin) {
        rightMargin = margin;
        // w is an x, not a width: a 240-pixel canvas with a 4-pixel margin gives w = 236.
        w = getWidth() - margin;
        h = getHeight();
    }

    /**
     * No command is added to the canvas, so none is acted on.
     */
    public void commandAction(Command c, Displayable d) {
    }
}
