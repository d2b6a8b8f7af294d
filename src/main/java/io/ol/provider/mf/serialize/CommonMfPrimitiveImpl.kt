/*
 * Decodes one fixed-length primitive field at the buffer's current index, advances that index so
 * repeated calls read consecutive fields, and adjusts the converted value: string fields are
 * trimmed, numeric dates become text, and mismatched types are cast.
 */
package io.ol.provider.mf.serialize

import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition
import org.obnelor.core.model.field.StringFieldDefinition
import org.obnelor.utils.CastUtil
import org.obnelor.utils.mf.utils.MFConverterUtil
import java.math.BigDecimal
import java.math.BigInteger
import java.nio.charset.Charset

fun mfPrimitiveImpl(
    data: MfOutputRpcData,
    fieldDefinition: RpcPrimitiveFieldDefinition,
    mfConverterUtil: MFConverterUtil
): Any? {
    val body = data.body
    val index = data.index
    // Vert.x getBytes excludes the end offset, so with index 10 and length 8, bytes 10 to 17 are
    // read and the next field starts at 18.
    val newIndex = index + fieldDefinition.length

    val fieldDataBytes = body.getBytes(index, newIndex)
    val value = mfConverterUtil.toField(fieldDataBytes, 0, fieldDefinition)

    data.index = newIndex
    val javaType = fieldDefinition.javaType
    return when {
        value is String && fieldDefinition is StringFieldDefinition -> value.trim()
        // Date values arriving as numbers are decoded as text in the converter's code page
        fieldDefinition is RpcDateFieldDefinition -> when (value) {
            is BigInteger -> String(value.toByteArray(), Charset.forName(mfConverterUtil.codePage))
            is BigDecimal -> value.toString()
            else -> value
        }

        // Only values whose runtime class name differs from the declared javaType reach this
        // branch, and null values pass through unchanged.
        value != null && value.javaClass.name != javaType -> when {
            // Boolean targets are returned as converted, without casting
            javaType == Boolean::class.javaObjectType.name || javaType == Boolean::class.javaPrimitiveType!!.name -> value
            else -> CastUtil.cast(value, javaType)
        }

        else -> value
    }
}
