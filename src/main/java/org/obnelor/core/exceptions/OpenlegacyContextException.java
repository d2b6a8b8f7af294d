/*
 * Unchecked OpenLegacyRuntimeException subtype built from a message alone, with no cause.
 */
package org.obnelor.core.exceptions;

public class OpenlegacyContextException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	public OpenlegacyContextException(String message) {
		super(message);
	}
}
