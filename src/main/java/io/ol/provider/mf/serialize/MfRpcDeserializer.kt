/*
 * Decodes primitive field values from MfOutputRpcData for the RPC deserialization framework,
 * passing the data, the field definition and the injected MFConverterUtil to the shared
 * mfPrimitiveImpl function and returning its result.
 */
package io.ol.provider.mf.serialize

import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcDeserializer
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition
import org.obnelor.utils.mf.utils.MFConverterUtil

class MfRpcDeserializer(
                       private val mfConverterUtil: MFConverterUtil,
                       override val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry,
) : RpcDeserializer<MfOutputRpcData> {

    override fun primitive(
        data: MfOutputRpcData,
        fieldDefinition: RpcPrimitiveFieldDefinition,
        request: RpcDeserializeRequest<MfOutputRpcData>,
    ): Any? {
        // The result may be null, as the declared return type is Any?, and all decoding rules live
        // in mfPrimitiveImpl.
        return mfPrimitiveImpl(
            data,
            fieldDefinition,
            mfConverterUtil,
        )
    }
}
