/*
 * Checks that starting shows the chapter index, not a reading view, with chapter 1 selected, and
 * that one DOWN key moves the selection to chapter 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class IndexTest extends ReaderHarness {
    @BeforeClass
    public static void startMidlet() {
        start();
    }

    @Test
    public void startShowsIndexAndDownSelectsChapterTwo() {
        assertSame(screen, current());
        assertFalse(screen.readingActive);
        assertEquals(1, screen.selectedChapter);
        key(Canvas.DOWN);
        assertEquals(2, screen.selectedChapter);
    }
}
