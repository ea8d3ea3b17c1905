/*
 * Presents a byte stream as uppercase hexadecimal text, two characters per byte, high nibble
 * first.
 */
package dm4.jdbc.util;

import java.io.IOException;
import java.io.InputStream;

public class UtilBinaryToASCIIInputStream extends InputStream {

	InputStream binaryInputStream;

	private int currentByte;

	private int nibbleFlag;

	public UtilBinaryToASCIIInputStream(InputStream i) {
		binaryInputStream = i;
		currentByte = 0;
		nibbleFlag = 0;
	}

	public int read() throws IOException {
		int i = -1;
		// A new byte is read only before its high nibble, and after the source returns -1 it is
		// never read again. Byte 0x3C yields '3' and then 'C'.
		if (nibbleFlag == 0 && currentByte != -1)
			currentByte = binaryInputStream.read();
		if (currentByte != -1) {
			if (nibbleFlag == 0) {
				i = currentByte >> 4;
				nibbleFlag = 1;
			} else {
				i = currentByte & 0xf;
				nibbleFlag = 0;
			}
			i = hexDigits.charAt(i);
		}
		return i;
	}
	private final String hexDigits = "0123456789ABCDEF";

}
