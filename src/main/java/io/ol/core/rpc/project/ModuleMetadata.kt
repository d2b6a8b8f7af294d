/*
 * Describes a named module: config, connection properties, backend type defaulting to
 * BackendSolution.OTHER, and its operation metadata set.
 */
package io.ol.core.rpc.project

import org.obnelor.core.definitions.BackendSolution

data class ModuleMetadata(

    val name: String,

    val config: ModuleConfig = ModuleConfig(),

    val connectionProperties: Map<String, Any> = emptyMap(),

    val type: String = BackendSolution.OTHER.backendSolution,

    val operations: Set<OperationMetadata> = emptySet()


)
