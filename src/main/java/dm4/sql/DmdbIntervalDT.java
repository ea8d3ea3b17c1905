/*
 * Holds a day-time interval as a 24-byte record and converts it to and from SQL interval literal
 * text. Days, hours, minutes, seconds and the fractional second sit as four-byte integers at
 * offsets 0, 4, 8, 12 and 16, and the qualifier code sits in byte 21. The getters decode those
 * slots, and getDTString builds the literal from them according to the qualifier. The string
 * constructors split the literal on spaces, pick a parse method by token count and unit words, and
 * write the fields into data. They then apply a leading minus to every field and store the
 * qualifier last. The public int fields form a separate path: convertStrToBs packs them into a new
 * array and clear resets them, and neither touches data.
 */
package dm4.sql;

import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;
import dm4.jdbc.util.StringUtil;

import java.sql.SQLException;

public class DmdbIntervalDT {
	//DT编码类型
	public static final byte QUA_Y = 0;
	/**
	 * QUA_Y, QUA_YM and QUA_MO share this numbering, but no parse method here sets them, and
	 * getDTString prints only the codes from QUA_D upward.
	 */
	public static final byte QUA_YM = 1;
	public static final byte QUA_MO = 2;
	public static final byte QUA_D = 3;
	public static final byte QUA_DH = 4;
	public static final byte QUA_DHM = 5;
	public static final byte QUA_DHMS = 6;
	public static final byte QUA_H = 7;
	public static final byte QUA_HM = 8;
	public static final byte QUA_HMS = 9;
	public static final byte QUA_M = 10;
	public static final byte QUA_MS = 11;
	public static final byte QUA_S = 12;

	/**
	 * Slots 0 to 19 are five int fields and byte 21 is the qualifier. A fresh instance has all
	 * zeros, so fields the parse does not touch read back as 0.
	 */
	private byte[] data = new byte[24];
	// qualifier类型, 存放于data[21]
	private byte dtType;
	/**
	 * Only stored and returned by getLoadPrec in this class.
	 */
	private int loadPrec = 2;
	/**
	 * The number of fraction digits. Parsing scales the fraction by 10^secPrec and printing pads
	 * it to exactly this many digits.
	 */
	private int secPrec = 6;
	
	/**
	 * These public fields are independent of data: only convertStrToBs reads them and only clear
	 * resets them.
	 */
	public int days = 0;
	public int hours = 0;
	public int minutes = 0;
	public int seconds = 0;
	public int fraction = 0;
	public int prec = 0;
	
	/**
	 * Leaves data all zero, so getDTType returns 0 until bytes are written.
	 */
	public DmdbIntervalDT(){
		
	}
	
	
	/**
	 * DmdbIntervalDT 的构造函数
	 * @param interval byte数组表示的interval
	 */
	public DmdbIntervalDT(byte[] interval, int loadPre, int secPre ){
		// Keeps the caller's array itself, so later changes on either side are shared. The getters
		// need at least 22 bytes, because getDTType reads index 21.
		data = interval;
		loadPrec = loadPre;
		secPrec = secPre;
	}
	
	/**
	 * DmdbIntervalDT 的构造函数
	 * @param interval byte数组表示的interval
	 */
	public DmdbIntervalDT(byte[] interval){
		data = interval;
	}
	
	/**
	 * DmdbIntervalDT 的构造函数
	 * @param str String表示的interval
	 * @throws SQLException
	 */
	public DmdbIntervalDT(String str) throws SQLException{
		// Uses the default precisions of 2 leading digits and 6 fraction digits.
		this(str, 2, 6);
	}
	
