package org.obnelor.core.functional;

/**
 * A block of code with no arguments and no result.
 */
@FunctionalInterface
public interface Executable {

	void execute();
}
