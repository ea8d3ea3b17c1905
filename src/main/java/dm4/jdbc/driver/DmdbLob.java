/*
 * Wraps one large-object column value taken from a statement's current result row and works out
 * where it is stored. The raw value starts with a flag byte that says whether the data is held in
 * the row or off it. getIds reads the database, table, row and column ids either from the value
 * header or from the result set's metadata. getFullTableName turns those ids or base names into a
 * quoted three-part table name, which lockTable uses to lock the table; getValueInRow extracts
 * inline data.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.util.Convertion;

import java.sql.SQLException;

public class DmdbLob {
    /**
     * Store the DmdbStatement which generate this DmdbBlob.
     */
    DmdbStatement statement;
    /**
     * dbid, tabid, rowid, colid
     */
    short dbid;
    int schid;
    int tabid;
    /**
     * rowid_high and rowid_low together hold the row id, as its high four bytes and its low four
     * bytes.
     */
    int rowid_high;
    int rowid_low;
    short colid;
    /**
     * colIndex marks the blob's column's index in the result set.
     */
    short colIndex;
    /**
     * Store the value of this blob.
     */
    byte[] value;

    /**
     * Quoted "catalog"."schema"."table" name built by getFullTableName and used by lockTable; the
     * no-argument constructor leaves it null.
     */
    String fullTableName;

    /**
     * Create a lob without value or Ids.
     */
    public DmdbLob() {}

    /**
     * Create a lob from the current row of the statement's result set.
     * 
     * @param stmt the statement whose result set contains this lob.
     * @param columnIndex the column index of this lob.
     * @exception SQLException if get Db informations failed.
     */
    public DmdbLob(DmdbStatement stmt, int columnIndex) throws SQLException {
        statement = stmt;
        // colIndex keeps the 1-based JDBC column index, so every metadata lookup subtracts one.
        colIndex = (short) (columnIndex);
        // The value must be read before getIds and getFullTableName, because both inspect its
        // first byte; getIds must run before getFullTableName, because the catalog queries use
        // dbid and tabid.
        value = ((DmdbResultSet) statement.getResultSet()).getByteArrayValue(colIndex);
        getIds();
        getFullTableName();
    }

    protected void getIds() throws SQLException {
        // Off-row values carry their own locator: byte 0 is the storage flag, the database id is
        // the byte at offset 5, the table id is the int at 7, the row id is the eight bytes 11..18
        // and the column id is the short at 19.
        if (Convertion.getByte(value, 0) == Const.FLD_TEXT_OFF_ROW) {
            byte[] buf = new byte[8];
            dbid = (short) (Convertion.getByte(value, 5));
            tabid = Convertion.getInt(value, 7);
            // The row id bytes are copied in reverse, so buf[0] is value[18] and buf[7] is
            // value[11]; rowid_low is then read from value[18..15] and rowid_high from
            // value[14..11].
            for (int i = 0; i < 8; i++) {
                buf[i] = value[18 - i];
            }
            rowid_high = Convertion.getInt(buf, 4);
            rowid_low = Convertion.getInt(buf, 0);
            colid = Convertion.getShort(value, 19);
        } else {
            // In-row values have no locator, so the ids come from the current row and the column
            // metadata, and only when the result set is updatable; otherwise the id fields keep
            // their default of zero.
            if (statement.dbInfo.getUpdatable()) {
                rowid_high = ((DmdbResultSet) statement.getResultSet()).getRowidHigh();
                rowid_low = ((DmdbResultSet) statement.getResultSet()).getRowidLow();
                dbid = statement.dbInfo.getColumnsInfo()[colIndex - 1].getDbID();
                tabid = statement.dbInfo.getColumnsInfo()[colIndex - 1].getTableID();
                colid = statement.dbInfo.getColumnsInfo()[colIndex - 1].getColID();
            }
        }
    }

    protected void getFullTableName() {
        StringBuffer sb = new StringBuffer();
        String baseCatalog = statement.dbInfo.getColumnsInfo()[colIndex - 1].getBaseCatalog();
        String baseSchema = statement.dbInfo.getColumnsInfo()[colIndex - 1].getBaseSchema();
        String baseTable = statement.dbInfo.getColumnsInfo()[colIndex - 1].getBaseTable();
        // Catalog lookups happen only for off-row values whose metadata lacks one of the three
        // base names; each query runs only if the previous one returned a row, so a failed step
        // leaves the later names as the metadata gave them.
        if ((Convertion.getByte(value, 0) == Const.FLD_TEXT_OFF_ROW))
            if (baseCatalog.length() == 0 || baseSchema.length() == 0 || baseTable.length() == 0) {
                dm4.jdbc.driver.DmdbStatement stmt = null;
                dm4.jdbc.driver.DmdbResultSet rs = null;
                // The database name found by dbid becomes the catalog that qualifies the schema
                // and table queries that follow.
                String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = " + dbid;
                // Any SQLException from the lookups is ignored, and the helper statement is closed
                // whether or not they succeeded.
                try {
                    stmt =
                            (dm4.jdbc.driver.DmdbStatement) statement.getConnection().createStatement();
                    rs = (dm4.jdbc.driver.DmdbResultSet) stmt.executeQuery(sql);
                    if (rs.next()) {
                        baseCatalog = rs.getString(1);
                        sql =
                                "SELECT NAME FROM " + baseCatalog
                                        + ".SYSDBA.SYSSCHEMAS WHERE SCHID = "
                                        + "(SELECT SCHID FROM " + baseCatalog
                                        + ".SYSDBA.SYSTABLES WHERE ID =" + tabid + ")";
                        rs = (dm4.jdbc.driver.DmdbResultSet) stmt.executeQuery(sql);
                        if (rs.next()) {
                            baseSchema = rs.getString(1);
                            sql =
                                    "SELECT NAME FROM " + baseCatalog
                                            + ".SYSDBA.SYSTABLES WHERE ID =" + tabid;
                            rs = (dm4.jdbc.driver.DmdbResultSet) stmt.executeQuery(sql);
                            if (rs.next()) {
                                baseTable = rs.getString(1);
                            }
                        }
                    }
                } catch (SQLException ex) {
                } finally {
                    try {
                        if (stmt != null)
                            stmt.close();
                    } catch (SQLException ex) {
                    }
                }
            }
        // Example: catalog DB, schema SYSDBA and table T1 give "DB"."SYSDBA"."T1".
        sb.append("\"");
        sb.append(baseCatalog);
        sb.append("\".\"");
        sb.append(baseSchema);
        sb.append("\".\"");
        sb.append(baseTable);
        sb.append("\"");
        fullTableName = sb.toString();
        sb = null;
    }

    /**
     * lock table with share or exclusive locks
     * 
     * @param mode 0 exclusive mode, 1 share mode.
     * @return true if the lock statement succeeded
     */
    protected boolean lockTable(int mode) {
        dm4.jdbc.driver.DmdbStatement stmt = null;
        String sql = "";
        sql += "lock table ";
        sql += fullTableName;
        sql += " in ";
        try {
            stmt = (dm4.jdbc.driver.DmdbStatement) statement.getConnection().createStatement();
            // Mode 1 appends share mode and mode 0 appends exclusive mode; any other mode appends
            // nothing after the keyword in.
            if (mode == 1) {
                sql += "share mode";
            } else if (mode == 0) {
                sql += " exclusive mode";
            }
            stmt.executeUpdate(sql);
        } catch (SQLException ex) {
            // A failure to run the lock, or to close the helper statement, is reported as false
            // rather than thrown.
            return false;
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException ex) {
                return false;
            }
        }
        return true;
    }

    protected boolean isValueInRow() {
        if (Convertion.getByte(value, 0) == Const.FLD_TEXT_OFF_ROW)
            return false;
        else
            return true;
    }

    protected int getLobLen() {
        // For an updatable result set the length is reported as -1; otherwise it is the int at
        // offset 1 of the raw value.
        if (statement.dbInfo.getUpdatable()) {
            return -1;
        } else
            return Convertion.getInt(value, 1);
    }

    protected byte[] getValueInRow() throws SQLException {
        if (!isValueInRow())
            return null;
        // In the in-row layout the data length is the int at offset 1 and the data starts at
        // offset 5, so a length of 3 copies value[5..7].
        int len = Convertion.getInt(value, 1);
        byte[] val = new byte[len];
        System.arraycopy(value, 5, val, 0, len);
        return val;
    }
}