	/** 
	 * @param str String表示的interval
	 * @param loadPre  loadPrec 默认为2
	 * @param secPre   secPrec 默认为6
	 * @throws SQLException 
	 */
	public DmdbIntervalDT(String str, int loadPre, int secPre
			) throws SQLException{
		 // The token count picks the form. "INTERVAL '5' DAY" gives 3 tokens, "INTERVAL '1:02'
		 // HOUR TO MINUTE" gives 5, and "INTERVAL '1 02:03' DAY TO MINUTE" gives 6, because the
		 // value itself holds a space. The first token is not checked.
		 String[] subStr = StringUtil.split(str," ");
		 String strvalue = null;
		loadPrec = loadPre;
		secPrec = secPre;
		try{
		switch (subStr.length) {
		case 3:
			strvalue = subStr[2];
			
			// Unit words are matched case-insensitively, so "day" and "DAY" both select parseDay.
			if(strvalue.equalsIgnoreCase("day")){
				parseDay(subStr[1]);
			}else if(strvalue.equalsIgnoreCase("hour")){
				parseHour(subStr[1]);
			}else if(strvalue.equalsIgnoreCase("minute")){
				parseMinute(subStr[1]);
			}else if(strvalue.equalsIgnoreCase("second")){
				parseSecond(subStr[1]);
			}else{
				DBError.throwSQLException(6005);
			}

			break;
		case 5:
			// The middle "TO" token is skipped, and the two unit words are joined, so "HOUR TO
			// SECOND" becomes "hoursecond".
			strvalue = new StringBuffer()
					.append(subStr[2])
					.append(subStr[4])
					.toString();

			if(strvalue.equalsIgnoreCase("hoursecond")){
				parseHourSecond(subStr[1]);
			}else if(strvalue.equalsIgnoreCase("hourminute")){
				parseHourMinute(subStr[1]);
			}else if(strvalue.equalsIgnoreCase("minutesecond")){
				parseMinuteSecond(subStr[1]);
			}else{
				DBError.throwSQLException(6005);
			}
			break;
		case 6:
			strvalue = new StringBuffer()
			.append(subStr[3])
			.append(subStr[5])
			.toString();

			if(strvalue.equalsIgnoreCase("dayhour")){
				// The value was split at its inner space, so its two halves are rejoined with a
				// single space before parsing. For example, "'1" and "02'" become "'1 02'".
				parseDayHour(new StringBuffer().append(subStr[1])
						.append(" ")
						.append(subStr[2])
						.toString());
			}else if(strvalue.equalsIgnoreCase("dayminute")){
				parseDayMinute(new StringBuffer().append(subStr[1])
						.append(" ")
						.append(subStr[2])
						.toString());
			}else if(strvalue.equalsIgnoreCase("daysecond")){
				parseDaySecond(new StringBuffer().append(subStr[1])
						.append(" ")
						.append(subStr[2])
						.toString());
			}else{
				DBError.throwSQLException(6005);
			}
			break;
		default:
			DBError.throwSQLException(6005);
			break;
		}
		}catch(NumberFormatException e){
			// Integer.parseInt and the BigDecimal constructor both throw NumberFormatException on
			// bad digits, and that is reported as the same error 6005 as an unknown form.
			DBError.throwSQLException(6005);
		}
		 // A leading '-' belongs to the whole value, and "-0" parses to 0, so every field takes the
		 // sign: "-0.5" SECOND is stored as 0 and -500000.
		 if(subStr[1].startsWith("'-")){
			 for(int i = 0; i < 20; i += 4){
				 byte[] bs = new byte[4];
				 System.arraycopy(data, i, bs, 0, 4);
				 // Using -abs keeps a field that already parsed negative and negates the rest. For
				 // example, "'-1 2'" DAY TO HOUR first stores -1 and 2, then stores -1 and -2.
				 System.arraycopy(Convertion.IntToByteArray(-abs(Convertion.fourByteToInt(bs))), 0, data, i, 4);
			 }
		 }
		 // The sign loop covers only bytes 0 to 19, so the qualifier is written separately here.
		 data[21] = dtType;
	}
	
