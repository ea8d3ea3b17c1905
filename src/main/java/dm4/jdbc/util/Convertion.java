package dm4.jdbc.util;

import java.math.BigDecimal;

/**
 * Turns values into the server's byte forms and back. Every number is little-endian, as in
 * DmMsg.
 */
public class Convertion {

	public static byte[] IntToByteArray(int v) {
		// 0x01020304 gives 04 03 02 01.
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	/** The low 4 bytes of v: bulk insert writes its counts this way. */
	public static byte[] IntToByteArray(long v) {
		// Bits above 32 are dropped: 0x100000005L writes as 5, and -1L as four 0xFF bytes.
		return IntToByteArray((int) v);
	}

	public static byte[] byteToByteArray(byte v) {
		return new byte[] { v };
	}

	public static byte[] shortToByteArray(short v) {
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}

	public static byte[] longToByteArray(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (v >> (8 * i));
		return b;
	}

	public static byte[] doubleToByteArray(double v) {
		return longToByteArray(Double.doubleToLongBits(v));
	}

	public static byte[] floatToByteArray(float v) {
		return IntToByteArray(Float.floatToIntBits(v));
	}

	/**
	 * Packs the plain decimal text two characters a byte, the first in the low nibble: digits as
	 * themselves, '.' as 10, '+' as 11, '-' as 12. Text of odd length gets a leading '0', which
	 * the reader drops.
	 */
	public static byte[] BigDecimalToByteArray(BigDecimal v) {
		// toPlainString never uses an exponent, so 1E+3 is written "1000" and only digits, '.' and
		// '-' reach nibble().
		String s = v.toPlainString();
		if (s.length() % 2 == 1)
			s = "0" + s;
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (nibble(s.charAt(2 * i)) | (nibble(s.charAt(2 * i + 1)) << 4));
		return b;
	}

	private static int nibble(char c) {
		switch (c) {
		case '.':
			return 10;
		case '+':
			return 11;
		case '-':
			return 12;
		default:
			// Any character not handled above lands here. Only '0'..'9' give 0..9.
			return c - '0';
		}
	}

	public static short twoByteToShort(byte[] b) {
		return getShort(b, 0);
	}

	public static int fourByteToInt(byte[] b) {
		return getInt(b, 0);
	}

	public static long eightByteToLong(byte[] b) {
		// The low word is masked so that its sign bit does not fill the high 32 bits.
		return (getInt(b, 0) & 0xFFFFFFFFL) | ((long) getInt(b, 4) << 32);
	}

	public static byte getByte(byte[] buf, int off) {
		return buf[off];
	}

	public static short getShort(byte[] buf, int off) {
		// The high byte is not masked, so the result is signed: FF 7F gives 32767 and 00 80 gives
		// -32768.
		return (short) ((buf[off] & 0xFF) | (buf[off + 1] << 8));
	}

	public static int getInt(byte[] buf, int off) {
		// As in getShort, only the top byte keeps its sign.
		return (buf[off] & 0xFF) | ((buf[off + 1] & 0xFF) << 8) | ((buf[off + 2] & 0xFF) << 16) | (buf[off + 3] << 24);
	}

	public static void setShort(byte[] buf, int off, short v) {
		buf[off] = (byte) v;
		buf[off + 1] = (byte) (v >> 8);
	}

	/**
	 * The 16-byte locator of an off-row LOB value: dbid, table id, rowid and column id, which
	 * follow the flag byte and the 4-byte length.
	 */
	public static byte[] getMetaDataPointer(byte[] lob) {
		byte[] locator = new byte[16];
		// This copies bytes 5..20, so lob must hold at least 21 bytes or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(lob, 5, locator, 0, 16);
		return locator;
	}
}
