/*
 * Test helper: starts the MIDlet in MicroEmulator's Headless host, in this JVM, and drives it as a
 * user does, through the MIDlet's commands and the screen's keys.
 */
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;

public class ReaderHarness {
    static QRBasicFarsi midlet;
    static ReaderScreen screen;

    static void start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "QRBasicFarsi" });
        midlet = QRBasicFarsi.instance;
        screen = midlet.screen;
    }

    /**
     * A Command that a screen keeps in a private field, to press it as the user does.
     */
    static Command commandOf(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Command) field.get(owner);
    }

    /**
     * Whether the screen's menu holds the command (MicroEmulator keeps the list package-private).
     */
    static boolean offers(Displayable displayable, Command c) throws Exception {
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return ((java.util.Vector) commands.invoke(displayable)).contains(c);
    }

    /**
     * Starts the MIDlet again in the same emulator, which keeps its record stores.
     */
    static void restart() throws Exception {
        java.lang.reflect.Method emulator = Common.class.getDeclaredMethod("getInstance");
        emulator.setAccessible(true);
        ((Common) emulator.invoke(null)).initMIDlet(true);
        midlet = QRBasicFarsi.instance;
        screen = midlet.screen;
    }

    /**
     * What is shown, once MicroEmulator's event thread has carried out a setCurrent.
     */
    static Displayable current() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Presses a command as MicroEmulator's menu does: on its event thread, the shown screen is set
     * again and the MIDlet answers the command at once; returns when it has.
     */
    static void command(final Command c) {
        final Displayable shown = current();
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    Display.getDisplay(midlet).setCurrent(shown);
                    midlet.commandAction(c, shown);
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void key(int gameAction) {
        screen.keyPressed(screen.getKeyCode(gameAction));
    }

    /**
     * Selects the chapter in the index and opens it; waits for the layout unless it is refused.
     */
    static void open(int chapter) throws InterruptedException {
        if (screen.readingActive) command(midlet.indexCommand);
        while (screen.selectedChapter > chapter) key(Canvas.UP);
        while (screen.selectedChapter < chapter) key(Canvas.DOWN);
        command(midlet.openSurahCommand);
        if (ReaderScreen.bookIndex == chapter) waitForChapter();
    }

    static void waitForChapter() throws InterruptedException {
        for (int i = 0; i < 50 && !(current() == screen && screen.chapterReady); i++);
        if (!screen.chapterReady) throw new AssertionError("chapter " + ReaderScreen.bookIndex + " was not laid out");
    }

    /**
     * Paints the screen into an image and returns its pixels, row by row.
     */
    static int[] paint() {
        Image image = Image.createImage(screen.screenWidth, screen.screenHeight);
        screen.paint(image.getGraphics());
        int[] pixels = new int[screen.screenWidth * screen.screenHeight];
        image.getRGB(pixels, 0, screen.screenWidth, 0, 0, screen.screenWidth, screen.screenHeight);
        return pixels;
    }

    /**
     * Pixels that are neither white nor a pale band in the rectangle.
     */
    static int darkPixels(int[] pixels, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                int p = pixels[y * screen.screenWidth + x];
                if (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF) < 300) count++;
            }
        return count;
    }
}