	/**
	 * The substring call drops the first and last characters, so the token must be wrapped in
	 * quotes. For example, "'5'" becomes 5, stored at offset 0.
	 */
	private void parseDay(String value) {
		dtType = QUA_D;
		// 去掉两端的引号
		value = value.substring(1, value.length() - 1);
		
		int i = Integer.parseInt(value);
		System.arraycopy(Convertion.IntToByteArray(i), 0, data, 0, 4);
	}

	private void parseHour(String value){
		dtType = QUA_H;
		value = value.substring(1, value.length() - 1);
		int i = Integer.parseInt(value);
		System.arraycopy(Convertion.IntToByteArray(i), 0, data, 4, 4);
	}
	
	private void parseMinute(String value){
		dtType = QUA_M;
		value = value.substring(1, value.length() - 1);
		int i = Integer.parseInt(value);
		System.arraycopy(Convertion.IntToByteArray(i), 0, data, 8, 4);

	}

    /**
     * Splits whole seconds from the fraction. For example, "'3.25'" at secPrec 6 reads "0.25",
     * moves the point six places to get 250000, and stores 3 and 250000. Digits beyond secPrec are
     * dropped by intValue, so ".1234567" gives 123456.
     */
    private void parseSecond(String value){
        dtType = QUA_S;
        value = value.substring(1, value.length() - 1);
        String[] strlist = StringUtil.split(value, ".");
        int i = Integer.parseInt(strlist[0]);
        int nano = 0;
        if(strlist.length > 1){
            // 小数部分按secPrec位精度换算
            StringBuffer strNano = new StringBuffer(10);
            strNano.append("0");
            strNano.append(".");
            strNano.append(strlist[1]);
            nano = new java.math.BigDecimal(strNano.toString()).movePointRight(secPrec).intValue();
        }
        System.arraycopy(Convertion.IntToByteArray(i), 0, data, 12, 4);
        System.arraycopy(Convertion.IntToByteArray(nano), 0, data, 16, 4);
    }
	
	private void parseHourSecond(String value){
		// For example, "'1:02:03.5'" reads as hour 1, minute 2, second 3 and fraction 500000 at
		// secPrec 6, and the day slot stays 0.
		dtType = QUA_HMS;
		value = value.substring(1, value.length() - 1);
		String[] strlist = StringUtil.split(value, ":.");
		int h = Integer.parseInt(strlist[0]);
		int m = Integer.parseInt(strlist[1]);
		int s = Integer.parseInt(strlist[2]);
        int nano = 0;
		if(strlist.length > 3){
            StringBuffer strNano = new StringBuffer(10);
            strNano.append("0");
            strNano.append(".");
            strNano.append(strlist[3]);
            nano = new java.math.BigDecimal(strNano.toString()).movePointRight(secPrec).intValue();
		}
		System.arraycopy(Convertion.IntToByteArray(h), 0, data, 4, 4);
		System.arraycopy(Convertion.IntToByteArray(m), 0, data, 8, 4);
		System.arraycopy(Convertion.IntToByteArray(s), 0, data, 12, 4);
		System.arraycopy(Convertion.IntToByteArray(nano), 0, data, 16, 4);


	}
	
	private void parseHourMinute(String value){
		dtType = QUA_HM;
		value = value.substring(1, value.length() - 1);
		// For example, "'10:30'" stores hour 10 at offset 4 and minute 30 at offset 8.
		String[] strlist = StringUtil.split(value, ":");
		
		int h = Integer.parseInt(strlist[0]);
		int m = Integer.parseInt(strlist[1]);
		System.arraycopy(Convertion.IntToByteArray(h), 0, data, 4, 4);
		System.arraycopy(Convertion.IntToByteArray(m), 0, data, 8, 4);

	}
	
