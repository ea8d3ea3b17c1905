package dm4.jdbc.byacc;

/**
 * The token the lexer scanned last, with its value.
 */
class LexToken {
	int token;
	String ids;
	long value_int;
	/**
	 * A Double, unlike value_int, so this field can hold null.
	 */
	Double value_real;
	String value_str;
	String opstr;
}
