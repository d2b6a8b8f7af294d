// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.cobol.parser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import koopa.cobol.parser.CobolLexer.Kind;
import koopa.cobol.parser.CobolLexer.Lexeme;
import koopa.core.parsers.Messages;
import koopa.core.trees.KoopaTreeBuilder;

/**
 * Recursive-descent recogniser for what the design-time plugins read: the data description entries of a program's
 * DATA DIVISION (or of a copybook) and COPY statements; other divisions are passed over token by token. Tree nodes
 * are named after the grammar rules (compilationGroup, linkageSection, dataDescriptionEntry, entryName, dataName,
 * cobolWord, pictureClause, copyStatement, textName, copyReplacementInstruction, copyOperandName, pseudoLiteral...).
 */
final class CobolGrammar {
	private static final List<String> USAGES = List.of("DISPLAY", "DISPLAY-1", "NATIONAL", "COMP", "COMPUTATIONAL",
			"COMP-1", "COMP-2", "COMP-3", "COMP-4", "COMP-5", "COMP-6", "COMP-X", "COMP-N", "COMPUTATIONAL-1",
			"COMPUTATIONAL-2", "COMPUTATIONAL-3", "COMPUTATIONAL-4", "COMPUTATIONAL-5", "COMPUTATIONAL-6",
			"COMPUTATIONAL-X", "COMPUTATIONAL-N", "BINARY", "PACKED-DECIMAL", "POINTER", "PROCEDURE-POINTER",
			"FUNCTION-POINTER", "INDEX", "FLOAT-SHORT", "FLOAT-LONG");
	private static final List<String> CLAUSE_WORDS = List.of("REDEFINES", "IS", "EXTERNAL", "GLOBAL", "PIC",
			"PICTURE", "USAGE", "SIGN", "LEADING", "TRAILING", "OCCURS", "SYNC", "SYNCHRONIZED", "JUST", "JUSTIFIED",
			"BLANK", "VALUE", "VALUES");
	private static final List<String> FIGURATIVE = List.of("ZERO", "ZEROS", "ZEROES", "SPACE", "SPACES", "HIGH-VALUE",
			"HIGH-VALUES", "LOW-VALUE", "LOW-VALUES", "QUOTE", "QUOTES", "NULL", "NULLS");
	private static final List<String> SECTIONS = List.of("FILE", "WORKING-STORAGE", "LOCAL-STORAGE", "LINKAGE",
			"COMMUNICATION", "REPORT", "SCREEN");

	/** Ends the parse at the first error, which is already in the messages. */
	private static final class ParseError extends RuntimeException {
		ParseError() {
			super(null, null, false, false);
		}
	}

	private final CobolParser parser;
	private final Messages messages;
	private final KoopaTreeBuilder builder;
	private final Deque<CobolLexer> sources = new ArrayDeque<>();
	private Lexeme lookahead;
	private int silent;

	CobolGrammar(CobolParser parser, Messages messages, KoopaTreeBuilder builder) {
		this.parser = parser;
		this.messages = messages;
		this.builder = builder;
	}

	void parse(String source, String resource) {
		sources.push(new CobolLexer(source, resource, parser.getFormat()));
		start("compilationGroup");
		try {
			while (peek().kind != Kind.EOF) {
				if (peek().isAny("CBL", "PROCESS")) {
					start("compilerOptions");
					while (!atEnd() && !peek().isAny("IDENTIFICATION", "ID"))
						consume();
					end();
				} else if (peek().isAny("IDENTIFICATION", "ID"))
					compilationUnit();
				else if (!dataDivisionBody())
					throw error(peek(), "unexpected " + describe(peek()));
			}
		} catch (ParseError e) {
			// the error is in the messages
		}
	}