	private void parseMinuteSecond(String value){
		// For example, "'2:03'" stores minute 2 and second 3, and the fraction is 0 because no
		// third token exists.
		dtType = QUA_MS;
		value = value.substring(1, value.length() - 1);
		String[] strlist = StringUtil.split(value, ":.");
		
		int m = Integer.parseInt(strlist[0]);
		int s = Integer.parseInt(strlist[1]);
        int nano = 0;
		if(strlist.length > 2){
            StringBuffer strNano = new StringBuffer(10);
            strNano.append("0");
            strNano.append(".");
            strNano.append(strlist[2]);
            nano = new java.math.BigDecimal(strNano.toString()).movePointRight(secPrec).intValue();
		}
		System.arraycopy(Convertion.IntToByteArray(m), 0, data, 8, 4);
		System.arraycopy(Convertion.IntToByteArray(s), 0, data, 12, 4);
		System.arraycopy(Convertion.IntToByteArray(nano), 0, data, 16, 4);

	}
	
	
	private void parseDayHour(String value){
		dtType = QUA_DH;
		value = value.substring(1, value.length() - 1);
		// The value has already been rejoined with a space, so "1 02" splits into day 1 and hour
		// 2.
		String[] strlist = StringUtil.split(value, " ");
		int d = Integer.parseInt(strlist[0]);
		int h = Integer.parseInt(strlist[1]);
		System.arraycopy(Convertion.IntToByteArray(d), 0, data, 0, 4);
		System.arraycopy(Convertion.IntToByteArray(h), 0, data, 4, 4);

	}
	
	private void parseDayMinute(String value){
		dtType = QUA_DHM;
		value = value.substring(1, value.length() - 1);
		// For example, "1 02:03" splits into day 1, hour 2 and minute 3.
		String[] strlist = StringUtil.split(value, ": ");

		int d = Integer.parseInt(strlist[0]);

		int h = Integer.parseInt(strlist[1]);
		int m = Integer.parseInt(strlist[2]);
		System.arraycopy(Convertion.IntToByteArray(d), 0, data, 0, 4);
		System.arraycopy(Convertion.IntToByteArray(h), 0, data, 4, 4);
		System.arraycopy(Convertion.IntToByteArray(m), 0, data, 8, 4);

	}
	
	private void parseDaySecond(String value){
		dtType = QUA_DHMS;
		value = value.substring(1, value.length() - 1);
		// For example, "1 02:03:04.5" splits into day 1, hour 2, minute 3, second 4 and fraction
		// "5", which becomes 500000 at secPrec 6.
		String[] strlist = StringUtil.split(value, ": .");
		
		int d = Integer.parseInt(strlist[0]);
		int h = Integer.parseInt(strlist[1]);
		int m = Integer.parseInt(strlist[2]);
		int s = Integer.parseInt(strlist[3]);
        int nano = 0;
		if(strlist.length > 4){
            StringBuffer strNano = new StringBuffer(10);
            strNano.append("0");
            strNano.append(".");
            strNano.append(strlist[4]);
            nano = new java.math.BigDecimal(strNano.toString()).movePointRight(secPrec).intValue();
		}
		System.arraycopy(Convertion.IntToByteArray(d), 0, data, 0, 4);
		System.arraycopy(Convertion.IntToByteArray(h), 0, data, 4, 4);
		System.arraycopy(Convertion.IntToByteArray(m), 0, data, 8, 4);
		System.arraycopy(Convertion.IntToByteArray(s), 0, data, 12, 4);
		System.arraycopy(Convertion.IntToByteArray(nano), 0, data, 16, 4);

	}
	

	/**
	 * Each getter copies the four bytes at its slot's offset and decodes them with
	 * Convertion.fourByteToInt. The day is at 0, the hour at 4, the minute at 8, the second at 12
	 * and the fraction at 16.
	 */
	public final int getDay() {
		 byte[] bs = new byte[4];
		 System.arraycopy(data,0,bs,0,4);
		 return Convertion.fourByteToInt(bs);
	}
	
