/*
 * Wraps a response buffer with mutable read state shared by successive field decoders.
 */
package io.ol.provider.mf.serialize

import io.ol.core.rpc.serialize.RpcData
import io.vertx.core.MultiMap
import io.vertx.core.buffer.Buffer

data class MfOutputRpcData(
    override val body: Buffer,
    override val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    override val properties: Map<String, String> = emptyMap(),
) : RpcData<Buffer> {
    /**
     * Byte offset of the next unread field, which mfPrimitiveImpl advances by each field's length.
     */
    var index: Int = 0
    var extractedTagName: String = ""
    var fieldParentContextName: String = ""
}
