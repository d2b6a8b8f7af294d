package io.ol.provider.jt400.serialize

import com.ibm.as400.access.ProgramParameter
import io.ol.core.rpc.operation.OperationDefinition
import io.ol.core.rpc.serialize.RpcData
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer

/**
 * request has no default; body and request stay mutable so the serializer can fill them.
 */
data class Jt400InputRpcData(
    override val body: MutableList<Buffer>,
    val operationDefinition: OperationDefinition,
    override val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    override val properties: Map<String, String> = mapOf(),
    val request: MutableList<ProgramParameter>
) : RpcData<List<Buffer>>
