/*
 * Reads the folder path for trail files from a JVM system property.
 */
package org.obnelor.impl.properties;

public class OLCommonProperties {

	public static final String TRAIL_FILES_FOLDER_PATH_PROPERTY = "org.obnelor.trail.path";

	public String getTrailFilesFolder() {
		return getSystemProperty(TRAIL_FILES_FOLDER_PATH_PROPERTY);
	}

	private String getSystemProperty(String propertyName) {
		// System.getProperty returns null when the property is not set.
		return System.getProperty(propertyName);
	}
}