	public final int getHour(){
		byte[] bs = new byte[4];
		System.arraycopy(data,4,bs,0,4);
		return Convertion.fourByteToInt(bs);
		
	}
	
	public final int getMinute(){
		byte[] bs = new byte[4];
		System.arraycopy(data,8,bs,0,4);
		return Convertion.fourByteToInt(bs);
		
	}
	
	public final int getSecond(){
		byte[] bs = new byte[4];
		System.arraycopy(data,12,bs,0,4);
		return Convertion.fourByteToInt(bs);
	}

    public final int getNano(){
        byte[] bs = new byte[4];
        System.arraycopy(data,16,bs,0,4);
        return Convertion.fourByteToInt(bs);
    }
	
	public final byte getDTType(){
		// Refreshes the cached dtType from byte 21, so a value built from a byte array gets its
		// qualifier only through this call.
		dtType = data[21];
		return dtType;
	}

    public final int getSecPrec(){ return secPrec; }

    public final int getLoadPrec(){ return loadPrec; }


	public final byte[] getByteArrayValue() {
		// Returns the internal array itself, so a caller's writes change this value.
		return data;
	}
	
	public final int abs(int i){
		// Integer.MIN_VALUE negates to itself, so it stays negative.
		return (i < 0)? - i : i;
	}
	
