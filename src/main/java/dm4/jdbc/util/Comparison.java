package dm4.jdbc.util;

public class Comparison {

	/**
	 * Returns the 0-based index of the first place where pattern stands in data, or -1.
	 */
	public static int getIndexOfByteArray(byte[] pattern, byte[] data) {
		// An empty pattern matches at 0. A pattern longer than data never enters the loop and
		// gives -1.
		for (int i = 0; i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
				j++;
			if (j == pattern.length)
				return i;
		}
		return -1;
	}
}