	/** The DATA DIVISION is recognised; the other divisions (and any nested programs) are read as plain tokens. */
	private void compilationUnit() {
		start("compilationUnit");
		start("identificationDivision");
		while (!atEnd() && !peek().isAny("ENVIRONMENT", "DATA", "PROCEDURE"))
			tokenOrCopy();
		end();
		if (peek().is("ENVIRONMENT")) {
			start("environmentDivision");
			while (!atEnd() && !peek().isAny("DATA", "PROCEDURE"))
				tokenOrCopy();
			end();
		}
		if (peek().is("DATA")) {
			start("dataDivision");
			consume();
			expectWord("DIVISION");
			token(expect(Kind.PERIOD, "'.'"));
			dataDivisionBody();
			end();
		}
		if (peek().is("PROCEDURE")) {
			start("procedureDivision");
			while (!atEnd())
				tokenOrCopy();
			end();
		} else if (!atEnd()) {
			throw error(peek(), "unexpected " + describe(peek()));
		}
		end();
	}

	/** Sections and their entries; false if nothing was recognised. */
	private boolean dataDivisionBody() {
		boolean found = false;
		boolean inSection = false;
		boolean skipEntries = false;
		while (!atEnd()) {
			Lexeme next = peek();
			if (next.kind == Kind.WORD && SECTIONS.contains(next.text().toUpperCase(Locale.ROOT))) {
				if (inSection)
					end();
				String name = next.text().toUpperCase(Locale.ROOT);
				start(sectionRule(name));
				consume();
				expectWord("SECTION");
				token(expect(Kind.PERIOD, "'.'"));
				inSection = true;
				skipEntries = name.equals("COMMUNICATION") || name.equals("REPORT") || name.equals("SCREEN");
			} else if (skipEntries && !next.is("PROCEDURE")) {
				tokenOrCopy();
			} else if (next.kind == Kind.NUMBER) {
				dataEntry();
			} else if (next.is("COPY")) {
				copyStatement();
			} else if (next.isAny("FD", "SD", "RD", "CD")) {
				start("fileDescriptionEntry");
				while (!atEnd() && peek().kind != Kind.PERIOD)
					consume();
				token(expect(Kind.PERIOD, "'.'"));
				end();
			} else if (next.is("EXEC")) {
				start("execStatement");
				while (!atEnd() && !peek().is("END-EXEC"))
					consume();
				expectWord("END-EXEC");
				if (peek().kind == Kind.PERIOD)
					consume();
				end();
			} else if (next.isAny("EJECT", "SKIP1", "SKIP2", "SKIP3")) {
				consume();
				if (peek().kind == Kind.PERIOD)
					consume();
			} else {
				break;
			}
			found = true;
		}
		if (inSection)
			end();
		return found;
	}

	private static String sectionRule(String name) {
		switch (name) {
		case "FILE":
			return "fileSection";
		case "WORKING-STORAGE":
			return "workingStorageSection";
		case "LOCAL-STORAGE":
			return "localStorageSection";
		case "LINKAGE":
			return "linkageSection";
		case "COMMUNICATION":
			return "communicationSection";
		case "REPORT":
			return "reportSection";
		default:
			return "screenSection";
		}
	}

	private void dataEntry() {
		Lexeme levelToken = peek();
		int level = levelToken.text().matches("\\d{1,2}") ? Integer.parseInt(levelToken.text()) : -1;
		if (level == 66 || level == 88) {
			start(level == 66 ? "renamesEntry" : "conditionNameEntry");
			while (!atEnd() && peek().kind != Kind.PERIOD)
				consume();
			token(expect(Kind.PERIOD, "'.'"));
			end();
			return;
		}
		if (level < 1 || (level > 49 && level != 77))
			throw error(levelToken, "invalid level number " + levelToken.text());
		start("dataDescriptionEntry");
		node("levelNumber", consumeLexeme());
		Lexeme name = peek();
		if (name.is("FILLER")) {
			start("entryName");
			node("filler", consumeLexeme());
			end();
		} else if (name.kind == Kind.WORD && !isClauseWord(name)) {
			start("entryName");
			dataName();
			end();
		}
		while (peek().kind != Kind.PERIOD)
			clause();
		consume();
		end();
	}

	private boolean isClauseWord(Lexeme lexeme) {
		String word = lexeme.text().toUpperCase(Locale.ROOT);
		return CLAUSE_WORDS.contains(word) || USAGES.contains(word);
	}

