package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Writes bytes into a DmdbBlob or DmdbClob from a start position, advancing the position after
 * each successful write.
 */
public class DmdbOutputStream extends OutputStream {

    private DmdbBlob blob;
    private DmdbClob clob;
    /**
     * 0 is BLOB;1 is CLOB
     */
    private int kind;

    private long position;

    /**
     * Constructs a new DmdbOutputStream object.
     * 
     * @param obj the corresponding DmdbBlob or DmdbClob object
     * @param pos the position to start writing at
     */
    public DmdbOutputStream(Object obj, long pos) {
        super();
        position = 0;
        if (obj instanceof DmdbBlob) {
            blob = (DmdbBlob) obj;
            kind = Const.IS_BLOB;
        } else if (obj instanceof DmdbClob) {
            clob = (DmdbClob) obj;
            kind = Const.IS_CLOB;
        }
        position = pos;
    }

    /**
     * Writes the specified byte to this output stream. The general contract for write is that one
     * byte is written to the output stream. The byte to be written is the eight low-order bits of
     * the argument b. The 24 high-order bits of b are ignored.
     * <p>
     * Subclasses of OutputStream must provide an implementation for this method.
     * </p>
     * 
     * @param b the byte.
     * @exception IOException if an I/O error occurs. In particular, an IOException may be thrown
     *            if the output stream has been closed.
     */
    public void write(int b) throws IOException {
        byte[] tempByte = new byte[1];
        tempByte[0] = (byte) b;

        try {
            // The position advances only after the set call returns, so a failed write leaves it
            // unchanged.
            if (kind == Const.IS_BLOB)
                blob.setBytes(position, tempByte);
            else if (kind == Const.IS_CLOB)
                clob.setString(position, new String(tempByte));
            else
                throw new SQLException("Fatal error occured in DmdbOutputStream ");
            position++;
        } catch (SQLException e) {
            DBError.SQLToIOException(e);

        }
    }

    /**
     * Writes len bytes from the specified byte array starting at offset off to this output stream.
     * The general contract for write(b, off, len) is that some of the bytes in the array b are
     * written to the output stream in order; element b[off] is the first byte written and b[off+len-1]
     * is the last byte written by this operation.
     * <p>
     * The write method of OutputStream calls the write method of one argument on each of the bytes
     * to be written out. Subclasses are encouraged to override this method and provide a more
     * efficient implementation.
     * </p>
     * 
     * @param b the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     * @exception IOException if an I/O error occurs. In particular, an IOException is thrown if the
     *            output stream is closed.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] tempByte;
        // check the validity of the parameters
        if (off < 0)
            throw new IndexOutOfBoundsException((new Integer(off)).toString());
        if (len < 0)
            throw new IndexOutOfBoundsException((new Integer(len)).toString());
        // off + len is checked against the array length, so off 2 with len 5 needs at least 7
        // bytes.
        if (off + len > b.length)
            throw new IndexOutOfBoundsException((new Integer(off + len)).toString());

        try {
            if (kind == Const.IS_BLOB)
            {
                blob.setBytes(position, b, off, len);
                position += len;
            } else if (kind == Const.IS_CLOB) {
                // The whole array is used as is; otherwise the slice from off to off + len is
                // copied before decoding.
                if ((len == b.length) && (off == 0))
                    tempByte = b;
                else {
                    tempByte = new byte[len];
                    System.arraycopy(b, off, tempByte, 0, len);
                }
                String tempStr = new String(tempByte);
                clob.setString(position, tempStr, 0, tempStr.length());
                // The position counts chars, so it advances by the chars tempStr decoded to.
                position += tempStr.length();
            } else
                throw new SQLException("Fatal error occured in DmdbOutputStream ");
        } catch (SQLException e) {
            DBError.SQLToIOException(e);

        }// try
    }
}
