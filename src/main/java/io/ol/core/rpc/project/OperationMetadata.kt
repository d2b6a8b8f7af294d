/*
 * Holds one operation's definition with an optional id, a version string, a description and a set
 * of test cases.
 */
package io.ol.core.rpc.project

import io.ol.core.rpc.operation.OperationDefinition

data class OperationMetadata(
    val id: String? = null,
    val definition: OperationDefinition,
    val dtVersion: String = "1.0.0",
    val description: String = "",
    val testCases: Set<TestCaseMetadata> = emptySet()
)
