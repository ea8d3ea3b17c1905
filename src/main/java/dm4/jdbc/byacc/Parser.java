/*
 * Collects the statements of a SQL text. parse_it reloads the keyword table and runs Yylex, which
 * is handed this parser, until it returns 0. It closes a statement on each ';' token and once more
 * at the end. Words arrive through sqlword_lst_add into the working lists words and pos, and
 * endSql moves them into per-statement lists. Results and errors pile up across calls until
 * parser_deinit clears them.
 */
package dm4.jdbc.byacc;

import java.io.Reader;
import java.util.ArrayList;

/**
 * Drives Yylex over a text and keeps, per statement (statements end at ';'), the words the lexer
 * reports with their positions, and the statement's type: 1 for INSERT, 0 otherwise.
 */
public class Parser {

	/**
	 * sqlWords, sqlPos and sqls grow together in endSql, so index n in each of them describes the
	 * same statement.
	 */
	ArrayList sqlWords = new ArrayList();
	ArrayList sqlPos = new ArrayList();
	ArrayList sqls = new ArrayList();
	ArrayList errors = new ArrayList();
	ArrayList words = new ArrayList();
	ArrayList pos = new ArrayList();

	public void parser_deinit() {
		sqlWords.clear();
		sqlPos.clear();
		sqls.clear();
		errors.clear();
		words.clear();
		pos.clear();
	}

	/**
	 * Returns the number of errors: 0 when the whole text was scanned.
	 */
	public long parse_it(Reader reader) {
		try {
			LexKeyW.LexInit();
			Yylex lexer = new Yylex(reader, this);
			int token;
			while ((token = lexer.yylex()) != 0) {
				if (token == ';')
					endSql();
			}
			if (lexer.lex_error.errmsg != null)
				errors.add(lexer.lex_error.errmsg);
			// Flushes a last statement that had no closing ';'; endSql does nothing when no words
			// are pending.
			endSql();
		} catch (Throwable e) {
			errors.add(String.valueOf(e));
		}
		return errors.size();
	}

	public void sqlword_lst_add(String word, int position) {
		if (word.equals(";"))
			return;
		words.add(word);
		pos.add(Integer.valueOf(position));
	}

	private void endSql() {
		if (words.isEmpty())
			return;
		sqlWords.add(words.toArray(new String[words.size()]));
		int[] p = new int[pos.size()];
		for (int i = 0; i < p.length; i++)
			p[i] = ((Integer) pos.get(i)).intValue();
		sqlPos.add(p);
		sqls.add(String.join(" ", words));
		words = new ArrayList();
		pos = new ArrayList();
	}

	public int getSqlNum() {
		return sqls.size();
	}

	public int getSqlType(int nth) {
		if (nth >= sqls.size())
			return 0;
		// Only the first word decides, ignoring case: "Insert into t values (1)" gives 1.
		return getSqlWordList(nth)[0].equalsIgnoreCase("INSERT") ? 1 : 0;
	}

	public String getSql(int nth) {
		return (String) sqls.get(nth);
	}

	public String[] getSqlWordList(int nth) {
		return (String[]) sqlWords.get(nth);
	}

	public int[] getSqlWordPos(int nth) {
		return (int[]) sqlPos.get(nth);
	}

	public int getParseErrNum() {
		return errors.size();
	}

	public String getParseErrInfo(int nth) {
		return (String) errors.get(nth);
	}
}
