/*
 * Checks the one bookmark end to end: it is not offered until saved, it reopens its chapter at its
 * verse from another chapter, and a new screen reads it back from the record store after the
 * MIDlet exits and starts again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BookmarkTest extends ReaderHarness {
    @BeforeClass
    public static void startMidlet() {
        start();
    }

    @Test
    public void bookmarkReopensItsChapterAtItsVerseAndOutlivesARestart() throws Exception {
        assertFalse(offers(screen, midlet.gotoBookmarkCommand));
        open(80);
        assertFalse(offers(screen, midlet.gotoBookmarkCommand));
        GotoTest.gotoVerse("20");
        // The paint carries out the pending move to verse 20's page before the bookmark is saved.
        paint();
        command(midlet.saveBookmarkCommand);
        assertTrue(screen.bookmarked);
        command(midlet.indexAltCommand);
        open(1);
        command(midlet.indexAltCommand);
        assertTrue(offers(screen, midlet.gotoBookmarkCommand));

        command(midlet.gotoBookmarkCommand);
        waitForChapter();
        paint();
        assertEquals(80, ReaderScreen.bookIndex);
        assertTrue(GotoTest.pageHolds(20));

        ReaderScreen before = screen;
        command(midlet.exitCommand);
        // The memory record store outlives the restart, so only it can carry the bookmark to the
        // new screen.
        restart();
        assertNotSame(before, screen);
        assertTrue(screen.bookmarked);
        assertTrue(offers(screen, midlet.gotoBookmarkCommand));
        command(midlet.gotoBookmarkCommand);
        waitForChapter();
        assertEquals(80, ReaderScreen.bookIndex);
    }
}
