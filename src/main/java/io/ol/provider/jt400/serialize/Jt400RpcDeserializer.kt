/*
 * Reads fixed-length fields in sequence from the output buffers of a program call and turns each
 * into a Java value. preDeserialize rebuilds the body list with one buffer per response entry that
 * has output. primitive then reads each field from the first buffer at the shared cursor
 * data.index and moves the cursor past it. postInternalDeserializer drops that first buffer and
 * resets the cursor, so the next structure is read from the next output.
 */
package io.ol.provider.jt400.serialize

import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcDeserializer
import io.ol.provider.jt400.properties.OLJt400Properties
import io.ol.provider.jt400.util.Jt400ConvertUtil
import io.vertx.core.buffer.Buffer

import org.obnelor.core.model.field.DateFieldDefinition
import org.obnelor.core.model.field.NumberFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition
import org.obnelor.core.model.field.StringFieldDefinition
import org.obnelor.utils.CastUtil

public class Jt400RpcDeserializer(
    private val sdkProperties: OLJt400Properties.ProjectJt400Properties,
    override val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry,
) : RpcDeserializer<Jt400OutputRpcData> {
    override fun primitive(
        data: Jt400OutputRpcData,
        fieldDefinition: RpcPrimitiveFieldDefinition,
        request: RpcDeserializeRequest<Jt400OutputRpcData>,
    ): Any? {
        // Fields are always read from the head buffer, because buffers that are already consumed
        // are removed from the front of the list.
        val inBytes = data.body.first()

        // Fields that are not numbers count zero decimal places when their byte length is worked
        // out.
        val decimalPlace: Int = if (fieldDefinition is NumberFieldDefinition) {
            (fieldDefinition as RpcNumberFieldDefinition).decimalPlace
        } else {
            0
        }
        val offset = data.index
        // Buffer.getBytes takes a start and an exclusive end. A 5-byte field at index 10 reads
        // bytes 10 to 14, and the next field starts at 15.
        val endOffset = offset + Jt400ConvertUtil.getByteLength(fieldDefinition.legacyType, fieldDefinition.length, decimalPlace)
        val bytes = inBytes.getBytes(offset, endOffset)
        val converted = Jt400ConvertUtil.toField(
            bytes,
            rpcFieldDefinition = fieldDefinition,
            codePage = sdkProperties.codePage.toInt(),
        )

        // The index is shared state, so the next primitive call starts directly after this field.
        data.index = endOffset

        return when {
            // string should be trimmed
            (converted is String && fieldDefinition is StringFieldDefinition) -> {
                converted.trim()
            }

            // A value that already has the target class is returned as it is, and byte arrays and
            // dates skip the cast.
            converted.javaClass.name == fieldDefinition.javaType -> converted
            converted is ByteArray || fieldDefinition is DateFieldDefinition -> converted
            else -> CastUtil.cast(converted, fieldDefinition.javaType)
        }
    }

    override fun postInternalDeserializer(request: RpcDeserializeRequest<Jt400OutputRpcData>) {
        // Removing the consumed buffer makes the next output the head, with its cursor back at
        // zero.
        request.body.body.removeAt(0)
        request.body.index = 0
    }

    override fun preDeserialize(request: RpcDeserializeRequest<Jt400OutputRpcData>) {
        // Outputs of zero length add no buffer, so they never take a position in the list.
        request.body.body.clear()
        request.body.response.forEach {
            if (it.outputDataLength > 0) {
                request.body.body.add(Buffer.buffer(it.outputData))
            }
        }

    }
}
