/*
 * Checked base exception of the framework; its constructors take a message, a cause or both and
 * pass them unchanged to Exception.
 */
package org.obnelor.core.exceptions;

public class OpenLegacyException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenLegacyException(String message) {
		super(message);
	}

	public OpenLegacyException(Throwable cause) {
		super(cause);
	}

	public OpenLegacyException(String message, Throwable cause) {
		super(message, cause);
	}
}
