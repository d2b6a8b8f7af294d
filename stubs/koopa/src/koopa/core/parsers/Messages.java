// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.parsers;

import java.util.ArrayList;
import java.util.List;

import koopa.core.data.Token;
import koopa.core.util.Tuple;

/** Errors met while parsing, each with the token where it was found. */
public class Messages {
	private final List<Tuple<Token, String>> errors = new ArrayList<>();

	public void error(Token token, String message) {
		errors.add(new Tuple<>(token, message));
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public Tuple<Token, String> getError(int index) {
		return errors.get(index);
	}
}
