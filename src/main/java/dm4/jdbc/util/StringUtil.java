package dm4.jdbc.util;

import java.util.ArrayList;

public class StringUtil {

	/**
	 * Splits s at every character of delimiters. Empty tokens are kept, so "-1-2" split at "-"
	 * gives "", "1", "2".
	 */
	public static String[] split(String s, String delimiters) {
		ArrayList list = new ArrayList();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (delimiters.indexOf(s.charAt(i)) != -1) {
				list.add(s.substring(start, i));
				start = i + 1;
			}
		}
		// The text after the last delimiter is always added, so an empty s gives one empty token.
		list.add(s.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}
}
