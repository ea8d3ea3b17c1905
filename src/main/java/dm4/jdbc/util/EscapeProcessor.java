/*
 * Rewrites JDBC-style brace escapes in an SQL string into plain SQL text. The connection parses
 * the text and returns its word list. escapeSQL edits that list in place one brace pair per pass,
 * rescans after each edit, and finally joins the words with single spaces. Function escapes are
 * renamed where the database uses another name, and CONVERT type names go through toDmType. Text
 * that lacks either a '{' or a '}', or that the connection fails to parse, comes back unchanged.
 */
package dm4.jdbc.util;

import dm4.jdbc.driver.DmdbConnection;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;

public class EscapeProcessor {
	public EscapeProcessor() {
	}

	/**
	 * Both arguments must be non-null. The method is synchronized on the class, so calls through
	 * it never overlap between parsing on the connection and reading back that connection's word
	 * list.
	 */
	public synchronized static String escapeSQL(DmdbConnection conn,
			String sql) throws SQLException {
		int i, j;
		String addedArg = null;
		ArrayList sqlWordList = new ArrayList();
		// An escape needs both brace characters somewhere in the text; otherwise the string is
		// returned as given and the connection is never touched.
		if (sql.indexOf("{") == -1 || sql.indexOf("}") == -1) {
			return sql;
		}

		try {
			if (conn.parse_it(new StringReader(sql)) > 0)
				return sql; // error parsing escapes
		} catch (Exception e) {
			// Any exception from the parser is printed to standard output and swallowed, and the
			// caller gets the original text instead of an error.
			System.out.println("parser exception : " + sql);
			return sql;
		}

		// The word list is read from the connection after parse_it, so these two calls must stay
		// in this order.
		String[] sqlWords = conn.getSqlWordList(0);
		int len = sqlWords.length;
		for (i = 0; i < len; i++) {
			sqlWordList.add(sqlWords[i]);
		}

		String word;
		String word1;
		String keyword;
		String word4;
		for (i = 0; i < len; i++) {
			word = (String)sqlWordList.get(i);

			// Each closing brace starts a backward search: the nearest '{' before it gives j, and
			// the word after that brace is the escape keyword.
			if (word.equals("}")) {
				boolean isEscape = false;
				keyword = null;
				// look back for the matching "{" and take the keyword after it
				for (j = i - 1; j >= 0; j--) {
					word1 = (String)sqlWordList.get(j);
					if (word1.equals("{")) {
						keyword = (String)sqlWordList.get(j + 1);
						break;
					}
				}

				// A '}' with no '{' before it stays in the text as an ordinary word.
				if (keyword == null)
					continue;

				// For these keywords the inner words are kept as they are; only the braces and the
				// keyword are stripped by the common step below.
				if (keyword.equalsIgnoreCase("d") ||
						keyword.equalsIgnoreCase("t") ||
						keyword.equalsIgnoreCase("ts") ||
						keyword.equalsIgnoreCase("oj") ||
						keyword.equalsIgnoreCase("call")) {
					// oj date d t ts call nothing need process
				} else if (keyword.equalsIgnoreCase("?")) {
					// rewrite the "? = call" form
					String call = (String)sqlWordList.remove(
							j + 3);
					// Starting from '{' '?' '=' w ..., the word w at j+3 and the '=' are removed,
					// and 'select', w, 'into' are inserted after the brace, giving '{' 'select' w
					// 'into' '?' ....
					sqlWordList.remove(j + 2);		//remove "="
					sqlWordList.add(j + 1, "into");
					sqlWordList.add(j + 1, call);
					sqlWordList.add(j + 1, "select");
				} else if (keyword.equalsIgnoreCase("escape")) { //escape nothing need process
					//do not remove the word because it is used
					isEscape = true;
				} else if (keyword.equalsIgnoreCase("fn")) {
					String new_name = null;
					String new_para = null;
					//get the function name
					String function_name = (String)sqlWordList.get(
							j + 2);
					// The function name sits at j+2 because j+1 holds the keyword 'fn'.
					word4 = function_name;
					// Names in this list pass through with their own spelling.
					if (
							//various other string functions
							word4.equalsIgnoreCase("ascii") || word4.equalsIgnoreCase("bit_length") || word4.equalsIgnoreCase("concat") ||
							word4.equalsIgnoreCase("length") ||
							word4.equalsIgnoreCase("locate") ||
							word4.equalsIgnoreCase("ltrim") ||
							word4.equalsIgnoreCase("replace") ||
							word4.equalsIgnoreCase("rtrim") ||
							word4.equalsIgnoreCase("space") ||
							//Numeric Functions
							word4.equalsIgnoreCase("abs") ||
							word4.equalsIgnoreCase("acos") ||
							word4.equalsIgnoreCase("asin") ||
							word4.equalsIgnoreCase("atan") ||
							word4.equalsIgnoreCase("atan2") ||
							word4.equalsIgnoreCase("cos") ||
							word4.equalsIgnoreCase("cot") ||
							word4.equalsIgnoreCase("degrees") ||
							word4.equalsIgnoreCase("floor") ||
							word4.equalsIgnoreCase("log10") ||
							word4.equalsIgnoreCase("mod") ||
							word4.equalsIgnoreCase("pi") ||
							word4.equalsIgnoreCase("power") ||
							word4.equalsIgnoreCase("radians") ||
							word4.equalsIgnoreCase("round") ||
							word4.equalsIgnoreCase("sign") ||
							word4.equalsIgnoreCase("sin") ||
							word4.equalsIgnoreCase("sqrt") ||
							word4.equalsIgnoreCase("tan") ||
							word4.equalsIgnoreCase("truncate") ||
							//Date/Time functions
							word4.equalsIgnoreCase("dayname") ||
							word4.equalsIgnoreCase("dayofyear") ||
							word4.equalsIgnoreCase("dayofmonth") ||
							word4.equalsIgnoreCase("monthname") ||
							word4.equalsIgnoreCase("quarter") ||
							word4.equalsIgnoreCase("week") ||
							word4.equalsIgnoreCase("year") ||
							word4.equalsIgnoreCase("month") ||
							word4.equalsIgnoreCase("hour") ||
							word4.equalsIgnoreCase("minute") ||
							word4.equalsIgnoreCase("second") ||
							word4.equalsIgnoreCase("user")
							) {
						new_name = word4;
					} else if (
							word4.equalsIgnoreCase("char")) {
						new_name = "chr";
					} else if (
							word4.equalsIgnoreCase("char_length")) {
						new_name = "length";
					} else if (
							word4.equalsIgnoreCase("character_length")) {
						new_name = "length";
					} else if (
							word4.equalsIgnoreCase("insert")) {
						new_name = "insstr";
					} else if (
							word4.equalsIgnoreCase("lcase")) {
						new_name = "lower";
					} else if (
							word4.equalsIgnoreCase("left")) {
						new_name = "leftstr";
					} else if (
							word4.equalsIgnoreCase("octet_length")) {
						new_name = "length";
					} else if (
							word4.equalsIgnoreCase("repeat")) {
						new_name = "repeatstr";
					} else if (
							word4.equalsIgnoreCase("right")) {
						new_name = "rightstr";
					} else if (
							word4.equalsIgnoreCase("substring")) {
						new_name = "substr";
					} else if (
							word4.equalsIgnoreCase("ucase")) {
						new_name = "upper";
					} else if (
							word4.equalsIgnoreCase("ceiling")) {
						new_name = "ceil";
					} else if (
							word4.equalsIgnoreCase("log")) {
						new_name = "ln";
					} else if (
							word4.equalsIgnoreCase("current_timestamp")) {
						new_name = "sysdate";
					} else if (
							word4.equalsIgnoreCase("dayofmonth")) {
						new_name = "datepart";
						addedArg = ",'DD'";
					} else if (
							word4.equalsIgnoreCase("dayofweek")) {
						new_name = "weekday";
					} else if (
							word4.equalsIgnoreCase("hour")) {
						new_name = "datepart";
						addedArg = ",'HH'";
					} else if (
							word4.equalsIgnoreCase("minute")) {
						new_name = "datepart";
						addedArg = ",'MI'";
					} else if (
							word4.equalsIgnoreCase("month")) {
						new_name = "datepart";
						addedArg = ",'MM'";
					} else if (
							word4.equalsIgnoreCase("now")) {
						new_name = "sysdate";
					} else if (
							word4.equalsIgnoreCase("second")) {
						new_name = "datepart";
						addedArg = ",'SS'";
					} else if (
							word4.equalsIgnoreCase("year")) {
						new_name = "datepart";
						addedArg = ",'YYYY'";
					} else if (
							word4.equalsIgnoreCase("ifnull")) {
						new_name = "nvl";
					} else if (
							word4.equalsIgnoreCase("database")) {
						new_name = "cur_database";
					} else if (
							word4.equalsIgnoreCase("convert")) {
						// For {fn convert(x, SQL_INTEGER)} the word at i-2, just before ')', is
						// SQL_INTEGER and becomes INT; a type name that toDmType does not list
						// stays unchanged.
						new_name = function_name;
						// the type name is the last argument, the token before ")"
						new_para = toDmType((String)sqlWordList.get(i - 2));
						if (new_para != null)
							sqlWordList.set(i - 2, new_para);
					} else {
						new_name = function_name;
					}

					// The comparison is case-sensitive, but pass-through names are the very same
					// string, so only renamed functions are swapped. Removing and then adding at
					// j+2 keeps every later index, including i, where it was.
					if (!function_name.equals(new_name)) {
						sqlWordList.remove(j + 2);
						sqlWordList.add(j + 2, new_name);
					}

					if (addedArg != null) {
						// No edit in this branch has changed the list length, so i still points at
						// '}' and i-1 at ')', and the extra argument becomes the last argument of
						// the call.
						sqlWordList.add(i - 1, addedArg);
						// Cleared so an extra argument from one escape never carries into the
						// next.
						addedArg = null;
					}
				} else {
					// unknown escape keyword: leave it untouched
					continue;
				}

				boolean breakFlag = false;
				// Earlier edits shift indexes. This pass therefore finds the first '}' in the
				// edited list that has a '{' before it, leaving i on that '}' and j on the nearest
				// such '{'.
				for (i = 0; i < len; i++) {
					word = (String)sqlWordList.get(i); //i = the last }
					if (word.equals("}")) {
						for (j = i - 1; j >= 0; j--) {
							word4 = (String)sqlWordList.get(j);
							if (word4.equals("{")) {
								breakFlag = true;
								break;
							}
						}
					}
					if (breakFlag) {
						break;
					}
				} //i

				// Removal runs from the highest index down so j and j+1 stay valid. For '{' 'fn'
				// 'upper' '(' 'a' ')' '}' with j=0 and i=6, indexes 6, 1 and 0 are removed,
				// leaving 'upper' '(' 'a' ')'. For 'escape' the keyword stays.
				sqlWordList.remove(i); //delete last }
				if (isEscape == false)
					sqlWordList.remove(j + 1);
				sqlWordList.remove(j);
				// restart the scan over the updated list
				i = 0;
				// len must follow the list size because each pass adds or removes words.
				len = sqlWordList.size();
			}
		}

		// combine all the words together
		int flag = 0;
		// Each word is followed by one space, with the two exceptions handled below.
		String sqlStr = "";
		char[] charBuf = null;
		len = sqlWordList.size();
		sqlWords = new String[len];
		for (i = 0; i < len; i++) {
			sqlWords[i] = (String)sqlWordList.get(i);
		}

		for (i = 0; i < len; i++) {
			word = sqlWords[i];
			if (word.equals(".")) {
				// A '.' overwrites the space written after the previous word, joining qualified
				// names: words t, '.', c become "t.c " instead of "t . c ".
				if (sqlStr.charAt(sqlStr.length() - 1) == ' ') {
					charBuf = sqlStr.toCharArray();
					charBuf[sqlStr.length() - 1] = '.';
					sqlStr = new String(charBuf);
					continue;
				}
			} else if (word.equals("'")) {
				// flag is 1 between an opening and a closing quote word. The opening quote and the
				// words inside get no space after them, and the closing quote gets one, so the
				// words quote, a, b, quote join as 'ab' followed by a space.
				flag++;
				flag = flag % 2;
				if (flag == 1) {
					sqlStr += word;
					continue;
				} else {
					sqlStr += word;
					sqlStr += " ";
					continue;
				}
			}
			sqlStr += word;
			if (flag % 2 == 0) {
				sqlStr += " ";
			}

		}

		return sqlStr;

	}