	private void clause() {
		Lexeme next = peek();
		if (next.is("REDEFINES")) {
			start("redefinesClause");
			consume();
			dataName();
			end();
		} else if (next.isAny("IS", "EXTERNAL", "GLOBAL")) {
			start("externalOrGlobalClause");
			if (next.is("IS"))
				consume();
			if (!peek().isAny("EXTERNAL", "GLOBAL"))
				throw error(peek(), "EXTERNAL or GLOBAL expected, found " + describe(peek()));
			consume();
			end();
		} else if (next.isAny("PIC", "PICTURE")) {
			start("pictureClause");
			consume();
			CobolLexer lexer = sources.peek();
			Lexeme is = lexer.pictureIs();
			if (is != null)
				token(is);
			Lexeme picture = lexer.pictureString();
			if (picture == null)
				throw error(next, "picture string expected");
			node("pictureString", picture);
			end();
		} else if (next.is("USAGE") || USAGES.contains(next.text().toUpperCase(Locale.ROOT))) {
			start("usageClause");
			if (next.is("USAGE")) {
				consume();
				if (peek().is("IS"))
					consume();
			}
			if (peek().kind != Kind.WORD || !USAGES.contains(peek().text().toUpperCase(Locale.ROOT)))
				throw error(peek(), "usage expected, found " + describe(peek()));
			node("usage", consumeLexeme());
			end();
		} else if (next.isAny("SIGN", "LEADING", "TRAILING")) {
			start("signClause");
			if (next.is("SIGN")) {
				consume();
				if (peek().is("IS"))
					consume();
			}
			if (!peek().isAny("LEADING", "TRAILING"))
				throw error(peek(), "LEADING or TRAILING expected, found " + describe(peek()));
			node(peek().is("LEADING") ? "leading" : "trailing", consumeLexeme());
			if (peek().is("SEPARATE")) {
				start("separate");
				consume();
				if (peek().is("CHARACTER"))
					consume();
				end();
			}
			end();
		} else if (next.is("OCCURS")) {
			occursClause();
		} else if (next.isAny("SYNC", "SYNCHRONIZED")) {
			start("synchronizedClause");
			consume();
			if (peek().isAny("LEFT", "RIGHT"))
				consume();
			end();
		} else if (next.isAny("JUST", "JUSTIFIED")) {
			start("justifiedClause");
			consume();
			if (peek().is("RIGHT"))
				consume();
			end();
		} else if (next.is("BLANK")) {
			start("blankWhenZeroClause");
			consume();
			if (peek().is("WHEN"))
				consume();
			expectWord("ZERO", "ZEROS", "ZEROES");
			end();
		} else if (next.isAny("VALUE", "VALUES")) {
			start("valueClause");
			consume();
			if (peek().isAny("IS", "ARE"))
				consume();
			literal();
			while (peek().isAny("THRU", "THROUGH") || isLiteralStart(peek())) {
				if (peek().isAny("THRU", "THROUGH"))
					consume();
				literal();
			}
			end();
		} else if (next.kind == Kind.NUMBER || next.kind == Kind.EOF) {
			throw error(next, "'.' expected before " + describe(next));
		} else {
			throw error(next, "unexpected " + describe(next) + " in data description entry");
		}
	}

	private void occursClause() {
		start("occursClause");
		consume();
		integer();
		if (peek().is("TO")) {
			start("occursTo");
			consume();
			integer();
			end();
		}
		if (peek().is("TIMES"))
			consume();
		if (peek().is("DEPENDING")) {
			start("dependingOn");
			consume();
			if (peek().is("ON"))
				consume();
			dataName();
			end();
		}
		while (peek().isAny("ASCENDING", "DESCENDING")) {
			start("occursKey");
			consume();
			if (peek().is("KEY"))
				consume();
			if (peek().is("IS"))
				consume();
			dataName();
			while (peek().kind == Kind.WORD && !isClauseWord(peek())
					&& !peek().isAny("ASCENDING", "DESCENDING", "INDEXED"))
				dataName();
			end();
		}
		if (peek().is("INDEXED")) {
			start("indexedBy");
			consume();
			if (peek().is("BY"))
				consume();
			do {
				start("indexName");
				node("cobolWord", expect(Kind.WORD, "index name"));
				end();
			} while (peek().kind == Kind.WORD && !isClauseWord(peek()));
			end();
		}
		end();
	}

