/*
 * Holds the fixed user-facing texts, titles, resource paths and identifiers shared across the
 * reader as static fields, plus a Calendar for the expiry day. The static block runs once, when
 * the class is first used, and replaces the current time in expiryCalendar with that day at
 * midnight. The Calendar and the expiryDate string are kept in step by hand, since neither is
 * derived from the other.
 */
import java.util.Calendar;

// String constants
public class AppStrings {

    /**
     * Error texts for chapter and verse lookups.
     */
    public static final String chapterNotFound = "Chapter not found";
    public static final String invalidChapter = "Invalid chapter";
    public static final String invalidVerse = "Invalid verse";
    public static final String selectChapterFirst = "Please select a chapter first";
    public static final String verseNotFound = "Verse number not found";
    
    // Goto Verse
    public static final String gotoVerseTitle = "Goto verse";
    /**
     * Prompt and error text for the goto-verse number input.
     */
    public static final String enterVerseLabel = "Enter verse number:";
    public static final String invalidNumber = "Invalid number";

    // Feature not available
    public static final String featureUnavailableTitle = "Feature not available";
    /**
     * Longer unavailable-feature text; commandAction in the MIDlet passes its own literal instead,
     * so editing this does not change that dialog.
     */
    public static final String basicFeatureMessage = "This feature is only available in Quran Reader Pro (Advanced version)\n Download the Pro version from www.vendor.example/buy";

    // Help
    public static final String helpTitle = "Help";
    /**
     * Multi-section help body whose blank lines come from literal newlines in the string, so its
     * layout depends on the display honouring them.
     */
    public static final String helpText =
                                "How to request new features\n\n" +
                                "If you would like to see something added to Quran Reader, please raise your voice at: support@vendor.example.\n\n\n"+
                                "How to contact us\n\n"+
                                "Please read the 'About us' section for more details.\n\n\n"+
                                "How to report a bug\n\n"+
                                "Please write to support@vendor.example with full details of the problem, how to reproduce it and the version and translation you're using.";
    
    // Tell a friend
    public static final String tellFriendTitle = "Tell a Friend about Quran Reader";
    public static final String mobileNumberLabel = "Mobile Number:";
    /**
     * Prompt for the tell-a-friend phone number input.
     */
    public static final String tellFriendPrompt = "Enter a mobile phone number, e.g: 0044700900123, to tell them about this product";

    /**
     * Short application name, used where space is tight.
     */
    public static final String appNameShort = "QReader Farsi";
    /**
     * Full application title.
     */
    public static final String appTitle = "Quran Reader [Ar-Farsi]";
    /**
     * Message telling which chapters the basic version opens.
     */
    public static final String basicVersionLimit ="Chapters 1, 78-114 are available in the basic version. Please purchase the full version from www.vendor.example/buy";
    /**
     * Text pointing the user to the fuller version.
     */
    public static final String proUpsell = "Quran Reader Pro has more features! \nDownload from www.vendor.example/buy";
    /**
     * Error shown for a phone number that is not accepted.
     */
    public static final String invalidPhone = "Please enter a valid phone number";
    /**
     * Text sent or shown to tell another person about the application.
     */
    public static final String mobileAdText = "You can now read the Quran on your mobile phone! Download 'Quran Reader for mobiles' from www.vendor.example/buy";
    /**
     * Waiting text shown during longer operations.
     */
    public static final String pleaseWait = "Please wait...";
    /**
     * Shown while the tell-a-friend text message is being sent.
     */
    public static final String sendingSmsText = "Sending your friend a standard Text message... please wait...";
    public static final String okLabel = "Ok";
    
    /**
     * Labels for the translation choice: both languages, either one alone, and the two
     * single-language names.
     */
    public static final String translationSettingsTitle = "Translation Settings";
    public static final String translationBothOption = "Farsi & Arabic";
    public static final String farsiOnlyOption = "Farsi Only";
    public static final String arabicOnlyOption = "Arabic Only";
    public static final String farsiOption = "Farsi";
    public static final String arabicOption = "Arabic";
    public static final String cancelLabel = "Cancel";
    
    
    /**
     * Title and text for the expired-copy notice.
     */
    public static final String expiredTitle = "Copy has expired";
    public static final String expiredText = "Your copy has expired. Please get a FREE update from www.vendor.example";
    /**
     * Absolute resource paths, resolved from the root of the application's class path.
     */
    public static final String selectorImagePath = "/images/selector.png";
    public static final String bismImagePath = "/images/bism.png";
    public static final String titleImagePath = "/images/title.png";
    
    /**
     * Unlike most fields here it is not final and can be reassigned at run time; the static block
     * never reads it.
     */
    public static String expiryDate = "2010-02-27";
    /**
     * Created with the current date and time; the static block then replaces the date and zeroes
     * the time fields.
     */
    public static Calendar expiryCalendar = Calendar.getInstance();


    /**
     * Appended to the version line of the first About section.
     */
    public static final String version = "5.00";
    // Record Store Name
    public static final String recordStoreName = "FQBQRS_record";
    
    static {
        // The month uses the Calendar constant because Calendar months count from zero.
        expiryCalendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        expiryCalendar.set(Calendar.DATE, 27);
        expiryCalendar.set(Calendar.YEAR, 2010);
        // Zeroing hour, minute, second and millisecond makes the instant the very start of that
        // day.
        expiryCalendar.set(Calendar.HOUR_OF_DAY, 0);
        expiryCalendar.set(Calendar.MINUTE, 0);
        expiryCalendar.set(Calendar.SECOND, 0);
        expiryCalendar.set(Calendar.MILLISECOND, 0);
    }

}
