/*
 * Serializable map from string keys to RpcJsonMock lists, empty by default.
 */
package org.obnelor.impl.rpc.interceptor

import kotlinx.serialization.Serializable

@Serializable
data class RpcOperationMock(
    val mock: Map<String, List<RpcJsonMock>> = mapOf(),
)
