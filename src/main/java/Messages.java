/*
 * Holds the application's fixed text: version, record store name, alert titles and messages,
 * labels, image resource paths and an expiry moment. All of it lives in static fields that other
 * screens read directly. The expiry Calendar is built once, in the static initializer, when the
 * class first loads.
 */
import java.util.Calendar;

public class Messages {
	/**
	 * Shown in the About form built by InfoMenuCanvas.
	 */
	public static final String VERSION = "4.3.3";
	
	public static final String RECORD_STORE_NAME = "FQBQRS_record";
	public static final String FEATURE_UNAVAILABLE_TITLE = "Feature not available";
	public static final String PRO_FEATURE_MESSAGE = "This feature is only available in Quran Reader Pro (Advanced version)\n Download the Pro version from www.acme.example/buy";
	public static final String HELP_TITLE = "Help";
	public static final String HELP_TEXT = "How to request new features\n\n" + 
		"If you would like to see something added to Quran Reader, please raise your voice at: support@acme.example.\n\n\n" +
		"How to contact us\n\n" +
		"Please read the 'About us' section for more details.\n\n\n" +
		"How to report a bug\n\n" +
		"Please write to support@acme.example with full details of the problem, how to reproduce it and the version and translation you're using.";
	

	// Tell a Friend
	public static final String TELL_FRIEND_TITLE = "Tell a Friend about Quran Reader";
	/**
	 * Label and hint for the phone number entry used by the Tell a Friend feature.
	 */
	public static final String MOBILE_NUMBER_LABEL = "Mobile Number:";
	public static final String MOBILE_NUMBER_HINT = "Enter a mobile phone number, e.g: 00447700900123, to tell them about this product";

	public static final String ENTER_VERSE_PROMPT = "Enter verse number:";

	/**
	 * Two window titles, one per language combination.
	 */
	public static final String APP_TITLE_FARSI = "QReader Farsi";
	public static final String APP_TITLE_ARABIC = "Quran Reader [Ar-Farsi]";
	
	public static final String GOTO_VERSE_TITLE = "Goto verse";
	public static final String VERSE_NOT_FOUND = "Verse number not found";
	public static final String SELECT_CHAPTER_FIRST = "Please select a chapter first";
	public static final String CHAPTER_NOT_FOUND = "Chapter not found";
	public static final String INVALID_CHAPTER = "Invalid chapter";
	
	public static final String BASIC_CHAPTERS_MESSAGE = "Chapters 1, 78-114 are available in the basic version. Please purchase the full version from www.acme.example/buy";
	public static final String INVALID_VERSE = "Invalid verse";
	public static final String PRO_UPSELL_MESSAGE = "Quran Reader Pro has more features! \nDownload from www.acme.example/buy";
	public static final String INVALID_PHONE_MESSAGE = "Please enter a valid phone number";
	public static final String INVALID_NUMBER = "Invalid number";
	public static final String MOBILE_PROMO_MESSAGE = "You can now read the Quran on your mobile phone! Download 'Quran Reader for mobiles' from www.acme.example/buy";
	
	public static final String PLEASE_WAIT = "Please wait...";
	public static final String SENDING_SMS_MESSAGE = "Sending your friend a standard Text message... please wait...";

	public static final String OK_LABEL = "Ok";
	
	public static final String TRANSLATION_SETTINGS_TITLE = "Translation Settings";
	
	/**
	 * The three entries offered under the translation settings title.
	 */
	public static final String TRANSLATION_FARSI_ARABIC = "Farsi & Arabic";
	public static final String TRANSLATION_FARSI_ONLY = "Farsi Only";
	public static final String TRANSLATION_ARABIC_ONLY = "Arabic Only";

	public static final String FARSI_LABEL = "Farsi";
	public static final String ARABIC_LABEL = "Arabic";
	public static final String CANCEL_LABEL = "Cancel";

	public static final String EXPIRED_TITLE = "Copy has expired";
	public static final String EXPIRED_MESSAGE = "Your copy has expired. Please get a FREE update from www.acme.example";

	/**
	 * This is not final, so other code can reassign it. It is set independently of
	 * EXPIRY_CALENDAR, and nothing in this class derives one from the other.
	 */
	public static String EXPIRY_DATE_STRING = "2008-12-02";

	/**
	 * Calendar.getInstance starts from the current time in the default time zone. The static block
	 * then overwrites the date and time fields.
	 */
	public static Calendar EXPIRY_CALENDAR = Calendar.getInstance();

	static {
		// Calendar months are zero-based, so this month value is one less than its usual calendar
		// number.
		EXPIRY_CALENDAR.set(Calendar.MONTH, 11);
		EXPIRY_CALENDAR.set(Calendar.DAY_OF_MONTH, 2);
		EXPIRY_CALENDAR.set(Calendar.YEAR, 2008);

		// Clearing every time-of-day field, down to milliseconds, pins the expiry to the exact
		// start of that day. Without it, the moment would keep whatever time the class happened to
		// load.
		EXPIRY_CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
		EXPIRY_CALENDAR.set(Calendar.MINUTE, 0);
		EXPIRY_CALENDAR.set(Calendar.SECOND, 0);
		EXPIRY_CALENDAR.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Classpath resource paths, loaded with Image.createImage.
	 */
	public static final String SELECTOR_IMAGE_PATH = "/images/selector.png";
	public static final String BISM_IMAGE_PATH = "/images/bism.png";
	public static final String TITLE_IMAGE_PATH = "/images/title.png";
}
