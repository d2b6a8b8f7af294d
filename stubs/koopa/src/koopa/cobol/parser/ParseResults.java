// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.cobol.parser;

import koopa.core.parsers.Parse;

public class ParseResults {
	private final Parse parse;

	public ParseResults(Parse parse) {
		this.parse = parse;
	}

	/** True when the whole source was recognised without errors. */
	public boolean isValidInput() {
		return !parse.getMessages().hasErrors();
	}

	public Parse getParse() {
		return parse;
	}
}
