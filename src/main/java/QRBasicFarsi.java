/*
 * Starts the reader as a MIDlet and routes its commands. The constructor stores the single
 * instance in a static field and builds one ReaderScreen, which startApp makes current and then
 * starts. Every command arrives at commandAction, which forwards each recognised Command to a
 * ReaderScreen method or shows a fixed unavailable-feature message. Exit goes through the static
 * exitApp, which depends on the constructor having set instance. Commands are matched by
 * reference, so any screen that offers them must add these same Command objects.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class QRBasicFarsi extends MIDlet implements CommandListener {
    /**
     * Set by the constructor and cleared by exitApp after notifyDestroyed, so a second exitApp
     * call would dereference null.
     */
    static QRBasicFarsi instance;
    /**
     * Stays null if initUi throws; commandAction checks for that before forwarding anything other
     * than exit.
     */
    public ReaderScreen screen;

    public Display display;

    /**
     * Lower priority values are treated as more important when the device places these items in
     * its menu; the labels play no part in matching.
     */
    public final Command gotoVerseCommand = new Command("Goto Verse", Command.SCREEN, 1);
    public final Command saveBookmarkCommand = new Command("Save Bookmark", Command.SCREEN, 2);
    public final Command findInChapterCommand = new Command("Find in Chapter...", Command.SCREEN, 3);
    public final Command backCommand = new Command("Back", Command.BACK, 4);
    public final Command indexCommand = new Command("Index", Command.SCREEN, 5);
    /**
     * Same label as indexCommand but of type BACK, so the device can map it to its back key; both
     * open the index.
     */
    public final Command indexAltCommand = new Command("Index", Command.BACK, 5);
    public final Command openSurahCommand = new Command("Open Surah", Command.SCREEN, 6);
    public final Command gotoBookmarkCommand = new Command("Goto Bookmark", Command.SCREEN, 7);
    public final Command findInAllCommand = new Command("Find in All Chapters", Command.SCREEN, 8);
    public final Command showLastResultsCommand = new Command("Show Last Results", Command.SCREEN, 9);
    public final Command searchOptionsCommand = new Command("Search Options..", Command.SCREEN, 10);
    public final Command gotoStartCommand = new Command("Goto Start", Command.SCREEN, 11);
    public final Command gotoEndCommand = new Command("Goto End", Command.SCREEN, 12);
    public final Command jumpToChapterCommand = new Command("Jump to Chapter", Command.SCREEN, 13);
    public final Command helpCommand = new Command("Help", Command.HELP, 17);
    public final Command readTafsirCommand = new Command("Read Tafsir", Command.SCREEN, 20);
    public final Command quranicDuaCommand = new Command("Quranic Dua's", Command.SCREEN, 21);
    public final Command translationSettingsCommand = new Command("Translation Settings", Command.SCREEN, 22);
    public final Command aboutCommand = new Command("About", Command.HELP, 30); 
    public final Command exitCommand = new Command("Exit", Command.SCREEN, 99);
    
    
    /**
     * Any exception from building the UI is printed and swallowed, which can leave screen null;
     * commandAction then ignores everything except exit.
     */
    public QRBasicFarsi() {
        try {
            instance=this;
            screen=null;
            initUi();
        } catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Display is fetched before ReaderScreen is built because the screen receives it in its
     * constructor; this MIDlet listens for every command on the screen.
     */
    private final void initUi() {
        display = Display.getDisplay(this);
        screen=new ReaderScreen(display,this);

        screen.addCommand(indexAltCommand);
        screen.addCommand(exitCommand);
        screen.setCommandListener(this);
    }

    /**
     * The platform calls this on first launch and again on resume after a pause, so the reader is
     * made current and started again each time.
     */
    public final void startApp() {
        try {
            display.setCurrent(screen);
            screen.start();
        } catch(Exception e) { e.printStackTrace(); }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Exit is handled even without a screen, and a failing exitApp is ignored; every other command
     * needs screen, and a command that matches nothing has no effect.
     */
    public final void commandAction(Command c, Displayable s) {
        if(c==exitCommand) { try { exitApp(); } catch(MIDletStateChangeException e) {} }
        else if(screen!=null) {
            // Both index commands open the same view; each unavailable feature shows the same text
            // with featureUnavailableTitle and the same third argument, 2.
            if(c==indexAltCommand) screen.showIndex();
            else if(c==indexCommand) screen.showIndex();
            else if(c==gotoStartCommand) screen.gotoStart();
            else if(c==gotoEndCommand) screen.gotoEnd();
            else if(c==gotoBookmarkCommand) screen.gotoBookmark();
            else if(c==saveBookmarkCommand) screen.saveBookmark();
            else if(c==aboutCommand) screen.showAbout();
            else if(c==gotoVerseCommand) screen.gotoVerse();
            else if(c==findInChapterCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==findInAllCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==showLastResultsCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==backCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==jumpToChapterCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==readTafsirCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==translationSettingsCommand) screen.showTranslationSettings();
            else if(c==searchOptionsCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
            else if(c==helpCommand) screen.showHelp();
            else if(c==openSurahCommand) screen.openSurah();
            else if(c==quranicDuaCommand) screen.showMessage("This feature is only available in QuranReader Pro\n Download from www.vendor.example", AppStrings.featureUnavailableTitle, 2);
        }
    }
    
    /**
     * destroyApp runs first because notifyDestroyed does not call it; after notifyDestroyed the
     * platform treats the MIDlet as ended.
     */
    public static void exitApp() throws MIDletStateChangeException {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Drops the static reference so the MIDlet can be collected; exitApp cannot run again
        // after this.
        instance=null;
    }
}
