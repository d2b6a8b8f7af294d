/*
 * Pairs a serialized body, typed as some RpcData, with its headers and properties.
 */
package io.ol.core.rpc.serialize

import io.vertx.core.MultiMap

data class RpcSerializeResult<T: RpcData<*>>(
  val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
  val properties: Map<String, String>,
  val body: T
)
