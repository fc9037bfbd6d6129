/*
 * JUnit tests that drive the reader MIDlet through a shared harness. The MIDlet is started once
 * for the class, and each test begins back at the chapter index. From there a test opens chapters,
 * sends keys and commands, and checks the screen's public fields, the Alert on display, or the
 * painted pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReadingTest extends ReaderHarness {
    @BeforeClass
    public static void startMidlet() {
        start();
    }

    @Before
    public void backToIndex() {
        // Returning to the index before each test stops a chapter opened by an earlier test from
        // leaking into the next one.
        command(midlet.indexAltCommand);
    }

    @Test
    public void openSurahLaysOutTheOpenerAndPaintsItsText() throws Exception {
        open(1);
        assertEquals(7, screen.verseTotal);
        // The entry at position verseCount is expected to be 7, the opener's last verse.
        assertEquals(7, screen.verseNumbers[screen.verseCount]);
        assertTrue(screen.titleText, screen.titleText.startsWith("1."));
        assertTrue(screen.titleText, screen.titleText.endsWith("(The Opener)"));
        int[] pixels = paint();
        // More than 50 dark pixels inside the text area, bounded by the margins, show that verse
        // text was actually painted.
        assertTrue(darkPixels(pixels, screen.rightEdge, 2, screen.screenWidth - screen.rightMargin,
                screen.screenHeight - screen.bottomMargin) > 50);
    }

    @Test
    public void pagesTurnWithinTheChapter() throws Exception {
        open(1);
        assertTrue(screen.pageTotal > 2);
        key(Canvas.UP);
        assertEquals(1, screen.pageIndex);
        key(Canvas.DOWN);
        assertEquals(2, screen.pageIndex);
        // Pressing RIGHT pageTotal + 2 times shows that paging stops at the last page, since page
        // numbers run from 1 to pageTotal.
        for (int i = 0; i < screen.pageTotal + 2; i++) key(Canvas.RIGHT);
        assertEquals(screen.pageTotal, screen.pageIndex);
        key(Canvas.LEFT);
        assertEquals(screen.pageTotal - 1, screen.pageIndex);
    }

    @Test
    public void chapterOutsideTheBasicVersionIsRefused() throws Exception {
        open(1);
        command(midlet.indexAltCommand);
        open(2);
        assertTrue(current() instanceof Alert);
        assertEquals(AppStrings.basicVersionLimit, ((Alert) current()).getString());
        // The refusal leaves chapter 1 as the book index and reading inactive.
        assertEquals(1, ReaderScreen.bookIndex);
        assertFalse(screen.readingActive);
    }

    @Test
    public void cancelDuringLoadReturnsToIndexWithoutChapter() throws Exception {
        while (screen.selectedChapter < 78) key(Canvas.DOWN);
        command(midlet.openSurahCommand);
        ChapterLoader loader = screen.chapterLoader;
        // The loader's own cancel command is fetched by field name and sent as if the user pressed
        // it.
        loader.commandAction(commandOf(loader, "cancelCommand"), loader);
        for (int i = 0; i < 40 && current() != screen; i++) Thread.sleep(25);
        // The extra wait lets any remaining loader work finish before the state is checked.
        Thread.sleep(200);
        assertSame(screen, current());
        assertFalse(screen.readingActive);
        assertFalse(screen.chapterReady);
        assertEquals(0, screen.verseCount);
    }

    @Test
    public void chapterCommandsAreOfferedOnlyWhileAChapterIsOpen() throws Exception {
        assertTrue(offers(screen, midlet.openSurahCommand));
        assertFalse(offers(screen, midlet.gotoVerseCommand));
        open(114);
        assertTrue(offers(screen, midlet.gotoVerseCommand));
        assertTrue(offers(screen, midlet.gotoStartCommand));
        assertTrue(offers(screen, midlet.gotoEndCommand));
        assertTrue(offers(screen, midlet.saveBookmarkCommand));
        command(midlet.indexCommand);
        assertFalse(screen.readingActive);
        assertFalse(offers(screen, midlet.gotoEndCommand));
        assertFalse(offers(screen, midlet.saveBookmarkCommand));
        // The command is sent directly even though it is no longer offered, so it must produce the
        // "select a chapter first" alert.
        command(midlet.gotoEndCommand);
        assertEquals(AppStrings.selectChapterFirst, ((Alert) current()).getString());
    }
}
