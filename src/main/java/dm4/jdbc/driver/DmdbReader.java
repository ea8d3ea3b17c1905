/*
 * Presents a BLOB, CLOB, String or byte array as a character stream; the constructor fixes the
 * source kind and read dispatches on it. BLOB bytes become chars 0 to 255 and are fetched in
 * 32000-byte chunks, while CLOB text is fetched in chunks of at least 8000 chars. Both LOB kinds
 * keep a local buffer, with curPos as the offset inside it and currentPos as the next position in
 * the source, which plus one gives the 1-based fetch position. Each read returns the number of
 * chars delivered, or -1 at the end of the source.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

public class DmdbReader extends Reader {
    /**
     * blob and clob
     */
    private DmdbBlob blob = null;
    private DmdbClob clob = null;
    /**
     * 0:DmdbBlob 1:DmdbClob 2:String 3:byte[]
     */
    private int sourceType;
    private String str = null;
    byte[] byteBuffer = null;
    char[] charBuffer = null;
    /**
     * Next 0-based position in the source; strings and byte arrays are indexed with it directly,
     * while LOB fetches use currentPos + 1.
     */
    int currentPos = 0;
    /**
     * BLOB chunk size in bytes and minimum CLOB chunk size in chars.
     */
    final static int blobLen = 32000;
    final static int clobLen = 8000;

    /**
     * Offset of the next unread element in byteBuffer or charBuffer; byteLen and charLen give how
     * many elements that buffer holds.
     */
    int curPos = 0;
    int byteLen;
    int charLen;

    /**
     * Constructs a new DmdbReader object.
     * 
     * @param obj DmdbBlob, DmdbClob, String or byte[]
     * @exception NumberFormatException if obj is of any other type
     */
    public DmdbReader(Object obj) throws NumberFormatException {
        super();
        if (obj instanceof DmdbBlob) {
            blob = (DmdbBlob) obj;
            sourceType = Const.IS_BLOB;
        } else if (obj instanceof DmdbClob) {
            clob = (DmdbClob) obj;
            sourceType = Const.IS_CLOB;
        } else if (obj instanceof String) {
            sourceType = Const.IS_STRING;
            str = (String) obj;
        } else if (obj instanceof byte[]) {
            sourceType = Const.IS_BYTE;
            byteBuffer = (byte[]) obj;
        } else
            throw new NumberFormatException("cast error.");
    }

    /**
     * Reads characters into a portion of an array. This method will block until some input is
     * available, an I/O error occurs, or the end of the stream is reached.
     * 
     * @param cbuf Destination buffer to write characters
     * @param off Offset at which to start writing characters
     * @param len Maximum number of characters to read
     * @return The number of characters read, or -1 if the end of the stream has been reached
     * @exception IOException If an I/O error occurs
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        String tempString = null;
        int realLen = 0;
        try {
            int tmpLen;
            switch (sourceType) {
                case Const.IS_BLOB:
                    // Requests larger than a chunk bypass the buffer: exactly len bytes are
                    // fetched, and curPos is set to byteLen so the next read refetches instead of
                    // serving stale data.
                    if (len > blobLen) {
                        byteBuffer = blob.getBytes(currentPos + 1, len);
                        if (null == byteBuffer || 0 == byteBuffer.length)
                            return -1;
                        byteLen = byteBuffer.length;
                        if (len > byteLen)
                            len = byteLen;
                        for (int i = 0; i < len; i++) {
                            cbuf[off + i] = (char) (byteBuffer[i] & 0xFF);
                            realLen++;
                        }
                        currentPos += len;
                        curPos = byteLen;
                        return realLen;
                    }

                    // Example: after a first read of 100 bytes the buffer holds 32000 bytes with
                    // curPos at 100, so any later read of up to 31900 is served from it.
                    if (curPos + len <= byteLen) {
                        for (int i = 0; i < len; i++) {
                            cbuf[off + i] = (char) (byteBuffer[curPos + i] & 0xFF);
                            realLen++;
                        }
                        currentPos += len;
                        curPos += len;
                        return realLen;
                    }
                    // The refetch starts at currentPos + 1, the first byte not yet delivered, so
                    // bytes left in the old buffer are fetched again rather than lost; a short
                    // fetch clamps len and an empty one ends the stream.
                    byteBuffer = blob.getBytes(currentPos + 1, blobLen);
                    if (null == byteBuffer || 0 == byteBuffer.length)
                        return -1;
                    byteLen = byteBuffer.length;
                    curPos = 0;
                    if (len > byteLen)
                        len = byteLen;
                    for (int i = 0; i < len; i++) {
                        cbuf[off + i] = (char) (byteBuffer[curPos + i] & 0xFF);
                        realLen++;
                    }

                    currentPos += len;
                    curPos += len;
                    return realLen;
                case Const.IS_CLOB:
                    String tmpStr = "";
                    int i = 0;
                    // Chars left in the buffer are delivered first; charBuffer can be null only
                    // while charLen is still 0, so this loop never touches it then.
                    for (i = 0; i < len && curPos < charLen; i++) {
                        cbuf[off + i] = charBuffer[curPos++];
                        realLen++;
                    }
                    // Example: with 10 chars left and len 30, 10 come from the buffer, then 8000
                    // are fetched and 20 of them are copied, leaving curPos at 20.
                    if (i < len) {
                        int tmpReadLen = len - i;
                        // The fetch asks for the larger of the shortfall and 8000 chars, and
                        // currentPos advances by that requested count because it marks the source
                        // position after the buffer.
                        if (tmpReadLen > clobLen)
                            tmpLen = tmpReadLen;
                        else
                            tmpLen = clobLen;

                        tmpStr = clob.getSubString(currentPos + 1, tmpLen);
                        charBuffer = tmpStr.toCharArray();
                        charLen = tmpStr.length();
                        currentPos += tmpLen;
                        // An empty fetch means the end: it returns the chars already copied from
                        // the old buffer, or -1 if there were none.
                        if (0 == charLen)
                            return realLen > 0 ? realLen : -1;
                        curPos = 0;
                        for (int j = 0; j < tmpReadLen && curPos < charLen; j++) {
                            cbuf[off + i++] = charBuffer[curPos++];
                            realLen++;
                        }
                    }
                    return realLen;
                case Const.IS_STRING:
                    if (str == null) {
                        return -1;
                    }
                    int l = str.length();
                    // A position at or past the end signals end of stream; otherwise len is
                    // clamped so the substring stays inside the string.
                    if (l <= currentPos) {
                        return -1;
                    }
                    if (l < currentPos + len) {
                        len = l - currentPos;
                    }
                    tempString = str.substring(currentPos, currentPos + len);
                    for (i = 0; i < tempString.length(); i++) {
                        cbuf[off + i] = tempString.charAt(i);
                        realLen++;
                    }
                    currentPos += len;
                    return realLen;
                case Const.IS_BYTE:
                    if (byteBuffer == null) {
                        return -1;
                    }
                    int bl = byteBuffer.length;
                    // Same end check and clamping as for strings, with each byte cast straight to
                    // a char.
                    if (bl <= currentPos) {
                        return -1;
                    }
                    if (bl < currentPos + len) {
                        len = bl - currentPos;
                    }
                    for (i = 0; i < len; i++) {
                        cbuf[off + i] = (char) byteBuffer[i + currentPos];
                        realLen++;
                    }
                    currentPos += len;
                    return realLen;
                default:
                    throw new IOException("io read error.");
            }
        } catch (SQLException ex) {
            // Database errors are converted to IOException; if that conversion returns, the read
            // yields the chars copied so far.
            DBError.SQLToIOException(ex);
        }
        return realLen;
    }

    /**
     * Does nothing.
     *
     * @exception IOException If an I/O error occurs
     */
    public void close() throws IOException {}
}
