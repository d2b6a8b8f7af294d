/*
 * Tests CastUtil.cast, which takes the target type either as a fully qualified class name or as a
 * Class. Text and numbers are expected to become boxed numbers, BigDecimal, BigInteger or Boolean,
 * and null stays null. Text with no conversion is expected to throw.
 */
package org.obnelor.utils

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.math.BigDecimal
import java.math.BigInteger

class CastUtilTest {

    @Test
    fun `casts text and numbers by type name and by class`() {
        // Int::class.javaObjectType is java.lang.Integer, so the boxed class name is passed.
        assertEquals(42, CastUtil.cast("42", Int::class.javaObjectType.name))
        assertEquals(BigDecimal("12.5"), CastUtil.cast(12.5, BigDecimal::class.java.name))
        assertEquals(7L, CastUtil.cast(7, Long::class.javaObjectType))
        assertEquals(BigInteger("123"), CastUtil.cast("123", BigInteger::class.java))
        // The upper-case text TRUE is expected to give true.
        assertEquals(true, CastUtil.cast("TRUE", Boolean::class.javaObjectType))
        assertNull(CastUtil.cast(null, String::class.java))
    }

    @Test
    fun `refuses text it cannot convert`() {
        // Text aimed at Date has no conversion here and fails with ClassCastException.
        assertThrows<ClassCastException> { CastUtil.cast("2020-01-01", java.util.Date::class.java) }
        assertThrows<NumberFormatException> { CastUtil.cast("abc", Int::class.javaObjectType.name) }
    }
}
