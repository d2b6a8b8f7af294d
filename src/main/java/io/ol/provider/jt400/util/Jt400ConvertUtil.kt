/*
 * Converts single RPC field values between JVM objects and IBM i byte encodings using the jt400
 * AS400 data types. Each public entry point first maps the field definition's legacy type class to
 * an integer code through typeCodes, then picks the matching AS400 converter in a when block.
 * toByte encodes a value, toField decodes bytes, and getByteLength gives the encoded size. Length
 * comes from the field definition, decimal places come only from number definitions, and the code
 * page is used only for text.
 */
package io.ol.provider.jt400.util

import com.ibm.as400.access.AS400Bin2
import com.ibm.as400.access.AS400Bin4
import com.ibm.as400.access.AS400Bin8
import com.ibm.as400.access.AS400ByteArray
import com.ibm.as400.access.AS400DecFloat
import com.ibm.as400.access.AS400Float4
import com.ibm.as400.access.AS400Float8
import com.ibm.as400.access.AS400PackedDecimal
import com.ibm.as400.access.AS400Text
import com.ibm.as400.access.AS400UnsignedBin2
import com.ibm.as400.access.AS400UnsignedBin4
import com.ibm.as400.access.AS400UnsignedBin8
import com.ibm.as400.access.AS400ZonedDecimal

import java.math.BigDecimal
import java.math.BigInteger
import java.text.MessageFormat

import org.obnelor.core.exceptions.OpenLegacyProviderException
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.legacy.type.Jt400LegacyTypes
import org.obnelor.core.model.legacy.type.LegacyType
import org.obnelor.core.model.legacy.type.NoneLegacyType
import org.obnelor.utils.CastNumbers

object Jt400ConvertUtil {

    // Numeric data type code per legacy type; -1 marks a type without conversion
    private val typeCodes = mapOf<Class<out LegacyType>, Int>(
        Jt400LegacyTypes.Int2::class.java to 1,
        Jt400LegacyTypes.Int4::class.java to 2,
        Jt400LegacyTypes.Int8::class.java to 3,
        Jt400LegacyTypes.UnsignedInt2::class.java to 10,
        Jt400LegacyTypes.UnsignedInt4::class.java to 11,
        Jt400LegacyTypes.UnsignedInt8::class.java to 16,
        Jt400LegacyTypes.Byte::class.java to 4,
        Jt400LegacyTypes.Float::class.java to 13,
        Jt400LegacyTypes.Float4::class.java to 5,
        Jt400LegacyTypes.Float8::class.java to 6,
        Jt400LegacyTypes.Packed::class.java to 7,
        Jt400LegacyTypes.Char::class.java to 9,
        Jt400LegacyTypes.Zoned::class.java to 12,
        NoneLegacyType::class.java to -1
    )


    /**
     * Decoding is delegated to toObject, so the type support and error rules are the same.
     */
    fun toField(input: ByteArray, rpcFieldDefinition: RpcFieldDefinition, codePage: Int): Any {
        return toObject(input, rpcFieldDefinition, codePage)
    }

    /**
     * Encodes value as the field's legacy type; a null value encodes as zero, an empty string or
     * an all-zero array. Numeric branches cast with value as Number, so a non-Number value fails
     * with ClassCastException.
     */
    @Throws(OpenLegacyProviderException::class)
    fun toByte(fieldDefinition: RpcFieldDefinition, value: Any?, codePage: Int): ByteArray {
        // Null when the legacy type class is not in typeCodes; NoneLegacyType gives -1. Both fall
        // to the else branch and throw.
        val as400Type = getType(fieldDefinition.legacyType)

        // Non-numeric field definitions keep scale 0, which only packed and zoned conversions use.
        var precision = 0
        if (fieldDefinition is RpcNumberFieldDefinition) {
            precision = fieldDefinition.decimalPlace
        }

        val length = fieldDefinition.length
        val result: ByteArray = when (as400Type) {
            // text
            9 -> {
                // The text converter writes into this buffer sized to the field length in the
                // given code page.
                val byteArray = ByteArray(length)
                val text = AS400Text(length, codePage)
                // Null becomes an empty string, so a null text field is still encoded at full
                // length.
                val string = value?.toString() ?: ""
                text.toBytes(string, byteArray)
                byteArray
            }

            1 -> AS400Bin2().toBytes(value?.let { CastNumbers.cast(value as Number, Short::class.javaObjectType) }
                ?: 0.toShort())

            2 -> AS400Bin4().toBytes(value?.let { CastNumbers.cast(value as Number, Integer::class.java) }
                ?: 0)

            3 -> AS400Bin8().toBytes(value?.let { CastNumbers.cast(value as Number, Long::class.javaObjectType) }
                ?: 0L)

            // Unsigned 2-byte values reach 65535, above Short, so they travel as Integer.
            10 -> AS400UnsignedBin2().toBytes(value?.let { CastNumbers.cast(value as Number, Integer::class.java) }
                ?: 0)

            // Unsigned 4-byte values exceed Int, so Long is used.
            11 -> AS400UnsignedBin4().toBytes(value?.let { CastNumbers.cast(value as Number, Long::class.javaObjectType) }
                ?: 0L)

            // Unsigned 8-byte values reach 18446744073709551615, beyond Long, so they are cast to
            // BigInteger.
            16 -> AS400UnsignedBin8().toBytes(value?.let { CastNumbers.cast(value as Number, BigInteger::class.java) }
                ?: BigInteger.ZERO)

            // byte array
            4 -> {
                // The raw bytes, cut or zero-padded to the field length; null gives length zero
                // bytes.
                value?.let {
                    AS400ByteArray(length).toBytes(value)
                } ?: ByteArray(length)
            }

            // decimal float
            13 ->
                AS400DecFloat(length).toBytes(value?.let { CastNumbers.cast(BigDecimal(value.toString()), BigDecimal::class.java) }
                    ?: BigDecimal(0.0))

            // Float4 and Float8 cast the number to Float or Double first.
            5 -> AS400Float4().toBytes(value?.let { CastNumbers.cast(value as Number, Float::class.javaObjectType) } ?: 0f)
            6 -> AS400Float8().toBytes(value?.let { CastNumbers.cast(value as Number, Double::class.javaObjectType) } ?: 0.0)

            // packed decimal
            7 ->
                AS400PackedDecimal(length, precision).toBytes(
                    value?.let { CastNumbers.cast(BigDecimal(value.toString()), BigDecimal::class.java) }
                        ?: BigDecimal(0)
                )

            // zoned decimal
            12 ->
                AS400ZonedDecimal(length, precision).toBytes(
                    value?.let { CastNumbers.cast(BigDecimal(value.toString()), BigDecimal::class.java) }
                        ?: BigDecimal(0)
                )

            else -> throw OpenLegacyProviderException(MessageFormat.format("Legacy type {0} is not supported", as400Type))
        }
        return result
    }

