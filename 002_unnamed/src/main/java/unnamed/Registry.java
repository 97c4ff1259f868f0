/*
 * Keeps a lazily created singleton that hands out Integer keys for stored values and reverses
 * right-to-left runs when the device locale's language is in its list.
 */
package unnamed;

import java.util.Hashtable;

/** One shared store of values by key, and the right-to-left text transform. */
public final class Registry {

	private static Registry instance;

	private final Hashtable values = new Hashtable();
	private int lastKey;
	private final boolean transformEnabled;

	private Registry() {
		String locale = System.getProperty("microedition.locale");
		transformEnabled = locale != null && locale.length() >= 2
				&& "|ar|he|iw|fa|ur|".indexOf("|" + locale.substring(0, 2) + "|") >= 0;
	}

	public static synchronized Registry getInstance() {
		if (instance == null) {
			instance = new Registry();
		}
		return instance;
	}

	public final synchronized Object put(Object value) {
		// Keys count up from 1, so the first put returns 1, the next 2.
		Integer key = new Integer(++lastKey);
		values.put(key, value);
		return key;
	}

	public final synchronized Object get(Object key) {
		return key == null ? null : values.get(key);
	}

	public final boolean isTransformEnabled() {
		return transformEnabled;
	}

	public final boolean needsTransform(char ch) {
		return (ch >= 0x0590 && ch <= 0x08ff) || (ch >= 0xfb1d && ch <= 0xfdff) || (ch >= 0xfe70 && ch <= 0xfeff);
	}

	/** Puts right-to-left text in visual order: each run of it is reversed. */
	public final String transform(String text) {
		StringBuffer out = new StringBuffer(text);
		int i = 0;
		while (i < text.length()) {
			int end = i;
			while (end < text.length() && needsTransform(text.charAt(end))) {
				end++;
			}
			for (int j = i; j < end; j++) {
				// Each run is mirrored in place: for text xABCy with A, B and C right-to-left, the
				// result is xCBAy.
				out.setCharAt(j, text.charAt(end - 1 - (j - i)));
			}
			// A character outside the ranges is passed by one, so the loop always advances.
			i = end > i ? end : i + 1;
		}
		return out.toString();
	}
}