	private void integer() {
		Lexeme number = peek();
		if (number.kind != Kind.NUMBER || !number.text().matches("\\d+"))
			throw error(number, "integer expected, found " + describe(number));
		node("integer", consumeLexeme());
	}

	private void dataName() {
		start("dataName");
		node("cobolWord", expect(Kind.WORD, "data name"));
		while (peek().isAny("OF", "IN")) {
			consume();
			node("cobolWord", expect(Kind.WORD, "data name"));
		}
		end();
	}

	private boolean isLiteralStart(Lexeme lexeme) {
		return lexeme.kind == Kind.NUMBER || lexeme.kind == Kind.STRING || lexeme.is("ALL")
				|| (lexeme.kind == Kind.WORD && FIGURATIVE.contains(lexeme.text().toUpperCase(Locale.ROOT)));
	}

	private void literal() {
		Lexeme next = peek();
		if (!isLiteralStart(next))
			throw error(next, "literal expected, found " + describe(next));
		start("literal");
		if (next.is("ALL")) {
			consume();
			next = peek();
		}
		if (next.kind == Kind.NUMBER)
			node("numericLiteral", consumeLexeme());
		else if (next.kind == Kind.STRING)
			node("alphanumericLiteral", consumeLexeme());
		else if (next.kind == Kind.WORD && FIGURATIVE.contains(next.text().toUpperCase(Locale.ROOT)))
			node("figurativeConstant", consumeLexeme());
		else
			throw error(next, "literal expected, found " + describe(next));
		end();
	}

	/**
	 * COPY text-name [OF|IN library] [SUPPRESS] [REPLACING operand BY operand ...]. When preprocessing, the named
	 * copybook's text (with the replacements made) is read in place of the statement.
	 */
	private void copyStatement() {
		Lexeme copy = peek();
		boolean expand = parser.isPreprocessing();
		if (expand)
			silent++;
		List<String[]> replacements = new ArrayList<>();
		String name;
		start("copyStatement");
		consume();
		start("textName");
		Lexeme textName = peek();
		if (textName.kind == Kind.WORD)
			node("cobolWord", consumeLexeme());
		else if (textName.kind == Kind.STRING)
			node("alphanumericLiteral", consumeLexeme());
		else
			throw error(textName, "copybook name expected, found " + describe(textName));
		name = textName.kind == Kind.STRING ? unquote(textName.text()) : textName.text();
		end();
		if (peek().isAny("OF", "IN")) {
			start("libraryName");
			consume();
			Lexeme library = consumeLexeme();
			node(library.kind == Kind.STRING ? "alphanumericLiteral" : "cobolWord", library);
			end();
		}
		if (peek().is("SUPPRESS"))
			consume();
		if (peek().is("REPLACING")) {
			start("copyReplacingPhrase");
			consume();
			do {
				start("copyReplacementInstruction");
				String mode = "";
				if (peek().isAny("LEADING", "TRAILING"))
					mode = consumeLexeme().text().toUpperCase(Locale.ROOT);
				String from = copyOperand();
				expectWord("BY");
				String to = copyOperand();
				replacements.add(new String[] { mode, from, to });
				end();
			} while (peek().kind != Kind.PERIOD && !atEnd());
			end();
		}
		token(expect(Kind.PERIOD, "'.'"));
		end();
		if (expand) {
			silent--;
			include(copy, name, replacements);
		}
	}

