package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;

import java.sql.*;

public class DmdbDatabaseMetaData implements DatabaseMetaData {

	DmdbDatabaseMetaData(DmdbConnection conn) throws SQLException {
	}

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

	public boolean deletesAreDetected(int index) throws SQLException {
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

	public ResultSet getAttributes(String name, String value, String value2, String value3) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getBestRowIdentifier(String name, String value, String value2, int value3, boolean x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getCatalogSeparator() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getCatalogTerm() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getCatalogs() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getColumnPrivileges(String name, String value, String value2, String value3) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getColumns(String name, String value, String value2, String value3) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Connection getConnection() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getCrossReference(String name, String value, String value2, String value3, String value4, String value5) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getDatabaseMajorVersion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getDatabaseMinorVersion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public String getDatabaseProductName() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getDatabaseProductVersion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getDefaultTransactionIsolation() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getDriverMajorVersion() {
		return 0;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	public String getDriverName() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getDriverVersion() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getExportedKeys(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getExtraNameCharacters() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getFunctionColumns(String name, String value, String value2, String value3) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getFunctions(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getIdentifierQuoteString() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getImportedKeys(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getIndexInfo(String name, String value, String value2, boolean x, boolean x2) throws SQLException {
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
		DBError.throwUnsupportedSQLException();
		return 0;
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

	public ResultSet getPrimaryKeys(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getProcedureColumns(String name, String value, String value2, String value3) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getProcedureTerm() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getProcedures(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getPseudoColumns(String name, String value, String value2, String value3) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getResultSetHoldability() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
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
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getSchemas(String name, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getSearchStringEscape() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getStringFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getSuperTables(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getSuperTypes(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getSystemFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTablePrivileges(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTableTypes() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTables(String name, String value, String value2, String[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getTimeDateFunctions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getTypeInfo() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getUDTs(String name, String value, String value2, int[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getURL() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getUserName() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ResultSet getVersionColumns(String name, String value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public boolean insertsAreDetected(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isCatalogAtStart() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isReadOnly() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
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

	public boolean othersDeletesAreVisible(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean othersInsertsAreVisible(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean othersUpdatesAreVisible(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean ownDeletesAreVisible(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean ownInsertsAreVisible(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean ownUpdatesAreVisible(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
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
		DBError.throwUnsupportedSQLException();
		return false;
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

	public boolean supportsConvert(int index, int value) throws SQLException {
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
		DBError.throwUnsupportedSQLException();
		return false;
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
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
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

	public boolean supportsResultSetConcurrency(int index, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsResultSetHoldability(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsResultSetType(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsSavepoints() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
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

	public boolean supportsTransactionIsolationLevel(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean supportsTransactions() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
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

	public boolean updatesAreDetected(int index) throws SQLException {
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
