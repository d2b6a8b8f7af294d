// Stand-in for the OpenLegacy licence library's exception for a missing key.
package org.obnelor.license.exception;

public class MissingLicenseException extends Exception {

	public MissingLicenseException() {
		super("License key is missing (ol.license.key)");
	}
}
