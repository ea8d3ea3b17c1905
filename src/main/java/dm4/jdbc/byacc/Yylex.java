/*
 * Splits SQL-like text read from a Reader into tokens with a table-driven state machine, choosing
 * the longest match at each position and running a numbered action for it. The DFA is driven by
 * four static tables (character classes, row offsets, transitions, state attributes), and
 * actionMap picks the action, which may switch the lexical state with yybegin, collect quoted text
 * through startlit and addlit, fill lex_token and return a token code. Every action first appends
 * the matched text to inputbuf, and when a Parser is attached each token's text is also passed to
 * sqlword_lst_add. getStartAndEndVec drives yylex to the end and turns line and column positions
 * into character offsets within sourceText, collecting token and comment spans in ranges.
 */
package dm4.jdbc.byacc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;
import java.util.Vector;

public class Yylex {

	public static final int YYEOF = -1;
	private static final int BUFFER_SIZE = 16384;
	/**
	 * Lexical start states passed to yybegin; yylex also uses the current one as the starting DFA
	 * state, and its end-of-input switch reports a separate error for most of them.
	 */
	public static final int xq = 5;
	public static final int xbit = 1;
	public static final int YYINITIAL = 0;
	public static final int xh = 4;
	public static final int xsb = 8;
	public static final int xd = 3;
	public static final int xc = 2;
	public static final int xinc = 6;
	public static final int xrf = 7;
	private static final String CMAP_PACKED = "";

	private static final char[] charMap = unpackCharMap();

	/**
	 * Expands (count, value) character pairs, writing value count times; the do-while writes at
	 * least one copy even when count is 0, and the loop reads a fixed 116 packed characters, that
	 * is 58 pairs.
	 */
	private static char[] unpackCharMap() {
		char map[] = new char[65536];
		int i = 0;
		int j = 0;
		while (i < 116) {
			int count = CMAP_PACKED.charAt(i++);
			char value = CMAP_PACKED.charAt(i++);
			do
				map[j++] = value;
			while (--count > 0);
		}
		return map;
	}

	/**
	 * Maps an accepting DFA state to the action number used by the switch in yylex.
	 */
	private static final int actionMap[] = unpackActionMap();
	private static final String ACTION_PACKED = "";

	private static int[] unpackActionMap() {
		int result[] = new int[68];
		int offset = 0;
		offset = unpackActionMap("", offset, result);
		return result;
	}

