/*
 * Converts a value to a target type, named either by a fully qualified class name or by a Class
 * object. Each overload returns the source unchanged when its class already matches, sends number
 * conversions to CastNumbers, and otherwise parses String input through castMap.
 */
package org.obnelor.utils

import java.math.BigDecimal
import java.math.BigInteger

object CastUtil {

    private val toBigDecimal = { v: String -> BigDecimal(v) }
    private val toDouble = { v: String -> v.toDouble() }
    private val toFloat = { v: String -> v.toFloat() }
    private val toBigInteger = { v: String -> BigInteger(v) }
    private val toLong = { v: String -> v.toLong() }
    private val toInteger = { v: String -> v.toInt() }
    private val toShort = { v: String -> v.toShort() }
    private val toByte = { v: String -> v.toByte() }
    private val toBoolean = { v: String -> v.toBoolean() }
    /**
     * Keys are boxed class names such as java.lang.Integer, so a primitive name like int finds no
     * parser. A failed parse throws that parser's own exception, e.g. NumberFormatException for
     * "4x" to Int, while the Boolean parser returns false for anything but "true" in any letter
     * case.
     */
    private val castMap: Map<String, (String) -> Any> = mapOf(
        BigDecimal::class.java.name to toBigDecimal,
        Double::class.javaObjectType.name to toDouble,
        Float::class.javaObjectType.name to toFloat,
        BigInteger::class.java.name to toBigInteger,
        Long::class.javaObjectType.name to toLong,
        Int::class.javaObjectType.name to toInteger,
        Short::class.javaObjectType.name to toShort,
        Byte::class.javaObjectType.name to toByte,
        Boolean::class.javaObjectType.name to toBoolean)

    fun cast(source: Any?, resultType: String): Any? {
        if (source != null) {
            if (source.javaClass.name == resultType) {
                return source
            } else if (CastNumbers.isConvertAble(resultType)) {
                return CastNumbers.cast(source, resultType)
            } else if (source is String) {
                // A parser never returns null, so a found entry always returns here, and the throw
                // below is reached only when resultType has no parser.
                castMap[resultType]?.invoke(source)?.let { return it }

                throw ClassCastException("Can not convert numeric value to $resultType")
            }
        }
        // Null input ends here with null, and so does non-String input that neither matches nor is
        // number-convertible.
        return null
    }

    /**
     * Same flow keyed by a Class. The number path needs a Number source and a Number target, so
     * cast("42", Int::class.javaObjectType) skips it and parses through castMap to 42.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any?> cast(source: Any?, resultType: Class<T>): T? {
        if (source != null) {
            if (source.javaClass == resultType) {
                return source as T
            } else if (source is Number && Number::class.java.isAssignableFrom(resultType)) {
                return CastNumbers.cast(source, resultType as Class<Number>) as T
            } else if (source is String) {
                castMap[resultType.name]?.invoke(source)?.let { return it as T }

                throw ClassCastException("Can not convert numeric value to $resultType")
            }
        }
        return null
    }
}
