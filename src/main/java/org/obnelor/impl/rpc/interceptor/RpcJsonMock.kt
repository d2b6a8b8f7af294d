/*
 * One mock case pairing a JSON input with its output. Both have defaults, so either may be left
 * out of the file.
 */
package org.obnelor.impl.rpc.interceptor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class RpcJsonMock(
    val input: Map<String, JsonElement> = mapOf(),
    val output: RpcOutputMock = RpcOutputMock()
)