	/**
	 * Maps an SQL_-prefixed type name, compared without regard to case, to the type text written
	 * into CONVERT. Returns null when the name is not listed.
	 */
	private static String toDmType(String sqlType) {
		String dType = null;
		if (sqlType.equalsIgnoreCase("SQL_CHAR")) {
			dType = "CHAR";
		} else if (sqlType.equalsIgnoreCase("SQL_VARCHAR")) {
			dType = "VARCHAR";
		} else if (sqlType.equalsIgnoreCase("SQL_LONGVARCHAR")) {
			dType = "TEXT";
		} else if (sqlType.equalsIgnoreCase("SQL_DECIMAL")) {
			// SQL_DECIMAL and SQL_NUMERIC both become DECIMAL with precision 38 and scale 4.
			dType = "DECIMAL(38,4)";
		} else if (sqlType.equalsIgnoreCase("SQL_NUMERIC")) {
			dType = "DECIMAL(38,4)";
		} else if (sqlType.equalsIgnoreCase("SQL_BIT")) {
			dType = "BIT";
		} else if (sqlType.equalsIgnoreCase("SQL_TINYINT")) {
			dType = "TINYINT";
		} else if (sqlType.equalsIgnoreCase("SQL_SMALLINT")) {
			dType = "SMALLINT";
		} else if (sqlType.equalsIgnoreCase("SQL_INTEGER")) {
			dType = "INT";
		} else if (sqlType.equalsIgnoreCase("SQL_BIGINT")) {
			dType = "BIGINT";
		} else if (sqlType.equalsIgnoreCase("SQL_REAL")) {
			dType = "REAL";
		} else if (sqlType.equalsIgnoreCase("SQL_FLOAT")) {
			dType = "DOUBLE";
		} else if (sqlType.equalsIgnoreCase("SQL_DOUBLE")) {
			dType = "DOUBLE";
		} else if (sqlType.equalsIgnoreCase("SQL_BINARY")) {
			dType = "BINARY";
		} else if (sqlType.equalsIgnoreCase("SQL_LONGVARBINARY")) {
			dType = "IMAGE";
		} else if (sqlType.equalsIgnoreCase("SQL_TYPE_DATE")) {
			dType = "DATE";
		} else if (sqlType.equalsIgnoreCase("SQL_TYPE_TIME")) {
			dType = "TIME";
		} else if (sqlType.equalsIgnoreCase("SQL_TYPE_TIMESTAMP")) {
			dType = "TIMESTAMP";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_YEAR")) {
			dType = "INTERVAL YEAR";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_MONTH")) {
			dType = "INTERVAL MONTH";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_YEAR_TO_MONTH")) {
			dType = "INTERVAL YEAR TO MONTH";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_DAY")) {
			dType = "INTERVAL DAY";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_DAY_TO_HOUR")) {
			dType = "INTERVAL DAY TO HOUR";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_DAY_TO_MINUTE")) {
			dType = "INTERVAL DAY TO MINUTE";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_DAY_TO_SECOND")) {
			dType = "INTERVAL DAY TO SECOND";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_HOUR")) {
			dType = "INTERVAL HOUR";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_HOUR_TO_MINUTE")) {
			dType = "INTERVAL HOUR TO MINUTE";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_HOUR_TO_SECOND")) {
			dType = "INTERVAL HOUR TO SECOND";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_MINUTE")) {
			dType = "INTERVAL MINUTE";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_MINUTE_TO_SECOND")) {
			dType = "INTERVAL MINUTE TO SECOND";
		} else if (sqlType.equalsIgnoreCase("SQL_INTERVAL_SECOND")) {
			dType = "INTERVAL SECOND";
		} else if (sqlType.equalsIgnoreCase("SQL_DATE")) {
			dType = "DATE";
		} else if (sqlType.equalsIgnoreCase("SQL_TIME")) {
			dType = "TIME";
		} else if (sqlType.equalsIgnoreCase("SQL_TIMESTAMP")) {
			// SQL_TIMESTAMP maps to DATETIME, while SQL_TYPE_TIMESTAMP above maps to TIMESTAMP.
			dType = "DATETIME";
		} else if (sqlType.equalsIgnoreCase("SQL_VARBINARY")) {
			dType = "VARBINARY";
		}

		return dType;
	}
}
