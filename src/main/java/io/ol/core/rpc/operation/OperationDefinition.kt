/*
 * Immutable operation description: name, path, input and integer-keyed output entity definitions,
 * optional string properties, and a timeout defaulting to TimeoutConstants.DEFAULT_TIMEOUT.
 */
package io.ol.core.rpc.operation

import io.ol.core.properties.TimeoutConstants
import org.obnelor.core.model.entity.RpcEntityDefinition

data class OperationDefinition(
    val name: String,
    val properties: Map<String, String> = emptyMap(),
    val path: String,
    val inputEntityDefinition: RpcEntityDefinition,
    val outputEntityDefinitionMap: Map<Int, RpcEntityDefinition>,
    val timeout: Long = TimeoutConstants.DEFAULT_TIMEOUT
)
