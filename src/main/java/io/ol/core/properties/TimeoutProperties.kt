package io.ol.core.properties

import org.obnelor.core.definitions.BackendSolution

/**
 * Timeout configuration
 */
class TimeoutProperties {

    /** Timeouts per entity */
    val entity: Map<String, Long> = HashMap()

    /** Timeouts per operation */
    val operation: Map<String, Long> = HashMap()

    /** Timeouts per backend solution */
    val backend: Map<BackendSolution, Long> = HashMap()
}
