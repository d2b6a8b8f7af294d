/*
 * Holds an optional status code, message, last-run instant and runner name, and each defaults to
 * null.
 */
package io.ol.dt.core.model.test

import java.time.Instant

data class TestMetadata(
    val statusCode: Int? = null,
    val message: String? = null,
    val lastRun: Instant? = null,
    val runBy: String? = null
)
