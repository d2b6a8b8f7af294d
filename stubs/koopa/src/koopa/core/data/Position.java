// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.data;

/** A place in a source file; line and column count from 1. */
public class Position {
	private final String resource;
	private final int linenumber;
	private final int positionInLine;

	public Position(String resource, int linenumber, int positionInLine) {
		this.resource = resource;
		this.linenumber = linenumber;
		this.positionInLine = positionInLine;
	}

	public int getLinenumber() {
		return linenumber;
	}

	@Override
	public String toString() {
		return resource + ":" + linenumber + ":" + positionInLine;
	}
}
