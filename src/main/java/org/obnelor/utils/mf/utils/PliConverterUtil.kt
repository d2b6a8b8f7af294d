package org.obnelor.utils.mf.utils

import java.math.BigDecimal
import java.math.BigInteger

/**
 * PL/I FLOAT and COMPLEX FLOAT fields in IBM hexadecimal floating point (4, 8 or 16 bytes a number).
 */
object PliConverterUtil {

    fun getFloat(input: ByteArray, length: Int): Any? = hexFloat(input, 0, length)

    /**
     * The real and the imaginary part, each half of the field.
     */
    fun getComplex(input: ByteArray, length: Int): Any? =
        listOf(hexFloat(input, 0, length / 2), hexFloat(input, length / 2, length / 2))

    // Sign bit, 7-bit exponent of 16 biased by 64, then the fraction; 16 bytes carry 14 more
    // fraction digits in the low 7 bytes of the second half.
    private fun hexFloat(input: ByteArray, start: Int, length: Int): BigDecimal {
        val fraction = StringBuilder()
        for (i in start + 1 until start + length) {
            if (length == 16 && i == start + 8) continue
            fraction.append(String.format("%02x", input[i]))
        }
        val mantissa = BigInteger(fraction.toString(), 16)
        val power = (input[start].toInt() and 0x7F) - 64 - fraction.length
        val magnitude = if (power >= 0) BigDecimal(mantissa.multiply(BigInteger.valueOf(16).pow(power)))
        else BigDecimal(mantissa).divide(BigDecimal(BigInteger.valueOf(16).pow(-power))).stripTrailingZeros()
        return if (input[start] < 0) magnitude.negate() else magnitude
    }
}
