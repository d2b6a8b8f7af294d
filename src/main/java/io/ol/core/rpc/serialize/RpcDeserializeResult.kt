/*
 * Output of deserialization: passed-on headers and properties with the built JsonObject body.
 */
package io.ol.core.rpc.serialize

import io.vertx.core.MultiMap
import io.vertx.core.json.JsonObject

data class RpcDeserializeResult(
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = emptyMap(),
    val body: JsonObject
)
