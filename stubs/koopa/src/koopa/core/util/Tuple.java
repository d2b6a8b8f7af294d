// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.util;

public class Tuple<F, S> {
	private final F first;
	private final S second;

	public Tuple(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return first + ": " + second;
	}
}
