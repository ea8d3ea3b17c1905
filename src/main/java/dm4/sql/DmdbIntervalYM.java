package dm4.sql;

import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;
import dm4.jdbc.util.StringUtil;

import java.sql.SQLException;

public class DmdbIntervalYM {
	private byte[] data = new byte[12];
	
	//YM编码类型
	final byte QUA_Y = 0;
	final byte QUA_YM = 1;
	final byte QUA_MO = 2;

	
	private int loadPrec = 0;
	
	public int years = 0;
	public int months = 0;
	
	public DmdbIntervalYM(){
		
	}
	
	
	/**
	 * DmdbIntervalYM 的构造函数
	 * @param interval byte数组表示的interval
	 */
	public DmdbIntervalYM(byte[] interval,int pre){
		data = interval;
		loadPrec = pre;
	}
	
	/**
	 * DmdbIntervalYM 的构造函数
	 * @param interval byte数组表示的interval
	 */
	public DmdbIntervalYM(byte[] interval){
		data = interval;
	}
	
	/**
	 * DmdbIntervalYM 的构造函数
	 * @param str String表示的interval
	 * @throws SQLException
	 */
	public DmdbIntervalYM(String str) throws SQLException{
		this(str, 2);
	}
	
	/** 
	 * @param str
	 *  String表示的interval
	 * @param loadPre
	 * loadPrec 默认为2
	 * @throws SQLException 
	 */
	public DmdbIntervalYM(String str, int loadPre
			) throws SQLException{
		// Token 1 is the quoted value and token 2 is the leading field name, so fewer than three
		// tokens throws ArrayIndexOutOfBoundsException. Any trailing tokens after "YEAR", such as
		// "TO MONTH", select year-to-month.
		String[] subStr = StringUtil.split(str, " ");
		// If the field name is neither YEAR nor MONTH, type stays QUA_YM and the value is parsed as
		// year-to-month.
		int type = QUA_YM;
		loadPrec = loadPre;
        if(subStr[2].equalsIgnoreCase("YEAR")){
            if(subStr.length > 3){
                type = QUA_YM;
            }else{
                type = QUA_Y;
            }
        }else if(subStr[2].equalsIgnoreCase("MONTH")){
            type = QUA_MO;
        }
		try{
			parseYm(subStr[1],type);
		}catch(NumberFormatException e){
			DBError.throwSQLException(6005);
		}
	}
	
	
	public final int getYear() {
		 byte[] bs = new byte[4];
		 System.arraycopy(data,0,bs,0,4);
		 return Convertion.fourByteToInt(bs);
	}
	
	public final int getMonth(){
		byte[] bs = new byte[4];
		System.arraycopy(data,4,bs,0,4);
		return Convertion.fourByteToInt(bs);
		
	}
	
	
	
	public final byte getYMType(){
		// The qualifier is kept in byte 9 of the buffer, inside the four bytes that convertStrToBs
		// uses for prec.
		return data[9];
	}
	
	public final int getLoadPrec(){ return loadPrec; }
	
	public final byte[] getByteArrayValue() {
		return data;
	}
	
	public final int abs(int i){
		return (i < 0)? - i : i;
	}
	
	
	
	public final String getYMString(){
		String str = "INTERVAL '" ;
		byte type = getYMType();
		String year;
		String month;
		
		// Only the year in YEAR TO MONTH keeps its sign; the month is printed as an absolute
		// value, so a zero year before negative months is printed as "-0".
		switch(type){
			case QUA_Y:
				year = String.valueOf(getYear());
				str = new StringBuffer().append(str)
				                        .append(year)
				                        .append("' YEAR")
				                        .toString();
					break;
			case QUA_YM:
				year = (getYear() == 0 && getMonth() < 0 ? "-" : "") + getYear();
				month = String.valueOf(abs(getMonth()));
				str = new StringBuffer().append(str)
                                        .append(year)
                                        .append("-")
                                        .append(month)
                                        .append("' YEAR TO MONTH")
                                        .toString();
					break;
			case QUA_MO:
				month = String.valueOf(getMonth());
				str = new StringBuffer().append(str)
									    .append(month)
									    .append("' MONTH")
									    .toString();
					break;
		}
		return str;
	}

	/*
	 * 格式化显示Interval值
	 */
	public final String toString() {
		return getYMString();

	}
	
	//parse YM interval use Qualifier type
	private void parseYm(String str ,int type) throws SQLException{
		// The quotes are stripped from the value before parsing, so it needs at least two
		// characters.
		str = str.substring(1, str.length() - 1);
		String[] list = null; 
		if(type == QUA_Y || type == QUA_MO){
			list = new String[1];
			list[0] = str;
		}else{
			// Only year-to-month splits on '-'. A negative year such as "-1-2" gives an empty first
			// token; the sign then goes to both fields, as getYMString prints the month's abs.
			list = StringUtil.split(str, "-");
			if(list[0].length() == 0)
				list = new String[]{"-" + list[1], "-" + list[2]};
		}
		
		switch (type) {
		case QUA_Y:
			int year = Integer.parseInt(list[0]);
			// The leading field must fit in loadPrec digits. With loadPrec 2 the allowed range is
			// -99 to 99. The month in year-to-month must lie in -11 to 11.
			if(year > Math.pow(10, loadPrec) - 1 || year < 1 - Math.pow(10, loadPrec)){
				DBError.throwSQLException("", -1154);
			}
			System.arraycopy(Convertion.IntToByteArray(year), 0, data, 0, 4);
			data[9] = QUA_Y;	
			break;
			
		case QUA_YM:
			year = Integer.parseInt(list[0]);
			if(year > Math.pow(10, loadPrec) - 1 || year < 1 - Math.pow(10, loadPrec)){
				DBError.throwSQLException("", -1154);
			}
				
			int month = Integer.parseInt(list[1]);
			if(abs(month) > 11){
				DBError.throwSQLException("", -1154);
			}
			System.arraycopy(Convertion.IntToByteArray(year), 0, data, 0, 4);
			System.arraycopy(Convertion.IntToByteArray(month), 0, data, 4, 4);
			data[9] = QUA_YM;
			break;

		case QUA_MO:
			month = Integer.parseInt(list[0]);
			if(month > Math.pow(10, loadPrec) - 1 || month < 1 - Math.pow(10, loadPrec)){
				DBError.throwSQLException("", -1154);
			}
				
				
			System.arraycopy(Convertion.IntToByteArray(month), 0, data, 4, 4);
			data[9] = QUA_MO;
			break;
		}
		
	}
	
	//将interval类型的数据转换位byte类型
	public byte[] convertStrToBs(int prec){
		// The layout is years at 0, months at 4, and prec at 8, each as four bytes.
		byte[] ym = new byte[12];
		System.arraycopy(Convertion.IntToByteArray(years), 0, ym, 0, 4);
		System.arraycopy(Convertion.IntToByteArray(months), 0, ym, 4, 4);
		System.arraycopy(Convertion.IntToByteArray(prec), 0, ym, 8, 4);
		return ym;
	}
	
	//清空数据
	public void clear()
	{
		years = 0;
		months = 0;
	}
}
