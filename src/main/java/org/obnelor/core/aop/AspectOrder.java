/*
 * Numeric order values for aspects, spaced by 100, with the service usage logger set far above the
 * internal ones.
 */
package org.obnelor.core.aop;

public interface AspectOrder {

	int INTERNAL_API_CACHEABLE_ASPECT_ORDER = 700;
	int INTERNAL_API_USAGE_LOGGER_ASPECT_ORDER = 800;
	int INTERNAL_API_TRACING_ASPECT_ORDER = 900;

	int SERVICE_USAGE_LOGGER_ASPECT = 3000;

}
