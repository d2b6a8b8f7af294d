package org.obnelor.core.functional;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;

/**
 * Similar to {@link Executable}, but allows thrown exceptions by the method implementation.
 *
 * @param <E>
 *            exception type
 */
@FunctionalInterface
public interface ThrowingExecutable<E extends Exception> {

	void execute() throws E;

	/**
	 * Nothing runs until the returned Executable does. Every Exception, checked or unchecked, is
	 * wrapped in OpenLegacyRuntimeException; Errors pass through unwrapped.
	 */
	static <E extends Exception> Executable unchecked(ThrowingExecutable<E> executable) {
		return () -> {
			try {
				executable.execute();
			} catch (Exception e) {
				throw new OpenLegacyRuntimeException(e);
			}
		};
	}
}
