/*
 * Keeps the SQL lexer's keyword table in static state shared by every caller. LexInit fills a map
 * from upper-case keyword text to an integer token code, and fills an array with keyword names.
 * lexLookupKeyword upper-cases a scanned word and returns its code, or -1 if the word is not a
 * key. LexDeinit empties the map again. Lookups return -1 for every word until LexInit has run,
 * and again after LexDeinit until LexInit is called once more.
 */
package dm4.jdbc.byacc;

import java.util.HashMap;
import java.util.Locale;

/**
 * Every member is static, so the class is used without an instance and there is only one table per
 * class loader.
 */
public class LexKeyW {

	/**
	 * Raw map whose keys are upper-case keyword strings and whose values are Integer token codes
	 * from 257 to 553; a lookup casts the value back to Integer, so anything other than an Integer
	 * put here would fail there with a ClassCastException.
	 */
	public static HashMap lexKeyWord = new HashMap();

	/**
	 * Fixed at 291 slots, indices 0 to 290, and LexInit writes every one of them; until LexInit
	 * runs each slot is null, and adding a name past index 290 would throw
	 * ArrayIndexOutOfBoundsException unless the size is raised.
	 */
	public static String[] keyWord = new String[291];

	/**
	 * Runs the puts first and the array stores after them; because the guard below tests only the
	 * map, the array is filled just on calls that find the map empty, and a refill after LexDeinit
	 * rewrites the same names into the same slots.
	 */
	public static void LexInit() {
		// A non-empty map is taken to mean the table is already loaded, so a second call returns
		// at once, leaving both map and array untouched; there is no separate flag, which is why
		// LexDeinit only has to clear the map to force a full reload.
		if (!lexKeyWord.isEmpty())
			return;

		// CONTEXT, REBUILD and, further down, SYNC take the lowest codes, 257, 258 and 259, while
		// the other keys start at 269, so codes are not handed out in the order the keys are put.
		lexKeyWord.put("CONTEXT", new Integer(257));
		lexKeyWord.put("REBUILD", new Integer(258));
		lexKeyWord.put("ABSOLUTE", new Integer(269));
		lexKeyWord.put("ACTION", new Integer(270));
		lexKeyWord.put("ADD", new Integer(271));
		lexKeyWord.put("AFTER", new Integer(272));
		lexKeyWord.put("ALL", new Integer(273));
		lexKeyWord.put("ALTER", new Integer(274));
		lexKeyWord.put("AND", new Integer(275));
		lexKeyWord.put("ANY", new Integer(276));
		lexKeyWord.put("AS", new Integer(277));
		lexKeyWord.put("ASC", new Integer(278));
		lexKeyWord.put("ASSIGN", new Integer(279));
		lexKeyWord.put("AUTHORIZATION", new Integer(280));
		lexKeyWord.put("AVG", new Integer(282));
		lexKeyWord.put("BEFORE", new Integer(283));
		lexKeyWord.put("BEGIN", new Integer(284));
		lexKeyWord.put("BETWEEN", new Integer(285));
		// Codes do not follow alphabetical order either, for example BIGINT gets 510 while its
		// neighbours BETWEEN and BINARY get 285 and 286; a lookup goes only through the map, so
		// the order of put calls has no effect on which code a word gets.
		lexKeyWord.put("BIGINT", new Integer(510));
		lexKeyWord.put("BINARY", new Integer(286));
		lexKeyWord.put("BIT", new Integer(287));
		lexKeyWord.put("BITMAP", new Integer(288));
		lexKeyWord.put("BLOB", new Integer(289));
		// BOTH, LEADING and TRAILING use 500, 501 and 502, and TRIM further down uses 503, so
		// these four form a run of adjacent codes although their puts are scattered through the
		// list.
		lexKeyWord.put("BOTH", new Integer(500));
		lexKeyWord.put("BY", new Integer(291));
		lexKeyWord.put("BYTE", new Integer(292));
		lexKeyWord.put("CALL", new Integer(293));
		lexKeyWord.put("CASCADE", new Integer(294));
		lexKeyWord.put("CASE", new Integer(295));
		lexKeyWord.put("CAST", new Integer(296));
		lexKeyWord.put("CHAIN", new Integer(297));
		lexKeyWord.put("CHAR", new Integer(298));
		lexKeyWord.put("CHARACTER", new Integer(299));
		lexKeyWord.put("CHECK", new Integer(300));
		lexKeyWord.put("CLOB", new Integer(301));
		lexKeyWord.put("CLOSE", new Integer(302));
		lexKeyWord.put("COALESCE", new Integer(505));
		lexKeyWord.put("COLUMN", new Integer(303));
		lexKeyWord.put("COMMIT", new Integer(304));
		lexKeyWord.put("COMMITTED", new Integer(305));
		lexKeyWord.put("COMMITWORK", new Integer(306));
		lexKeyWord.put("COMPILE", new Integer(307));
		lexKeyWord.put("CONNECT", new Integer(308));
		lexKeyWord.put("CONSTRAINT", new Integer(309));
		lexKeyWord.put("CONTAINS", new Integer(552));
		lexKeyWord.put("CONVERT", new Integer(497));
		lexKeyWord.put("COUNT", new Integer(310));
		lexKeyWord.put("CREATE", new Integer(311));
		lexKeyWord.put("CROSS", new Integer(312));
		lexKeyWord.put("CURRENT", new Integer(313));
		lexKeyWord.put("CURSOR", new Integer(314));
		lexKeyWord.put("DATABASE", new Integer(316));
		lexKeyWord.put("DATAFILE", new Integer(317));
		lexKeyWord.put("DATEADD", new Integer(518));
		lexKeyWord.put("DATEDIFF", new Integer(519));
		lexKeyWord.put("DATEPART", new Integer(520));
		lexKeyWord.put("DATETIME", new Integer(315));
		lexKeyWord.put("DEBUG", new Integer(320));
		lexKeyWord.put("DECIMAL", new Integer(321));
		lexKeyWord.put("DECLARE", new Integer(322));
		lexKeyWord.put("DECODE", new Integer(323));
		lexKeyWord.put("DEFAULT", new Integer(324));
		lexKeyWord.put("DEFERRABLE", new Integer(325));
		lexKeyWord.put("DELETE", new Integer(326));
		lexKeyWord.put("DESC", new Integer(327));
		// DISCONNECT is put before DISABLE, and the array below keeps that same order at indices
		// 65 and 66; keeping the two sequences aligned is what makes each array slot up to 283
		// hold the key of the matching put.
		lexKeyWord.put("DISCONNECT", new Integer(329));
		lexKeyWord.put("DISABLE", new Integer(328));
		lexKeyWord.put("DISTINCT", new Integer(330));
		lexKeyWord.put("DO", new Integer(331));
		lexKeyWord.put("DOUBLE", new Integer(332));
		lexKeyWord.put("DOWNTO", new Integer(333));
		lexKeyWord.put("DROP", new Integer(334));
		lexKeyWord.put("EACH", new Integer(335));
		lexKeyWord.put("ELSE", new Integer(336));
		lexKeyWord.put("ELSEIF", new Integer(337));
		// ELSIF shares code 337 with ELSEIF, so both spellings reach the lexer's caller as the
		// same token, for example lexLookupKeyword("elsif") and lexLookupKeyword("ElseIf") both
		// return 337.
		lexKeyWord.put("ELSIF", new Integer(337));
		lexKeyWord.put("ENABLE", new Integer(338));
		lexKeyWord.put("END", new Integer(339));
		lexKeyWord.put("ESCAPE", new Integer(496));
		lexKeyWord.put("EXCEPTION", new Integer(340));
		lexKeyWord.put("EXCLUSIVE", new Integer(508));
		lexKeyWord.put("EXECUTE", new Integer(341));
		lexKeyWord.put("EXISTS", new Integer(342));
		lexKeyWord.put("EXIT", new Integer(343));
		lexKeyWord.put("EXTRACT", new Integer(511));
		lexKeyWord.put("FALSE", new Integer(346));
		lexKeyWord.put("FETCH", new Integer(347));
		lexKeyWord.put("FILLFACTOR", new Integer(348));
		lexKeyWord.put("FIRST", new Integer(349));
		lexKeyWord.put("FLOAT", new Integer(350));
		lexKeyWord.put("FOR", new Integer(351));
		lexKeyWord.put("FOREIGN", new Integer(352));
		lexKeyWord.put("FOUND", new Integer(353));
		lexKeyWord.put("FROM", new Integer(354));
		lexKeyWord.put("FULL", new Integer(355));
		lexKeyWord.put("FUNCTION", new Integer(356));
		lexKeyWord.put("GLOBAL", new Integer(357));
		lexKeyWord.put("GOTO", new Integer(358));
		lexKeyWord.put("GRANT", new Integer(359));
		lexKeyWord.put("GROUP", new Integer(361));
		lexKeyWord.put("HAVING", new Integer(362));
		lexKeyWord.put("IDENTIFIED", new Integer(363));
		lexKeyWord.put("IDENTITY", new Integer(533));
		lexKeyWord.put("IDENTITY_INSERT", new Integer(365));
		lexKeyWord.put("IF", new Integer(366));
		lexKeyWord.put("IMAGE", new Integer(367));
		lexKeyWord.put("IMMEDIATE", new Integer(368));
		lexKeyWord.put("IN", new Integer(369));
		lexKeyWord.put("INCREASE", new Integer(370));
		lexKeyWord.put("INDEX", new Integer(371));
		lexKeyWord.put("INITIAL", new Integer(372));
		lexKeyWord.put("INITIALLY", new Integer(373));
		lexKeyWord.put("INSERT", new Integer(374));
		lexKeyWord.put("INT", new Integer(375));
		lexKeyWord.put("INTEGER", new Integer(376));
		lexKeyWord.put("INTENTION", new Integer(509));
		lexKeyWord.put("INTERVAL", new Integer(512));
		lexKeyWord.put("INTO", new Integer(377));
		lexKeyWord.put("IS", new Integer(378));
		// ISOPEN (380) is put before ISOLATION (379), so alphabetical order, put order and code
		// order do not agree here either.
		lexKeyWord.put("ISOPEN", new Integer(380));
		lexKeyWord.put("ISOLATION", new Integer(379));
		lexKeyWord.put("JOIN", new Integer(381));
		lexKeyWord.put("KEY", new Integer(382));
		lexKeyWord.put("LAST", new Integer(383));
		lexKeyWord.put("LEADING", new Integer(501));
		lexKeyWord.put("LEFT", new Integer(384));
		lexKeyWord.put("LEVEL", new Integer(385));
		lexKeyWord.put("LIKE", new Integer(386));
		lexKeyWord.put("LOCAL", new Integer(388));
		lexKeyWord.put("LOCK", new Integer(506));
		lexKeyWord.put("LOGIN", new Integer(389));
		lexKeyWord.put("LOOP", new Integer(390));
		lexKeyWord.put("MATCH", new Integer(391));
		lexKeyWord.put("MAX", new Integer(392));
		lexKeyWord.put("MIN", new Integer(393));
		lexKeyWord.put("MINEXTENTS", new Integer(394));
		lexKeyWord.put("MODE", new Integer(395));
		lexKeyWord.put("MODIFY", new Integer(396));
		// NEW and NEXT are swapped relative to their codes, NEW getting 398 and NEXT 397, and the
		// array mirrors the put order, not the code order.
		lexKeyWord.put("NEW", new Integer(398));
		lexKeyWord.put("NEXT", new Integer(397));
		lexKeyWord.put("NOT", new Integer(399));
		lexKeyWord.put("NOTFOUND", new Integer(400));
		lexKeyWord.put("NULL", new Integer(401));
		lexKeyWord.put("NUMERIC", new Integer(402));
		lexKeyWord.put("OF", new Integer(404));
		lexKeyWord.put("OLD", new Integer(406));
		lexKeyWord.put("ON", new Integer(407));
		lexKeyWord.put("OPEN", new Integer(409));
		lexKeyWord.put("OPTION", new Integer(410));
		lexKeyWord.put("OR", new Integer(411));
		lexKeyWord.put("ORDER", new Integer(412));
		lexKeyWord.put("OUT", new Integer(413));
		lexKeyWord.put("OVERLAPS", new Integer(513));
		lexKeyWord.put("PARTIAL", new Integer(416));
		lexKeyWord.put("PENDANT", new Integer(417));
		lexKeyWord.put("POSITION", new Integer(534));
		lexKeyWord.put("PRECISION", new Integer(418));
		lexKeyWord.put("PRESERVE", new Integer(419));
		lexKeyWord.put("PRIMARY", new Integer(420));
		lexKeyWord.put("PRINT", new Integer(421));
		lexKeyWord.put("PRIOR", new Integer(422));
		lexKeyWord.put("PRIVILEGES", new Integer(423));
		lexKeyWord.put("PROCEDURE", new Integer(424));
		lexKeyWord.put("RAISE", new Integer(425));
		lexKeyWord.put("READ", new Integer(426));
		lexKeyWord.put("REAL", new Integer(427));
		lexKeyWord.put("REFERENCES", new Integer(428));
		lexKeyWord.put("REFERENCING", new Integer(429));
		lexKeyWord.put("RELATIVE", new Integer(430));
		lexKeyWord.put("RENAME", new Integer(431));
		lexKeyWord.put("REPEAT", new Integer(432));
		lexKeyWord.put("REPEATABLE", new Integer(433));
		lexKeyWord.put("REPLACE", new Integer(434));
		lexKeyWord.put("RESTRICT", new Integer(435));
		lexKeyWord.put("RETURN", new Integer(436));
		lexKeyWord.put("REVERSE", new Integer(437));
		lexKeyWord.put("REVOKE", new Integer(438));
		lexKeyWord.put("RIGHT", new Integer(439));
		lexKeyWord.put("ROLE", new Integer(440));
		lexKeyWord.put("ROLLBACK", new Integer(441));
		lexKeyWord.put("ROW", new Integer(442));
		lexKeyWord.put("ROWCOUNT", new Integer(443));
		lexKeyWord.put("ROWNUM", new Integer(444));
		lexKeyWord.put("ROWS", new Integer(445));
		lexKeyWord.put("SAVEPOINT", new Integer(446));
		lexKeyWord.put("SCHEMA", new Integer(447));
		lexKeyWord.put("SELECT", new Integer(448));
		lexKeyWord.put("SERIALIZABLE", new Integer(449));
		lexKeyWord.put("SET", new Integer(450));
		lexKeyWord.put("SHARE", new Integer(507));
		lexKeyWord.put("SMALLINT", new Integer(452));
		lexKeyWord.put("SOME", new Integer(453));
		lexKeyWord.put("SOUND", new Integer(454));
		lexKeyWord.put("SQL", new Integer(457));
		lexKeyWord.put("STATEMENT", new Integer(459));
		lexKeyWord.put("STORAGE", new Integer(460));
		lexKeyWord.put("SUBSTRING", new Integer(532));
		lexKeyWord.put("SUM", new Integer(462));
		lexKeyWord.put("TABLE", new Integer(463));
		lexKeyWord.put("TEMPORARY", new Integer(464));
		lexKeyWord.put("TEXT", new Integer(465));
		lexKeyWord.put("THEN", new Integer(466));
		// 其它有效的 key
		lexKeyWord.put("TO", new Integer(468));
		lexKeyWord.put("TRAILING", new Integer(502));
		lexKeyWord.put("TRANSACTION", new Integer(469));
		lexKeyWord.put("TRIGGER", new Integer(470));
		lexKeyWord.put("TRUE", new Integer(471));
		lexKeyWord.put("TRUNCATE", new Integer(472));
		lexKeyWord.put("TYPECAST", new Integer(473));
		lexKeyWord.put("UNCOMMITTED", new Integer(474));
		lexKeyWord.put("UNION", new Integer(475));
		lexKeyWord.put("UNIQUE", new Integer(477));
		lexKeyWord.put("UNTIL", new Integer(478));
		lexKeyWord.put("UPDATE", new Integer(479));
		lexKeyWord.put("VALUES", new Integer(481));
		lexKeyWord.put("VARBINARY", new Integer(482));
		lexKeyWord.put("VARCHAR", new Integer(484));
		lexKeyWord.put("VARCHAR2", new Integer(485));
		lexKeyWord.put("VARYING", new Integer(486));
		lexKeyWord.put("VIEW", new Integer(487));
		lexKeyWord.put("VSIZE", new Integer(498));
		lexKeyWord.put("WHEN", new Integer(488));
		lexKeyWord.put("WHERE", new Integer(489));
		lexKeyWord.put("WHILE", new Integer(490));
		lexKeyWord.put("WITH", new Integer(491));
		lexKeyWord.put("WORK", new Integer(492));

		// 精简版客户端特有的SQL关键字
		lexKeyWord.put("AUTOCOMMIT", new Integer(281));
		lexKeyWord.put("TIMEOUT", new Integer(467));
		lexKeyWord.put("DATA_DISPLAY_MODE", new Integer(318));
		lexKeyWord.put("DATA_FETCH_LINES", new Integer(319));
		lexKeyWord.put("SQL_HEADER", new Integer(458));
		lexKeyWord.put("PAGE_SIZE", new Integer(415));
		lexKeyWord.put("LINE_SIZE", new Integer(387));
		lexKeyWord.put("SPOOL_FILE", new Integer(455));
		lexKeyWord.put("SPOOL_FILE_PATH", new Integer(456));
		lexKeyWord.put("OFF", new Integer(405));
		lexKeyWord.put("GRID", new Integer(360));
		lexKeyWord.put("STREAM", new Integer(461));

		// DM特有的SQL关键字
		lexKeyWord.put("EXPLAIN", new Integer(344));
		lexKeyWord.put("USER", new Integer(480));
		lexKeyWord.put("EXTERNAL", new Integer(345));
		lexKeyWord.put("ONLY", new Integer(408));
		lexKeyWord.put("WRITE", new Integer(493));
		lexKeyWord.put("TRIM", new Integer(503));
		lexKeyWord.put("OUTER", new Integer(414));
		lexKeyWord.put("NVL", new Integer(494));
		// NVL, IFNULL and ISNULL all map to 494, so any of the three spellings yields the same
		// token; NULLIF on the next line is a distinct key with its own code 499.
		lexKeyWord.put("IFNULL", new Integer(494));
		lexKeyWord.put("ISNULL", new Integer(494));
		lexKeyWord.put("NULLIF", new Integer(499));
		// The percent sign is part of the key, so a lookup of "%toomanyrows" becomes
		// "%TOOMANYROWS" and returns 403, while "TOOMANYROWS" without it returns -1.
		lexKeyWord.put("%TOOMANYROWS", new Integer(403));
		lexKeyWord.put("TIMESTAMP", new Integer(495));
		lexKeyWord.put("TIMESTAMPADD", new Integer(525));
		lexKeyWord.put("TIMESTAMPDIFF", new Integer(526));
		lexKeyWord.put("USING", new Integer(514));
		lexKeyWord.put("INNER", new Integer(515));
		lexKeyWord.put("NATURAL", new Integer(516));

		// AUDIT through CATALOG take the consecutive codes 521 to 531, skipping 525 and 526, which
		// TIMESTAMPADD and TIMESTAMPDIFF hold above.
		lexKeyWord.put("AUDIT", new Integer(521));
		lexKeyWord.put("WHENEVER", new Integer(522));
		lexKeyWord.put("SUCCESSFUL", new Integer(523));
		lexKeyWord.put("NOAUDIT", new Integer(524));
		lexKeyWord.put("INSERTING", new Integer(527));
		lexKeyWord.put("DELETING", new Integer(528));
		lexKeyWord.put("UPDATING", new Integer(529));
		lexKeyWord.put("TRIGGERS", new Integer(530));
		lexKeyWord.put("CATALOG", new Integer(531));

		// TOP through FILEGROUP mostly count upward from 535 to 553, with SYNC at 259 and the
		// earlier CONTAINS at 552 filling values outside that run.
		lexKeyWord.put("TOP", new Integer(535));
		lexKeyWord.put("PERCENT", new Integer(536));
		lexKeyWord.put("TIES", new Integer(537));
		lexKeyWord.put("SEQUENCE", new Integer(538));
		lexKeyWord.put("START", new Integer(539));
		lexKeyWord.put("INCREMENT", new Integer(540));
		lexKeyWord.put("MAXVALUE", new Integer(541));
		lexKeyWord.put("NOMAXVALUE", new Integer(542));
		lexKeyWord.put("MINVALUE", new Integer(543));
		lexKeyWord.put("NOMINVALUE", new Integer(544));
		lexKeyWord.put("CYCLE", new Integer(545));
		lexKeyWord.put("NOCYCLE", new Integer(546));
		lexKeyWord.put("CACHE", new Integer(547));
		lexKeyWord.put("NOCACHE", new Integer(548));
		lexKeyWord.put("NOORDER", new Integer(549));
		lexKeyWord.put("FN", new Integer(550));
		lexKeyWord.put("CLUSTER", new Integer(551));
		lexKeyWord.put("SYNC", new Integer(259));
		// FILEGROUP is the last put and holds 553, the highest code in the map.
		lexKeyWord.put("FILEGROUP", new Integer(553));

		// The array holds the map's keys in the same order as the put calls, so index 0 is CONTEXT
		// with code 257 and index 2 is ABSOLUTE with code 269; the slot is therefore not the code
		// minus 257, and mapping a code back to its name has to search the map, not index this
		// array.
		keyWord[0] = "CONTEXT";
		keyWord[1] = "REBUILD";
		keyWord[2] = "ABSOLUTE";
		keyWord[3] = "ACTION";
		keyWord[4] = "ADD";
		keyWord[5] = "AFTER";
		keyWord[6] = "ALL";
		keyWord[7] = "ALTER";
		keyWord[8] = "AND";
		keyWord[9] = "ANY";
		keyWord[10] = "AS";
		keyWord[11] = "ASC";
		keyWord[12] = "ASSIGN";
		keyWord[13] = "AUTHORIZATION";
		keyWord[14] = "AVG";
		keyWord[15] = "BEFORE";
		keyWord[16] = "BEGIN";
		keyWord[17] = "BETWEEN";
		keyWord[18] = "BIGINT";
		keyWord[19] = "BINARY";
		keyWord[20] = "BIT";
		keyWord[21] = "BITMAP";
		keyWord[22] = "BLOB";
		keyWord[23] = "BOTH";
		keyWord[24] = "BY";
		keyWord[25] = "BYTE";
		keyWord[26] = "CALL";
		keyWord[27] = "CASCADE";
		keyWord[28] = "CASE";
		keyWord[29] = "CAST";
		keyWord[30] = "CHAIN";
		keyWord[31] = "CHAR";
		keyWord[32] = "CHARACTER";
		keyWord[33] = "CHECK";
		keyWord[34] = "CLOB";
		keyWord[35] = "CLOSE";
		keyWord[36] = "COALESCE";
		keyWord[37] = "COLUMN";
		keyWord[38] = "COMMIT";
		keyWord[39] = "COMMITTED";
		keyWord[40] = "COMMITWORK";
		keyWord[41] = "COMPILE";
		keyWord[42] = "CONNECT";
		keyWord[43] = "CONSTRAINT";
		keyWord[44] = "CONTAINS";
		keyWord[45] = "CONVERT";
		keyWord[46] = "COUNT";
		keyWord[47] = "CREATE";
		keyWord[48] = "CROSS";
		keyWord[49] = "CURRENT";
		keyWord[50] = "CURSOR";
		keyWord[51] = "DATABASE";
		keyWord[52] = "DATAFILE";
		keyWord[53] = "DATEADD";
		keyWord[54] = "DATEDIFF";
		keyWord[55] = "DATEPART";
		keyWord[56] = "DATETIME";
		keyWord[57] = "DEBUG";
		keyWord[58] = "DECIMAL";
		keyWord[59] = "DECLARE";
		keyWord[60] = "DECODE";
		keyWord[61] = "DEFAULT";
		keyWord[62] = "DEFERRABLE";
		keyWord[63] = "DELETE";
		keyWord[64] = "DESC";
		keyWord[65] = "DISCONNECT";
		keyWord[66] = "DISABLE";
		keyWord[67] = "DISTINCT";
		keyWord[68] = "DO";
		keyWord[69] = "DOUBLE";
		keyWord[70] = "DOWNTO";
		keyWord[71] = "DROP";
		keyWord[72] = "EACH";
		keyWord[73] = "ELSE";
		keyWord[74] = "ELSEIF";
		keyWord[75] = "ELSIF";
		keyWord[76] = "ENABLE";
		keyWord[77] = "END";
		keyWord[78] = "ESCAPE";
		keyWord[79] = "EXCEPTION";
		keyWord[80] = "EXCLUSIVE";
		keyWord[81] = "EXECUTE";
		keyWord[82] = "EXISTS";
		keyWord[83] = "EXIT";
		keyWord[84] = "EXTRACT";
		keyWord[85] = "FALSE";
		keyWord[86] = "FETCH";
		keyWord[87] = "FILLFACTOR";
		keyWord[88] = "FIRST";
		keyWord[89] = "FLOAT";
		keyWord[90] = "FOR";
		keyWord[91] = "FOREIGN";
		keyWord[92] = "FOUND";
		keyWord[93] = "FROM";
		keyWord[94] = "FULL";
		keyWord[95] = "FUNCTION";
		keyWord[96] = "GLOBAL";
		keyWord[97] = "GOTO";
		keyWord[98] = "GRANT";
		keyWord[99] = "GROUP";
		keyWord[100] = "HAVING";
		keyWord[101] = "IDENTIFIED";
		keyWord[102] = "IDENTITY";
		keyWord[103] = "IDENTITY_INSERT";
		keyWord[104] = "IF";
		keyWord[105] = "IMAGE";
		keyWord[106] = "IMMEDIATE";
		keyWord[107] = "IN";
		keyWord[108] = "INCREASE";
		keyWord[109] = "INDEX";
		keyWord[110] = "INITIAL";
		keyWord[111] = "INITIALLY";
		keyWord[112] = "INSERT";
		keyWord[113] = "INT";
		keyWord[114] = "INTEGER";
		keyWord[115] = "INTENTION";
		keyWord[116] = "INTERVAL";
		keyWord[117] = "INTO";
		keyWord[118] = "IS";
		keyWord[119] = "ISOPEN";
		keyWord[120] = "ISOLATION";
		keyWord[121] = "JOIN";
		keyWord[122] = "KEY";
		keyWord[123] = "LAST";
		keyWord[124] = "LEADING";
		keyWord[125] = "LEFT";
		keyWord[126] = "LEVEL";
		keyWord[127] = "LIKE";
		keyWord[128] = "LOCAL";
		keyWord[129] = "LOCK";
		keyWord[130] = "LOGIN";
		keyWord[131] = "LOOP";
		keyWord[132] = "MATCH";
		keyWord[133] = "MAX";
		keyWord[134] = "MIN";
		keyWord[135] = "MINEXTENTS";
		keyWord[136] = "MODE";
		keyWord[137] = "MODIFY";
		keyWord[138] = "NEW";
		keyWord[139] = "NEXT";
		keyWord[140] = "NOT";
		keyWord[141] = "NOTFOUND";
		keyWord[142] = "NULL";
		keyWord[143] = "NUMERIC";
		keyWord[144] = "OF";
		keyWord[145] = "OLD";
		keyWord[146] = "ON";
		keyWord[147] = "OPEN";
		keyWord[148] = "OPTION";
		keyWord[149] = "OR";
		keyWord[150] = "ORDER";
		keyWord[151] = "OUT";
		keyWord[152] = "OVERLAPS";
		keyWord[153] = "PARTIAL";
		keyWord[154] = "PENDANT";
		keyWord[155] = "POSITION";
		keyWord[156] = "PRECISION";
		keyWord[157] = "PRESERVE";
		keyWord[158] = "PRIMARY";
		keyWord[159] = "PRINT";
		keyWord[160] = "PRIOR";
		keyWord[161] = "PRIVILEGES";
		keyWord[162] = "PROCEDURE";
		keyWord[163] = "RAISE";
		keyWord[164] = "READ";
		keyWord[165] = "REAL";
		keyWord[166] = "REFERENCES";
		keyWord[167] = "REFERENCING";
		keyWord[168] = "RELATIVE";
		keyWord[169] = "RENAME";
		keyWord[170] = "REPEAT";
		keyWord[171] = "REPEATABLE";
		keyWord[172] = "REPLACE";
		keyWord[173] = "RESTRICT";
		keyWord[174] = "RETURN";
		keyWord[175] = "REVERSE";
		keyWord[176] = "REVOKE";
		keyWord[177] = "RIGHT";
		keyWord[178] = "ROLE";
		keyWord[179] = "ROLLBACK";
		keyWord[180] = "ROW";
		keyWord[181] = "ROWCOUNT";
		keyWord[182] = "ROWNUM";
		keyWord[183] = "ROWS";
		keyWord[184] = "SAVEPOINT";
		keyWord[185] = "SCHEMA";
		keyWord[186] = "SELECT";
		keyWord[187] = "SERIALIZABLE";
		keyWord[188] = "SET";
		keyWord[189] = "SHARE";
		keyWord[190] = "SMALLINT";
		keyWord[191] = "SOME";
		keyWord[192] = "SOUND";
		keyWord[193] = "SQL";
		keyWord[194] = "STATEMENT";
		keyWord[195] = "STORAGE";
		keyWord[196] = "SUBSTRING";
		keyWord[197] = "SUM";
		keyWord[198] = "TABLE";
		keyWord[199] = "TEMPORARY";
		keyWord[200] = "TEXT";
		keyWord[201] = "THEN";
		// 其他有效的Key
		keyWord[202] = "TO";
		keyWord[203] = "TRAILING";
		keyWord[204] = "TRANSACTION";
		keyWord[205] = "TRIGGER";
		keyWord[206] = "TRUE";
		keyWord[207] = "TRUNCATE";
		keyWord[208] = "TYPECAST";
		keyWord[209] = "UNCOMMITTED";
		keyWord[210] = "UNION";
		keyWord[211] = "UNIQUE";
		keyWord[212] = "UNTIL";
		keyWord[213] = "UPDATE";
		keyWord[214] = "VALUES";
		keyWord[215] = "VARBINARY";
		keyWord[216] = "VARCHAR";
		keyWord[217] = "VARCHAR2";
		keyWord[218] = "VARYING";
		keyWord[219] = "VIEW";
		keyWord[220] = "VSIZE";
		keyWord[221] = "WHEN";
		keyWord[222] = "WHERE";
		keyWord[223] = "WHILE";
		keyWord[224] = "WITH";
		keyWord[225] = "WORK";

		// 精简版客户端特有的SQL关键字
		keyWord[226] = "AUTOCOMMIT";
		keyWord[227] = "TIMEOUT";
		keyWord[228] = "DATA_DISPLAY_MODE";
		keyWord[229] = "DATA_FETCH_LINES";
		keyWord[230] = "SQL_HEADER";
		keyWord[231] = "PAGE_SIZE";
		keyWord[232] = "LINE_SIZE";
		keyWord[233] = "SPOOL_FILE";
		keyWord[234] = "SPOOL_FILE_PATH";
		keyWord[235] = "OFF";
		keyWord[236] = "GRID";
		keyWord[237] = "STREAM";

		// DM特有的SQL关键字
		keyWord[238] = "EXPLAIN";
		keyWord[239] = "USER";
		keyWord[240] = "EXTERNAL";
		keyWord[241] = "ONLY";
		keyWord[242] = "WRITE";
		keyWord[243] = "TRIM";
		keyWord[244] = "OUTER";
		keyWord[245] = "NVL";
		keyWord[246] = "IFNULL";
		keyWord[247] = "ISNULL";
		keyWord[248] = "NULLIF";
		keyWord[249] = "%TOOMANYROWS";
		keyWord[250] = "TIMESTAMP";
		keyWord[251] = "TIMESTAMPADD";
		keyWord[252] = "TIMESTAMPDIFF";
		keyWord[253] = "USING";
		keyWord[254] = "INNER";
		keyWord[255] = "NATURAL";
		keyWord[256] = "AUDIT";
		keyWord[257] = "WHENEVER";
		keyWord[258] = "SUCCESSFUL";
		keyWord[259] = "NOAUDIT";
		keyWord[260] = "INSERTING";
		keyWord[261] = "DELETING";
		keyWord[262] = "UPDATING";
		keyWord[263] = "TRIGGERS";
		keyWord[264] = "CATALOG";

		keyWord[265] = "TOP";
		keyWord[266] = "PERCENT";
		keyWord[267] = "TIES";
		keyWord[268] = "SEQUENCE";
		keyWord[269] = "START";
		keyWord[270] = "INCREMENT";
		keyWord[271] = "MAXVALUE";
		keyWord[272] = "NOMAXVALUE";
		keyWord[273] = "MINVALUE";
		keyWord[274] = "NOMINVALUE";
		keyWord[275] = "CYCLE";
		keyWord[276] = "NOCYCLE";
		keyWord[277] = "CACHE";
		keyWord[278] = "NOCACHE";
		keyWord[279] = "NOORDER";
		keyWord[280] = "FN";
		keyWord[281] = "CLUSTER";
		keyWord[282] = "SYNC";
		keyWord[283] = "FILEGROUP";

		// TINYINT through LONGVARBINARY, indices 284 to 290, appear only in the array and have no
		// map entry, so for example lexLookupKeyword("date") returns -1 even though "DATE" is
		// stored at index 285.
		keyWord[284] = "TINYINT";
		keyWord[285] = "DATE";
		keyWord[286] = "TIME";
		keyWord[287] = "MONEY";
		keyWord[288] = "DEC";
		keyWord[289] = "LONGVARCHAR";
		// This store fills the last slot of the 291-element array, so a further name needs a
		// larger array size at the declaration.
		keyWord[290] = "LONGVARBINARY";
	}

	/**
	 * Empties only the map; keyWord keeps all its names, and because LexInit's guard tests the
	 * map, the next LexInit call reloads both structures from scratch.
	 */
	public static void LexDeinit() {
		// After this every lookup returns -1, since the map is the only source lexLookupKeyword
		// reads, until LexInit is called again.
		lexKeyWord.clear();
	}

	/**
	 * Returns the token code for a word in any letter case, or -1 when the word is not a key; a
	 * null argument throws NullPointerException from toUpperCase, and an empty string simply finds
	 * no key and returns -1.
	 */
	public static int lexLookupKeyword(String s) {
		// The root locale keeps "i" mapping to "I" whatever the default locale, so the result
		// matches the upper-case ASCII keys.
		Object val = lexKeyWord.get(s.toUpperCase(Locale.ROOT));
		// A missing key and an uninitialised table look the same to the caller, since both give
		// null here and so -1.
		if (val == null)
			return -1;
		// The stored value is an Integer from the puts above, so unboxing gives the plain int
		// token code, for example 337 for either ELSEIF or ELSIF.
		return ((Integer) val).intValue();
	}

}
