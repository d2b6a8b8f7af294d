/*
 * Carries an incoming request buffer together with the operation definition it targets, plus
 * headers that default to an empty case-insensitive map.
 */
package io.ol.provider.mf.serialize

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.core.rpc.serialize.RpcData
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer

data class MfInputRpcData(
    override val body: Buffer,
    val operationDefinition: OperationDefinition,
    override val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    override val properties: Map<String, String> = linkedMapOf()
) : RpcData<Buffer>
