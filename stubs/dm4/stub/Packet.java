// Part of the stand-in for the database server (see StandInServer); not the server itself.
package dm4.stub;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One message of the wire protocol: a 39-byte little-endian header (stmt id 0, cmd 4, length 6,
 * columns 10, params 12, rows 14, sqlcode 22, flag 26, position 30, CRC 38) and a body. A reader
 * position (rpos) walks a request body, a writer position (pos) fills a reply body; both start
 * at 39. Messages travel as max(512, 39 + length) bytes.
 */
public class Packet {

	public byte[] b;
	public int pos = 39, rpos = 39;

	public Packet(int size) {
		b = new byte[Math.max(512, size)];
	}

	/** Reads one message: 512 bytes, then the rest that the length asks for; null at EOF. */
	static Packet read(InputStream in) throws IOException {
		Packet p = new Packet(512);
		if (!fill(in, p.b, 0, 512, true))
			return null;
		int len = 39 + p.getInt(6);
		if (len > 512) {
			byte[] nb = new byte[len];
			System.arraycopy(p.b, 0, nb, 0, 512);
			p.b = nb;
			fill(in, p.b, 512, len - 512, false);
		}
		return p;
	}

	private static boolean fill(InputStream in, byte[] b, int off, int n, boolean eofOk) throws IOException {
		for (int i = 0; i < n;) {
			int k = in.read(b, off + i, n - i);
			if (k < 0) {
				if (eofOk && i == 0)
					return false;
				throw new EOFException();
			}
			i += k;
		}
		return true;
	}

	/** Sets the length from the writer position, the CRC, and writes the message. */
	void send(OutputStream out) throws IOException {
		setInt(6, pos - 39);
		byte crc = 0;
		for (int i = 0; i < 38; i++)
			crc ^= b[i];
		b[38] = crc;
		out.write(b, 0, Math.max(512, pos));
		out.flush();
	}

	private void room(int n) {
		if (pos + n > b.length) {
			byte[] nb = new byte[Math.max(b.length * 2, pos + n)];
			System.arraycopy(b, 0, nb, 0, pos);
			b = nb;
		}
	}

	public int getShort(int off) {
		return (short) ((b[off] & 0xFF) | (b[off + 1] << 8));
	}

	public int getInt(int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | (b[off + 3] << 24);
	}

	public long getLong(int off) {
		return (getInt(off) & 0xFFFFFFFFL) | ((long) getInt(off + 4) << 32);
	}

	public void setShort(int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	public void setInt(int off, int v) {
		setShort(off, v);
		setShort(off + 2, v >> 16);
	}

	public void setLong(int off, long v) {
		setInt(off, (int) v);
		setInt(off + 4, (int) (v >> 32));
	}

	public int stmt() {
		return getInt(0);
	}

	public int cmd() {
		return getShort(4);
	}

	/** Reader: next short / int / bytes of the request body. */
	public int readShort() {
		rpos += 2;
		return getShort(rpos - 2);
	}

	public int readInt() {
		rpos += 4;
		return getInt(rpos - 4);
	}

	public byte[] readBytes(int n) {
		byte[] r = new byte[n];
		System.arraycopy(b, rpos, r, 0, n);
		rpos += n;
		return r;
	}

	/** NUL-terminated text at 39 (SQL, cursor name), decoded as UTF-8. */
	public String text() {
		int e = 39;
		while (e < b.length && b[e] != 0)
			e++;
		return new String(b, 39, e - 39, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Writer: appends at pos. */
	public Packet put(int v) {
		room(1);
		b[pos++] = (byte) v;
		return this;
	}

	public Packet putShort(int v) {
		room(2);
		setShort(pos, v);
		pos += 2;
		return this;
	}

	public Packet putInt(int v) {
		room(4);
		setInt(pos, v);
		pos += 4;
		return this;
	}

	public Packet putBytes(byte[] v) {
		room(v.length);
		System.arraycopy(v, 0, b, pos, v.length);
		pos += v.length;
		return this;
	}

	/** int length + bytes. */
	public Packet putStr(String s) {
		byte[] v = s.getBytes();
		return putInt(v.length).putBytes(v);
	}
}
