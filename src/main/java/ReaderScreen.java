/*
 * The reader's one Canvas. It shows either the index of the 114 chapters or, once a chapter is
 * open, the reading view, one page at a time. It holds every piece of reader state once:
 * ChapterLoader fills the chapter bytes and the per-line arrays on its own thread, and
 * VerseRenderer reads them back at paint time. The MIDlet listens for the menu commands on this
 * screen and calls the public methods below; the dialogs this screen opens (Goto Verse,
 * Translation Settings, Help) report to this screen's own commandAction.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class ReaderScreen extends Canvas implements CommandListener {

    /**
     * Transliterated chapter names, plain ASCII: ChapterLoader measures their bytes with
     * charWidths.
     */
    static String[] bookNames = {
        "Al-Fatihah", "Al-Baqarah", "Ali 'Imran", "An-Nisa", "Al-Ma'idah", "Al-An'am", "Al-A'raf",
        "Al-Anfal", "At-Tawbah", "Yunus", "Hud", "Yusuf", "Ar-Ra'd", "Ibrahim", "Al-Hijr",
        "An-Nahl", "Al-Isra", "Al-Kahf", "Maryam", "Taha", "Al-Anbya", "Al-Hajj", "Al-Mu'minun",
        "An-Nur", "Al-Furqan", "Ash-Shu'ara", "An-Naml", "Al-Qasas", "Al-'Ankabut", "Ar-Rum",
        "Luqman", "As-Sajdah", "Al-Ahzab", "Saba", "Fatir", "Ya-Sin", "As-Saffat", "Sad",
        "Az-Zumar", "Ghafir", "Fussilat", "Ash-Shuraa", "Az-Zukhruf", "Ad-Dukhan", "Al-Jathiyah",
        "Al-Ahqaf", "Muhammad", "Al-Fath", "Al-Hujurat", "Qaf", "Adh-Dhariyat", "At-Tur",
        "An-Najm", "Al-Qamar", "Ar-Rahman", "Al-Waqi'ah", "Al-Hadid", "Al-Mujadila", "Al-Hashr",
        "Al-Mumtahanah", "As-Saf", "Al-Jumu'ah", "Al-Munafiqun", "At-Taghabun", "At-Talaq",
        "At-Tahrim", "Al-Mulk", "Al-Qalam", "Al-Haqqah", "Al-Ma'arij", "Nuh", "Al-Jinn",
        "Al-Muzzammil", "Al-Muddaththir", "Al-Qiyamah", "Al-Insan", "Al-Mursalat", "An-Naba",
        "An-Nazi'at", "'Abasa", "At-Takwir", "Al-Infitar", "Al-Mutaffifin", "Al-Inshiqaq",
        "Al-Buruj", "At-Tariq", "Al-A'la", "Al-Ghashiyah", "Al-Fajr", "Al-Balad", "Ash-Shams",
        "Al-Layl", "Ad-Duhaa", "Ash-Sharh", "At-Tin", "Al-'Alaq", "Al-Qadr", "Al-Bayyinah",
        "Az-Zalzalah", "Al-'Adiyat", "Al-Qari'ah", "At-Takathur", "Al-'Asr", "Al-Humazah",
        "Al-Fil", "Quraysh", "Al-Ma'un", "Al-Kawthar", "Al-Kafirun", "An-Nasr", "Al-Masad",
        "Al-Ikhlas", "Al-Falaq", "An-Nas"
    };
    /**
     * The open chapter, 1 to 114.
     */
    static int bookIndex = 1;

    public Display display;
    /**
     * The MIDlet, whose Command objects this screen and ChapterLoader add to the menu.
     */
    QRBasicFarsi commands;
    ChapterLoader chapterLoader;
    private final VerseRenderer renderer;

    // Text and geometry
    Font textFont;
    int[] charWidths = new int[256];
    int lineHeight = 20;
    int screenWidth, screenHeight;
    int bottomMargin;
    /**
     * Width of the verse-number column at the left.
     */
    int markerWidth;
    /**
     * Left x of the text column, and the inset of the text from the right edge.
     */
    int rightEdge, rightMargin = 2;
    /**
     * First text row on page 1, below the bismillah image.
     */
    int startY;
    int topOffset, visibleHeight;
    byte[] lineBuffer = new byte[300];

    // Chapter data: /bin/N.bin, then /bin/N-1.bin, ... (all shipped chapters fit one file)
    int[] segmentCounts = new int[114];
    int bufferSize = 4096;
    byte[] chapterBytes;
    int bytesRead;
    /**
     * The segment file now in chapterBytes.
     */
    int loadedSegment;

    // Per line, filled by ChapterLoader from index 1 on
    int[] rangeKeys = new int[1000];
    short[] verseNumbers = new short[1000];
    short[] rangeSegment = new short[1000];
    byte[] verseKind = new byte[1000];
    /**
     * Per verse and per page: the line index just before its first line.
     */
    short[] verseStarts = new short[300];
    short[] pageStarts = new short[1000];
    int verseCount, pageTotal, verseTotal, scanStart, titleEnd;
    String titleText;

    /**
     * The page shown, 1 to pageTotal.
     */
    int pageIndex = 1;
    /**
     * 0 Farsi and Arabic, 1 Farsi only, 2 Arabic only.
     */
    int displayMode = 0;
    boolean chapterReady, loaded, readingActive, bookmarked, screenBusy;
    /**
     * When pendingRefresh is set, the next paint shows the page holding verse pendingScroll.
     */
    int pendingScroll = 1;
    boolean pendingRefresh, refreshPending;
    int savedTop, lastMode;
    int selectedVerse = -1;

    Image bismImage, selectorImage, headerImage;
    int bismImageWidth;

    // Index view: the selected chapter and the first row shown
    int selectedChapter = 1;
    private int indexTop = 1;

    private final Command okCommand = new Command(AppStrings.okLabel, Command.OK, 1);
    private final Command cancelCommand = new Command(AppStrings.cancelLabel, Command.CANCEL, 2);
    private final Command backCommand = new Command("Back", Command.BACK, 1);
    private TextBox verseBox;
    private List settingsList;
    private AboutCanvas aboutCanvas;

    public ReaderScreen(Display display, QRBasicFarsi commands) {
        this.display = display;
        this.commands = commands;
        renderer = new VerseRenderer(this);
        screenWidth = getWidth();
        screenHeight = getHeight();
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        byte[] codes = new byte[256];
        for (int i = 0; i < 256; i++) codes[i] = (byte) i;
        String glyphs = decode(codes, 256);
        for (int i = 0; i < 256; i++) charWidths[i] = textFont.charWidth(glyphs.charAt(i));
        bottomMargin = textFont.getHeight() + 2;
        markerWidth = textFont.stringWidth("000") + 2;
        rightEdge = markerWidth + 4;
        updateLayout();
        for (int i = 0; i < 114; i++) segmentCounts[i] = 1;
        try {
            bismImage = Image.createImage(AppStrings.bismImagePath);
            selectorImage = Image.createImage(AppStrings.selectorImagePath);
            headerImage = Image.createImage(AppStrings.titleImagePath);
        } catch (IOException e) { e.printStackTrace(); }
        bismImageWidth = bismImage.getWidth();
        startY = bismImage.getHeight() + 4;

        // Offered on every view; ChapterLoader adds the ones that need an open chapter.
        addCommand(commands.openSurahCommand);
        addCommand(commands.indexCommand);
        addCommand(commands.translationSettingsCommand);
        addCommand(commands.helpCommand);
        addCommand(commands.aboutCommand);
        addCommand(commands.findInChapterCommand);
        addCommand(commands.findInAllCommand);
        addCommand(commands.showLastResultsCommand);
        addCommand(commands.backCommand);
        addCommand(commands.jumpToChapterCommand);
        addCommand(commands.readTafsirCommand);
        addCommand(commands.searchOptionsCommand);
        addCommand(commands.quranicDuaCommand);
    }

    /**
     * Reads the bookmark's presence and shows the index.
     */
    public void start() {
        bookmarked = readBookmark() != null;
        showIndex();
    }

    public void showIndex() {
        readingActive = false;
        removeCommand(commands.gotoVerseCommand);
        removeCommand(commands.gotoStartCommand);
        removeCommand(commands.gotoEndCommand);
        removeCommand(commands.saveBookmarkCommand);
        if (bookmarked) addCommand(commands.gotoBookmarkCommand);
        display.setCurrent(this);
        repaint();
    }

    /**
     * Opens the chapter selected in the index; the basic version opens chapters 1 and 78-114.
     */
    public void openSurah() {
        if (selectedChapter > 1 && selectedChapter < 78) {
            showMessage(AppStrings.basicVersionLimit, AppStrings.featureUnavailableTitle, 2);
            return;
        }
        bookIndex = selectedChapter;
        selectedVerse = -1;
        pendingRefresh = false;
        loadChapter();
    }

    /**
     * Lays out bookIndex again on ChapterLoader's thread, showing its progress bar meanwhile. The
     * thread starts once the progress bar is shown, so that its commands for this screen are not
     * set while MicroEmulator's event thread sets this screen's menu.
     */
    private void loadChapter() {
        pageIndex = 1;
        topOffset = 0;
        chapterReady = false;
        loaded = false;
        readingActive = true;
        chapterLoader = new ChapterLoader(this, display, screenWidth, screenHeight, 1);
        display.setCurrent(chapterLoader);
        final Thread loading = new Thread(chapterLoader);
        display.callSerially(new Runnable() {
            public void run() {
                loading.start();
            }
        });
    }

    private boolean chapterOpen() {
        if (readingActive && chapterReady) return true;
        showMessage(AppStrings.selectChapterFirst, AppStrings.chapterNotFound, 1);
        return false;
    }

    public void gotoStart() {
        if (!chapterOpen()) return;
        pageIndex = 1;
        updateLayout();
        repaint();
    }

    public void gotoEnd() {
        if (!chapterOpen()) return;
        pageIndex = pageTotal;
        updateLayout();
        repaint();
    }

    public void gotoVerse() {
        if (!chapterOpen()) return;
        verseBox = new TextBox(AppStrings.gotoVerseTitle, "", 3, TextField.NUMERIC);
        verseBox.addCommand(okCommand);
        verseBox.addCommand(cancelCommand);
        verseBox.setCommandListener(this);
        display.setCurrent(verseBox);
    }

    /**
     * Keeps the open chapter and the verse at the top of the page (the selected one where there
     * is one) as the one bookmark.
     */
    public void saveBookmark() {
        if (!chapterOpen()) return;
        int verse = selectedVerse != -1 ? selectedVerse : verseNumbers[topOffset + 1];
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(bookIndex);
            out.writeInt(verse);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(AppStrings.recordStoreName, true);
            if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
            else store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
            bookmarked = true;
            addCommand(commands.gotoBookmarkCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoBookmark() {
        int[] mark = readBookmark();
        if (mark == null) return;
        bookIndex = mark[0];
        selectedChapter = mark[0];
        selectedVerse = mark[1];
        pendingScroll = mark[1];
        pendingRefresh = true;
        loadChapter();
    }

    /**
     * The bookmark as {chapter, verse}, or null where none was saved.
     */
    private int[] readBookmark() {
        try {
            RecordStore store = RecordStore.openRecordStore(AppStrings.recordStoreName, true);
            int[] mark = null;
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                mark = new int[] { in.readInt(), in.readInt() };
            }
            store.closeRecordStore();
            return mark;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showTranslationSettings() {
        settingsList = new List(AppStrings.translationSettingsTitle, List.EXCLUSIVE, new String[] {
                AppStrings.translationBothOption, AppStrings.farsiOnlyOption, AppStrings.arabicOnlyOption }, null);
        settingsList.setSelectedIndex(displayMode, true);
        settingsList.addCommand(okCommand);
        settingsList.addCommand(cancelCommand);
        settingsList.setCommandListener(this);
        display.setCurrent(settingsList);
    }

    public void showHelp() {
        Form help = new Form(AppStrings.helpTitle);
        help.append(AppStrings.helpText);
        help.addCommand(backCommand);
        help.setCommandListener(this);
        display.setCurrent(help);
    }

    public void showAbout() {
        if (aboutCanvas == null) aboutCanvas = new AboutCanvas(this);
        display.setCurrent(aboutCanvas);
    }

    /**
     * An Alert that returns to this screen; type 1 is an error, 2 information. It is shown after the
     * screen changes already queued, such as the menu's return to this screen.
     */
    public void showMessage(String text, String title, int type) {
        final Alert alert = new Alert(title, text, null, type == 1 ? AlertType.ERROR : AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, ReaderScreen.this);
            }
        });
    }

    /**
     * Answers the dialogs this screen opens.
     */
    public void commandAction(Command c, Displayable d) {
        if (d == verseBox && c == okCommand) {
            int verse;
            try {
                verse = Integer.parseInt(verseBox.getString());
            } catch (NumberFormatException e) {
                showMessage(AppStrings.invalidNumber, AppStrings.gotoVerseTitle, 1);
                return;
            }
            if (verse < 1 || verse > verseTotal) {
                showMessage(AppStrings.verseNotFound, AppStrings.gotoVerseTitle, 1);
                return;
            }
            selectedVerse = verse;
            pendingScroll = verse;
            pendingRefresh = true;
            display.setCurrent(this);
            repaint();
        } else if (d == settingsList && c == okCommand) {
            int mode = settingsList.getSelectedIndex();
            boolean relayout = mode != displayMode && readingActive && chapterReady;
            displayMode = mode;
            if (relayout) {
                pendingScroll = verseNumbers[topOffset + 1];
                pendingRefresh = true;
                loadChapter();
            } else {
                display.setCurrent(this);
            }
        } else {
            display.setCurrent(this);
        }
    }

    /**
     * Shows the page that holds the first line of verse.
     */
    public void setTopLine(int verse) {
        int line = verseStarts[verse] + 1;
        pageIndex = 1;
        while (pageIndex < pageTotal && pageStarts[pageIndex + 1] < line) pageIndex++;
    }

    /**
     * Takes the first line and the height of the page shown.
     */
    public void updateLayout() {
        topOffset = pageIndex == 1 ? 0 : pageStarts[pageIndex];
        visibleHeight = screenHeight - bottomMargin;
    }

    public int readBytes(byte[] buffer, InputStream in) throws IOException {
        int total = 0, n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) total += n;
        return total;
    }

    /**
     * The glyph code of chapterBytes[index]; 0 for a line break, so it is not drawn.
     */
    public int readChar(int index, boolean[] flag, boolean translation) {
        int c = chapterBytes[index] & 0xFF;
        return c == '\n' ? 0 : c;
    }

    /**
     * Draws buf[0..last] right-aligned at rightX and returns the text's left x.
     */
    public int drawLine(Graphics g, byte[] buf, int last, int y, boolean bold, int rightX, boolean translation) {
        String line = decode(buf, last + 1);
        g.setFont(textFont);
        g.drawString(line, rightX, y, Graphics.TOP | Graphics.RIGHT);
        return rightX - textFont.stringWidth(line);
    }

    /**
     * Draws the verse number in brackets, ending 4 pixels left of x.
     */
    public void drawVerseNumber(Graphics g, int x, int y, int verse) {
        g.setFont(textFont);
        g.drawString("(" + verse + ")", x - 4, y, Graphics.TOP | Graphics.RIGHT);
    }

    private static String decode(byte[] buf, int length) {
        try {
            return new String(buf, 0, length, "windows-1256");
        } catch (UnsupportedEncodingException e) {
            return new String(buf, 0, length);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (!readingActive) {
            paintIndex(g);
        } else if (chapterReady) {
            renderer.paintVerses(g);
            if (!chapterReady) return;
            String page = pageIndex + "/" + pageTotal;
            int y = screenHeight - bottomMargin + 1;
            g.setColor(0xFFFFFF);
            g.fillRect(0, y - 1, screenWidth, bottomMargin);
            g.setColor(0x009910);
            g.setFont(textFont);
            g.drawString(page, screenWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
            if (titleText != null) {
                g.setClip(0, y, screenWidth - textFont.stringWidth(page) - 6, bottomMargin);
                g.drawString(titleText, 2, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private int indexRowsTop() {
        return headerImage.getHeight() + 4;
    }

    private void paintIndex(Graphics g) {
        g.drawImage(headerImage, (screenWidth - headerImage.getWidth()) >> 1, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.setFont(textFont);
        int y = indexRowsTop();
        for (int n = indexTop; n <= 114 && y + lineHeight <= screenHeight; n++) {
            g.drawString(n + ". " + bookNames[n - 1], 6, y, Graphics.TOP | Graphics.LEFT);
            if (n == selectedChapter) g.drawImage(selectorImage, 0, y + (lineHeight >> 1) - 4, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (!readingActive) {
            if (keyCode == KEY_NUM5 || action == FIRE) {
                openSurah();
                return;
            }
            int rows = (screenHeight - indexRowsTop()) / lineHeight;
            if (action == UP && selectedChapter > 1) selectedChapter--;
            else if (action == DOWN && selectedChapter < 114) selectedChapter++;
            // The list scrolls so the selection stays on screen.
            if (selectedChapter < indexTop) indexTop = selectedChapter;
            else if (selectedChapter >= indexTop + rows) indexTop = selectedChapter - rows + 1;
        } else if (chapterReady) {
            if ((action == DOWN || action == RIGHT) && pageIndex < pageTotal) pageIndex++;
            else if ((action == UP || action == LEFT) && pageIndex > 1) pageIndex--;
            updateLayout();
        }
        repaint();
    }

    /**
     * Only up and down repeat while held.
     */
    protected void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP || action == DOWN) keyPressed(keyCode);
    }
}
