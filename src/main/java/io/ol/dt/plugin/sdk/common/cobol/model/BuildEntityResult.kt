/*
 * Holds the builder's output: RPC field definitions keyed by string and a list of RPC class
 * definitions, both empty by default.
 */
package io.ol.dt.plugin.sdk.common.cobol.model

import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.field.RpcFieldDefinition

data class BuildEntityResult(
    val rpcFieldDefinition: Map<String, RpcFieldDefinition> = mutableMapOf(),
    val rpcClassDefinitions: List<RpcClassDefinition> = emptyList()
)