	private String copyOperand() {
		start("copyOperandName");
		Lexeme operand = peek();
		switch (operand.kind) {
		case PSEUDO_TEXT:
			if (!operand.text().endsWith("==") || operand.text().length() < 4)
				throw error(operand, "unterminated pseudo-text");
			node("pseudoLiteral", consumeLexeme());
			break;
		case STRING:
			node("alphanumericLiteral", consumeLexeme());
			break;
		case NUMBER:
			node("numericLiteral", consumeLexeme());
			break;
		case WORD:
			node("cobolWord", consumeLexeme());
			break;
		default:
			throw error(operand, "replacement operand expected, found " + describe(operand));
		}
		end();
		return operand.text();
	}

	private void include(Lexeme copy, String name, List<String[]> replacements) {
		File file = parser.getCopybooks() == null ? null : parser.getCopybooks().lookup(name);
		if (file == null)
			throw error(copy, "copybook " + name + " not found");
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
		} catch (IOException e) {
			throw error(copy, "copybook " + name + " cannot be read: " + e.getMessage());
		}
		for (String[] replacement : replacements)
			text = replace(text, replacement[0], replacement[1], replacement[2]);
		if (sources.size() > 50)
			throw error(copy, "copybooks nested too deeply at " + name);
		sources.push(new CobolLexer(text, file.getPath(), parser.getFormat()));
		lookahead = null;
	}

	/** Text replacement of one REPLACING instruction; a word edge of the old text must meet a word edge of the source. */
	private static String replace(String text, String mode, String from, String to) {
		String old = operandText(from);
		String by = operandText(to);
		if (old.isEmpty())
			return text;
		String before = isWordChar(old.charAt(0)) && !mode.equals("TRAILING") ? "(?<![A-Za-z0-9_-])" : "";
		String after = isWordChar(old.charAt(old.length() - 1)) && !mode.equals("LEADING") ? "(?![A-Za-z0-9_-])"
				: "";
		Pattern pattern = Pattern.compile(before + Pattern.quote(old).replace(" ", "\\E\\s+\\Q") + after,
				Pattern.CASE_INSENSITIVE);
		return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(by));
	}

	private static String operandText(String operand) {
		String text = operand.startsWith("==") ? operand.substring(2, operand.length() - 2) : operand;
		return text.trim().replaceAll("\\s+", " ");
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == '_';
	}

	private static String unquote(String literal) {
		String text = literal.substring(literal.indexOf(literal.charAt(literal.length() - 1)) + 1);
		return text.length() > 0 ? text.substring(0, text.length() - 1) : text;
	}

	private void tokenOrCopy() {
		if (peek().is("COPY"))
			copyStatement();
		else
			consume();
	}

	// ---- token stream

	private Lexeme peek() {
		while (lookahead == null) {
			Lexeme next = sources.peek().next();
			if (next.kind == Kind.EOF && sources.size() > 1)
				sources.pop();
			else
				lookahead = next;
		}
		return lookahead;
	}

	private boolean atEnd() {
		return peek().kind == Kind.EOF;
	}

	private Lexeme consumeLexeme() {
		Lexeme lexeme = peek();
		lookahead = null;
		return lexeme;
	}

	private void consume() {
		token(consumeLexeme());
	}

	private Lexeme expect(Kind kind, String what) {
		if (peek().kind != kind)
			throw error(peek(), what + " expected, found " + describe(peek()));
		return consumeLexeme();
	}

	private void expectWord(String... words) {
		if (!peek().isAny(words))
			throw error(peek(), String.join(" or ", words) + " expected, found " + describe(peek()));
		consume();
	}

	private ParseError error(Lexeme at, String message) {
		messages.error(at.token, message);
		return new ParseError();
	}

	private static String describe(Lexeme lexeme) {
		return lexeme.kind == Kind.EOF ? "end of source" : "'" + lexeme.text() + "'";
	}

	// ---- tree output

	private void start(String rule) {
		if (builder != null && silent == 0)
			builder.start(rule);
	}

	private void end() {
		if (builder != null && silent == 0)
			builder.end();
	}

	private void token(Lexeme lexeme) {
		if (builder != null && silent == 0)
			builder.token(lexeme.token);
	}

	private void node(String rule, Lexeme lexeme) {
		start(rule);
		token(lexeme);
		end();
	}
}
