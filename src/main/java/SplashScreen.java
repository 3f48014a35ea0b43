/*
 * Shows a splash image with credit lines that scroll upward, then switches to the given next
 * screen. showNotify loads the image, places the lines below the bottom edge and starts a thread
 * whose run moves every line up one pixel per step through updateText. When the last line has left
 * the top, a timer task calls dismiss one second later; a key or pointer press calls dismiss at
 * once. dismiss and the update step share the object lock, and the dismissed flag stops the
 * thread.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements Runnable {

    private boolean running = true;
    /**
     * Set by dismiss, after which run takes no further step.
     */
    private boolean dismissed = false;
    /**
     * Static, so the image is loaded once and reused by later splash screens.
     */
    private static Image gambar = null;
    private Display display;
    private Displayable next;
    private Timer timer = new Timer();
    /**
     * num sizes y, x and show and bounds every loop. stringSize and stringStyle hold one entry per
     * line.
     */
    private int num = 19;
    /**
     * The y of the bottom edge, set from the screen height in showNotify; lines below it stay
     * hidden.
     */
    private int awal;
    private int y[] = new int[num];
    private int imgHeight = 0;
    private int imgWidth = 0;
    private int[] stringSize = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM,
        Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_MEDIUM,
        Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM};
    private int[] stringStyle = {Font.STYLE_ITALIC, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_BOLD, Font.STYLE_BOLD,
        Font.STYLE_ITALIC, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_BOLD,
        Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_BOLD};
    private String[] teks = {"Concept :", "Rizal Pratama", "", "", "Programmer :", "Rizal Pratama", "", "Programming Language:", "Java (J2ME)", "",
        "Article Sources :", "Internet", "", "Dedicated to :", "All Muslims", "Happy Fasting!", "", "", ""};
    private int x[] = new int[num];
    private boolean show[] = new boolean[num];

    public SplashScreen(Display display, Displayable proceedScreen) {
        this.display = display;
        this.next = proceedScreen;
        // Full-screen before it is shown, so showNotify reads the full height as the bottom edge.
        setFullScreenMode(true);
        display.setCurrent(this);
    }

    /**
     * Moves the credits one step every 20 ms until the last line has scrolled off, or until the
     * splash is dismissed: the step and dismiss never overlap, so no CountDown is scheduled on the
     * cancelled timer.
     */
    public void run() {
        while (running) {
            synchronized (this) {
                if (dismissed) {
                    return;
                }
                updateText();
            }
            repaint();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void updateText() {
        for (int i = 0; i < num; i++) {
            // A line still below the bottom edge keeps moving up but is not drawn; one between -15
            // and the bottom edge is drawn; one above -15 has left the screen and stops moving.
            if (y[i] > awal) {
                show[i] = false;
                y[i]--;
            } else {
                if (y[i] <= awal && y[i] >= -15) {
                    y[i]--;
                    show[i] = true;
                } else {
                    show[i] = false;
                }
            }
        }
        // With a screen height of 160 the last line starts at 160 + 15 * 18 + 5 = 435, so it
        // reaches -15 after 450 steps, at least nine seconds at 20 ms per step.
        if (y[num - 1] <= -15) {
            running = false;
            timer.schedule(new CountDown(this), 1000);
        } else {
            running = true;
        }
    }

    protected void keyPressed(int keyCode) {
        dismiss();
    }

    protected void paint(Graphics g) {
        setFullScreenMode(true);
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(gambar, (getWidth() - imgWidth) / 2, (getHeight() - imgHeight) / 2, g.TOP | g.LEFT);
        g.setColor(0x000000);
        for (int i = 0; i < num; i++) {
            if (show[i]) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, stringStyle[i], stringSize[i]));
                // Each shown line is centred by measuring its width in its own font.
                x[i] = (getWidth() - (g.getFont().stringWidth(teks[i]))) / 2;
                //Set font color
                g.setColor(0, 0, 0xff);    
                g.drawString(teks[i], x[i], y[i], g.TOP | g.LEFT);
            }
        }
    }

    protected void pointerPressed(int x, int y) {
        dismiss();
    }

    protected void showNotify() {
        if (gambar == null) {
            try {
                gambar = Image.createImage("/splash.png");
            } catch (Exception e) {
                // Without the image no thread starts, so the lines never move and only a key or
                // pointer press leaves the splash.
                return;
            }
        }
        imgHeight = gambar.getHeight();
        imgWidth = gambar.getWidth();
        awal = getHeight();
        for (int i = 0; i < num; i++) {
            // Line i starts 15 * i + 5 pixels below the bottom edge, so the lines rise in order,
            // 15 pixels apart.
            y[i] = awal + 15 * i + 5;
            show[i] = false;
        }
        // Each showing resets the positions and starts a new scrolling thread.
        new Thread(this).start();
    }

    private synchronized void dismiss() {
        dismissed = true;
        timer.cancel();
        display.setCurrent(next);
    }

    /**
     * Timer task that ends the splash through the same dismiss as a key press.
     */
    private static class CountDown extends TimerTask {

        private final SplashScreen splashScreen;

        private CountDown(SplashScreen splashScreen) {
            this.splashScreen = splashScreen;
        }

        public void run() {
            splashScreen.dismiss();
        }
    }
}
