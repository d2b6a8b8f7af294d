/*
 * Converts a number or numeric string to the number type named by a wrapper class name, a
 * primitive keyword, or BigDecimal or BigInteger. Both cast overloads share one table of lambdas.
 */
package org.obnelor.utils

import java.math.BigDecimal
import java.math.BigInteger

object CastNumbers {

    /**
     * Primitive and wrapper names share the same narrowing call, so 300 cast to "byte" gives 44.
     * BigDecimal goes through toString, and BigInteger truncates, so 12.9 gives 12.
     */
    private val converters: Map<String, (Number) -> Number> = mapOf(
        "java.lang.Byte" to { v -> v.toByte() },
        "byte" to { v -> v.toByte() },
        "java.lang.Short" to { v -> v.toShort() },
        "short" to { v -> v.toShort() },
        "java.lang.Integer" to { v -> v.toInt() },
        "int" to { v -> v.toInt() },
        "java.lang.Long" to { v -> v.toLong() },
        "long" to { v -> v.toLong() },
        "java.lang.Float" to { v -> v.toFloat() },
        "float" to { v -> v.toFloat() },
        "java.lang.Double" to { v -> v.toDouble() },
        "double" to { v -> v.toDouble() },
        BigDecimal::class.java.name to { v -> v as? BigDecimal ?: BigDecimal(v.toString()) },
        BigInteger::class.java.name to { v -> v as? BigInteger ?: BigDecimal(v.toString()).toBigInteger() }
    )

    fun isConvertAble(resultType: String): Boolean = converters.containsKey(resultType)

    /**
     * Converts a number, or a numeric string, to the named number type; null for other sources.
     */
    fun cast(source: Any, resultType: String): Any? {
        // Strings are trimmed and parsed as BigDecimal, throwing NumberFormatException when they
        // are not numeric.
        val number = when (source) {
            is Number -> source
            is String -> BigDecimal(source.trim())
            else -> return null
        }
        // An unknown type name yields null, whereas the Class overload throws.
        return converters[resultType]?.invoke(number)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Number> cast(source: Number, resultType: Class<T>): T =
        (converters[resultType.name] ?: throw ClassCastException("Can not convert numeric value to ${resultType.name}"))
            .invoke(source) as T
}
