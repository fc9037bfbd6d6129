/*
 * Drives the menu's dialogs on one MIDlet: translation settings, Help, About with its legal page,
 * a command the basic version refuses, and Exit. Because tests run in name order, the About, Help
 * and refused-command tests run before any chapter is open, and the translation test opens chapter
 * 1 itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// Exit runs last (zExit...): it ends the MIDlet the other tests use.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends ReaderHarness {
    @BeforeClass
    public static void startMidlet() {
        start();
    }

    /**
     * Chooses the translation setting and presses OK; an open chapter is laid out again.
     */
    static void chooseMode(int mode) throws Exception {
        command(midlet.translationSettingsCommand);
        List list = (List) current();
        assertEquals(AppStrings.translationSettingsTitle, list.getTitle());
        list.setSelectedIndex(mode, true);
        screen.commandAction(commandOf(screen, "okCommand"), list);
        // Waits for the new layout, so an open chapter is needed: without one, chapterReady stays
        // false and the wait fails.
        waitForChapter();
    }

    static boolean onlyKind(int kind) {
        for (int line = 1; line <= screen.verseCount; line++) if (screen.verseKind[line] != kind) return false;
        return true;
    }

    @Test
    public void translationSettingsLayTheChapterOutAgain() throws Exception {
        open(1);
        // Each step picks a mode other than the one in force, since OK with an unchanged mode lays
        // nothing out and the old verseKind values would be checked.
        chooseMode(2);
        assertEquals(2, screen.displayMode);
        assertTrue(onlyKind(1));
        chooseMode(1);
        assertTrue(onlyKind(2));
        chooseMode(0);
        assertTrue(!onlyKind(1) && !onlyKind(2));
    }

    @Test
    public void helpShowsItsTextAndReturns() throws Exception {
        command(midlet.helpCommand);
        Form help = (Form) current();
        assertEquals(AppStrings.helpTitle, help.getTitle());
        assertEquals(AppStrings.helpText, ((StringItem) help.get(0)).getText());
        // The screen's private Back command; the help form reports to the screen, whose
        // commandAction returns to itself for any command but the two OKs.
        screen.commandAction(commandOf(screen, "backCommand"), help);
        assertSame(screen, current());
    }

    @Test
    public void aboutOpensLegalRightsAndBackReturns() throws Exception {
        command(midlet.aboutCommand);
        AboutCanvas about = (AboutCanvas) current();
        // Keys go to the About canvas directly; one DOWN and FIRE are expected to open its legal
        // page.
        about.keyPressed(about.getKeyCode(Canvas.DOWN));
        about.keyPressed(about.getKeyCode(Canvas.FIRE));
        Form legal = (Form) current();
        assertEquals("Legal Rights", legal.getTitle());
        about.commandAction(commandOf(about, "backToAboutCommand"), legal);
        assertSame(about, current());
        about.commandAction(commandOf(about, "backCommand"), about);
        assertSame(screen, current());
    }

    @Test
    public void proOnlyCommandShowsItsMessage() throws Exception {
        command(midlet.readTafsirCommand);
        Alert alert = (Alert) current();
        assertEquals(AppStrings.featureUnavailableTitle, alert.getTitle());
        assertTrue(alert.getString().startsWith("This feature is only available in QuranReader Pro"));
    }

    @Test
    public void zExitEndsTheMidlet() throws Exception {
        QRBasicFarsi running = midlet;
        assertNotNull(MIDletBridge.getMIDletContext(running));
        command(midlet.exitCommand);
        // Exit is expected to clear the static instance and remove the MIDlet's context from
        // MicroEmulator.
        assertNull(QRBasicFarsi.instance);
        assertNull(MIDletBridge.getMIDletContext(running));
    }
}