	/**
	 * Only the leading field keeps its sign; the later fields are printed as absolute values, and a
	 * zero leading field of a negative value is printed as "-0". The fraction is printed as secPrec
	 * digits, so 50000 at precision 6 prints as ".050000".
	 */
	public final String getDTString(){
		String d ;
		String h ;
		String m ;
		String s ;
		String ns ;
		String interval = "INTERVAL '" ;
		dtType = getDTType();
		switch(dtType){
		// For example, the fields -1, -2, -3, -4 and -500000 at secPrec 6 print as "INTERVAL '-1
		// 2:3:4.500000' DAY TO SECOND". The hour, minute and second are not zero-padded.
		case QUA_DHMS:
			d = String.valueOf(getDay());
			h = String.valueOf(abs(getHour()));
			m = String.valueOf(abs(getMinute()));
			s = String.valueOf(abs(getSecond()));
			ns = String.valueOf((long)Math.pow(10, secPrec) + abs(getNano())).substring(1);
			interval = new StringBuffer().append(interval)
			                             .append(d)
			                             .append(" ")
			                             .append(h)
			                             .append(":")
			                             .append(m)
			                             .append(":")
			                             .append(s)
			                             .append(".")
			                             .append(ns)
			                             .append("' DAY TO SECOND")
			                             .toString();
			
			break;
		case QUA_DHM:
			d = String.valueOf(getDay());
			h = String.valueOf(abs(getHour()));
			m = String.valueOf(abs(getMinute()));
			interval = new StringBuffer().append(interval)
                    					 .append(d)
                    					 .append(" ")
                    					 .append(h)
                    					 .append(":")
                    					 .append(m)
                    					 .append("' DAY TO MINUTE")
                    					 .toString();
			break;
		case QUA_DH:
			d = String.valueOf(getDay());
			h = String.valueOf(abs(getHour()));
			interval = new StringBuffer().append(interval)
                    					 .append(d)
                    					 .append(" ")
                    					 .append(h)
                    					 .append("' DAY TO HOUR")
                    					 .toString();
			break;
		case QUA_D:
			d = String.valueOf(getDay());
			interval = new StringBuffer().append(interval)
                    					 .append(d)
                    					 .append("' DAY")
                    					 .toString();
				break;
		case QUA_HMS:
			// The hour leads in this form, so it keeps its sign while the minute and second are
			// printed as absolute values.
			h = String.valueOf(getHour());
			m = String.valueOf(abs(getMinute()));
			s = String.valueOf(abs(getSecond()));
			ns = String.valueOf((long)Math.pow(10, secPrec) + abs(getNano())).substring(1);
			interval = new StringBuffer().append(interval)
                    					 .append(h)
                    					 .append(":")
                    					 .append(m)
                    					 .append(":")
                    					 .append(s)
                    					 .append(".")
                    					 .append(ns)
                    					 .append("' HOUR TO SECOND")
                    					 .toString();
			break;
		case QUA_HM:
			h = String.valueOf(getHour());
			m = String.valueOf(abs(getMinute()));
			interval = new StringBuffer().append(interval)
                    					 .append(h)
                    					 .append(":")
						 				 .append(m)
						 				 .append("' HOUR TO MINUTE")
						 				 .toString();
			break;
		case QUA_H:
			h = String.valueOf(getHour());
			interval = new StringBuffer().append(interval)
                    					 .append(h)
                    					 .append("' HOUR")
                    					 .toString();
			break;
		case QUA_MS:
			// The minute leads here, so it is printed signed.
			m = String.valueOf(getMinute());
			s = String.valueOf(abs(getSecond()));
			ns = String.valueOf((long)Math.pow(10, secPrec) + abs(getNano())).substring(1);
			interval = new StringBuffer().append(interval)
                    					 .append(m)
                    					 .append(":")
                    					 .append(s)
                    					 .append(".")
                    					 .append(ns)
                    					 .append("' MINUTE TO SECOND")
                    					 .toString();
			break;
		case QUA_M:
			m = String.valueOf(getMinute());
			interval = new StringBuffer().append(interval)
                    					 .append(m)
                    					 .append("' MINUTE")
                    					 .toString();
			break;
		case QUA_S:
			// The whole second leads, so -1 prints as "-1". A value of -0.5 stores second 0, so it
			// needs the rewrite below.
			s = String.valueOf(getSecond());
			ns = String.valueOf((long)Math.pow(10, secPrec) + abs(getNano())).substring(1);
			interval = new StringBuffer().append(interval)
                    					 .append(s)
                    					 .append(".")
                    					 .append(ns)
                    					 .append("' SECOND")
                    					 .toString();
			break;
		}
		// "INTERVAL '" is 10 characters, so substring(10) keeps the text from the leading field
		// on. For example, "INTERVAL '0 5' DAY TO HOUR" with hour -5 becomes "INTERVAL '-0 5' DAY
		// TO HOUR". A non-zero leading field already carries its own sign.
		if(interval.startsWith("INTERVAL '0") && (getDay() < 0 || getHour() < 0 || getMinute() < 0
				|| getSecond() < 0 || getNano() < 0))
			interval = "INTERVAL '-" + interval.substring(10);

		return interval;
	}

	/*
	 * 格式化显示Interval值
	 */
	public final String toString() {
		// Delegates to getDTString, so it also refreshes the cached qualifier.
		return getDTString();
	}
	
	
	//将interval类型的数据转换位byte类型
	public byte[] convertStrToBs(int prec){
		// Builds a new 24-byte array from the public fields, using the same offsets the getters
		// read, with prec in bytes 20 to 23. The array is returned and is not stored in data.
		byte[] ym = new byte[24];
		System.arraycopy(Convertion.IntToByteArray(days), 0, ym, 0, 4);
		System.arraycopy(Convertion.IntToByteArray(hours), 0, ym, 4, 4);
		System.arraycopy(Convertion.IntToByteArray(minutes), 0, ym, 8, 4);
		System.arraycopy(Convertion.IntToByteArray(seconds), 0, ym, 12, 4);
		System.arraycopy(Convertion.IntToByteArray(fraction), 0, ym, 16, 4);
		System.arraycopy(Convertion.IntToByteArray(prec), 0, ym, 20, 4);
		return ym;
	}
	
	//清空数据
	public void clear()
	{
		// Resets only the public fields, while data and the qualifier keep their values.
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
		fraction = 0;
		prec = 0;
	}
}