    /**
     * The lookup matches the exact class, so a subclass of a listed legacy type is not recognised.
     */
    private fun getType(legacyType: Class<*>): Int? {
        return typeCodes[legacyType]
    }

    /**
     * Decodes bytes with the converter for the field's type code and returns the library's object,
     * such as Short for code 1 or BigDecimal for packed. Codes -1 and unknown types throw with the
     * field name in the message.
     */
    private fun toObject(byte: ByteArray, rpcFieldDefinition: RpcFieldDefinition, codePage: Int): Any {
        var precision = 0
        if (rpcFieldDefinition is RpcNumberFieldDefinition) {
            precision = rpcFieldDefinition.decimalPlace
        }
        val length = rpcFieldDefinition.length
        val as400Type = getType(rpcFieldDefinition.legacyType)
        val result: Any = when (as400Type) {
            1 -> AS400Bin2().toObject(byte)
            2 -> AS400Bin4().toObject(byte)
            3 -> AS400Bin8().toObject(byte)
            // The converter is sized to the field length, so the result has length bytes
            // regardless of the input size.
            4 -> AS400ByteArray(length).toObject(byte)
            13 -> AS400DecFloat(length).toObject(byte)
            5 -> AS400Float4().toObject(byte)
            6 -> AS400Float8().toObject(byte)
            // Scale from decimalPlace puts the decimal point, e.g. length 5 and scale 2 give
            // 123.45 from digits 12345.
            7 -> AS400PackedDecimal(length, precision).toObject(byte)
            9 -> {
                // The field length and code page must match those used in toByte for the bytes to
                // decode correctly.
                val text = AS400Text(length, codePage).toObject(byte) as String
                // Strips every leading and trailing character at or below space, so padding and
                // control characters are removed.
                text.trim { it <= ' ' }
            }

            10 -> AS400UnsignedBin2().toObject(byte)
            11 -> AS400UnsignedBin4().toObject(byte)
            16 -> AS400UnsignedBin8().toObject(byte)
            12 -> AS400ZonedDecimal(length, precision).toObject(byte)
            else -> throw OpenLegacyProviderException(
                MessageFormat.format(
                    "Field {0} Legacy type {1} is not supported",
                    rpcFieldDefinition.name,
                    as400Type
                )
            )
        }
        return result
    }

    /**
     * Gives the number of bytes a field occupies, for laying out buffers before toByte or toField.
     * Unlike the converters, code -1 is accepted and counts as length raw bytes.
     */
    fun getByteLength(legacyType: Class<*>, length: Int, precision: Int): Int {
        return when (getType(legacyType)) {
            1 -> AS400Bin2().byteLength
            2 -> AS400Bin4().byteLength
            3 -> AS400Bin8().byteLength
            4 -> length
            // Decimal float size depends on the number of digits, so length selects the converter
            // size.
            13 -> AS400DecFloat(length).byteLength
            5 -> AS400Float4().byteLength
            6 -> AS400Float8().byteLength
            // Packed decimal stores two digits per byte plus a sign nibble, e.g. length 7 gives 4
            // bytes.
            7 -> AS400PackedDecimal(length, precision).byteLength
            // No code page is passed here, so the size is taken from length alone.
            9 -> AS400Text(length).byteLength
            10 -> AS400UnsignedBin2().byteLength
            11 -> AS400UnsignedBin4().byteLength
            16 -> AS400UnsignedBin8().byteLength
            // Zoned decimal uses one byte per digit, e.g. length 7 gives 7 bytes.
            12 -> AS400ZonedDecimal(length, precision).byteLength
            -1 -> length
            else -> throw OpenLegacyProviderException(MessageFormat.format("Legacy type {0} is not supported", legacyType))
        }
    }
}
