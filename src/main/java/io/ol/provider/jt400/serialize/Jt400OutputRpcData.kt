/*
 * Carries the response buffers and program parameters of a call, plus a mutable index.
 */
package io.ol.provider.jt400.serialize

import com.ibm.as400.access.ProgramParameter
import io.ol.core.rpc.serialize.RpcData
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer

data class Jt400OutputRpcData(
    override val body: MutableList<Buffer>,
    override val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    override val properties: Map<String, String> = mapOf(),
    val response: MutableList<ProgramParameter> = mutableListOf()
) : RpcData<List<Buffer>>{
    /**
     * This is a body property, so the generated equals, hashCode, copy and toString ignore it.
     */
    var index = 0
}
