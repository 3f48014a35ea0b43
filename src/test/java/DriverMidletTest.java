import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real DriverMidlet with the shipped resources in MicroEmulator's headless phone and
 * drives it as a user does: keyPressed for the splash and the menu, keyReleased for the reader.
 */
public class DriverMidletTest {

    private DriverMidlet midlet;

    /** Each test starts the suite afresh, and the phone shows the splash. */
    @Before
    public void start() throws Exception {
        // The system class loader loads the MIDlet with the test's own classes, which the cast
        // below and the static DriverMidlet.display reads need.
        Headless.main(new String[] {"--usesystemclassloader", "DriverMidlet"});
        midlet = (DriverMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(SplashScreen.class);
    }

    /** Job 1. */
    @Test
    public void startBuildsFirstModuleAtFirstPage() {
        assertEquals(1, midlet.surah.numModule);
        assertEquals(1, midlet.surah.numPage);
        assertEquals("Pendahuluan\r", midlet.surah.content[0]);
    }

    /** Jobs 2 and 3: every credit line paints while the credits scroll, then the menu follows. */
    @Test
    public void creditsScrollAndEndByThemselves() throws Exception {
        SplashScreen splash = (SplashScreen) DriverMidlet.display.getCurrent();
        Image image = Image.createImage(splash.getWidth(), splash.getHeight());
        // At most 1000 frames 20 ms apart, each painted, so every credit line is drawn before the
        // menu is expected.
        for (int i = 0; i < 1000 && DriverMidlet.display.getCurrent() == splash; i++) {
            splash.paint(image.getGraphics());
            Thread.sleep(20);
        }
        assertTrue(DriverMidlet.display.getCurrent() instanceof Menu);
    }

    /** Job 4: a key or a tap shows the menu at once, and the credits stop. */
    @Test
    public void keyOrTapSkipsSplash() throws Exception {
        press(Canvas.KEY_NUM1);
        assertTrue(DriverMidlet.display.getCurrent() instanceof Menu);
        // Gives the credits thread time to leave run before its stack is looked for.
        Thread.sleep(100);
        assertFalse(creditsRunning());
        midlet.startApp();
        waitFor(SplashScreen.class);
        phone().pointerPressed(10, 10);
        settle();
        assertTrue(DriverMidlet.display.getCurrent() instanceof Menu);
        Thread.sleep(100);
        assertFalse(creditsRunning());
    }

    /** Job 5. */
    @Test
    public void menuShowsElevenEntriesTheSelectedInRed() throws Exception {
        Menu menu = menu();
        assertEquals(11, menu.menuItems.length);
        assertNotNull(menu.imHeadMenu);
        assertNotNull(menu.imCursor);
        assertNotNull(menu.imBg);
        press(menu.getKeyCode(Canvas.DOWN));
        Image image = Image.createImage(menu.getWidth(), menu.getHeight());
        menu.paint(image.getGraphics());
        // After one DOWN the first entry's band has no red and the second's has some.
        assertEquals(0, count(image, 0, menu.initY, menu.incr, 0xff0000));
        assertTrue(count(image, 0, menu.initY + menu.incr, menu.incr, 0xff0000) > 0);
    }

    /** Job 6: the first entry holds, the last wraps to the first. */
    @Test
    public void menuMoves() throws Exception {
        Menu menu = menu();
        int[] keys = {Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT};
        // UP holds at the first entry, RIGHT moves down like DOWN, LEFT moves up like UP.
        int[] selected = {0, 1, 2, 1};
        for (int i = 0; i < keys.length; i++) {
            press(menu.getKeyCode(keys[i]));
            assertEquals(selected[i], menu.selected);
            assertEquals(menu.initY + menu.incr * menu.selected, menu.cursorY);
        }
        // Nine DOWNs from entry 1 reach entry 10, the last.
        for (int i = 0; i < 9; i++) {
            press(menu.getKeyCode(Canvas.DOWN));
        }
        assertEquals(10, menu.selected);
        press(menu.getKeyCode(Canvas.DOWN));
        assertEquals(0, menu.selected);
        assertEquals(menu.initY, menu.cursorY);
    }

    /** Job 7: 5 and FIRE open module entry + 1 at page 1. */
    @Test
    public void entryOpensItsModule() throws Exception {
        Menu menu = menu();
        press(Canvas.KEY_NUM5);
        Surah surah = (Surah) waitFor(Surah.class);
        assertEquals("Pendahuluan\r", surah.content[0]);
        release(Canvas.KEY_NUM0);
        waitFor(Menu.class);
        surah = open(menu, 2);
        assertEquals(3, surah.numModule);
        assertEquals(1, surah.numPage);
        assertEquals("Bagian 21-40\r", surah.content[0]);
    }

    /** Job 8: 0 in the menu, or the last entry, ends the MIDlet. */
    @Test
    public void zeroOrLastEntryExits() throws Exception {
        menu();
        press(Canvas.KEY_NUM0);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Exiting ended the MIDlet, so the suite is started again before the second way out is
        // tried.
        start();
        select(menu(), 10);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Job 9: the dark blue title, the text wrapped clear of the right margin strip, the footer
     * picture in place of the page's own, and the navigation bar.
     */
    @Test
    public void pageShowsTitleWrappedTextFooterAndBar() throws Exception {
        Surah surah = open(menu(), 1);
        Image image = Image.createImage(surah.getWidth(), surah.getHeight());
        surah.paint(image.getGraphics());
        int width = surah.getWidth();
        // Multiplying first keeps the fraction: height 320 gives 14720 / 50 = 294.
        int bar = surah.getHeight() * 46 / 50;
        // Every pixel right of w above the bar has the strip colour, so no text is drawn there.
        assertEquals((width - surah.w) * bar, count(image, surah.w, 0, bar, 0xe3e098));
        assertTrue(count(image, 0, 0, bar, 0x15156c) > 0);
        assertTrue(count(image, 0, 0, bar, 0xccddff) > 0);
        assertTrue(count(image, 0, bar + 1, 1, 0x000099) > width / 2);
        // Two text lines, each too long for one row.
        int rows = 0;
        for (int y = 1; y < bar; y++) {
            // A row counts as the top of a text row when it has black and the row above has none.
            rows += count(image, 0, y, 1, 0) > 0 && count(image, 0, y - 1, 1, 0) == 0 ? 1 : 0;
        }
        assertTrue(rows >= 4);
    }

    /** Job 10, with the clamp at page 1 and the step back from a page past the last. */
    @Test
    public void pagesTurn() throws Exception {
        Surah surah = open(menu(), 0);
        // The raw codes -7 and -6 turn forward and back, as the expected pages show.
        int[] keys = {surah.getKeyCode(Canvas.RIGHT), -7, -7, surah.getKeyCode(Canvas.LEFT), -6, -6};
        // The second -7 goes past the last page and steps back to 3; the second -6 holds at 1.
        int[] pages = {2, 3, 3, 2, 1, 1};
        for (int i = 0; i < keys.length; i++) {
            release(keys[i]);
            assertEquals(pages[i], surah.numPage);
            if (i == 2) {
                assertEquals("Pendahuluan: Isi\r", surah.content[0]);
            }
        }
    }

    /** Job 11: never above the page's start, and back again once the text has scrolled off. */
    @Test
    public void pageScrolls() throws Exception {
        Surah surah = open(menu(), 0);
        Image image = Image.createImage(surah.getWidth(), surah.getHeight());
        // One DOWN moves the page by half the height plus 10: 320 gives 170.
        int step = surah.getHeight() / 2 + 10;
        release(surah.getKeyCode(Canvas.UP));
        assertEquals(0, surah.startY);
        release(surah.getKeyCode(Canvas.DOWN));
        surah.paint(image.getGraphics());
        assertEquals(-step, surah.startY);
        release(surah.getKeyCode(Canvas.UP));
        assertEquals(0, surah.startY);
        int[] end = new int[2];
        for (int i = 0; i < 6; i++) {
            release(surah.getKeyCode(Canvas.DOWN));
            surah.paint(image.getGraphics());
            // The last two positions are kept; when they are equal the page has stopped.
            end[i % 2] = surah.startY;
        }
        // The long first page goes down more than one step, then holds where its end shows.
        assertTrue(end[0] < -step);
        assertEquals(end[0], end[1]);
    }

    /** Job 12. */
    @Test
    public void zeroInReaderReturnsToMenuKeepingSelection() throws Exception {
        Menu menu = menu();
        open(menu, 3);
        release(Canvas.KEY_NUM0);
        // The same Menu instance comes back, so its selection is kept.
        assertSame(menu, waitFor(Menu.class));
        assertEquals(3, menu.selected);
    }

    /** Job 13: next shows a new reader that menu entries then open; exit ends; others do nothing. */
    @Test
    public void commands() throws Exception {
        Menu menu = menu();
        Surah first = midlet.surah;
        midlet.commandAction(new Command("Other", Command.SCREEN, 1), menu);
        settle();
        assertSame(menu, DriverMidlet.display.getCurrent());
        midlet.commandAction(midlet.next, menu);
        assertSame(midlet.surah, waitFor(Surah.class));
        assertNotSame(first, midlet.surah);
        release(Canvas.KEY_NUM0);
        waitFor(Menu.class);
        Surah surah = open(menu, 4);
        assertSame(midlet.surah, surah);
        assertEquals("Bagian 61-80\r", surah.content[0]);
        midlet.commandAction(midlet.exit, surah);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** The rules the reader rests on: parseToken and split as their comments give them. */
    @Test
    public void parseTokenAndSplit() {
        assertEquals("A", Surah.parseToken("x~A~B~", 1));
        assertEquals("B", Surah.parseToken("x~A~B~", 2));
        // assertSame passes only for the interned "" literal itself.
        assertSame("", Surah.parseToken("x~A~B~", 3));
        assertSame("", Surah.parseToken("x~A~B", 2));
        // A trailing separator adds no empty last element, but a leading one gives an empty first.
        assertArrayEquals(new String[] {"a", "b"}, Surah.split("a\nb\n", "\n"));
        assertArrayEquals(new String[] {"", "a"}, Surah.split("\na", "\n"));
        assertArrayEquals(new String[] {"ab"}, Surah.split("ab", "\n"));
        assertArrayEquals(new String[] {""}, Surah.split("", "\n"));
    }

    private Menu menu() throws Exception {
        // From the splash, any key shows the menu.
        press(Canvas.KEY_NUM1);
        return (Menu) waitFor(Menu.class);
    }

    private static void select(Menu menu, int entry) throws Exception {
        // DOWN wraps from the last entry to the first, so this ends for entries 0 to 10. For any
        // other entry it never ends.
        while (menu.selected != entry) {
            press(menu.getKeyCode(Canvas.DOWN));
        }
        press(menu.getKeyCode(Canvas.FIRE));
    }

    private static Surah open(Menu menu, int entry) throws Exception {
        select(menu, entry);
        return (Surah) waitFor(Surah.class);
    }

    private static DisplayAccess phone() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static void press(int keyCode) throws InterruptedException {
        phone().keyPressed(keyCode);
        settle();
    }

    private static void release(int keyCode) throws InterruptedException {
        phone().keyReleased(keyCode);
        settle();
    }

    /** Waits until the phone has handled the events queued so far and those they queued. */
    private static void settle() throws InterruptedException {
        // The first marker runs after the events already queued. Events those events queue run
        // before the second.
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            DriverMidlet.display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // The result of await is not checked, so a stalled phone costs 2 seconds and the next
            // assertion fails.
            done.await(2, TimeUnit.SECONDS);
        }
    }

    private static Displayable waitFor(Class screen) throws InterruptedException {
        // Up to 100 polls 20 ms apart, about 2 seconds.
        for (int i = 0; i < 100 && !screen.isInstance(DriverMidlet.display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        Displayable current = DriverMidlet.display.getCurrent();
        assertTrue(screen + " expected, not " + current, screen.isInstance(current));
        return current;
    }

    /** The pixels of color in the rows top to top + height, from x on. */
    private static int count(Image image, int x, int top, int height, int color) {
        int[] rgb = new int[(image.getWidth() - x) * height];
        image.getRGB(rgb, 0, image.getWidth() - x, x, top, image.getWidth() - x, height);
        int count = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is masked off, so 0 matches opaque black.
            count += (rgb[i] & 0xffffff) == color ? 1 : 0;
        }
        return count;
    }

    private static boolean creditsRunning() {
        // The credits count as running while any thread has SplashScreen.run on its stack.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("SplashScreen") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }
}
