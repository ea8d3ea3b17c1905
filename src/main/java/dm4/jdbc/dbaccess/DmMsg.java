/*
 * Holds one protocol message in a byte array and reads and writes its fields at fixed offsets,
 * with every multi-byte integer in little-endian order. The buffer is at least Const.MSG_MAX_LEN
 * bytes unless a larger array is set, and the constructor and both setBuffer overloads leave
 * buffer and varBuffer pointing at the same array. Header accessors use named offsets from Const,
 * and login setters write after the header. Descriptor getters add a field offset to a
 * caller-supplied item start. getErrorMsg and getErrorInfo walk the body of an error reply to
 * reach its text.
 */
package dm4.jdbc.dbaccess;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DmMsg
{

  /**
   * The array every accessor reads and writes; the constructor and both setBuffer overloads keep
   * it equal to varBuffer.
   */
  byte[] buffer = null;
  byte[] varBuffer = null;

  public DmMsg() {
     varBuffer = new byte[Const.MSG_MAX_LEN];
     buffer = varBuffer;
  }
  /**
   * An array longer than Const.MSG_MAX_LEN is used as is and shared with the caller. A shorter or
   * equal one is copied into a fresh Const.MSG_MAX_LEN array, so the message never holds fewer
   * than that many bytes.
   */
  public void setBuffer(byte [] buf) {
  	if (buf.length > Const.MSG_MAX_LEN)
        varBuffer = buf;
  	 else {
  	 	varBuffer = new byte[Const.MSG_MAX_LEN];
  	 	System.arraycopy(buf, 0, varBuffer, 0, buf.length);
  	 }

  	buffer = varBuffer;
  }

  /**
   * Growing past Const.MSG_MAX_LEN keeps the current content by copying buffer.length bytes, so
   * size must be at least the current length. Any other size replaces the content with a fresh
   * zeroed Const.MSG_MAX_LEN array.
   */
  public void setBuffer(int size) {
  	if (size > Const.MSG_MAX_LEN) {
        varBuffer = new byte[size];
        System.arraycopy(this.buffer, 0, varBuffer, 0, buffer.length);
  	 }
  	 else {
  	 	varBuffer = new byte[Const.MSG_MAX_LEN];
  	 }

  	buffer = varBuffer;
  }
   public final int getBufLength()
  {
    return buffer.length;
  }
  // The bytes is counted from the lower indexed position
  private final long readLittleEndian(int size, int offset) {
    long n = 0L;
    int p = offset + size;
    long b;

    for (int i = 0; i < size; ++i) {
      b = 0xFF & buffer[--p];
      n = b | n << 8;
    }
    return n;
  }

  public final byte getByte(int offset) {
    return buffer[offset];
  }

  /**
   * Low byte first: bytes 0x34 0x12 give 0x1234. Masking to 16 bits and then casting keeps the top
   * bit as the sign, so 0xFF 0xFF gives -1.
   */
  public final short getShort(int offset) {
    int n,b;
    b = 0xFF & buffer[offset];
    offset++;

    n = 0xFF & buffer[offset];
    n = b | n << 8;

    return (short)(0xFFFF & n);
  }
   /**
    * Builds the value in a long from the highest address down, then narrows it to int. Bytes 0x78
    * 0x56 0x34 0x12 give 0x12345678, and a top byte of 0x80 or more gives a negative value.
    */
   public final int getInt(int offset) {

    int size = 4;
    long n,b;
    int p = offset + size;
    n = 0xFF & buffer[--p];
    b = 0xFF & buffer[--p];
    n = b | n << 8;
    b = 0xFF & buffer[--p];
    n = b | n << 8;
    b = 0xFF & buffer[--p];
    n = b | n << 8;
    return (int)(~0L & n);
  }

  public final long getLong(int offset) {
    return readLittleEndian(8, offset);
  }
  /**
   * Decodes with the platform default charset.
   */
  public final String getString(int offset, int bytelen) {
    return new String(buffer, offset, bytelen);
  }

  public final byte[] getBytes(int offset, int len) {
    byte[] buf;
    buf = new byte[len];
    System.arraycopy(buffer,offset,buf,0,len);
    return buf;
  }

    /**
     * Stores the low byte first and shifts right, so a value of 0x0102 stores 0x02, then 0x01,
     * then six zero bytes. This mirrors readLittleEndian.
     */
    private final void writeLittleEndian(long val, int size, int offset)
  {
    int p = offset;

    for (int i=size; i-- > 0; )
    {
      buffer[p++] = (byte) (val & 0xFF);
      val >>= 8;
    }
  }

  /**
   * Produces the same 8-byte little-endian layout as setLong, but in a new array, and leaves the
   * message untouched.
   */
  public final byte[] longToBytes(long val) {
    byte[] bs = new byte[8];
    int i = 0;
    for (int size = bs.length; size-- > 0; )
    {
      bs[i++] = (byte) (val & 0xFF);
      val >>= 8;
    }
    return bs;
  }

  public final void setByte(int val, int offset) {
    buffer[offset] = (byte) (val & 0xFF);
  }

  public final void setBytes(byte[] val,int src_offset, int offset, int len){
	  System.arraycopy(val,src_offset,buffer,offset,len);
	}
  /**
   * Only the low 16 bits of val are stored.
   */
  public final void setShort(int val, int offset){
    buffer[offset++] = (byte) (val & 0xFF);
    val >>= 8;
    buffer[offset] = (byte) (val & 0xFF);
  }

  public final void setInt(int val, int offset) {
    buffer[offset++] = (byte) (val & 0xFF);
    val >>= 8;
    buffer[offset++] = (byte) (val & 0xFF);
    val >>= 8;
    buffer[offset++] = (byte) (val & 0xFF);
    val >>= 8;
    buffer[offset++] = (byte) (val & 0xFF);
    val >>= 8;
  }

  public final void setLong(long val, int offset) {
    writeLittleEndian(val, 8, offset);
  }

   /**
    * Copies the platform-default bytes of s followed by a 0 byte, so the target area needs room
    * for the encoded length plus one.
    */
   public final void setNTS(String s, int offset) {
    byte[] buf;
    int len;
    buf = s.getBytes();
    len = buf.length;
    System.arraycopy(buf, 0, buffer, offset, len);
    buffer[offset + len] = 0;
  }

  public final void setNTS_utf8(String s, int offset) {
    byte[] buf;
    int len;

    try
    {
      buf = s.getBytes("UTF-8");
      len = buf.length;
      System.arraycopy(buf, 0, buffer, offset, len);
      buffer[offset + len] = 0;
    }
    catch (UnsupportedEncodingException e)
    {
      // If UTF-8 is unavailable, nothing is written and only this console line reports it; no
      // exception reaches the caller.
      System.out.println("encoding methods not supported!");
    }
  }

  /**
   * Same layout as setNTS_utf8, for bytes the caller has already encoded.
   */
  public final void setNTS_utf8_byte(byte [] buf, int offset) {
    int len;
    len = buf.length;
    System.arraycopy(buf, 0, buffer, offset, len);
    buffer[offset + len] = 0;
  }

  /**
   * Unlike setNTS, no terminating 0 byte is written.
   */
  public final void setString(String s, int offset) {
    byte[] buf;
    buf = s.getBytes();
    for(int i=0, len=buf.length; i<len; ++i)
        buffer[offset++] = buf[i];
  }

  public final void setStmtId(int id) {
    setInt(id, Const.MSG_HEAD_STMTID);
  }

  public final int getStmtId() {
    return getInt(Const.MSG_HEAD_STMTID);
  }

  public final void setCmd(int cmd) {
    setShort(cmd, Const.MSG_HEAD_CMD);
  }

  public final short getCmd() {
    return getShort(Const.MSG_HEAD_CMD);
  }
 public final void setLength(int length){
    setInt(length, Const.MSG_HEAD_LEN);
  }

  public final int getLength(){
     return getInt(Const.MSG_HEAD_LEN);
  }

   public final short getColumnCount() {
    return getShort(Const.MSG_HEAD_COLNUM);
  }

  public final short getParamCount() {
    return getShort(Const.MSG_HEAD_PARANUM);
  }

  public final long getRowCount() {
    return getLong(Const.MSG_HEAD_ROWNUM);
  }

  /**
   * The int is widened into the 8-byte row-count field, so getRowCount reads it back unchanged,
   * negative values included through sign extension.
   */
  public final void setRowCount(int rowCount){
    setLong(rowCount,Const.MSG_HEAD_ROWNUM);
  }

  public final void setUserName(String name) {
    setNTS(name, Const.MSG_HEAD_SIZE + Const.MSG_LOGIN_USERNANE);
  }

  public final void setPasswd(String passwd) {
    setNTS(passwd, Const.MSG_HEAD_SIZE + Const.MSG_LOGIN_PSWD);
  }

  public final void setLoginFlag(int flag) {
    setInt(flag, Const.MSG_HEAD_SIZE + Const.MSG_LOGIN_FLAG);
  }

  /**
   * Writes 1 or 0 into the same 4-byte slot that getOffsetOfPrintMsg reads.
   */
  public final void setExecDirect(boolean b) {
    setInt(b?1:0, Const.MSG_HEAD_EXEC);
  }

  public final int getOffsetOfPrintMsg() {
    return getInt(Const.MSG_HEAD_EXEC);
  }

  public final byte[] getCurPos()
  {
	    return getBytes(Const.MSG_HEAD_CURPOS, 8);
  }

  /**
   * Reads the first four bytes of the 8-byte position written by setCurPos; in little-endian order
   * these are its low 32 bits.
   */
  public final int getFetchedRow() {
    return getInt(Const.MSG_HEAD_CURPOS);
  }

  public final int getResultSetOffSet(){
	  return getShort(34);
  }


  public final short getFetchOver()
  {
    return getShort(36);
  }

  public final void setCurPos(long pos)
  {
    setLong(pos, Const.MSG_HEAD_CURPOS);
  }

  public final void setCRC(byte crc) {
	  setByte(crc,Const.MSG_HEAD_CRC);
  }

   public final void setMsgBodyLen(int len){
	  setInt(len,Const.MSG_HEAD_SIZE);
  }
  public final int getMsgBodyLen(){
	  return getInt(Const.MSG_HEAD_SIZE);
  }
  public final int getSQLCODE(){
      return getInt(Const.MSG_HEAD_SQLCODE);
  }
  public final void setSQLCODE(int sqlcode){
   	  setInt(sqlcode, Const.MSG_HEAD_SQLCODE);
   }
  public final byte getCRC(){
	  return getByte(Const.MSG_HEAD_CRC);
  }

  /**
   * XORs every byte from index 0 up to, but not including, the CRC slot. Header bytes 0x01 0x02
   * 0x04 before a CRC at index 3 give 0x07. The byte loop counter relies on Const.MSG_HEAD_CRC
   * fitting in a byte.
   */
  public final byte calculateCRC(){
	  byte crc = buffer[0];
	  byte times = Const.MSG_HEAD_CRC;
	  byte single = buffer[1];
	  for (byte i = 1;i < times; ++i){
		  single = buffer[i];
		  crc = (byte)((crc)^single);
	  }
	  return crc;
  }


  /**
   * Compares the stored CRC with one recomputed from the current header bytes, so any header
   * change made before the call alters the outcome.
   */
  public final boolean checkCRC(){
	  byte recv = getCRC();
	  byte calc = calculateCRC();
	  if (recv == calc){
		return true;
	  }
	  else
		return false;
  }

  /**
   * The body starts with four length-prefixed fields, each a 4-byte length and then that many
   * bytes, which are skipped to reach the error text's own length prefix. For example, lengths 3,
   * 0, 5 and 2 put the error length at MSG_HEAD_SIZE + 26.
   */
  public final String getErrorMsg(){
	  int len = getLength();
	  int offset = Const.MSG_HEAD_SIZE;
	  int catalogLen = getInt(offset);
	  offset += (4 + catalogLen);
	  int schemaLen = getInt(offset);
	  offset += (4 + schemaLen);
	  int tableLen = getInt(offset);
	  offset += (4 + tableLen);
	  int columnLen = getInt(offset);
	  offset += (4 + columnLen);
	  int errorLen = getInt(offset);

	  String errorMsg = new String(getBytes( offset + 4,errorLen));
	  int truncLen;

	  // Cuts the decoded text to at most 512 chars and to the body length.
	  truncLen = Math.min(errorMsg.length(), Const.DES_MSG_MAX_ERR_LEN);
	  // The header length field is a further cap on the number of chars kept.
	  truncLen = Math.min(len, truncLen);

	  return errorMsg.substring(0, truncLen);
  }

  /**
   * The descriptor getters from here on take the start offset of one item descriptor and add a
   * fixed field offset to it.
   */
  public boolean getUnname(int offset){
     if (getInt(offset + Const.MSG_DES_ITEM_UNNAMED) != 0)
      return true;
    else
      return false;
  }
  public short getParamType(int offset) {
    return getShort(offset + Const.MSG_DES_ITEM_IO_TYPE);
  }
  
  public boolean getNullable(int offset) {
        return getInt(offset + Const.MSG_DES_ITEM_NULLABLE) != 0;
  }
  public short getItemFlag(int offset) {
        return getShort(offset + Const.MSG_DES_ITEM_FLAGS);
  }

  public int getFixSize(int offset) {
        return getInt(offset + 34);
  }

  public short getNameLen(int offset) {
    return getShort(offset + Const.MSG_DES_ITEM_NAME_LEN);
  }

  public short getTypeNameLen(int offset) {
    return getShort(offset + Const.MSG_DES_ITEM_TYPE_NAME_LEN);
  }

  public short getTableLen(int offset) {
    return getShort(offset + Const.MSG_DES_ITEM_TABLE_NAME_LEN);
  }

  public short getSchemaLen(int offset) {
    return getShort(offset + Const.MSG_DES_ITEM_SCHEMA_NAME_LEN);
  }

  public short getCatalogLen(int offset) {
    return getShort(offset + Const.MSG_DES_ITEM_CATALOG_NAME_LEN);
  }


  public int getdType(int offset) { 	
    return getInt(offset + Const.MSG_DSE_ITEM_TYPE_DTYPE);
  }

  public int getPrec(int offset) {
    return getInt(offset + Const.MSG_DSE_ITEM_TYPE_PREC);
  }

  public int getScale(int offset) {
    return getInt(offset + Const.MSG_DSE_ITEM_TYPE_SCALE);
  }

  public byte[]  getName(int offset, int nameLen) {
    return getBytes( offset, nameLen);
  }
  
  public String  getObjectName(int offset, int len) {
	    return new String(buffer,offset,len);
  }
  
  public String getObjectName(int offset, int nameLen, String charsetName) throws IOException{
	  return new String(buffer,offset, nameLen, charsetName);
  }
  public byte[]  getTypeName(int offset, int typeNameLen) {
    return getBytes(offset, typeNameLen);
  }

  public byte[]  getTableName(int offset, int tableLen) {
    return getBytes(offset, tableLen);
  }


  public byte[]  getSchemaName(int offset, int schemaLen) {
    return getBytes(offset, schemaLen);
  }
  
  public byte[] getCatalogName(int offset, int catalogLen) {
        return getBytes(offset, catalogLen);
  }

  public void setParamType(int type,int offset) {
    setInt(type, offset);
  }
  
   public void setParamPrec(int prec,int offset) {
    setInt(prec,offset);
  }
  public void setParamLength(int len,int offset) {
    setInt(len,offset);
  }

  public void setParamDataLength(int len,int offset) {
    setInt(len,offset);
  }

  public void setParamData(int offset, byte [] data) {
    setBytes(data,0,offset,data.length);
  }

  public void setParamNum(int num) {
    setShort(num,Const.MSG_HEAD_PARANUM);
  }

  /**
   * Returns the live array, so writes through it change the message.
   */
  public byte [] getBuffer() {
    return this.buffer;
  }

  /**
   * Walks the same four length-prefixed fields as getErrorMsg, but caps the raw error byte count
   * at 255 before decoding instead of trimming the decoded chars.
   */
  public String getErrorInfo() {
    int offset = Const.MSG_HEAD_SIZE;
    int len = getInt(offset);
    offset += 4;
    offset += len;
    len = getInt(offset);
    offset += 4;
    offset += len;
    len = getInt(offset);
    offset += 4;
    offset += len;
    len = getInt(offset);
    offset += 4;
    offset += len;
    len = getInt(offset);
    offset += 4;
    if(len >= 256){
      len = 255;
    }
    return new String(getBytes(offset, len));
  }
}
