/*
 * Records a test case's input and output maps plus an optional status code, message and last-run
 * details.
 */
package io.ol.core.rpc.project

import java.time.Instant

data class TestCaseMetadata(
    val input: Map<String, Any> = emptyMap(),
    val output: Map<String, Any> = emptyMap(),
    val statusCode: Int? = null,
    val message: String? = null,
    val lastRun: Instant? = null,
    val runBy: String? = null
)
