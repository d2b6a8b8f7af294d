/*
 * Groups an input value with its operation definition and metadata for serialization.
 */
package io.ol.core.rpc.serialize

import io.ol.core.rpc.operation.OperationDefinition
import io.vertx.core.MultiMap
import io.vertx.core.json.JsonObject

/**
 * Only input and operationDefinition must be given; the default headers and JSON object are
 * created fresh for each instance.
 */
data class RpcSerializeRequest(
  val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
  val properties: Map<String, String> = mapOf(),
  val input: Any?,
  val operationDefinition: OperationDefinition,
  val rootObject: JsonObject = JsonObject(),
  val indexes: List<Int> = listOf()
)
