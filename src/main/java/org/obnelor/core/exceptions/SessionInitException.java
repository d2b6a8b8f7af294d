/*
 * Checked OpenLegacyException for session start-up failures, built from either a message or a
 * cause.
 */
package org.obnelor.core.exceptions;

public class SessionInitException extends OpenLegacyException {

	private static final long serialVersionUID = 1L;

	public SessionInitException(String message) {
		super(message);
	}

	public SessionInitException(Throwable cause) {
		super(cause);
	}
}
