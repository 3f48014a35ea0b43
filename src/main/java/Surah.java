/*
 * Shows one page of a text module: setPage reads the resource /tgn<module>.txt, picks the page's
 * segment between '~' markers with parseToken, splits it into lines with split and loads an
 * optional page image. paint draws the first line upper-cased as a heading, the rest wrapped below
 * it, then the page image or the footer image and, on taller screens, a navigation bar.
 * keyReleased changes page, scrolls by moving startY, or returns to the menu on 0. setModule must
 * come before setPage, since setPage reads numModule.
 */
import java.io.InputStream;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Surah extends ScrollCanvas {

    private CommandListener comm;
    private int y;
    boolean off = false;
    private Font font01 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private Font font02 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Font font03 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
    private Font font04 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC | Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
    private Font font05 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
    private Font font06 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    private String sample2;
    int numPage = 1;
    /**
     * Key navigation clamps numPage into min..max, that is 1..42.
     */
    int max = 42;
    int min = 1;
    int numModule = 1;
    Image imHead = null;
    Image imPage = null;
    Image imFoot;
    Image imBg;
    String[] content;
    DriverMidlet midlet;

    public Surah(DriverMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        setCommandListener(this);
        setPage(numPage);
        imHead = loadImageFile("/head.png");
        imFoot = loadImageFile("/foot.png");
        imBg = loadImageFile("/back.png");
    }

    public void setModule(int numModule) {
        this.numModule = numModule;
    }

    public void setPage(int i) {
        numPage = i;
        super.reset();
        startY = 0;

        String sample = loadTextFile("/tgn" + numModule + ".txt");
        sample = parseToken(sample, numPage);
        // An empty token means the page is not in the file, so setPage steps back one page through
        // viewPage, which calls setPage again with the lower number.
        if (sample == "") {
            i = i - 1;
            viewPage(i);
        } else {
            // The page image is optional; loadImageFile returns null when it is missing.
            imPage = loadImageFile("/tgn" + numModule + "_" + numPage + ".png");

            //parse any \n chars
            content = split(sample, "\n");
        }
    }

    public void viewPage(int i) {
        super.reset();
        startY = 0;
        setPage(i);
        repaint();
    }

    protected void paint(Graphics g) {
        //Clearing screen background
        g.setColor(0xffffff);
        g.fillRect(0, 0, w + 4, h * 2);
        //Draw rectangle and line header
        g.setColor(0xfafadc);
        g.fillRect(0, 0, w + 4, 20);
        g.setColor(0xe3e098);
        g.fillRect(w, 0, w, h * 2);
        g.fillRect(0, 0, 4, h * 2);
        g.setColor(0x000000);
        //Drawing surat text
        int tx = startX;
        y = startY;
        off = false;
        for (int i = 0; i < content.length; i++) {
            String text = content[i];
            if (i == 0) {
                text = text.toUpperCase();
                g.setColor(0x15156c);
                setLeftMargin(4);
                setRightMargin(4);
            } else {
                g.setColor(0x000000);
                //show regular text.
                setRightMargin(4);
                setLeftMargin(4);
            }
            //drop the last character of the line
            text = text.substring(0, text.length()-1);

            y = TextWrapUtil.drawMultilineString(g, font06, text, tx, y + font06.getHeight(), Graphics.BASELINE | Graphics.LEFT, w);
        }
        //End of text drawing
        if (imPage == null) {
            // With no page image the footer image is drawn in its place.
            imPage = imFoot;
        }
        // If the text ended within 20 pixels of the top, startY grows by h / 2 + 10 so the next
        // paint moves the content down.
        if (imPage != null && (y - 20) <= 0) {
            startY += h / 2 + 10;
        }
        y = TextWrapUtil.drawWrapImage(g,imPage,tx,y,w);


        // On a 200-pixel-high screen the bar starts at y = 184 and the arrows sit on baseline 196.
        if (getHeight() > 150) {
            //Draw navigation bar
            g.setFont(font02);
            g.setColor(0x000099);
            g.fillRect(0, getHeight() * 46 / 50, w + 10, 40);
            g.setColor(0xffffff);
            g.drawString(" <<", 15, getHeight() * 49 / 50, Graphics.BASELINE | Graphics.HCENTER);
            g.drawString(">> ", getWidth() - 15, getHeight() * 49 / 50, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    protected void keyReleased(int keyCode) {
        if (keyCode == KEY_NUM0) {
            midlet.viewMenu();
        }
        //Navigation with the soft keys
        if (keyCode == -7) {
            // -7 moves forward a page and -6 back, the same as RIGHT and LEFT below, each clamped
            // to min..max.
            numPage = numPage + 1;
            if (numPage >= max) {
                numPage = max;
            }
            setPage(numPage);
            super.reset();
            repaint();
        }
        if (keyCode == -6) {
            numPage = numPage - 1;
            if (numPage <= min - 1) {
                numPage = min;
            }
            setPage(numPage);
            super.reset();
            repaint();
        }
        switch (getGameAction(keyCode)) {
            case RIGHT:
                numPage = numPage + 1;
                if (numPage >= max) {
                    numPage = max;
                }
                setPage(numPage);
                super.reset();
                repaint();
                break;
            case UP:
                // UP raises startY so earlier text comes back into view and DOWN lowers it; the
                // cap at 0 below stops scrolling at the start of the page.
                startY += h / 2 + 10;
                break;
            case DOWN:
                startY -= h / 2 + 10;
                break;
            case LEFT:
                numPage = numPage - 1;
                if (numPage <= min - 1) {
                    numPage = min;
                }
                setPage(numPage);
                super.reset();
                repaint();
                break;
        }
        if (startY > 0) {
            startY = 0;
        }
        if (off) {
            startY += h / 2 + 10;
        }

        super.repaint();
    }

    private Image loadImageFile(String file) {
        Image image = null;
        try {
            image = Image.createImage(file);
        } catch (Exception e) {
            System.out.println(file + " Msg: " + e.toString());
        }
        return image;
    }

    private String loadTextFile(String file) {
        // A missing resource gives a null stream. The resulting exception is caught, and null is
        // returned. The stream is closed either way.
        InputStream is = getClass().getResourceAsStream(file);
        try {
            StringBuffer sb = new StringBuffer();
            int temp;
            // Each byte becomes one char, so bytes are not decoded as a multi-byte text encoding.
            while ((temp = is.read()) != -1) {
                sb.append((char) temp);
            }
            return sb.toString();
        } catch (Exception e) {
            System.out.println("Unable to create stream" + file);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    //
    // splits the string by the separator string
    //
    public static String[] split(String input, String delimiter) {
        // split("ab,cd", ",") gives {"ab", "cd"}; split("ab,", ",") gives {"ab"} with no empty
        // trailing element; split("", ",") gives {""}.
        String[] temp = new String[0];

        while (true) {
            int marker = input.indexOf(delimiter);
            String element = input;

            if (marker >= 0) {
                element = input.substring(0, marker);
            }

            //append to existing array
            String[] newtemp = new String[temp.length + 1];

            for (int i = 0; i < temp.length; i++) {
                newtemp[i] = temp[i];
            }

            newtemp[newtemp.length - 1] = element;

            temp = newtemp;

            // When no delimiter is left, marker is -1, so this keeps the whole input and the
            // marker test below ends the loop.
            input = input.substring(marker + delimiter.length(), input.length());
            if ((input.length() <= 0) || (marker < 0)) {
                break;
            }
        }

        return temp;
    }

    /**
     * Returns the text between the token-th '~' and the next one; text before the first '~' is
     * never returned. For "x~one~two~" and token 2 the markers step 1, 5, 9 and the result is
     * "two"; with token 3 no further '~' is found, substring throws and "" is returned.
     */
    protected static String parseToken(String string, int token) {
        String sub = "";
        token = token - 1;
        int marker = 0;
        int prevmarker = 0;

        marker = string.indexOf("~");
        try {
            for (int i = 0; i <= token; i++) {
                prevmarker = marker + 1;
                marker = string.indexOf("~", prevmarker);
                sub = string.substring(prevmarker, marker);
            }
        } catch (Exception e) {
            sub = "";


        }
        return sub;
    }
}
