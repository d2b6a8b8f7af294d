/*
 * Holds one flag for turning off file and classpath resolving, off by default.
 */
package org.obnelor.impl.properties;

import org.springframework.stereotype.Component;

/**
 * Marked as a Spring component so the context creates one instance to inject.
 */
@Component
public class OLVertxProperties {

	private boolean disableFileCpResolving = false;

	public boolean isDisableFileCpResolving() {
		return disableFileCpResolving;
	}

	public void setDisableFileCpResolving(boolean disableFileCpResolving) {
		this.disableFileCpResolving = disableFileCpResolving;
	}
}
