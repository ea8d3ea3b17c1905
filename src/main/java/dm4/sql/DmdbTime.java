/*
 * Packs a time of day into five bytes and unpacks it: hour, minute, second and a microsecond
 * fraction sit in consecutive bit ranges, written by setBit and read by getBit. Constructors fill
 * the times array from a string or take a caller's array, and the getters decode it.
 * getByteArrayValue re-splits getTimeWithNano's text into a 12-byte layout, while getTime and
 * getTimestamp build java.sql values.
 */
package dm4.sql;

import dm4.jdbc.util.Convertion;
import dm4.jdbc.util.StringUtil;

import java.sql.Time;
import java.sql.Timestamp;

public class DmdbTime {

	/**
	 * Fields lie in consecutive bits: 5 for the hour from bit 0, 6 for the minute from 5, 6 for
	 * the second from 11 and 20 for the fraction from 17, which makes 37 bits.
	 */
	final int DMDT_HOUR_POS = 0;
	final int DMDT_HOUR_LEN = 5;

	final int DMDT_MIN_POS  = 5;
	final int DMDT_MIN_LEN  = 6;

	final int DMDT_SEC_POS  = 11;
	final int DMDT_SEC_LEN  = 6;

	final int DMDT_MSEC_POS = 17;
	final int DMDT_MSEC_LEN = 20;
	
	/**
	 * Forty bits hold the 37-bit layout, and all zeros reads as 00:00:00.000000.
	 */
	byte[] times = new byte[5];

	public DmdbTime(){
		
	}
	
	
	/**
	 * Keeps the caller's array itself, not a copy, and it needs five bytes for getBit to reach the
	 * fraction.
	 */
	public DmdbTime(byte[] bt){
		times = bt;
	}
	
	public DmdbTime(String str){
		String[] subStr = StringUtil.split(str, ":.");
		byte h = Byte.parseByte(subStr[0]);
		byte m = Byte.parseByte(subStr[1]);
		byte s = Byte.parseByte(subStr[2]);
		int nano = 0;
		if(subStr.length > 3){
			StringBuffer strNano = new StringBuffer(10);
			strNano.append("0");
			strNano.append(".")	;	
			strNano.append(subStr[3]);
			// The digits are scaled to microseconds and truncated, so "5" gives 500000 and
			// "1234567" gives 123456.
			nano = new java.math.BigDecimal(strNano.toString()).movePointRight(6).intValue();
		}
		setBit(times, DMDT_HOUR_POS, DMDT_HOUR_LEN, h);
		setBit(times, DMDT_MIN_POS, DMDT_MIN_LEN, m);
		setBit(times, DMDT_SEC_POS, DMDT_SEC_LEN, s);
		setBit(times, DMDT_MSEC_POS, DMDT_MSEC_LEN, nano);
	}
	public final byte[] getByteArrayValue(){
		String str = getTimeWithNano();
		// Bytes 0-3, 10 and 11 stay zero, the hour, minute and second go in bytes 4-6, and bytes
		// 7-9 take the first three bytes of IntToByteArray.
		byte[] dt = new byte[12];
		String[] subStr = StringUtil.split(str, ":.");
		byte hour = Byte.parseByte(subStr[0]);
		byte minute = Byte.parseByte(subStr[1]);
		byte sec = Byte.parseByte(subStr[2]);
		dt[4] = hour;
		dt[5] = minute;
		dt[6] = sec;
		int nano = 0;
		if(subStr.length > 3){
			StringBuffer strNano = new StringBuffer(10);
			strNano.append("0");
			strNano.append(".")	;	
			strNano.append(subStr[3]);
			nano = new java.math.BigDecimal(strNano.toString()).movePointRight(6).intValue();
		}
		byte[] msec = Convertion.IntToByteArray(nano);
		System.arraycopy(msec, 0, dt, 7, 3);
		return dt;
	}
	

	
	public final byte getHour(){
		return (byte)getBit(times, DMDT_HOUR_POS, DMDT_HOUR_LEN);
	}

	public final byte getMinute(){
		return (byte)getBit(times, DMDT_MIN_POS, DMDT_MIN_LEN);
	}

	public final byte getSecond(){
		return (byte)getBit(times, DMDT_SEC_POS, DMDT_SEC_LEN);
	}
	
	public final int getNano(){
		return getBit(times, DMDT_MSEC_POS, DMDT_MSEC_LEN);
	}
	
