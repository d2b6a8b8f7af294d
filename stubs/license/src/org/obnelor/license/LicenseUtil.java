// Stand-in for the OpenLegacy licence library, which is not available: it refuses every key.
package org.obnelor.license;

public final class LicenseUtil {

	private LicenseUtil() {
	}

	public static void validateLicense(String key) {
		throw new IllegalStateException("License key refused: no license validator is available");
	}
}
