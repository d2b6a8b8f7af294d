/*
 * Unchecked counterpart of OpenLegacyException and parent of the provider and context exceptions;
 * it takes a message, a cause or both.
 */
package org.obnelor.core.exceptions;

public class OpenLegacyRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OpenLegacyRuntimeException(String message) {
		super(message);
	}

	public OpenLegacyRuntimeException(Throwable cause) {
		super(cause);
	}

	public OpenLegacyRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
