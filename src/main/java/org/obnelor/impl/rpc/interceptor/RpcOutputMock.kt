/*
 * Serializable mock reply, defaulting to status 200 and an empty JSON body.
 */
package org.obnelor.impl.rpc.interceptor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class RpcOutputMock(
    val statusCode: Int = 200,
    val body: Map<String, JsonElement> = mapOf(),
)
