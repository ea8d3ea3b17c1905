/*
 * Splits an SQL string into plain text and outermost brace blocks, returning each as its own
 * token. Braces inside quotes, inside '--' line comments, or nested inside an open block are
 * copied as ordinary characters. The quote, comment and depth flags are fields that persist
 * between nextToken calls, so one instance reads its string in order. "select {fn ucase(a)} from
 * t" yields "select ", "{fn ucase(a)}" and " from t".
 */
package dm4.jdbc.util;

public class EscapeTokenizer  {
	
	public EscapeTokenizer(String s) {
		sqlString = s;
		length = s.length();
		pos = 0;
	}

	public synchronized boolean hasMoreTokens() {
		return (pos < length);
	}

	/**
	 * A top-level '{' ends the current token without being added to it. pendingOpenBrace makes
	 * that brace the first character of the next token, which then runs up to and including the
	 * matching '}'.
	 */
	public synchronized String nextToken() {
		
		StringBuffer tokenBuf = new StringBuffer(length);
		char    c;

		if (pendingOpenBrace) {
			tokenBuf.append("{");
			pendingOpenBrace = false;
		}

		while (pos < length) {
			
			c = sqlString.charAt(pos);
			
			if (c == '\'') {

				// LITERAL
				if (prevChar != '\\') {
					if (inQuote) {
						if (quoteChar == c) {
							inQuote = false;
						}
					} else {
						inQuote = true;
						quoteChar = c;
					}
				} else if (prevPrevChar == '\\') {
					if (inQuote) {
						if (quoteChar == c) {
							inQuote = false;
						}
					} else {
						inQuote = true;
						quoteChar = c;
					}
				}
				tokenBuf.append(c);
				
			} else if (c == '"') {

				// double quoted strings
				if (prevChar != '\\' && prevChar != '"') {
					if (inQuote) {
						if (quoteChar == c) {
							inQuote = false;
						}
					} else {
						inQuote = true;
						quoteChar = c;
					}
				} else if (prevPrevChar == '\\') {
					if (inQuote) {
						if (quoteChar == c) {
							inQuote = false;
						}
					} else {
						inQuote = true;
						quoteChar = c;
					}
				}
				tokenBuf.append(c);
				
			} else if (c == '-') {

				// COMMENT
				if (prevChar == '-' && prevPrevChar != '\\' & !inQuote) {
					inLineComment = true;
				}
				tokenBuf.append(c);
				
			} else if (c == '\n' || c == '\r') {				
				// END OF LINE COMMENT
				inLineComment = false;
				tokenBuf.append(c);
			} else if (c == '{') {
				
				// START OF A TOKEN
				if (!inQuote && !inLineComment) {
					
					braceDepth++;
					if (braceDepth == 1) {
						pos++;
						pendingOpenBrace = true;
						return tokenBuf.toString();
					} else {
						tokenBuf.append(c);	
					}
				} else {
					tokenBuf.append(c);
				}
			} else if (c == '}') {

				// END OF A TOKEN
				tokenBuf.append(c);
				if (!inQuote && !inLineComment) {
					prevChar = c;
					braceDepth--;
					if (braceDepth == 0) {
						pos++;
						return tokenBuf.toString();	
					}
				}
			} else {
				
				// REGULAR CHARACTER
				tokenBuf.append(c);
			}

			prevPrevChar = prevChar;
			prevChar = c;
			pos++;
			
		} // End While
		
		return tokenBuf.toString();
	}
	
	private String sqlString 		= null;
    private boolean pendingOpenBrace = false;
	private boolean inLineComment 	= false;
	private boolean inQuote 		= false;
	private char   prevChar 		= (char) 0;
    private char   prevPrevChar 	= (char) 0;
	private char   quoteChar 		= (char) 0;
	private int	   braceDepth   	= 0;
	private int    pos 				= 0;
	private int    length 			= 0;
	
};
