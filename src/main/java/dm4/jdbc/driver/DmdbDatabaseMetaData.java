/*
 * Serves JDBC metadata for one DmdbConnection in three ways: constant answers, values read from
 * the connection, and catalog queries built as SQL text plus a Vector of string parameters.
 * getSchemas, getTables and getColumns add an AND condition for each non-null argument through
 * filter and tableFilter, which keep every ? mark and its value in the same order. query then runs
 * the SQL on a plain statement when nothing was collected and on a prepared one otherwise. The
 * identifier-case answers combine the connection's caseSensitive and identifier_case fields. Many
 * methods hand control to DBError.throwUnsupportedSQLException.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;

import java.sql.*;
import java.util.Vector;

/**
 * Answers from the connection and the driver's constants, and result sets from queries on the
 * server's system tables in schema SYSDBA (SYSDATABASES, SYSSCHEMAS, SYSTABLES, SYSCOLUMNS,
 * SYSIDENTITY). Patterns and names are sent as parameters; a null argument drops its filter.
 */
public class DmdbDatabaseMetaData implements DatabaseMetaData {

	/**
	 * The connection that every answer and query goes through; its fields maxRowSize,
	 * caseSensitive and identifier_case are read directly.
	 */
	private DmdbConnection conn;

	DmdbDatabaseMetaData(DmdbConnection conn) throws SQLException {
		this.conn = conn;
	}

	/**
	 * Without parameters the query runs as a complete (cached) result on a statement that is
	 * closed at once; with parameters it runs on a prepared statement that the result set keeps.
	 */
	private ResultSet query(String sql, Vector params) throws SQLException {
		// The statement is closed before rs is returned, so this path depends on executeQuery(sql,
		// 1) giving the full result. getCatalogs and getTableTypes always come this way;
		// getSchemas does when both arguments are null, and getTables does when its arguments are
		// null and restrictGetTables is off.
		if (params.size() == 0) {
			DmdbStatement stmt = (DmdbStatement) conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			ResultSet rs = stmt.executeQuery(sql, 1);
			stmt.close();
			return rs;
		}
		// Each value is bound with setString in the order it was added, so placeholder n takes
		// element n-1; callers must append values in the same order as their ? marks. pstmt is not
		// closed here.
		PreparedStatement pstmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
			pstmt.setString(i + 1, (String) params.elementAt(i));
		return pstmt.executeQuery();
	}

	/** Appends " AND column = ?" (or LIKE ?, for a pattern) when value is not null. */
	private static void filter(StringBuffer sql, Vector params, String column, String value, boolean pattern) {
		if (value == null)
			return;
		// Patterns use LIKE with backslash as the escape, the character getSearchStringEscape
		// reports: "A\_B%" matches names that begin with the literal A_B. Exact names use '=', so
		// a catalog of "DB%" matches only a catalog named DB%.
		sql.append(" AND ").append(column).append(pattern ? " LIKE ? ESCAPE '\\'" : " = ?");
		// The value joins params only together with its ? mark, which keeps the two lists in step.
		params.addElement(value);
	}

	/** The catalog, schema and table joins and filters shared by getTables and getColumns. */
	private void tableFilter(StringBuffer sql, Vector params, String catalog, String schemaPattern, String tableNamePattern, String from) throws SQLException {
		// from is spliced in before WHERE so that getColumns can bring SYSCOLUMNS C into the FROM
		// list, while getTables passes an empty string. Schema rows meet table rows through SCHID,
		// and each later condition starts with AND.
		sql.append(" FROM SYSDBA.SYSDATABASES D, SYSDBA.SYSSCHEMAS S, SYSDBA.SYSTABLES T").append(from).append(" WHERE S.SCHID = T.SCHID");
		// The catalog is compared as an exact name, while the schema and table arguments are
		// treated as patterns.
		filter(sql, params, "D.NAME", catalog, false);
		filter(sql, params, "S.NAME", schemaPattern, true);
		filter(sql, params, "T.NAME", tableNamePattern, true);
		// With restrictGetTables set, only the tables in the schema named after the user are listed.
		if (conn.getRestrictGetTables())
			filter(sql, params, "S.NAME", conn.getUserName(), false);
	}

	/**
	 * This method and every other one here that opens with DBError.throwUnsupportedSQLException
	 * leave the outcome to that call. Since each declares only SQLException, any checked exception
	 * the call raises is a SQLException.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	/**
	 * With isCatalogAtStart returning true, a qualified name puts the catalog first and joins it
	 * to the next part with '.'.
	 */
	public String getCatalogSeparator() throws SQLException {
		return ".";
	}

