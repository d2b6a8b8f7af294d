/*
 * Input for one deserialization step: raw body, headers, properties, target class, and the
 * JsonObject being filled, which parent points to unless set; indexes starts empty.
 */
package io.ol.core.rpc.serialize

import io.ol.core.rpc.operation.OperationDefinition
import io.vertx.core.MultiMap
import io.vertx.core.json.JsonObject
import org.obnelor.core.model.entity.RpcClassDefinition

data class RpcDeserializeRequest<T>(
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = emptyMap(),
    val body: T,
    val classDefinition: RpcClassDefinition,
    val result: JsonObject = JsonObject(),
    val parent: Any = result,
    val indexes: List<Int> = emptyList(),
    val operationDefinition: OperationDefinition? = null
)
