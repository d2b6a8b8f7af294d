// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.cobol.parser;

import koopa.cobol.sources.SourceFormat;
import koopa.core.data.Position;
import koopa.core.data.Token;

/** Splits one COBOL source (a program or a copybook) into words, literals, pseudo-text and separators. */
final class CobolLexer {
	enum Kind {
		WORD, NUMBER, STRING, PSEUDO_TEXT, PERIOD, SYMBOL, PICTURE, EOF
	}

	static final class Lexeme {
		final Kind kind;
		final Token token;

		Lexeme(Kind kind, Token token) {
			this.kind = kind;
			this.token = token;
		}

		String text() {
			return token.getText();
		}

		boolean is(String keyword) {
			return kind == Kind.WORD && token.getText().equalsIgnoreCase(keyword);
		}

		boolean isAny(String... keywords) {
			for (String keyword : keywords)
				if (is(keyword))
					return true;
			return false;
		}
	}

	private final String resource;
	private final String text;
	private int index;
	private int line = 1;
	private int lineStart;

	CobolLexer(String source, String resource, SourceFormat format) {
		this.resource = resource;
		this.text = format == SourceFormat.FIXED ? fixedToFree(source) : source;
	}

	/** Blanks the sequence and indicator areas, drops comment lines and cuts columns past 72; lines keep their numbers. */
	private static String fixedToFree(String source) {
		StringBuilder result = new StringBuilder();
		for (String line : source.split("\r?\n", -1)) {
			char indicator = line.length() > 6 ? line.charAt(6) : ' ';
			if (indicator != '*' && indicator != '/' && indicator != 'D' && indicator != 'd' && line.length() > 7)
				result.append("       ").append(line, 7, Math.min(line.length(), 72));
			result.append('\n');
		}
		return result.toString();
	}

	Lexeme next() {
		skipSpace();
		if (index >= text.length())
			return lexeme(Kind.EOF, index, "<EOF>");
		int start = index;
		char c = text.charAt(index);
		if (c == '.' && separatorFollows(index + 1)) {
			index++;
			return lexeme(Kind.PERIOD, start, ".");
		}
		if (c == '=' && charAt(index + 1) == '=')
			return pseudoText();
		if (c == '\'' || c == '"')
			return literal(start, index);
		if ((c == '+' || c == '-') && Character.isDigit(charAt(index + 1)) && !Character.isLetterOrDigit(charAt(index - 1)))
			index++;
		if (Character.isLetterOrDigit(text.charAt(index))) {
			while (index < text.length() && isWordChar(text.charAt(index)))
				index++;
			String word = text.substring(start, index);
			if ((charAt(index) == '\'' || charAt(index) == '"') && word.matches("(?i)X|N|G|Z|B|NX|BX"))
				return literal(start, index);
			if (word.matches("[+-]?\\d+")) {
				if (charAt(index) == '.' && Character.isDigit(charAt(index + 1))) {
					index++;
					while (Character.isDigit(charAt(index)))
						index++;
				}
				return lexeme(Kind.NUMBER, start, text.substring(start, index));
			}
			return lexeme(Kind.WORD, start, word);
		}
		index++;
		return lexeme(Kind.SYMBOL, start, String.valueOf(c));
	}

	/** After PIC/PICTURE: an optional IS, returned as a word, or null. */
	Lexeme pictureIs() {
		skipSpace();
		if (text.regionMatches(true, index, "IS", 0, 2) && Character.isWhitespace(charAt(index + 2))) {
			int start = index;
			index += 2;
			return lexeme(Kind.WORD, start, text.substring(start, index));
		}
		return null;
	}

	/** The character-string of a PICTURE clause (it may hold '.', ',', '(' and ')'), or null if none follows. */
	Lexeme pictureString() {
		skipSpace();
		int start = index;
		while (index < text.length() && !Character.isWhitespace(text.charAt(index)))
			index++;
		char last = charAt(index - 1);
		if (index > start && (last == '.' || last == ',' || last == ';'))
			index--;
		if (index == start)
			return null;
		return lexeme(Kind.PICTURE, start, text.substring(start, index));
	}

	private Lexeme pseudoText() {
		int start = index;
		int end = text.indexOf("==", index + 2);
		index = end < 0 ? text.length() : end + 2;
		Lexeme lexeme = lexeme(Kind.PSEUDO_TEXT, start, text.substring(start, index));
		countLines(start, index);
		return lexeme;
	}

	/** A quoted literal (after an optional prefix such as X); a doubled quote stands for itself; it ends at the line end if not closed. */
	private Lexeme literal(int start, int quoteIndex) {
		char quote = text.charAt(quoteIndex);
		index = quoteIndex + 1;
		while (index < text.length() && text.charAt(index) != '\n') {
			if (text.charAt(index) == quote) {
				if (charAt(index + 1) != quote) {
					index++;
					break;
				}
				index++;
			}
			index++;
		}
		return lexeme(Kind.STRING, start, text.substring(start, index).trim());
	}

	private void skipSpace() {
		while (index < text.length()) {
			char c = text.charAt(index);
			if (c == '\n') {
				index++;
				line++;
				lineStart = index;
			} else if (Character.isWhitespace(c) || ((c == ',' || c == ';') && separatorFollows(index + 1))) {
				index++;
			} else if ((c == '*' && charAt(index + 1) == '>') || (atLineStart() && (c == '$' || (c == '>' && charAt(index + 1) == '>')))) {
				// comment, or compiler directive line ($SET, >>SOURCE ...)
				while (index < text.length() && text.charAt(index) != '\n')
					index++;
			} else {
				return;
			}
		}
	}

	private boolean atLineStart() {
		return text.substring(lineStart, index).trim().isEmpty();
	}

	private void countLines(int from, int to) {
		for (int i = from; i < to; i++)
			if (text.charAt(i) == '\n') {
				line++;
				lineStart = i + 1;
			}
	}

	private boolean separatorFollows(int at) {
		return at >= text.length() || Character.isWhitespace(text.charAt(at));
	}

	private char charAt(int at) {
		return at >= 0 && at < text.length() ? text.charAt(at) : '\0';
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == '_';
	}

	private Lexeme lexeme(Kind kind, int start, String value) {
		return new Lexeme(kind, new Token(value, new Position(resource, line, start - lineStart + 1)));
	}
}
