import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen list of eleven entries. selected is the selected entry's index and cursorY the
 * cursor's y, kept equal to initY + incr * selected.
 */
public class Menu extends Canvas {

    DriverMidlet midlet;
    Image imCursor;
    Image imCover = null;
    Image imHeadMenu = null;
    Image imBg = null;
    Image img_cursor;
    String judul = "";
    int cursorY;
    int initY = 38;
    int incr = 11;
    int selected = 0;
    /**
     * Index of the last entry, which proceed() treats as exit rather than a module.
     */
    int max = 10;
    int min = 0;
    String label;
    String str_menu;
    String[] menuItems;
    private Font font01 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int noModule = 1;
    private boolean isMIDP2 = true;

    public Menu(DriverMidlet midlet) {
        // Row spacing is the font height plus one pixel.
        incr = font01.getHeight() + 1;
        // Full-screen mode is set before getHeight() is read, so the size check below sees the
        // full-screen height.
        if (isMIDP2) {
            setFullScreenMode(true);
        }
        this.midlet = midlet;
        try {
            imHeadMenu = Image.createImage("/imgMenu.png");
            if (getHeight() > 130) {
                imCover = Image.createImage("/cover0.png");
            } else {
                imCover = Image.createImage("/cover.png");
                // Short screens start the list higher.
                initY = 20;
            }
        } catch (Exception e) {
            System.err.println("Msg: " + e.toString());
        }
        try {
            //Read cursor image file
            imCursor = Image.createImage("/new.png");
            //Read background image file
            imBg = Image.createImage("/bg.png");
        } catch (Exception e) {
        }
        //cursorY is the y position of the cursor image
        cursorY = initY;
        //menu entries
        menuItems = new String[]{
            "Pendahuluan", "Bagian 1-20", "Bagian 21-40", "Bagian 41-60", "Bagian 61-80", "Bagian 81-100", "Bagian 101-120", "Bagian 121-140", "Bagian 141-150", "Catatan Kaki", "Selesai"
        };
    }

    /**
     * Draw the screen
     */
    public void paint(Graphics g) {
        //Canvas background color
        g.setColor(0x99ff66);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0x66cd33);
        // Tiles the background image down the left edge every 5 pixels.
        for (int y = 1; y <= getHeight(); y = y + 5) {
            g.drawImage(imBg, 0, y, g.TOP | g.LEFT);
        }
        //Set style and font color
        g.setFont(font01);
        g.setColor(0, 0, 0);
        //Draw menu header
        if (imHeadMenu != null) {
            g.drawImage(imHeadMenu, getWidth() / 2, 3, g.HCENTER | g.TOP);
        }
        //Draw image cursor
        g.drawImage(imCursor, 10, cursorY, g.TOP | g.LEFT);

        //Write the menu entries
        g.setColor(0, 0, 102);
        for (int k = 0; k <= max; k++) {
            g.drawString(menuItems[k], 35, initY + incr * k, g.TOP | g.LEFT);
        }
        //Highlight the selected entry
        g.setColor(255, 0, 0);
        // Redraws the selected entry in red over its normal drawing.
        g.drawString(menuItems[selected], 35, initY + incr * selected, g.TOP | g.LEFT);
        g.setColor(0, 0, 102);
    }

    //Key pressed
    protected void keyPressed(int keyCode) {
        // Number keys 5 and 0 are matched by raw code. The arrows and fire below are matched by
        // game action, with UP and DOWN mirroring LEFT and RIGHT.
        switch (keyCode) {
            case KEY_NUM5:
                proceed();
                break;
            case KEY_NUM0:
                midlet.destroyApp(true);
                break;
        }
        switch (getGameAction(keyCode)) {
            case RIGHT:
                right();
                break;
            case LEFT:
                left();
                break;
            case FIRE:
                proceed();
                break;
            case UP:
                left();
                break;
            case DOWN:
                right();
                break;
        }
    }

    //Move the selection to the previous entry
    public void left() {
        // At the first entry the selection stays put rather than wrapping.
        if (selected > min) {
            cursorY -= incr;
            selected--;
            repaint();
        } else {
            cursorY = initY;
            selected = min;
            repaint();
        }
    }

    //Move the selection to the next entry, wrapping to the first
    public void right() {
        // Past the last entry the selection wraps back to the first.
        if (selected < max) {
            cursorY += incr;
            selected++;
            repaint();
        } else {
            cursorY = initY;
            selected = min;
            repaint();
        }
    }

    //Enter Menu
    public void proceed() {
        if (selected == max) {
            midlet.destroyApp(true);
        } else {
            // Modules are 1-based: entry 0 opens module 1, so Surah loads "/tgn1.txt", starting at
            // page 1.
            noModule = selected + 1;
            midlet.viewSurah(noModule, 1);
        }
    }
}