	public String getCatalogTerm() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getCatalogs() throws SQLException {
		// With no parameters this runs on the plain-statement path in query; TABLE_CAT lists the
		// NAME of each SYSDBA.SYSDATABASES row, sorted.
		return query("SELECT NAME AS TABLE_CAT FROM SYSDBA.SYSDATABASES ORDER BY TABLE_CAT", new Vector());
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// Traced: an INTEGER column gets DATA_TYPE 4 in the inner query and COLUMN_SIZE 10 in the
		// outer one. A VARCHAR column gets 12 and falls to ELSE, so its COLUMN_SIZE and
		// CHAR_OCTET_LENGTH are both its LENGTH$. An unlisted type name becomes 2000 if it starts
		// with INTERVAL and 0 otherwise. NULLABLE$ 'Y' gives NULLABLE 1 and IS_NULLABLE YES; any
		// other value, null included, gives 0 and NO. IS_AUTOINCREMENT is YES when SYSIDENTITY has
		// a row with the same ID and COLID.
		Vector params = new Vector();
		// The inner query maps the server's type name to the java.sql.Types code as
		// DmdbType.CTypeToJdbcType does; the outer one turns it into COLUMN_SIZE as
		// DmdbType.CPrecToJdbcPrec does.
		StringBuffer sql = new StringBuffer("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, TYPE_NAME, "
				+ "CASE DATA_TYPE WHEN -7 THEN 1 WHEN -6 THEN 3 WHEN -5 THEN 19 WHEN 4 THEN 10 WHEN 5 THEN 5 WHEN 6 THEN 53 "
				+ "WHEN 7 THEN 24 WHEN 8 THEN 53 WHEN 16 THEN 1 WHEN 91 THEN 10 WHEN 92 THEN 15 WHEN 93 THEN 26 "
				+ "WHEN -1 THEN 2147483643 ELSE LENGTH$ END AS COLUMN_SIZE, CAST(NULL AS INT) AS BUFFER_LENGTH, "
				+ "SCALE AS DECIMAL_DIGITS, 10 AS NUM_PREC_RADIX, CASE NULLABLE$ WHEN 'Y' THEN 1 ELSE 0 END AS NULLABLE, "
				+ "CAST(NULL AS VARCHAR(128)) AS REMARKS, DEFVAL AS COLUMN_DEF, CAST(NULL AS INT) AS SQL_DATA_TYPE, "
				+ "CAST(NULL AS INT) AS SQL_DATETIME_SUB, CASE DATA_TYPE WHEN 1 THEN LENGTH$ WHEN 12 THEN LENGTH$ END AS CHAR_OCTET_LENGTH, COLID AS ORDINAL_POSITION, "
				+ "CASE NULLABLE$ WHEN 'Y' THEN 'YES' ELSE 'NO' END AS IS_NULLABLE, CAST(NULL AS VARCHAR(128)) AS SCOPE_CATALOG, "
				+ "CAST(NULL AS VARCHAR(128)) AS SCOPE_SCHEMA, CAST(NULL AS VARCHAR(128)) AS SCOPE_TABLE, "
				+ "CAST(NULL AS SMALLINT) AS SOURCE_DATA_TYPE, IS_AUTOINCREMENT, 'NO' AS IS_GENERATEDCOLUMN FROM ("
				+ "SELECT D.NAME AS TABLE_CAT, S.NAME AS TABLE_SCHEM, T.NAME AS TABLE_NAME, C.NAME AS COLUMN_NAME, "
				+ "CASE C.TYPE$ WHEN 'CHAR' THEN 1 WHEN 'VARCHAR' THEN 12 WHEN 'BIT' THEN -7 WHEN 'BOOLEAN' THEN 16 "
				+ "WHEN 'TINYINT' THEN -6 WHEN 'SMALLINT' THEN 5 WHEN 'INTEGER' THEN 4 WHEN 'BIGINT' THEN -5 "
				+ "WHEN 'DECIMAL' THEN 3 WHEN 'NUMERIC' THEN 2 WHEN 'REAL' THEN 7 WHEN 'FLOAT' THEN 6 WHEN 'DOUBLE' THEN 8 "
				+ "WHEN 'BLOB' THEN 2004 WHEN 'CLOB' THEN 2005 WHEN 'DATE' THEN 91 WHEN 'TIME' THEN 92 WHEN 'TIMESTAMP' THEN 93 "
				+ "WHEN 'BINARY' THEN -2 WHEN 'VARBINARY' THEN -3 ELSE CASE WHEN C.TYPE$ LIKE 'INTERVAL%' THEN 2000 ELSE 0 END "
				+ "END AS DATA_TYPE, C.TYPE$ AS TYPE_NAME, C.LENGTH$, C.SCALE, C.NULLABLE$, C.DEFVAL, C.COLID, "
				+ "CASE WHEN EXISTS (SELECT 1 FROM SYSDBA.SYSIDENTITY I WHERE I.ID = C.ID AND I.COLID = C.COLID) "
				+ "THEN 'YES' ELSE 'NO' END AS IS_AUTOINCREMENT");
		// Values must follow placeholder order. tableFilter's catalog, schema and table values
		// come first, then the user name under restrictGetTables, and the column pattern last.
		tableFilter(sql, params, catalog, schemaPattern, tableNamePattern, ", SYSDBA.SYSCOLUMNS C");
		// Ties each column row to its table; it carries no ?, so params stays aligned with the
		// marks.
		sql.append(" AND C.ID = T.ID");
		filter(sql, params, "C.NAME", columnNamePattern, true);
		// Because the derived table closes after the filters, they act on the system-table
		// columns; the ORDER BY then uses the outer aliases, with ORDINAL_POSITION taken from
		// COLID.
		sql.append(") X ORDER BY TABLE_CAT, TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION");
		return query(sql.toString(), params);
	}

