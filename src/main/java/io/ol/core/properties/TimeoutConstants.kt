package io.ol.core.properties

/**
 * Constants for timeout configuration.
 */
object TimeoutConstants {
    /**
     * Default timeout.
     */
    const val DEFAULT_TIMEOUT = 30000L
}
