package dm4.jdbc.byacc;

/**
 * The lexer's last error.
 */
class LexError {
	int errcode;
	/**
	 * Parser.parse_it reports the error only when errmsg is not null.
	 */
	String errmsg;
}
