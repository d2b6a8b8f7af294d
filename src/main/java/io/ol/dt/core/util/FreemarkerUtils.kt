/*
 * Turns field definitions into Java source text: type names, literal expressions for default
 * values, enum constant lists and a fixed import set. printJavaFieldType and printDefaultValue
 * both work from the simple name after the last dot of javaType. printDefaultValue checks the enum
 * and date subclasses first, then switches on that lowercased name. An invalid enum or date
 * default raises GeneralDesignTimeException instead of producing a literal.
 */
package io.ol.dt.core.util

import io.ol.dt.core.exception.GeneralDesignTimeException
import org.obnelor.core.model.field.BooleanFieldDefinition
import org.obnelor.core.model.field.DateFieldDefinition
import org.obnelor.core.model.field.EnumFieldDefinition
import org.obnelor.core.model.field.FieldDefinition

object FreemarkerUtils {

    fun surroundWithQuotes(value: Any): String {
        return StringBuilder().append('"').append(value).append('"').toString()
    }

    /**
     * Joins entries with the default comma-space separator, e.g. {a=1, b=null} becomes "a = 1, b =
     * null"; an empty map gives an empty string.
     */
    fun convertMapToString(map: Map<String, Any?>): String {
        return map.entries.joinToString {
            "${it.key} = ${it.value}"
        }
    }

    /**
     * Keeps only the part after the last dot, e.g. "com.x.order" becomes "Order"; a name with no
     * dot is capitalised whole.
     */
    fun simpleName(qualifiedName: String): String {
        return capitalizeFirstLetter(qualifiedName.substringAfterLast("."))
    }

    fun printJavaFieldType(fieldDefinition: FieldDefinition): String {
        val javaType = fieldDefinition.javaType.substringAfterLast(".")
        // Only int is mapped to its wrapper, and char is left lowercase; other names are
        // capitalised, e.g. "boolean" becomes "Boolean" and "java.lang.String" becomes "String".
        return when (javaType) {
            "int" -> "Integer"
            "char" -> "char" // kept lowercase
            else -> capitalizeFirstLetter(javaType)
        }
    }

    fun capitalizeFirstLetter(str: String): String {
        // Zero- and one-character inputs are handled before the substring call, so an empty string
        // does not fail; e.g. "fooBar" becomes "FooBar".
        return when (str.length) {
            0 -> ""
            1 -> str.toUpperCase()
            else -> str.substring(0, 1).toUpperCase() + str.substring(1)
        }
    }

    fun printDefaultValue(fieldDefinition: FieldDefinition): String? {
        val defaultValue = fieldDefinition.defaultValue
        // A missing default yields null rather than any literal text.
        if (defaultValue == null) {
            return null
        }

        val type = fieldDefinition.javaType.substringAfterLast(".")
        if (fieldDefinition is EnumFieldDefinition) {
            val enumValues = fieldDefinition.display.keys
            // Only keys of the display map count as valid constants; a match yields e.g.
            // Color.valueOf("RED").
            if (enumValues.contains(defaultValue)) {
                return StringBuilder()
                    .append(type)
                    .append(".valueOf(")
                    .append(surroundWithQuotes(defaultValue))
                    .append(')')
                    .toString()
            } else {
                throw GeneralDesignTimeException(
                    "default value - ${defaultValue}, is invalid enum value for $type, valid values are - [" +
                            enumValues.joinToString() + ']'
                )
            }
        }

        if (fieldDefinition is DateFieldDefinition) {
            // Accepts digits alone, or whitespace alone including empty: "1500" gives new
            // Date(1500L), while "" or "  " gives new Date(); signs, decimals and formatted dates
            // are rejected.
            if (defaultValue.matches("^(\\s*|\\d+)$".toRegex())) {
                return StringBuilder()
                    .append("new Date(")
                    .append(if (defaultValue.isNotBlank()) "${defaultValue}L" else defaultValue.trim())
                    .append(')')
                    .toString()
            } else {
                throw GeneralDesignTimeException(
                    "default value - $defaultValue, is invalid for date field. Must be a positive number," +
                            " or an empty string"
                )
            }
        }

        // The remaining types get a Java literal suffix or a wrapper constructor, e.g. a double
        // "1.5" becomes 1.5D and a BigDecimal "2.10" becomes new BigDecimal("2.10").
        return when (type.toLowerCase()) {
            "biginteger" -> StringBuilder()
                .append("new BigInteger(").append(surroundWithQuotes(defaultValue)).append(')').toString()

            "double" -> StringBuilder().append(defaultValue).append('D').toString()
            "string" -> surroundWithQuotes(defaultValue)
            "char" -> StringBuilder().append('\'').append(defaultValue).append('\'').toString()
            "long" -> StringBuilder().append(defaultValue).append('L').toString()
            "boolean" -> {
                with(fieldDefinition as BooleanFieldDefinition) {
                    // This return exits printDefaultValue directly; a default matching neither
                    // trueValue nor falseValue becomes the literal null.
                    return if (trueValue == defaultValue) "true" else if (falseValue == defaultValue) "false" else "null"
                }
            }

            "float" -> {
                StringBuilder().append(defaultValue).append('F').toString()
            }

            "bigdecimal" -> {
                StringBuilder()
                    .append("new BigDecimal(").append(surroundWithQuotes(defaultValue)).append(')').toString()
            }

            else -> {
                // Types with no case of their own, such as int, pass the default through
                // unchanged, e.g. "5" is emitted as 5.
                defaultValue
            }
        }
    }

    fun printEnumValues(enumFieldDefinition: EnumFieldDefinition): String {
        val values = enumFieldDefinition.display.keys.joinToString()
        // Joins the display keys with commas, indents four spaces and ends with a semicolon, e.g.
        // "    RED, GREEN;"; with no keys the result is an empty string.
        return if (values.isEmpty()) "" else "    $values;"
    }

    fun collectDefaultImports(): Set<String> {
        // Returns the same eight imports on every call, independent of any field definition.
        return setOf(
            "java.util.List", "java.util.Date", "java.util.ArrayList", "java.lang.Integer", "java.lang.Boolean",
            "java.lang.String", "java.math.BigDecimal", "java.math.BigInteger"
        )
    }
}
