/*
 * Maps raw field values by the type of their field definition, in two directions that share
 * processFieldCommon. processFieldValue turns a Boolean into the definition's trueValue or
 * falseValue, while processFieldValueToJson turns a String back into a Boolean by comparing it
 * with trueValue. All other values go through processFieldCommon. That method reverses strings
 * when a string field is marked reverse and renders BigDecimal and BigInteger as strings.
 */
package io.ol.core.util

import java.math.BigDecimal
import java.math.BigInteger

import org.obnelor.core.model.field.BooleanFieldDefinition
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.NumberFieldDefinition
import org.obnelor.core.model.field.StringFieldDefinition

object RpcFieldUtils {
    fun processFieldValue(fieldDefinition: FieldDefinition, value: Any?): Any? {

        // On a Boolean definition, a value that is not a Boolean, such as a String, skips the
        // mapping and is handled as a common value.
        if (fieldDefinition is BooleanFieldDefinition) {
            when (value) {
                is Boolean -> return handleBooleanField(fieldDefinition, value)
            }
        }

        return processFieldCommon(fieldDefinition, value)
    }

    fun processFieldValueToJson(fieldDefinition: FieldDefinition, value: Any?): Any? {

        if (fieldDefinition is BooleanFieldDefinition) {
            // Any string other than trueValue, including falseValue, yields false.
            when (value) {
                is String -> return handleBooleanField(fieldDefinition, value)
            }
        }

        return processFieldCommon(fieldDefinition, value)
    }

    fun processFieldCommon(fieldDefinition: FieldDefinition, value: Any?): Any? {

        if (fieldDefinition is StringFieldDefinition) {
            when (value) {
                is String -> return handleStringField(fieldDefinition, value)
                null -> return handleStringField(fieldDefinition, null)
            }
        }

        if (fieldDefinition is NumberFieldDefinition) {
            when (value) {
                is BigDecimal -> return handleBigDecimalField(value)
                is BigInteger -> return handleBigIntegerField(value)
                is Number -> return handleNumberField(fieldDefinition, value)
                null -> return handleNumberField(fieldDefinition, null)
            }
        } else {
            // Big numbers become strings whatever the definition type, so a BigDecimal on a string
            // field is converted too.
            when (value) {
                is BigDecimal -> return handleBigDecimalField(value)
                is BigInteger -> return handleBigIntegerField(value)
            }
        }

        // Values that match no branch are returned unchanged.
        return value
    }

    private fun handleBooleanField(fieldDefinition: BooleanFieldDefinition, value: Boolean?): Any? {
        if (value != null) {
            (if (value) fieldDefinition.trueValue else fieldDefinition.falseValue)?.let { return it }
        }
        return value
    }

    private fun handleBooleanField(fieldDefinition: BooleanFieldDefinition, value: String?): Boolean {
        return fieldDefinition.trueValue == value
    }

    private fun handleStringField(fieldDefinition: StringFieldDefinition, value: String?): String? {
        return if (value != null && fieldDefinition.reverse) {
            value.reversed()
        } else value
    }

    private fun handleNumberField(fieldDefinition: NumberFieldDefinition, value: Number?): Number? {

        return value
    }

    private fun handleBigDecimalField(
        value: BigDecimal
    ): String {

        // BigDecimal.toString can use exponent form: BigDecimal("1E+3") gives "1E+3", while
        // BigDecimal("1.50") keeps its scale as "1.50".
        return value.toString()
    }

    private fun handleBigIntegerField(
        value: BigInteger
    ): String {

        return value.toString()
    }

}
