/*
 * Bundles an operation definition with its test data sets, and basePackage falls back to
 * DtConstants.DEFAULT_BASE_PACKAGE when omitted.
 */
package io.ol.dt.core.model.operation

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.dt.core.DtConstants

data class OperationDefinitionDescriptor(
    // Definition
    val operationDefinition: OperationDefinition,

    // Tests
    val tests: List<TestDataDescriptor>,

    val basePackage: String = DtConstants.DEFAULT_BASE_PACKAGE
)
