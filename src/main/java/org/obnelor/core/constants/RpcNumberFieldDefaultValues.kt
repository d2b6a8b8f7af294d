package org.obnelor.core.constants

/**
 * No bound by default (the @RpcNumericField bound defaults mean the same).
 */
object RpcNumberFieldDefaultValues {
    val MIN: Double? = null
    val MAX: Double? = null
}