	/**
	 * Run-length decoder that returns the index just past the last value written, so further
	 * chunks could be appended by chaining calls; e.g. pairs (3, 5) and (1, 2) at offset 0 write
	 * 5, 5, 5, 2 and return 4.
	 */
	private static int unpackActionMap(String packed, int offset, int result[]) {
		int i = 0;
		int j = offset;
		int l = packed.length();
		do {
			if (i >= l)
				break;
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);
			do
				result[j++] = value;
			while (--count > 0);
		} while (true);
		return j;
	}

	/**
	 * Base offset of each DFA state's row in transitions.
	 */
	private static final int rowMap[] = unpackRowMap();
	private static final String ROW_MAP_PACKED = "";

	private static int[] unpackRowMap() {
		int result[] = new int[68];
		int offset = 0;
		offset = unpackRowMap("", offset, result);
		return result;
	}

	/**
	 * Each entry takes two packed chars, the high 16 bits then the low 16 bits; chars 0x0001 and
	 * 0x0002 give 0x00010002, which is 65538.
	 */
	private static int unpackRowMap(String packed, int offset, int result[]) {
		int i = 0;
		int j = offset;
		int l = packed.length();
		do {
			if (i >= l)
				break;
			int high = packed.charAt(i++) << 16;
			result[j++] = high | packed.charAt(i++);
		} while (true);
		return j;
	}

	/**
	 * Next-state table indexed by rowMap[state] plus charMap[c]; -1 means no transition.
	 */
	private static final int transitions[] = unpackTransitions();
	private static final String TRANS_PACKED = "";

	private static int[] unpackTransitions() {
		int result[] = new int[1333];
		int offset = 0;
		offset = unpackTransitions("", offset, result);
		return result;
	}

	/**
	 * Stores each value minus one, so a packed 0 becomes -1, the no-transition mark; the pair (2,
	 * 0) writes -1, -1.
	 */
	private static int unpackTransitions(String packed, int offset, int result[]) {
		int i = 0;
		int j = offset;
		int l = packed.length();
		do {
			if (i >= l)
				break;
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);
			value--;
			do
				result[j++] = value;
			while (--count > 0);
		} while (true);
		return j;
	}

	/**
	 * Indexes into ERROR_MESSAGES; scanError falls back to index 0 for any code outside the array.
	 */
	private static final int ZZ_UNKNOWN_ERROR = 0;
	private static final int ZZ_NO_MATCH = 1;
	private static final int ZZ_PUSHBACK_2BIG = 2;
	private static final String ERROR_MESSAGES[] = {
			"Unkown internal scanner error", "Error: could not match input",
			"Error: pushback value was too large" };
	/**
	 * Per-state flags read by yylex: value 1 marks an accepting state and value 8 ends the scan at
	 * once after accepting.
	 */
	private static final int attributes[] = unpackAttributes();

	private static final String ATTRIBUTE_PACKED = "";

	private static int[] unpackAttributes() {
		int result[] = new int[68];
		int offset = 0;
		offset = unpackAttributes("", offset, result);
		return result;
	}

	private static int unpackAttributes(String packed, int offset, int result[]) {
		int i = 0;
		int j = offset;
		int l = packed.length();
		do {
			if (i >= l)
				break;
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);
			do
				result[j++] = value;
			while (--count > 0);
		} while (true);
		return j;
	}

	/**
	 * Buffer window: startRead is the start of the current match, markedPos the end of the last
	 * accepted match, currentPos the scan position and endRead the end of valid characters; refill
	 * shifts all of them together.
	 */
	private Reader reader;
	private int dfaState;
	private int lexicalState = 0;
	private char buffer[] = new char[BUFFER_SIZE];
	private int markedPos;
	private int lastPos;
	private int currentPos;
	private int startRead;
	private int endRead;
	/**
	 * Line and column of the start of the current match; yylex advances them over the previous
	 * match at the start of each pass.
	 */
	int yyline;
	private int yychar;
	private int yycolumn;
	private boolean atBol = true;
	private boolean atEof;
	private boolean eofDone;

	/**
	 * Position of a nested comment opener, set by case 30 and used then reset to 0 by case 31.
	 */
	private int commentStartLine = 0;
	private int commentStartColumn = 0;

	/**
	 * Full text the line and column numbers are mapped onto to get character offsets; case 31
	 * records no comment range when it is null or empty.
	 */
	private String sourceText = "";
	/**
	 * Set when a keyword token is returned, copied into the next range by recordRange and then
	 * cleared.
	 */
	private boolean keywordFlag = false;
	/**
	 * Each element is a four-element Vector: start offset, end offset, keyword flag, comment flag.
	 */
	private Vector ranges = new Vector();
	private Parser parser = null;

	/**
	 * Parser-driven use: every token is reported to yyparser, and with sourceText empty no comment
	 * ranges are recorded.
	 */
	public Yylex(Reader r, Parser yyparser) {
		this(r);
		sourceText = "";
		parser = yyparser;
	}

	/**
	 * Range-collecting use: s must hold the text the reader delivers so offsets line up;
	 * LexKeyW.LexInit runs before any keyword lookup.
	 */
	public Yylex(Reader r, String s) {
		this(r);
		sourceText = s;
		LexKeyW.LexInit();
	}

	public final int MAX_INCLUDE_DEPTH = 100;
	/**
	 * At end of input in YYINITIAL yylex decrements this and returns 0 once it goes negative, so
	 * starting at 0 the first end of input ends scanning.
	 */
	int include_stack_ptr = 0;
	byte fn_stack[] = new byte[MAX_INCLUDE_DEPTH];
	int ln_stack[] = new int[MAX_INCLUDE_DEPTH];
	byte file_name[] = null;
	LexToken lex_token = new LexToken();
	LexError lex_error = new LexError();
	/**
	 * Nesting depth of block comments: case 24 sets it to 0, case 30 raises it, and case 31 lowers
	 * it or, at 0, returns to YYINITIAL.
	 */
	int xcdepth = 0;
	/**
	 * Raw text of every match, appended by YY_USER_ACTION and handed out and cleared by
	 * lex_rec_sql.
	 */
	String inputbuf = "";

	int inputbuf_len = 0;

	/**
	 * Returns the given string, or an empty string when it is null or starts
	 * with a NUL character.
	 */
	static String lex_scanstr(String str) {
		if (str != null && str.charAt(0) != 0)
			return str;
		else
			return "";
	}

	/**
	 * Records the error and returns 0, the same value yylex returns at end of input, so
	 * getStartAndEndVec stops on the first lexical error; e.g. an empty quoted identifier yields 0
	 * with errcode -5.
	 */
	public int LEXERR(int errcode, String errmsg) {
		lex_error.errcode = errcode;
		lex_error.errmsg = errmsg;
		lex_token.token = 0;
		return 0;
	}

	String lex_litbuf = null;
	int lex_litleng = 0;
	int lex_litbufsize = 0;

	/**
	 * Called at the start of nearly every action so inputbuf mirrors all scanned text, skipped
	 * text included; it always returns 1.
	 */
	public int YY_USER_ACTION() {
		return strcat_input();
	}

	int strcat_input() {
		inputbuf += yytext();
		return 1;
	}

	/**
	 * Removes from inputbuf the part of the current match past its first n characters; it must run
	 * before yypushback because it measures the match through yytext(), e.g. match "<--" with n 1
	 * cuts 2 characters.
	 */
	void my_yyless(int n) {
		int n_cut;
		n_cut = yytext().length();
		n_cut -= n;
		int size = inputbuf.length();
		inputbuf = inputbuf.substring(0, size - n_cut);
	}

	/**
	 * * startlit - reset literal buffer
	 */
	void startlit() {
		lex_litbufsize = 0;
		lex_litleng = 0;
		lex_litbuf = null;
	}

	/**
	 * 
	 * * addlit --* add text to the literal buffer Parameters:* ytext - text to
	 * add* yleng - length of text
	 * 
	 * @param ytext
	 * @param yleng
	 */
	void addlit(String ytext, int yleng) {
		// lex_litbuf stays null until the first add, which is why closing actions test it for null
		// as well as for length 0.
		String buf;
		buf = ytext.substring(0, yleng);
		if (lex_litbuf == null)
			lex_litbuf = buf;
		else
			lex_litbuf += buf;
		lex_litleng += yleng;
	}

	int LEX_MAX_N_BUFFER = 8192;

	String lex_rec_sql() {
		String sql;
		sql = inputbuf;
		inputbuf = "";
		return sql;
	}

	/**
	 * Calls yylex until it returns 0, at end of input or on an error, recording a range after
	 * every other token; an IOException ends the loop early, and ranges is returned as is, so it
	 * keeps growing across calls.
	 */
	public Vector getStartAndEndVec() {
		try {
			while (yylex() != 0)
				recordRange();
		} catch (java.io.IOException ex) {
			System.out.println("");
		}
		return ranges;
	}

	private void recordRange() {
		Vector tmp = new Vector();
		int chars = 0;
		int line = yyline;
		String s = sourceText;
		char[] sInChar = s.toCharArray();
		while (line > 0) {
			if (sInChar[chars++] == '\n') {
				line--;
			}

		}
		tmp.add(new Integer(chars + yycolumn));
		tmp.add(new Integer(chars + yycolumn + yylength()));
		tmp.add(new Boolean(keywordFlag));
		tmp.add(new Boolean(false));
		ranges.add(tmp);
		keywordFlag = false;
	}

	Yylex(Reader in) {
		reader = in;
	}

	Yylex(InputStream in) {
		this(new InputStreamReader(in));
	}

	/**
	 * Slides the unconsumed text down to index 0 first, shifting every position by startRead; if
	 * the scan still reaches the end of the array, one match fills the whole buffer, so it is
	 * doubled. Returns true only when the reader reports end of stream; e.g. startRead 10000 and
	 * endRead 16384 move 6384 chars and leave endRead at 6384.
	 */
	private boolean refill() throws IOException {
		if (startRead > 0) {
			System.arraycopy(buffer, startRead, buffer, 0, endRead - startRead);
			endRead -= startRead;
			currentPos -= startRead;
			markedPos -= startRead;
			lastPos -= startRead;
			startRead = 0;
		}
		if (currentPos >= buffer.length) {
			char newBuffer[] = new char[currentPos * 2];
			System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
			buffer = newBuffer;
		}
		int numRead = reader.read(buffer, endRead, buffer.length - endRead);
		if (numRead < 0) {
			return true;
		} else {
			endRead += numRead;
			return false;
		}
	}

	/**
	 * Setting endRead to startRead drops any buffered unread text.
	 */
	public final void yyclose() throws IOException {
		atEof = true;
		endRead = startRead;
		if (reader != null)
			reader.close();
	}

	/**
	 * Lets one scanner read a new input; the buffer array is kept at its current size.
	 */
	public final void yyreset(Reader reader) {
		this.reader = reader;
		atBol = true;
		atEof = false;
		startRead = 0;
		endRead = 0;
		lastPos = 0;
		markedPos = 0;
		currentPos = 0;
		yycolumn = 0;
		yychar = 0;
		yyline = 0;
		lexicalState = 0;
	}

	public final int yystate() {
		return lexicalState;
	}

	public final void yybegin(int newState) {
		lexicalState = newState;
	}

	/**
	 * Builds a new String on every call and is valid only until the next yylex pass moves
	 * startRead.
	 */
	public final String yytext() {
		return new String(buffer, startRead, markedPos - startRead);
	}

	public final char yycharat(int pos) {
		return buffer[startRead + pos];
	}

	public final int yylength() {
		return markedPos - startRead;
	}

	/**
	 * Always throws an Error, so scanning cannot resume after it.
	 */
	private void scanError(int errorCode) {
		String message;
		try {
			message = ERROR_MESSAGES[errorCode];
		} catch (ArrayIndexOutOfBoundsException e) {
			message = ERROR_MESSAGES[0];
		}
		throw new Error(message);
	}

	public void yypushback(int number) {
		if (number > yylength())
			scanError(ZZ_PUSHBACK_2BIG);
		markedPos -= number;
	}

	/**
	 * Guards yyclose so repeated end-of-input passes close the reader only once.
	 */
	private void closeOnce() throws IOException {
		if (!eofDone) {
			eofDone = true;
			yyclose();
		}
	}

	/**
	 * Each pass of the outer loop advances line and column over the previous match, runs the DFA
	 * from the current lexical state to find the longest match and executes its action; actions
	 * that break start another pass, skipping that text, while a return hands back a token code.
	 * Fields are copied into locals and must be reloaded after every refill, which can replace the
	 * buffer and shift positions.
	 */
	public int yylex() throws IOException {
		int zzEndReadL = endRead;
		char zzBufferL[] = buffer;
		char zzCMapL[] = charMap;
		int zzTransL[] = transitions;
		int zzRowMapL[] = rowMap;
		int zzAttrL[] = attributes;
		do {
			int zzMarkedPosL = markedPos;
			// True right after '\r', so a following '\n' in the same match is not counted as a
			// second line break.
			boolean zzR = false;
			int zzCurrentPosL = startRead;
			// update line and column counters over the previous match
			while (zzCurrentPosL < zzMarkedPosL) {
				switch (zzBufferL[zzCurrentPosL]) {
				case '\n':
					if (zzR) {
						zzR = false;
						break;
					}
					yyline++;
					yycolumn = 0;
					break;

				// Vertical tab, form feed, NEL and the Unicode line and paragraph separators each
				// count as one line break.
				case '\013':
				case '\f':
				case '\205':
				case '\u2028':
				case '\u2029':
					yyline++;
					yycolumn = 0;
					zzR = false;
					break;

				case '\r':
					yyline++;
					yycolumn = 0;
					zzR = true;
					break;

				default:
					zzR = false;
					yycolumn++;
					break;
				}
				zzCurrentPosL++;
			}
			// a CR followed by LF counts as a single line break
			if (zzR) {
				boolean zzPeek;
				if (zzMarkedPosL < zzEndReadL)
					zzPeek = zzBufferL[zzMarkedPosL] == '\n';
				else if (atEof)
					zzPeek = false;
				else {
					boolean eof = refill();
					zzMarkedPosL = markedPos;
					zzBufferL = buffer;
					if (eof)
						zzPeek = false;
					else
						zzPeek = zzBufferL[zzMarkedPosL] == '\n';
				}
				if (zzPeek)
					yyline--;
			}
			// -1 means no accepting state has been reached yet.
			int zzAction = -1;
			startRead = zzMarkedPosL;
			currentPos = zzMarkedPosL;
			zzCurrentPosL = zzMarkedPosL;
			int zzState = dfaState = lexicalState;
			int zzInput;
			do {

				int zzNext;
				// When the buffer is used up, positions are saved to fields before refill moves
				// them and are read back afterwards; end of stream ends the match with input -1.
				if (zzCurrentPosL < zzEndReadL)
					zzInput = zzBufferL[zzCurrentPosL++];
				else if (atEof) {
					zzInput = -1;
					break;
				} else {
					currentPos = zzCurrentPosL;
					markedPos = zzMarkedPosL;
					boolean eof = refill();
					zzCurrentPosL = currentPos;
					zzMarkedPosL = markedPos;
					zzBufferL = buffer;
					zzEndReadL = endRead;
					if (eof) {
						zzInput = -1;
						break;
					} else {
						zzInput = zzBufferL[zzCurrentPosL++];
					}
				}
				// Example: with rowMap[state] 40 and a character class of 3, the next state is
				// transitions[43].
				if ((zzNext = zzTransL[zzRowMapL[zzState] + zzCMapL[zzInput]]) == -1)
					break;
				dfaState = zzState = zzNext;
				int zzAttributes = zzAttrL[zzState];
				// An accepting state records the action and match end so a later failed transition
				// falls back to the longest accepted match.
				if ((zzAttributes & 1) == 1) {
					zzAction = zzState;
					zzMarkedPosL = zzCurrentPosL;
					if ((zzAttributes & 8) == 8)
						break;
				}
			} while (true);
			// Characters read past the last accepted state are not consumed and will be scanned
			// again.
			markedPos = zzMarkedPosL;
			// A negative action, meaning nothing was accepted, goes to default.
			switch (zzAction < 0 ? zzAction : actionMap[zzAction]) {

			// Adds the matched text to the literal buffer and keeps scanning in the same state.
			case 1:
				YY_USER_ACTION();
				addlit(yytext(), yylength());
				break;

			// Single-character token whose code is the character itself, e.g. "(" returns 40.
			case 2:
				YY_USER_ACTION();
				lex_token.token = yytext().charAt(0);
				if (parser != null)
					parser.sqlword_lst_add(yytext(), currentPos);
				return yytext().charAt(0);

			// Keywords return their own code; anything else is an identifier, token 263, cut to
			// 128 characters and uppercased with Locale.ROOT so the result does not depend on the
			// default locale, e.g. "myCol" becomes "MYCOL".
			case 3:
				YY_USER_ACTION();
				int keycode;
				if ((keycode = LexKeyW.lexLookupKeyword(yytext())) != -1) {
					lex_token.token = keycode;
					if (parser != null)
						parser.sqlword_lst_add(yytext(), currentPos);
					keywordFlag = true;
					return keycode;
				}
				lex_token.token = 263;
				lex_token.ids = yytext();
				if (lex_token.ids.length() > 128)
					lex_token.ids = lex_token.ids.substring(0, 128);
				lex_token.ids = lex_token.ids.toUpperCase(Locale.ROOT);
				if (parser != null)
					parser.sqlword_lst_add(lex_token.ids, currentPos);
				return 263;

			// Enters a quoted-text state with an empty literal buffer, which the closing action
			// then reads.
			case 4:
				YY_USER_ACTION();
				yybegin(xq);
				startlit();
				break;

			case 5:
				YY_USER_ACTION();
				break;

			case 6:
				YY_USER_ACTION();
				yybegin(xd);
				startlit();
				break;

			case 7:
				YY_USER_ACTION();
				yybegin(xsb);
				startlit();
				break;

			// A literal too big for a long, such as 20 nines above 9223372036854775807, throws
			// NumberFormatException and comes back as token 267 with a double value.
			case 8:
				YY_USER_ACTION();
				long val;
				try {
					val = new Long(yytext()).longValue();
				} catch (NumberFormatException ex) {
					lex_token.token = 267;
					lex_token.value_real = new Double(yytext());
					lex_token.value_str = yytext();
					if (parser != null)
						parser.sqlword_lst_add(lex_token.value_str, currentPos);
					return 267;
				}

				lex_token.token = 262;
				lex_token.value_int = val;
				if (parser != null)
					parser.sqlword_lst_add(yytext(), currentPos);
				return 262;

			case 9:
				YY_USER_ACTION();
				break;

			case 10:
				YY_USER_ACTION();
				int nchars = yylength();
				int pos1 = yytext().indexOf("/*");
				int pos2 = yytext().indexOf("--");
				if (pos1 >= 0 && pos2 >= 0) {
					if (pos1 > pos2)
						pos1 = pos2;
				} else if (pos1 < 0)
					pos1 = pos2;
				if (pos1 >= 0)
					nchars = pos1;
				if (yytext().charAt(0) == '|' && yytext().charAt(1) == '|') {
					lex_token.token = 517;
					if (parser != null)
						parser.sqlword_lst_add("||", currentPos);
					return 517;
				}
				// drop trailing '+'/'-' unless an earlier character is in the
				// special set
				while (nchars > 1
						&& (yytext().charAt(nchars - 1) == '+' || yytext()
								.charAt(nchars - 1) == '-')) {
					int ic;
					for (ic = nchars - 2; ic >= 0
							&& "".indexOf(yytext().charAt(ic)) < 0; ic--)
						;

					if (ic >= 0)
						break;
					nchars--;
				}
				// my_yyless must precede yypushback, since both work from the length of the
				// current match.
				if (nchars < yylength()) {
					my_yyless(nchars);
					yypushback(yytext().length() - nchars);
					if (nchars == 1
							&& "".indexOf(yytext().charAt(0)) >= 0) {
						lex_token.token = yytext().charAt(0);
						if (parser != null)
							parser.sqlword_lst_add(yytext(), currentPos);
						return yytext().charAt(0);
					}
				}
				// "!=" is reported as "<>" so both spellings reach the parser as one operator.
				if (yytext().equals("!=")) {
					lex_token.opstr = "<>";
				} else
					lex_token.opstr = yytext();
				lex_token.token = 266;
				if (parser != null)
					parser.sqlword_lst_add(lex_token.opstr, currentPos);
				return 266;

			// At end of input this state is not an error: it returns to YYINITIAL and keeps
			// scanning.
			case 11:
				YY_USER_ACTION();
				yybegin(xrf);
				break;

			// Skips the first character of the literal buffer, and the rest must be only 0 and 1,
			// so "x101" passes and "x12" fails with code -1.
			case 12:
				YY_USER_ACTION();
				yybegin(YYINITIAL);
				if (!lex_litbuf.substring(1).matches("[01]*")) {
					yybegin(YYINITIAL);
					return LEXERR(-1, "invalid bit string input:");
				}
				lex_token.value_str = lex_litbuf;
				lex_token.token = 264;
				if (parser != null)
					parser.sqlword_lst_add(lex_token.value_str, currentPos);
				return 264;

			case 13:
				YY_USER_ACTION();
				break;

			case 14:
				YY_USER_ACTION();
				addlit(yytext(), yylength());
				break;

			// Closes a double-quoted identifier: an empty one is rejected, longer ones are cut to
			// 128 characters, case is kept unlike case 3, and the parser gets it wrapped in quotes
			// again.
			case 15:
				YY_USER_ACTION();
				yybegin(YYINITIAL);
				if (lex_litbuf == null || lex_litbuf.length() == 0) {
					yybegin(YYINITIAL);
					return LEXERR(-5, "zero-length delimited identifier");
				}
				if (lex_litbuf.length() >= 128)
					lex_litbuf = lex_litbuf.substring(0, 128);
				lex_token.token = 263;
				lex_token.ids = lex_litbuf;
				if (parser != null)
					parser.sqlword_lst_add("\"" + lex_token.ids + "\"",
							currentPos);
				return 263;

			// Parses the collected digits in base 16, e.g. "1F" gives 31; values beyond a signed
			// long are reported as error -3.
			case 16:
				YY_USER_ACTION();
				val = 0L;
				yybegin(YYINITIAL);
				try {
					val = Long.parseLong(lex_litbuf, 16);
				} catch (NumberFormatException ex) {
					yybegin(YYINITIAL);
					return LEXERR(-3, "Ivalided hexadecimal integer");
				}
				lex_token.token = 262;
				lex_token.value_int = val;
				if (parser != null)
					parser.sqlword_lst_add(yytext(), currentPos);
				return 262;

			// The parser receives the string as three entries: quote, value, quote.
			case 17:
				YY_USER_ACTION();
				yybegin(YYINITIAL);
				lex_token.token = 260;
				lex_token.value_str = lex_scanstr(lex_litbuf);
				if (parser != null) {
					parser.sqlword_lst_add("'", currentPos);
					parser.sqlword_lst_add(lex_token.value_str, currentPos);
					parser.sqlword_lst_add("'", currentPos);
				}
				return 260;

			case 18:
				YY_USER_ACTION();
				break;

			case 19:
				YY_USER_ACTION();
				break;

			// Tries "%" plus the match as a keyword; otherwise all of the match is pushed back and
			// removed from inputbuf, and '%' alone (37) is returned so the text is rescanned in
			// YYINITIAL.
			case 20:
				YY_USER_ACTION();
				yybegin(YYINITIAL);
				String mytext = "%";
				mytext += yytext();
				if ((keycode = LexKeyW.lexLookupKeyword(mytext)) != -1) {
					lex_token.token = keycode;
					if (parser != null)
						parser.sqlword_lst_add(mytext, currentPos);
					keywordFlag = true;
					return keycode;
				} else {
					my_yyless(0);
					yypushback(yytext().length());
					if (parser != null)
						parser.sqlword_lst_add("%", currentPos);
					lex_token.token = 37;
					return 37;
				}

			// Same checks as case 15, but the parser gets the bare identifier.
			case 21:
				YY_USER_ACTION();
				yybegin(YYINITIAL);
				if (lex_litbuf == null || lex_litbuf.length() == 0) {
					yybegin(YYINITIAL);
					return LEXERR(-5, "zero-length delimited identifier");
				}
				if (lex_litbuf.length() >= 128)
					lex_litbuf = lex_litbuf.substring(0, 128);
				lex_token.token = 263;
				lex_token.ids = lex_litbuf;
				if (parser != null) {
					parser.sqlword_lst_add(lex_token.ids, currentPos);
				}
				return 263;

			case 22:
				YY_USER_ACTION();
				yybegin(xbit);
				startlit();
				addlit("", 1);
				break;

			case 23:
				YY_USER_ACTION();
				yybegin(xh);
				startlit();
				break;

			// Keeps only the two opening characters and pushes the rest back so the comment body
			// is scanned in state xc.
			case 24:
				YY_USER_ACTION();
				xcdepth = 0;
				yybegin(xc);
				my_yyless(2);
				yypushback(yytext().length() - 2);
				break;

			// Up to 38 characters gives token 265, anything longer 267; e.g. a 39-digit number
			// yields 267.
			case 25:
				YY_USER_ACTION();
				if (yytext().length() <= 38) {
					lex_token.token = 265;
					lex_token.value_real = new Double(yytext());
					lex_token.value_str = yytext();
					if (parser != null) {
						parser.sqlword_lst_add(lex_token.value_str, currentPos);
					}
					return 265;
				} else {

					lex_token.token = 267;
					lex_token.value_real = new Double(yytext());
					lex_token.value_str = yytext();
					if (parser != null)
						parser.sqlword_lst_add(lex_token.value_str, currentPos);
					return 267;
				}

			// Fixed tokens pass a fixed name to the parser rather than the matched text.
			case 26:
				YY_USER_ACTION();
				lex_token.token = 473;
				if (parser != null)
					parser.sqlword_lst_add("TYPECAST", currentPos);
				return 473;

			case 27:
				YY_USER_ACTION();
				lex_token.token = 279;
				if (parser != null)
					parser.sqlword_lst_add("ASSIGN", currentPos);
				return 279;

			case 28:
				YY_USER_ACTION();
				lex_token.token = 504;
				lex_token.ids = yytext();
				if (parser != null)
					parser.sqlword_lst_add(yytext(), currentPos);
				return 504;

			case 29:
				YY_USER_ACTION();
				lex_token.token = 290;
				if (parser != null)
					parser.sqlword_lst_add("..", currentPos);
				return 290;

			// A nested opener: keeps two characters like case 24 and records where it starts.
			case 30:
				YY_USER_ACTION();
				xcdepth++;
				my_yyless(2);
				yypushback(yytext().length() - 2);
				commentStartLine = yyline;
				commentStartColumn = yycolumn - 1;
				break;

			// Ends one comment level; with sourceText set it records a span from the saved start
			// to the end of this match, flagged as a comment rather than a keyword.
			case 31:
				YY_USER_ACTION();
				if (xcdepth <= 0)
					yybegin(YYINITIAL);
				else
					xcdepth--;
				if (sourceText != null && !sourceText.equals("")) {
					Vector tmp = new Vector();
					int chars = 0;
					int line = commentStartLine;
					String s = sourceText;
					char[] sInChar = s.toCharArray();
					while (line > 0) {
						if (sInChar[chars++] == '\n') {
							line--;
						}

					}
					tmp.add(new Integer(chars + commentStartColumn));
					chars = 0;
					line = yyline;
					s = sourceText;
					sInChar = s.toCharArray();
					while (line > 0) {
						if (sInChar[chars++] == '\n') {
							line--;
						}

					}
					tmp.add(new Integer(chars + yycolumn + yylength()));
					tmp.add(new Boolean(false));
					tmp.add(new Boolean(true));
					ranges.add(tmp);
					commentStartLine = 0;
					commentStartColumn = 0;
				}
				break;

			// Adds all but the last matched character to the literal buffer.
			case 32:
				YY_USER_ACTION();
				addlit(yytext(), yylength() - 1);
				break;

			case 33:
				YY_USER_ACTION();
				lex_token.token = 267;
				lex_token.value_real = new Double(yytext());
				lex_token.value_str = yytext();
				if (parser != null)
					parser.sqlword_lst_add(lex_token.value_str, currentPos);
				return 267;

			case 34:
				YY_USER_ACTION();
				lex_token.token = 261;
				lex_token.value_str = yytext();
				if (parser != null)
					parser.sqlword_lst_add(yytext(), currentPos);
				return 261;

			case 35:
				YY_USER_ACTION();
				break;

			// Cases 36 to 70 do nothing and scanning continues.
			case 36:
				break;

			case 37:
				break;

			case 38:
				break;

			case 39:
				break;

			case 40:
				break;

			case 41:
				break;

			case 42:
				break;

			case 43:
				break;

			case 44:
				break;

			case 45:
				break;

			case 46:
				break;

			case 47:
				break;

			case 48:
				break;

			case 49:
				break;

			case 50:
				break;

			case 51:
				break;

			case 52:
				break;

			case 53:
				break;

			case 54:
				break;

			case 55:
				break;

			case 56:
				break;

			case 57:
				break;

			case 58:
				break;

			case 59:
				break;

			case 60:
				break;

			case 61:
				break;

			case 62:
				break;

			case 63:
				break;

			case 64:
				break;

			case 65:
				break;

			case 66:
				break;

			case 67:
				break;

			case 68:
				break;

			case 69:
				break;

			case 70:
				break;

			// Reached when nothing was accepted or the action number has no case; with no input
			// left and nothing consumed it runs the end-of-input action for the current state,
			// otherwise scanError throws.
			default:
				if (zzInput == -1 && startRead == currentPos) {
					atEof = true;
					closeOnce();
					// end-of-input actions per lexical state
					switch (lexicalState) {
					case YYINITIAL:
						YY_USER_ACTION();
						// Starting from 0 this goes negative on the first end of input, so 0 is
						// returned.
						if (--include_stack_ptr < 0) {
							yybegin(YYINITIAL);
							return 0;
						}
						continue;

					// Unterminated constructs reset to YYINITIAL and return 0 through LEXERR with
					// a code per kind.
					case xbit:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-2, "unterminated bit string literal");

					case xc:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-1, "Unterminated /* comment");

					case xd:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-5, "Unterminated quoted identifier");

					case xh:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-3, "Unterminated hexadecimal integer");

					case xq:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-4, "Unterminated quoted string");

					case xinc:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-8, "Unterminated command");

					case xrf:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						continue;

					case xsb:
						YY_USER_ACTION();
						yybegin(YYINITIAL);
						return LEXERR(-5, "Unterminated delimited identifier");

					case 69:
					case 70:
					case 71:
					case 72:
					case 73:
					case 74:
					case 75:
					case 76:
					case 77:
						continue;

					default:
						return 0;
					}
				}
				scanError(ZZ_NO_MATCH);
				break;
			}
		} while (true);
	}

}
