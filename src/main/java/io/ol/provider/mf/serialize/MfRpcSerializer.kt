/*
 * Encodes primitive field values into the byte body of MfInputRpcData for the RPC serialization
 * framework, converting each value through MFConverterUtil according to its field definition.
 */
package io.ol.provider.mf.serialize

import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.core.rpc.serialize.RpcSerializer
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition
import org.obnelor.utils.mf.utils.MFConverterUtil

class MfRpcSerializer(
                      private val mfConverterUtil: MFConverterUtil,
                      override val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry,
) : RpcSerializer<MfInputRpcData> {

    override fun primitive(
        rpcData: MfInputRpcData,
        input: Any?,
        fieldDefinition: RpcPrimitiveFieldDefinition,
        request: RpcSerializeRequest,
    ) {
        val bytes = mfConverterUtil.toByte(fieldDefinition, input)
        // Bytes are appended, not written at a fixed offset, so the order in which fields are
        // serialized sets their byte layout in the body.
        rpcData.body.appendBytes(bytes)
    }
}
