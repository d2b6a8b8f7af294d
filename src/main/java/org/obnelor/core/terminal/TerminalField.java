package org.obnelor.core.terminal;

/**
 * A field read from a terminal screen.
 */
public interface TerminalField {

	TerminalPosition getPosition();

	int getLength();

	TerminalPosition getEndPosition();

	String getValue();
}
