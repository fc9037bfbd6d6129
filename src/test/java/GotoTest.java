/*
 * Tests Goto Verse, Goto End and Goto Start on chapter 78, which is opened once for the whole
 * class; BookmarkTest reuses its helpers, which enter a verse in the dialog and check the page
 * shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class GotoTest extends ReaderHarness {
    @BeforeClass
    public static void openChapter78() throws Exception {
        start();
        open(78);
    }

    /**
     * Types the verse into Goto Verse and presses OK.
     */
    static void gotoVerse(String verse) throws Exception {
        command(midlet.gotoVerseCommand);
        TextBox box = (TextBox) current();
        assertEquals(AppStrings.gotoVerseTitle, box.getTitle());
        box.setString(verse);
        // OK goes straight to the screen's own listener, with its private okCommand taken by
        // reflection; commandAction matches both the command and the box by identity.
        screen.commandAction(commandOf(screen, "okCommand"), box);
    }

    static boolean pageHolds(int verse) {
        int first = screen.pageIndex == 1 ? 0 : screen.pageStarts[screen.pageIndex];
        for (int line = first + 1; line <= screen.pageStarts[screen.pageIndex + 1]; line++)
            if (screen.verseNumbers[line] == verse) return true;
        return false;
    }

    static int highlightPixels(int[] pixels) {
        int count = 0;
        // The mask drops the alpha byte that getRGB returns, so only the colour is compared.
        for (int i = 0; i < pixels.length; i++) if ((pixels[i] & 0xFFFFFF) == 0xFFCC99) count++;
        return count;
    }

    @Test
    public void gotoVerseShowsTheVerseSelected() throws Exception {
        gotoVerse("30");
        assertSame(screen, current());
        int[] pixels = paint();
        assertTrue(screen.pageIndex > 1);
        assertTrue(pageHolds(30));
        assertEquals(30, screen.selectedVerse);
        assertTrue(highlightPixels(pixels) > 100);
    }

    @Test
    public void wrongVerseNumbersLeaveThePage() throws Exception {
        // Test order is not fixed here, so the page is first set to 1, and each rejected number
        // must leave it there.
        command(midlet.gotoStartCommand);
        String[][] cases = { { "41", AppStrings.verseNotFound }, { "0", AppStrings.verseNotFound },
                { "", AppStrings.invalidNumber } };
        for (int i = 0; i < cases.length; i++) {
            gotoVerse(cases[i][0]);
            assertEquals(cases[i][1], ((Alert) current()).getString());
            paint();
            assertEquals(1, screen.pageIndex);
        }
    }

    @Test
    public void gotoEndAndGotoStart() throws Exception {
        command(midlet.gotoEndCommand);
        assertEquals(screen.pageTotal, screen.pageIndex);
        assertTrue(pageHolds(40));
        command(midlet.gotoStartCommand);
        assertEquals(1, screen.pageIndex);
        assertTrue(pageHolds(1));
    }
}
