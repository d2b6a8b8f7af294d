/*
 * Round-trips values through MFConverterUtil. toByte encodes a value for a field definition, and
 * toField decodes bytes from an offset back to a value. Each number test builds an
 * RpcNumberFieldDefinition from a legacy type, a byte length and decimal places. It checks the
 * exact bytes and then decodes them from offset 0. Where the decoded type may differ, results are
 * compared through toString.
 */
package org.obnelor.utils.mf.utils

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import java.math.BigDecimal

class MFConverterUtilTest {
    private val converter = MFConverterUtil()

    /**
     * Takes ints so that values above 0x7F can be written plainly; toByte keeps only the low eight
     * bits.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private fun number(legacyType: Class<*>, length: Int, decimalPlace: Int = 0) =
        RpcNumberFieldDefinition(name = "n", length = length, legacyType = legacyType, decimalPlace = decimalPlace)

    /**
     * The bytes are checked before decoding, so a wrong encoding fails even when decoding would
     * undo it.
     */
    private fun roundTrip(definition: RpcNumberFieldDefinition, value: Any, expected: ByteArray): Any? {
        val data = converter.toByte(definition, value)
        assertArrayEquals(expected, data)
        return converter.toField(data, 0, definition)
    }

    @Test
    fun `text in the code page`() {
        val definition = RpcStringFieldDefinition(name = "s", length = 4, legacyType = MainFrameLegacyTypes.Char::class.java)
        val data = converter.toByte(definition, "Ab1")
        // In the EBCDIC code page, A is 0xC1, b is 0x82 and 1 is 0xF1. The fourth byte is space
        // padding, 0x40, and decoding keeps that space.
        assertArrayEquals(bytes(0xC1, 0x82, 0xF1, 0x40), data)
        assertEquals("Ab1 ", converter.toField(data, 0, definition))
    }

    @Test
    fun `zoned decimal signed and unsigned`() {
        val signed = number(MainFrameLegacyTypes.ZonedNumeric::class.java, 4, 1)
        // With one decimal place, -12.3 becomes the digits 0123, each stored as 0xF0 plus the
        // digit. The sign is in the zone of the last byte, so 0xD3 is a negative 3.
        assertEquals(BigDecimal("-12.3"), BigDecimal(roundTrip(signed, BigDecimal("-12.3"), bytes(0xF0, 0xF1, 0xF2, 0xD3)).toString()))
        assertEquals(BigDecimal("45.6"), BigDecimal(roundTrip(signed, "45.6", bytes(0xF0, 0xF4, 0xF5, 0xF6)).toString()))
        val leadingSeparate = number(MainFrameLegacyTypes.ZonedNumericLeadingSeparate::class.java, 4)
        // The leading separate sign takes one byte, 0x60, the EBCDIC minus, followed by three
        // zoned digits, 007.
        assertEquals(BigDecimal("-7"), BigDecimal(roundTrip(leadingSeparate, -7, bytes(0x60, 0xF0, 0xF0, 0xF7)).toString()))
    }

    @Test
    fun `packed decimal with decimal places`() {
        val packed = number(MainFrameLegacyTypes.PackedDecimal::class.java, 3, 2)
        // Three bytes hold five digits plus a sign nibble. 12.34 with two places is 01234, and C
        // marks it positive.
        assertEquals(BigDecimal("12.34"), roundTrip(packed, BigDecimal("12.34"), bytes(0x01, 0x23, 0x4C)))
        // -5 is scaled by two places to 500 and stored as 00500 with sign nibble D. Decoding keeps
        // the scale and gives -5.00.
        assertEquals(BigDecimal("-5.00"), roundTrip(packed, -5, bytes(0x00, 0x50, 0x0D)))
        val unsigned = number(MainFrameLegacyTypes.PackedDecimalPositive::class.java, 3, 1)
        // The unsigned packed type ends with nibble F; 37 with one place is stored as 370.
        assertEquals(BigDecimal("37.0"), roundTrip(unsigned, 37, bytes(0x00, 0x37, 0x0F)))
        assertEquals(BigDecimal("37.5"), roundTrip(unsigned, BigDecimal("37.5"), bytes(0x00, 0x37, 0x5F)))
    }

    @Test
    fun `binary big endian`() {
        val binary = number(MainFrameLegacyTypes.BinaryBigEndian::class.java, 2)
        // Two's complement over two bytes: -2 is 0xFFFE. Read as unsigned below, the same bytes
        // give 65534.
        assertEquals("-2", roundTrip(binary, -2, bytes(0xFF, 0xFE)).toString())
        val unsigned = number(MainFrameLegacyTypes.BinaryBigEndianPositive::class.java, 2)
        assertEquals("65534", roundTrip(unsigned, 65534, bytes(0xFF, 0xFE)).toString())
        val decimals = number(MainFrameLegacyTypes.BinaryBigEndian::class.java, 2, 2)
        // Two decimal places scale 0.05 to the integer 5 and -0.05 to -5, which is 0xFFFB.
        assertEquals(BigDecimal("0.05"), BigDecimal(roundTrip(decimals, BigDecimal("0.05"), bytes(0x00, 0x05)).toString()))
        assertEquals(BigDecimal("-0.05"), BigDecimal(roundTrip(decimals, BigDecimal("-0.05"), bytes(0xFF, 0xFB)).toString()))
    }

    @Test
    fun `positive decimal text, and byte-array and float fields read at their address`() {
        // Display text padded on the left to six bytes with a space, with an EBCDIC period (0x4B)
        // between the digits. It decodes to the String 12.34 without the padding.
        assertEquals("12.34", roundTrip(number(MainFrameLegacyTypes.PositiveDecimal::class.java, 6, 2), BigDecimal("12.34"), bytes(0x40, 0xF1, 0xF2, 0x4B, 0xF3, 0xF4)))
        // Every field below is read from offset 2, so the two leading bytes of this record must be
        // skipped.
        val record = bytes(0x00, 0x00, 0x41, 0x10, 0x00, 0x00, 0xC1, 0x20, 0x00, 0x00)
        assertArrayEquals(bytes(0x41, 0x10), converter.toField(record, 2, number(MainFrameLegacyTypes.ByteArray::class.java, 2)) as ByteArray)
        assertEquals(BigDecimal.ONE, converter.toField(record, 2, number(MainFrameLegacyTypes.Float4::class.java, 4)))
        // Complex8 covers the same four bytes that Float4 read, plus the next four, and gives back
        // a list of two values.
        assertEquals(listOf(BigDecimal.ONE, BigDecimal(-2)), converter.toField(record, 2, number(MainFrameLegacyTypes.Complex8::class.java, 8)))
    }
}
