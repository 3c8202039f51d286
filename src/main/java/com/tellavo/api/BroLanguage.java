/*
 * Defines a fixed set of supported languages as static constants. Each holds an English name, a
 * percent-encoded native name, a short code, a Locale and a lower-case column string. A static
 * block gathers them into a display-ordered list and a map keyed by code, and get looks codes up
 * in that map, falling back to English. defaultLanguage is resolved from the language of the JVM
 * default locale, which works only because its initializer runs after the static block.
 */
package com.tellavo.api;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Represent and store language.
 * 
 */
public class BroLanguage {
	/**
	 * Native names are stored percent-encoded so the source holds only ASCII; plain ASCII names
	 * like this one pass through getNativeName unchanged.
	 */
	public final static BroLanguage ENGLISH = new BroLanguage("English", "English", "en",
	        Locale.ENGLISH, "english");
	public final static BroLanguage ARABIC = new BroLanguage("Arabic", "%D8%A7%D9%84%D8%B9%D8%B1%D8%A8%D9%8A%D8%A9",
	        "ar", new Locale("ar"), "arabic");
	public final static BroLanguage FRENCH = new BroLanguage("French", "Fran%C3%A7aise", "fr", Locale.FRENCH,
	        "french");
	public final static BroLanguage CHINESE = new BroLanguage("Chinese",
	        "%E7%AE%80%E4%BD%93%E4%B8%AD%E6%96%87", "zh", Locale.CHINESE, "chinese");
	public final static BroLanguage GERMAN = new BroLanguage("German", "Deutsch", "de", Locale.GERMAN, "german");
	public final static BroLanguage ITALIAN = new BroLanguage("Italian", "Italiano", "it", Locale.ITALIAN,
	        "italian");
	public final static BroLanguage JAPANESE = new BroLanguage("Japanese", "%E6%97%A5%E6%9C%AC%E8%AA%9E", "ja",
	        Locale.JAPANESE, "japanese");
	public final static BroLanguage KOREAN = new BroLanguage("Korean", "%ED%95%9C%EA%B5%AD%EC%96%B4", "ko",
	        Locale.KOREAN, "korean");
	public final static BroLanguage PORTUGUESE_BRAZIL = new BroLanguage("Portuguese Brazil",
	        "Portugu%C3%AAs%20Brasil", "pt_br", new Locale("pt", "BR"), "portuguese_brazil");
	public final static BroLanguage RUSSIAN = new BroLanguage("Russian", "%D0%A0%D1%83%D1%81%D1%81%D0%BA%D0%B8%D0%B9",
	        "ru", new Locale("ru"), "russian");
	public final static BroLanguage SPANISH = new BroLanguage("Spanish", "Espa%C3%B1ol", "es", new Locale("es"),
	        "spanish");
	public final static BroLanguage TURKISH = new BroLanguage("Turkish", "T%C3%BCrk%C3%A7e", "tr", new Locale("tr",
	        "TR"), "turkish");
	public final static BroLanguage THAI = new BroLanguage("Thai", "%E0%B8%A0%E0%B8%B2%E0%B8%A9%E0%B8%B2%E0%B9%84%E0%B8%97%E0%B8%A2",
			"th", new Locale("th", "TH"), "thai");
	public final static BroLanguage MALAY = new BroLanguage("Malay", "Bahasa Melayu",
			"ms", new Locale("ms", "MY"), "malay");
	
	public final static BroLanguage VIETNAMESE = new BroLanguage("Vietnamese", "Vietnamese",
			"vi", new Locale("vi", "VN"), "vietnamese");
	
	public final static BroLanguage POLISH = new BroLanguage("Polish", "Polish",
			"pl", new Locale("pl", "PL"), "polish");
	
	public final static BroLanguage DUTCH =  new BroLanguage("Dutch", "Nederlands",
			"nl", new Locale("nl"), "dutch");
			
	public final static BroLanguage INDONESIA = new BroLanguage("Indonesian", "Bahasa Indonesia", "in",
	        new Locale("in"), "indonesia");

	
	/**
	 * The order of this list is the order of the adds below, not declaration order: Dutch comes
	 * after Indonesian.
	 */
	private static LinkedList<BroLanguage> allLanguagesList = new LinkedList<BroLanguage>();
	private static HashMap<String, BroLanguage> allLanguagesHash = new HashMap<String, BroLanguage>();

	static {
		allLanguagesList.add(ARABIC);
		allLanguagesList.add(CHINESE);
		allLanguagesList.add(ENGLISH);
		allLanguagesList.add(FRENCH);
		allLanguagesList.add(GERMAN);
		allLanguagesList.add(ITALIAN);
		allLanguagesList.add(JAPANESE);
		allLanguagesList.add(KOREAN);
		allLanguagesList.add(PORTUGUESE_BRAZIL);
		allLanguagesList.add(RUSSIAN);
		allLanguagesList.add(SPANISH);
		allLanguagesList.add(TURKISH);
		allLanguagesList.add(THAI);
		allLanguagesList.add(MALAY);
		allLanguagesList.add(VIETNAMESE);
		allLanguagesList.add(POLISH);
		allLanguagesList.add(INDONESIA);
		allLanguagesList.add(DUTCH);
		
		// Builds the code lookup from the list. If two languages shared a code, only the later one
		// would stay in the map.
		for (int i = 0; i < allLanguagesList.size(); i++) {
			BroLanguage l = allLanguagesList.get(i);
			allLanguagesHash.put(l.getCode(), l);
		}
	}

	// Must be initialized after the lookup table is filled
	public static BroLanguage defaultLanguage = BroLanguage.get(Locale.getDefault().getLanguage());
	
	private String language;
	private String nativeName;
	private String code;
	private Locale locale;
	private String dbColumn;

	private BroLanguage(String language, String nativeName, String code, Locale locale, String dbColumn) {
		this.language = language;
		this.nativeName = nativeName;
		this.code = code;
		this.locale = locale;
		this.dbColumn = dbColumn;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Decodes the stored name on every call instead of caching it; %20 becomes a space and
	 * multi-byte escapes are joined as UTF-8. If the charset were refused, the raw encoded text
	 * would be returned.
	 */
	public String getNativeName() {
		String decodedName = "";
		try {
			decodedName = URLDecoder.decode(nativeName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			decodedName = this.nativeName;
		}
		return decodedName;
	}

	public String getCode() {
		return code;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getDbColumn() {
		return dbColumn;
	}

	/**
	 * Returns the shared static list itself, so a change made by one caller is seen by all; the
	 * map below is shared the same way and is not kept in step with list edits.
	 */
	public static LinkedList<BroLanguage> getAllLanguagesList() {
		return allLanguagesList;
	}

	public static HashMap<String, BroLanguage> getAllLanguagesHash() {
		return allLanguagesHash;
	}

	/**
	 * Unknown and null codes both give ENGLISH, since HashMap returns null for a missing or null
	 * key. Matching is exact and case-sensitive: "pt_br" finds Portuguese Brazil, but "pt" (what a
	 * pt-BR default locale reports as its language) or "EN" fall back to English.
	 */
	public static BroLanguage get(String code) {
		BroLanguage language = allLanguagesHash.get(code);
		return language == null ? ENGLISH : language;
	}

	@Override
	public String toString() {
		return language;
	}
}
