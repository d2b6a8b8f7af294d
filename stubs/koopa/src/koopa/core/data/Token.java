// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.data;

public class Token {
	private final String text;
	private final Position start;

	public Token(String text, Position start) {
		this.text = text;
		this.start = start;
	}

	public String getText() {
		return text;
	}

	public Position getStart() {
		return start;
	}

	@Override
	public String toString() {
		return "'" + text + "' at " + start;
	}
}
