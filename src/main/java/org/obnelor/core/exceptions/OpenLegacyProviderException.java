/*
 * Unchecked OpenLegacyRuntimeException subtype that can only be built from a message.
 */
package org.obnelor.core.exceptions;

public class OpenLegacyProviderException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	public OpenLegacyProviderException(String message) {
		super(message);
	}
}
