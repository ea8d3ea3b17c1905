/*
 * Packs rows for a server bulk insert into a byte buffer and sends them through the connection's
 * DmdbCSI. The four-argument constructor, or setPara after the no-arg constructor, writes a
 * header: the database, user and table names, each prefixed by its length, then a row-count slot
 * and the column count. writeBuffer then appends one row per call, converting each value by its
 * java.sql.Types code. sendData patches the row count, closes the packet and sends it. The header
 * stays in the buffer across sends, so only the row data is rewritten for each packet.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;
import dm4.sql.DmdbDateTime;
import dm4.sql.DmdbTime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class DmdbBulkInsert
{
	/**
	 * Four bytes that writeBuffer appends after each row's columns.
	 */
	private final byte rowEndMarker[] =
		new byte[]
		{
			-18, -18, -18, -18
		};
	/**
	 * Four bytes that sendData appends to close a packet just before sending it.
	 */
	private final byte packetEndMarker[] =
		new byte[]
		{
			-1, -1, -1, -1
		};
	private DmdbCSI csi;
	/**
	 * Buffer offset of the 4-byte row-count slot. The 8 bytes from here hold the row count and the
	 * column count, so row data always starts at row_pos + 8.
	 */
	int row_pos;
	/**
	 * Rows counted in the current packet. A row that overflows the packet is not counted here
	 * until sendData carries it over.
	 */
	int row_num;
	private int columnTypes[];
	private String dbName;
	private String userName;
	private DmdbBulkBuffer buffer;
	/**
	 * writeBuffer sets isFull when the last row pushed the packet past maxSize. sendLen holds the
	 * buffer offset where that last row began, so sendData can cut it off.
	 */
	boolean isFull;
	int sendLen;
	/**
	 * Upper limit on the packet size in bytes, checked with 8 bytes of headroom.
	 */
	private final int maxSize = 32729;

	public DmdbBulkInsert()
	{
		row_pos = 0;
		row_num = 0;
		columnTypes = null;
		dbName = "";
		userName = "";
		buffer = null;
		isFull = false;
		sendLen = 0;
	}

	/**
	 * Set-up for use after the no-arg constructor. It builds the same header as the four-argument
	 * constructor but takes no table lock and runs no queries, so dbName and userName stay empty
	 * and are sent as zero-length names. It must run before writeBuffer, which needs buffer and
	 * columnTypes.
	 */
	public void setPara(String tabName, Integer colCount, int colTypes[], Connection conn)
		throws SQLException
	{
		csi = ((DmdbConnection)conn).getCSI();
		columnTypes = colTypes;
		buffer = new DmdbBulkBuffer(8192);
		buffer.writeBytesNoNull(Convertion.IntToByteArray(dbName.getBytes().length));
		buffer.writeBytesNoNull(dbName.getBytes());
		buffer.writeBytesNoNull(Convertion.IntToByteArray(userName.getBytes().length));
		buffer.writeBytesNoNull(userName.getBytes());
		buffer.writeBytesNoNull(Convertion.IntToByteArray(tabName.getBytes().length));
		buffer.writeBytesNoNull(tabName.getBytes());
		// row count placeholder, patched in sendData
		row_pos = buffer.getPosition();
		buffer.writeBytesNoNull(Convertion.IntToByteArray(0L));
		buffer.writeBytesNoNull(Convertion.IntToByteArray(colCount.intValue()));
	}

	/**
	 * Looks up the current database and user, locks dbName.userName.tabName in exclusive mode,
	 * then writes the packet header. If either lookup query throws, the exception is dropped and
	 * that name stays empty. A failed lock goes to DBError before any buffer is created.
	 */
	public DmdbBulkInsert(String tabName, int colCount, int colTypes[], Connection conn)
		throws SQLException
	{
		row_pos = 0;
		row_num = 0;
		columnTypes = null;
		dbName = "";
		userName = "";
		buffer = null;
		isFull = false;
		sendLen = 0;
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT CUR_DATABASE");
			rs.next();
			dbName = rs.getString(1);
			rs = stmt.executeQuery("SELECT USER");
			rs.next();
			userName = rs.getString(1);
		}
		catch(SQLException ex) { }
		finally
		{
			if(stmt != null)
				stmt.close();
		}
		csi = ((DmdbConnection)conn).getCSI();
		columnTypes = colTypes;
		String fullTableName = (new StringBuffer()).append(dbName).append(".").append(userName).append(".").append(tabName).toString();
		if(!lockTable(conn, fullTableName))
			DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
		buffer = new DmdbBulkBuffer(8192);
		buffer.writeBytesNoNull(Convertion.IntToByteArray(dbName.getBytes().length));
		buffer.writeBytesNoNull(dbName.getBytes());
		buffer.writeBytesNoNull(Convertion.IntToByteArray(userName.getBytes().length));
		buffer.writeBytesNoNull(userName.getBytes());
		buffer.writeBytesNoNull(Convertion.IntToByteArray(tabName.getBytes().length));
		buffer.writeBytesNoNull(tabName.getBytes());
		// row count placeholder, patched in sendData
		row_pos = buffer.getPosition();
		buffer.writeBytesNoNull(Convertion.IntToByteArray(0L));
		buffer.writeBytesNoNull(Convertion.IntToByteArray(colCount));
	}

	/**
	 * Appends one row and empties the given Vector. Its elements are taken in order as columns 0,
	 * 1, 2 and so on, and matched against columnTypes. Returns true when the packet is now over
	 * the limit; the caller should then call sendData, which sends the earlier rows and keeps this
	 * one.
	 */
	public final boolean writeBuffer(Vector row)
		throws SQLException
	{
		int col_count = 0;
		byte b[] = null;
		Object o = null;
		// Remembers where this row starts, so sendData can move the row to the next packet if it
		// overflows.
		sendLen = buffer.getPosition();
		boolean nullValue = false;
		while(!row.isEmpty())
		{
			o = row.remove(0);
			nullValue = false;
			// A null still advances col_count, so later values keep lining up with their column
			// types.
			if(o == null)
			{
				nullValue = true;
				col_count++;
			} else
			{
				b = convertValue(columnTypes[col_count++], o);
			}
			if(nullValue)
			{
				// A length of -1 marks SQL NULL; no data bytes follow it.
				buffer.writeBytesNoNull(Convertion.IntToByteArray(-1L));
				continue;
			}
			// A non-null value is written as a 4-byte length followed by the converted bytes.
			// Example: for the row [null, 10, 123.45] typed VARCHAR, INTEGER, NUMERIC, the first
			// column is just -1, the second is the INTEGER encoding of 10 with its length, and the
			// third is the BigDecimal encoding of 123.45 with its length.
			buffer.writeBytesNoNull(Convertion.IntToByteArray(b.length));
			buffer.writeBytesNoNull(b);
		}

		buffer.writeBytesNoNull(rowEndMarker);
		// An overflowing row stays in the buffer but is left out of row_num, so the patched count
		// covers only the rows that are sent.
		if(buffer.getPosition() + 8 > maxSize)
			isFull = true;
		else
			row_num++;
		return isFull;
	}

	/**
	 * Patches row_num into the header slot, appends packetEndMarker and passes bytes 0 up to the
	 * current position to csi.bulk_insert. It then rewinds to row_pos + 8, so the header is reused
	 * and only the rows are rewritten.
	 */
	public final void sendData()
		throws SQLException
	{
		buffer.writeBytesNoNull(Convertion.IntToByteArray(row_num), row_pos, 4);
		int currentPos = buffer.getPosition();
		byte leftData[] = null;
		if(isFull)
		{
			// send everything before the last row, then keep that row for the next packet
			leftData = buffer.getBytes(sendLen, currentPos - sendLen);
			// Truncating to sendLen drops the overflowing row, so the end marker lands straight
			// after the last counted row.
			buffer.setPosition(sendLen);
			buffer.writeBytesNoNull(packetEndMarker);
			csi.bulk_insert(buffer.getBytes(0, buffer.getPosition()));
			// After the send, the held row becomes the first row of the new packet, which is why
			// row_num restarts at 1 rather than 0.
			buffer.setPosition(row_pos + 8);
			buffer.writeBytesNoNull(leftData);
			isFull = false;
			row_num = 1;
		} else
		{
			buffer.writeBytesNoNull(packetEndMarker);
			csi.bulk_insert(buffer.getBytes(0, buffer.getPosition()));
			buffer.setPosition(row_pos + 8);
			row_num = 0;
		}
	}

	/**
	 * Turns one non-null value into the bytes for its column's java.sql.Types code. Type codes not
	 * listed here go to DBError.throwSQLException. So do date and time values of a class that is
	 * not handled.
	 */
	private byte[] convertValue(int type, Object x)
		throws SQLException
	{
		byte value[] = new byte[0];
		switch(type)
		{
		case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.BOOLEAN:
			Number parameterAsNum;
			// Numeric columns accept a Boolean (true becomes 1, false becomes 0), a String parsed
			// according to the column type, or any Number. Any other object fails the Number cast
			// with a ClassCastException.
			if(x instanceof Boolean)
			{
				parameterAsNum = ((Boolean)x).booleanValue() ? new Integer(1) : new Integer(0);
			} else
			{
				if(x instanceof String)
					switch(type)
					{
					default:
						parameterAsNum = new BigDecimal((String)x);
						break;

					case Types.BIT:
					case Types.BOOLEAN:
						// For BIT and BOOLEAN only the exact string "1" counts as 1; "true" or "2"
						// become 0.
						if(x.equals("1"))
							parameterAsNum = new Integer("1");
						else
							parameterAsNum = new Integer("0");
						break;

					case Types.TINYINT:
					case Types.INTEGER:
					case Types.SMALLINT:
						parameterAsNum = Integer.valueOf((String)x);
						break;

					case Types.BIGINT:
						parameterAsNum = Long.valueOf((String)x);
						break;

					case Types.FLOAT:
					case Types.DOUBLE:
						parameterAsNum = Double.valueOf((String)x);
						break;

					case Types.REAL:
						parameterAsNum = Float.valueOf((String)x);
						break;
					}
				else
					parameterAsNum = (Number)x;
			}
			// Narrowing uses Number's byteValue, shortValue and similar methods, so values out of
			// range wrap: 300 for a TINYINT column becomes the byte 44.
			switch(type)
			{
			case Types.BIT:
			case Types.TINYINT:
			case Types.BOOLEAN:
			{
				value = Convertion.byteToByteArray(parameterAsNum.byteValue());
			}
			break;

			case Types.SMALLINT:
			{
				value = Convertion.shortToByteArray(parameterAsNum.shortValue());
			}
			break;

			case Types.INTEGER:
			{
				value = Convertion.IntToByteArray(parameterAsNum.intValue());
			}
			break;

			case Types.BIGINT:
			{
				value = Convertion.longToByteArray(parameterAsNum.longValue());
			}
			break;

			case Types.FLOAT:
			case Types.DOUBLE:
			{
				value = Convertion.doubleToByteArray(parameterAsNum.doubleValue());
			}
			break;

			case Types.REAL:
			{
				value = Convertion.floatToByteArray(parameterAsNum.floatValue());
			}
			break;

			// NUMERIC and DECIMAL land here. Numbers that are not BigDecimal are turned into one
			// first, so they share one encoding; for example, an Integer 7 becomes new
			// BigDecimal("7").
			default:
				if(parameterAsNum instanceof BigDecimal)
				{
					value = Convertion.BigDecimalToByteArray((BigDecimal)parameterAsNum);
				} else
				{
					if(parameterAsNum instanceof BigInteger)
					{
						BigDecimal bd_v = new BigDecimal((BigInteger)parameterAsNum);
						value = Convertion.BigDecimalToByteArray(bd_v);
					} else
					{
						BigDecimal bd_v = new BigDecimal(parameterAsNum.toString());
						value = Convertion.BigDecimalToByteArray(bd_v);
					}
				}
				break;
			}
			break;

		default:
			DBError.throwSQLException(6006);
			break;

		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
			// A String is turned into bytes with the platform default charset.
			if(x instanceof String)
				value = ((String)x).getBytes();
			else
				value = (byte[])x;
			break;

		case Types.LONGVARCHAR:
			if(x instanceof byte[])
			{
				value = (byte[])x;
				break;
			}
			value = ((String)x).getBytes();
			break;

		case Types.CHAR:
		case Types.VARCHAR:
			// CHAR and VARCHAR accept only String values; anything else fails the cast.
			value = ((String)x).getBytes();
			break;

		case Types.DATE:
		{
			Date date = null;
			if(x instanceof String)
				date = DmdbDateTime.getDateByString((String)x);
			else
			if(x instanceof DmdbTime)
				date = new Date(((DmdbTime)x).getTimestamp().getTime());
			else
			if(x instanceof Timestamp)
				date = new Date(((Timestamp)x).getTime());
			else
			if(x instanceof Date)
				date = (Date)x;
			else
				DBError.throwSQLException(6006);
			// Each accepted form is reduced to a java.sql.Date and its yyyy-mm-dd text, so any
			// time-of-day part is dropped.
			DmdbDateTime dt = new DmdbDateTime(date.toString(), 0);
			value = dt.getByteArrayValue();
		}
		break;

		case Types.TIME:
			if(x instanceof String)
			{
				DmdbTime t = new DmdbTime((String)x);
				value = t.getByteArrayValue();
				break;
			}
			if(x instanceof Timestamp)
			{
				Timestamp xT = (Timestamp)x;
				// The whole Timestamp is parsed, and only its time part is passed on to DmdbTime.
				DmdbDateTime dt = new DmdbDateTime(xT.toString(), 2);
				value = (new DmdbTime(dt.getTimeInString())).getByteArrayValue();
				break;
			}
			if(x instanceof DmdbTime)
				value = ((DmdbTime)x).getByteArrayValue();
			else
			if(x instanceof Time)
				value = (new DmdbTime(((Time)x).toString())).getByteArrayValue();
			else
				DBError.throwSQLException(6006);
			break;

		case Types.TIMESTAMP:
		{
			Timestamp x_ts = null;
			if(x instanceof String)
				x_ts = DmdbDateTime.getTimestampByString((String)x);
			else
			if(x instanceof DmdbTime)
				x_ts = ((DmdbTime)x).getTimestamp();
			else
			if(x instanceof Timestamp)
				x_ts = (Timestamp)x;
			else
			if(x instanceof Date)
				x_ts = new Timestamp(((Date)x).getTime());
			else
				DBError.throwSQLException(6006);
			// Each input is first made into a Timestamp, then parsed again from its text form.
			DmdbDateTime dt = new DmdbDateTime(x_ts.toString(), 2);
			value = dt.getByteArrayValue();
		}
		break;
		}
		return value;
	}

	/**
	 * Demonstration: connects with the URL in the dm4.url system property, or its default, and
	 * bulk-inserts one three-column row into t_t. The row's first value is null. The work is then
	 * committed.
	 */
	public static void main(String agrs[])
	{
		int colTypes[] =
			new int[]
			{
				Types.VARCHAR, Types.INTEGER, Types.NUMERIC
			};
		try
		{
			Class.forName("dm4.jdbc.driver.Dm4Driver");
			Connection con = DriverManager.getConnection(System.getProperty("dm4.url", "jdbc:dm4://203.0.113.10/"), "SYSDBA", "SYSDBA");
			// Auto-commit is turned off before the constructor takes the table lock; the commit
			// below ends the work.
			con.setAutoCommit(false);
			DmdbBulkInsert test = new DmdbBulkInsert("t_t", 3, colTypes, con);
			Vector value = new Vector(3);
			value.addElement(null);
			value.addElement(Integer.valueOf("10"));
			value.addElement(BigDecimal.valueOf(123.45D));
			boolean b = test.writeBuffer(value);
			System.out.println((new StringBuffer()).append("b=").append(b).toString());
			test.sendData();
			System.out.println("successful.");
			con.commit();
			con.close();
		}
		catch(SQLException sqlex)
		{
			System.out.println(sqlex.getMessage());
		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Runs the lock statement on a new statement object. Returns true only when both the lock and
	 * the close succeed. An SQLException gives false; any other Throwable is rethrown after the
	 * statement is closed.
	 */
	boolean lockTable(Connection conn, String tabName)
	{
		DmdbStatement stmt = null;
		String str = (new StringBuffer()).append("lock table ").append(tabName).append(" in exclusive mode").toString();
		try
		{
			stmt = (DmdbStatement)conn.createStatement();
			stmt.executeUpdate(str);
		}
		catch(SQLException ex)
		{
			try
			{
				if(stmt != null)
					stmt.close();
				return false;
			}
			catch(SQLException e2)
			{
				return false;
			}
		}
		catch(Throwable e)
		{
			try
			{
				if(stmt != null)
					stmt.close();
			}
			catch(SQLException e3)
			{
				return false;
			}
			throw e;
		}
		try
		{
			stmt.close();
			return true;
		}
		catch(SQLException e2)
		{
			return false;
		}
	}
}