	public final Time getTime(){
	    String str = String.valueOf(
	    		getHour() + ":" + getMinute() + ":" + getSecond());
	    return Time.valueOf(str);
	}

	public final String getTimeWithNano(){
		int hour = getHour();
		int min  = getMinute();
		int sec  = getSecond();
		int nano = getNano();
		String h = ((Integer)hour).toString();
		String m = ((Integer)min).toString();
		String s = ((Integer)sec).toString();
		// Adding a million zero-pads the microseconds, so 5000 becomes "1005000" and then
		// "005000".
		String n = String.valueOf(1000000 + nano).substring(1);
		if( h.length() < 2){
			h = "0" + h;
		}
		if( m.length() < 2){
			m = "0" + m;
		}
		if( s.length() < 2){
			s = "0" + s;
		}
		
		// The fraction is printed as six digits.
		return (h) + ":" + (m) + ":" + (s) + "." + (n);
	}

	
	public final String toString(){
		return getTimeWithNano();
	}
	
	/**
	 * The date part comes from Time.valueOf. Only the nanos come from the stored fraction, which is
	 * in microseconds.
	 */
	public final java.sql.Timestamp getTimestamp(){
		long t = getTime().getTime();
		java.sql.Timestamp ts = new java.sql.Timestamp(t);
		// This turns microseconds into nanoseconds, so 250000 becomes 250000000.
		ts.setNanos(getNano() * 1000);
		return ts;
	}
	
	/*
	 * 取x从start位起len个bit的数据，返回int值
	 */
	int getBit(byte[] x, int start, int len){
		int bits = 0x00000000;
		//所取位起点所在byte中的起点bit
		int start_bit = start&0x0007;
		//所取位起点所在byte
		int s = start >> 3;
		//所取位终点所在byte的下一个byte
		int e = ((start+len-1)>>3) + 1;
		//所取位跨越的byte数
		int n = e - s ;
		int p = start >> 3;
		int allOnes = 0xffffffff;
		// The n spanned bytes are stacked with the first byte lowest, then shifted down by
		// start_bit and masked to len bits. The fraction, at bit 17 and 20 bits wide, spans bytes
		// 2-4, so n is 3.
		if(n==1)
		{
			byte[] t1 = new byte[4];
			System.arraycopy(x, p, t1, 0, 1);
			bits = Convertion.fourByteToInt(t1) ;
		}
		else if(n==2)
		{
			byte[] t1 = new byte[4];
			System.arraycopy(x, p, t1, 0, 1);
			int byte0 =Convertion.fourByteToInt(t1) ;
			
			System.arraycopy(x, p + 1, t1, 0, 1);
			int byte1 = Convertion.fourByteToInt(t1);
			byte1 = (byte1<<8)&allOnes;				
			bits = (byte0)+(byte1);
		}
		else if(n==3)
		{
			byte[] t1 = new byte[4];
			System.arraycopy(x, p, t1, 0, 1);
			int byte0 =Convertion.fourByteToInt(t1) ;
			
			System.arraycopy(x, p + 1, t1, 0, 1);
			int byte1 = Convertion.fourByteToInt(t1);
			byte1 = (byte1<<8)&allOnes;
			System.arraycopy(x, p + 2, t1, 0, 1);
			int byte2 = Convertion.fourByteToInt(t1);
			byte2 = (byte2<<16)&allOnes;
			bits = (byte0)+(byte1)+(byte2);
		}
		return ((bits>>start_bit) & ((allOnes)>>>(32-len))) ;
	}
	
	/*
	 * 将data的低len个bit写入x从start位起的位置
	 */
	void setBit(byte[] x, int start, int len, int data){
		int start_bit = start&0x0007;
		int last_bit = (start+len)&0x0007;
		int s = start >> 3;
		int e = ((start+len-1)>>3) + 1;

		// For the minute, with start 5 and len 6, s is 0 and e is 2. The first byte keeps its low
		// five hour bits, and the second keeps its bits from bit 3 upward.
		data <<= start_bit;

		byte[] p = Convertion.IntToByteArray(data);
		for(int n=s; n<e; n++){
			if(n==s){
				x[n] &= (0x00ff>>>(8-start_bit));
				x[n] |= p[n-s];
			}else if(n==(e-1)){
				x[n] &= (0x00ff<<last_bit);
				x[n] |= p[n-s];
			}else{
				x[n] = p[n-s];
			}
		}
	}
}