	public Connection getConnection() throws SQLException {
		// Returns the object passed to the constructor, not a new connection.
		return conn;
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getDatabaseMajorVersion() throws SQLException {
		String ver = conn.getDmServerVersion();
		return Integer.parseInt(ver.substring(0, ver.indexOf('.')));
	}

	public int getDatabaseMinorVersion() throws SQLException {
		// "a.b.c.d" gives b
		String ver = conn.getDmServerVersion();
		// At least two dots are needed: with "8.1" the second indexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		int dot = ver.indexOf('.');
		return Integer.parseInt(ver.substring(dot + 1, ver.indexOf('.', dot + 1)));
	}

	public String getDatabaseProductName() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getDatabaseProductVersion() throws SQLException {
		// The same text that the two version getters above parse, returned unchanged.
		return conn.getDmServerVersion();
	}

	public int getDefaultTransactionIsolation() throws SQLException {
		// Asked of the connection on every call; nothing is cached in this object.
		return conn.getTransactionIsolation();
	}

	public int getDriverMajorVersion() {
		// Parses DmdbType.VERSION exactly as Dm4Driver.getMajorVersion does, and
		// getDriverMinorVersion mirrors Dm4Driver.getMinorVersion, so the driver and its metadata
		// report the same numbers.
		return Integer.parseInt(DmdbType.VERSION.substring(0, DmdbType.VERSION.indexOf('.')));
	}

	public int getDriverMinorVersion() {
		return Integer.parseInt(DmdbType.VERSION.substring(DmdbType.VERSION.indexOf('.') + 1));
	}

	public String getDriverName() throws SQLException {
		return DmdbType.DRIVER_NAME;
	}

	public String getDriverVersion() throws SQLException {
		// With VERSION "1.5" and build time B this reads "1.5 (Build B)".
		return DmdbType.VERSION + " (Build " + DmdbType.BUILD_TIME + ")";
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getExtraNameCharacters() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getIdentifierQuoteString() throws SQLException {
		return "\"";
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getJDBCMajorVersion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getJDBCMinorVersion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxBinaryLiteralLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxConnections() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxIndexLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxRowSize() throws SQLException {
		// Read straight from the connection's field on each call, with no query sent here.
		return conn.maxRowSize;
	}

	public int getMaxSchemaNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxStatementLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxStatements() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getMaxUserNameLength() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public String getNumericFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getProcedureTerm() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getResultSetHoldability() throws SQLException {
		// Delegates to the connection on each call, like getDefaultTransactionIsolation and
		// isReadOnly.
		return conn.getHoldability();
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getSQLKeywords() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getSQLStateType() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public String getSchemaTerm() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getSchemas() throws SQLException {
		// Null for both arguments drops both filters, so the SQL has no parameters and runs on the
		// plain-statement path of query.
		return getSchemas(null, null);
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		Vector params = new Vector();
		// WHERE 1 = 1 lets every optional filter begin with AND whether or not one came before it.
		// The columns come in the order TABLE_SCHEM, TABLE_CATALOG.
		StringBuffer sql = new StringBuffer("SELECT S.NAME AS TABLE_SCHEM, D.NAME AS TABLE_CATALOG FROM SYSDBA.SYSDATABASES D, SYSDBA.SYSSCHEMAS S WHERE 1 = 1");
		filter(sql, params, "D.NAME", catalog, false);
		filter(sql, params, "S.NAME", schemaPattern, true);
		sql.append(" ORDER BY TABLE_CATALOG, TABLE_SCHEM");
		return query(sql.toString(), params);
	}

	public String getSearchStringEscape() throws SQLException {
		// Must stay the character named in filter's ESCAPE clause; callers put it before '_' or
		// '%' to match them literally.
		return "\\";
	}

	public String getStringFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getSystemFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTableTypes() throws SQLException {
		// DISTINCT gives one row per TYPE$ value present in SYSDBA.SYSTABLES, so only types that
		// some table has appear.
		return query("SELECT DISTINCT TYPE$ AS TABLE_TYPE FROM SYSDBA.SYSTABLES ORDER BY TABLE_TYPE", new Vector());
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		Vector params = new Vector();
		StringBuffer sql = new StringBuffer("SELECT D.NAME AS TABLE_CAT, S.NAME AS TABLE_SCHEM, T.NAME AS TABLE_NAME, T.TYPE$ AS TABLE_TYPE, "
				+ "CAST(NULL AS VARCHAR(128)) AS REMARKS, CAST(NULL AS VARCHAR(128)) AS TYPE_CAT, CAST(NULL AS VARCHAR(128)) AS TYPE_SCHEM, "
				+ "CAST(NULL AS VARCHAR(128)) AS TYPE_NAME, CAST(NULL AS VARCHAR(128)) AS SELF_REFERENCING_COL_NAME, CAST(NULL AS VARCHAR(128)) AS REF_GENERATION");
		// Traced with restrictGetTables off, getTables("DB", null, "EMP%", new String[] {"T1",
		// "T2"}) yields WHERE S.SCHID = T.SCHID AND D.NAME = ? AND T.NAME LIKE ? ESCAPE '\' AND
		// T.TYPE$ IN (?, ?). Its params are DB, EMP%, T1, T2, and the null schema adds nothing.
		tableFilter(sql, params, catalog, schemaPattern, tableNamePattern, "");
		// A null or empty types array adds no type condition, so every table type is listed.
		if (types != null && types.length > 0) {
			// One ? is written first and one more for each further element, giving as many marks
			// as types. Their values are added after tableFilter's, matching their place in the
			// SQL.
			sql.append(" AND T.TYPE$ IN (?");
			for (int i = 1; i < types.length; i++)
				sql.append(", ?");
			sql.append(")");
			for (int i = 0; i < types.length; i++)
				params.addElement(types[i]);
		}
		sql.append(" ORDER BY TABLE_TYPE, TABLE_CAT, TABLE_SCHEM, TABLE_NAME");
		return query(sql.toString(), params);
	}

	public String getTimeDateFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTypeInfo() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getURL() throws SQLException {
		return conn.getURL();
	}

	public String getUserName() throws SQLException {
		// The same name that tableFilter compares with S.NAME when restrictGetTables is on.
		return conn.getUserName();
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isCatalogAtStart() throws SQLException {
		return true;
	}

	public boolean isReadOnly() throws SQLException {
		return conn.isReadOnly();
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		// With caseSensitive false, this and storesUpperCaseIdentifiers give false and
		// storesMixedCaseIdentifiers gives true. With caseSensitive true, identifier_case 1 means
		// lower case and 0 means upper case, and any other value makes all three false.
		return conn.caseSensitive && conn.identifier_case == 1;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		// Quoted identifiers are never reported as stored in a single case; only the mixed-case
		// answer below depends on caseSensitive.
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return !conn.caseSensitive;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return !conn.caseSensitive;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return conn.caseSensitive && conn.identifier_case == 0;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException {
		// A constant true that does not consult the connection, like supportsGetGeneratedKeys,
		// supportsSavepoints and supportsTransactions.
		return true;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsColumnAliasing() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsConvert() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		return true;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsGroupBy() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// Always false for unquoted identifiers. The quoted variant below returns caseSensitive,
		// the opposite of storesMixedCaseQuotedIdentifiers.
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return conn.caseSensitive;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Both concurrencies count, but only for the types supportsResultSetType accepts.
		// (TYPE_SCROLL_SENSITIVE, CONCUR_READ_ONLY) gives false, and (TYPE_FORWARD_ONLY,
		// CONCUR_UPDATABLE) gives true.
		return supportsResultSetType(type) && (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Accepts both holdabilities JDBC defines; the plain path in query asks for
		// HOLD_CURSORS_OVER_COMMIT.
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT || holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public boolean supportsResultSetType(int type) throws SQLException {
		// TYPE_SCROLL_SENSITIVE is downgraded to scroll-insensitive by the connection.
		return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public boolean supportsSavepoints() throws SQLException {
		return true;
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	/**
	 * TRANSACTION_NONE and any value outside the four listed give false.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// The levels DmdbConnection.setTransactionIsolation sends to the server.
		return level == Connection.TRANSACTION_READ_UNCOMMITTED || level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
	}

	public boolean supportsTransactions() throws SQLException {
		return true;
	}

	public boolean supportsUnionAll() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsUnion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean usesLocalFiles() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

}
