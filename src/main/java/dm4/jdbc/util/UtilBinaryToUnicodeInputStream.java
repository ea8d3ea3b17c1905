/*
 * Widens each source byte into two reads, 0 and then the byte value, which is the UTF-16BE
 * encoding of characters U+0000 to U+00FF.
 */
package dm4.jdbc.util;

import java.io.IOException;
import java.io.InputStream;

public class UtilBinaryToUnicodeInputStream extends InputStream {

    InputStream binaryInputStream;

    private int currentByte;

    private int nibbleFlag;

    public UtilBinaryToUnicodeInputStream(InputStream i) {
	binaryInputStream = i;
	currentByte = 0;
	nibbleFlag = 0;
    }

    public int read() throws IOException {
	int i = -1;
	// Once currentByte holds -1 at end of input, the source is not read again and each later call
	// returns -1.
	if (nibbleFlag == 0 && currentByte != -1)
	    currentByte = binaryInputStream.read();
	if (currentByte != -1) {
	    if (nibbleFlag == 0) {
		i = 0;
		nibbleFlag = 1;
	    } else {
		i = currentByte & 0xff;
		nibbleFlag = 0;
	    }
	}
	return i;
    }
}
