// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.cobol.sources;

/** FIXED: columns 1-6 (sequence area) and 73 on are ignored; FREE: the whole line is source. */
public enum SourceFormat {
	FIXED, FREE
}
