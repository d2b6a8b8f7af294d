/*
 * Pairs a contract name with its method metadata set, empty by default.
 */
package io.ol.core.rpc.project

import io.ol.core.model.method.MethodMetadata

data class ContractMetadata(
    val name: String,
    val methods: Set<MethodMetadata> = emptySet()
)
