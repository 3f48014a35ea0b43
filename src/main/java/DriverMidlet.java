/*
 * Owns the display and the two main screens: startApp shows a splash that hands over to the menu,
 * the menu opens a module page through viewSurah, and the reader returns through viewMenu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DriverMidlet extends MIDlet implements CommandListener {

    Command exit = new Command("Exit", Command.EXIT, 1);
    Command next = new Command("Next", Command.OK, 1);
    static Display display;
    Surah surah;
    private static Displayable dsurah;
    private static Displayable menu;
    private static int index = -1;

    public DriverMidlet() {
        display = Display.getDisplay(this);
        menu = new Menu(this);
        surah = new Surah(this);
        dsurah = surah;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            exit();
        } else if (c == next) {
            next();
        }
    }

    protected void startApp() {
        new SplashScreen(display, menu);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void next() {
        
        index++;
        // index cycles from 0 to 16; only at 0, which the first call reaches from -1, is a fresh
        // Surah built before it is shown.
        if (index > 16) {
            index = 0;
        }
        switch (index) {
            case 0:
                surah = new Surah(this);
                break;
            default:
                break;

        }
        display.setCurrent(surah);
    }

    public void viewMenu() {
        display.setCurrent(menu);
    }

    public void viewSurah(int numModule, int numPage) {
        // The module is set first because setPage loads that module's text file for the page.
        surah.setModule(numModule);
        surah.setPage(numPage);
        display.setCurrent(surah);
    }

    public void exit() {
        destroyApp(true);
    }
}
