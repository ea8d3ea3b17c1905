/*
 * Growable byte array with a write position. writeBytesNoNull appends at position. ensureCapacity
 * enlarges the array, copying the old bytes, when position plus the incoming count would pass
 * bufLength. bufLength matches the array length after construction and after each growth.
 */
package dm4.jdbc.driver;

import java.sql.SQLException;

class DmdbBulkBuffer
{
  private byte[] buffer;
  private int bufLength = 0;
  private int position = 0;

  DmdbBulkBuffer(byte [] buf){
	  buffer = buf;
	  setBufLength(buf.length);
  }
  DmdbBulkBuffer(int size){
	  buffer = new byte[size];
	  setBufLength(buffer.length);
  }

  public final void setByteBuffer(byte[] byteBuffer) {
    buffer = byteBuffer;
  }

  public final byte[] getByteBuffer() {
    return buffer;
  }

  public final void setPosition(int position) {
    this.position = position;
  }

  public final int getPosition() {
    return position;
  }

  final byte[] getBytes(int pos,int len) {
      byte[] b = new byte[len];
      System.arraycopy(buffer,pos,b,0,len);
      return b;
  }

/**
 * Grows by a quarter, or by 1.25 times the request when a quarter is not enough. A 100-byte array
 * at position 90 with 40 incoming gives 125, which is under 140, so the new size is 100 + 50 =
 * 150.
 */
final void ensureCapacity(int additionalData) throws SQLException
  {
    if (position + additionalData > getBufLength())
    {
      int newLength = (int) (buffer.length * 1.25);

      if (newLength < (buffer.length + additionalData))
      {
        newLength = buffer.length + (int) (additionalData * 1.25);
      }

      if (newLength < buffer.length)
      {
        newLength = buffer.length + additionalData;
      }

      byte[] newBytes = new byte[newLength];

      System.arraycopy(buffer, 0, newBytes, 0, buffer.length);
      buffer = newBytes;
      setBufLength(buffer.length);
    }
  }

  final void writeBytesNoNull(byte[] bytes) throws SQLException
  {
    int len = bytes.length;
    ensureCapacity(len);
	System.arraycopy(bytes, 0, buffer, position, len);
    position += len;
  }

   /**
    * Copies the first length bytes of bytes into buffer at offset and leaves position unchanged.
    */
   final void writeBytesNoNull(byte[] bytes,int offset,int length) throws SQLException
  {
    ensureCapacity(length);
    System.arraycopy(bytes, 0, buffer, offset, length);
  }

void setBufLength(int bufLength) {
	this.bufLength = bufLength;
}
int getBufLength() {
	return bufLength;
}

}
