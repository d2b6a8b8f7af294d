/*
 * Groups mainframe field encodings as nested LegacyType classes, each overriding only alias() with
 * a readable label and leaving code() at the interface default. The enclosing interface has no
 * members of its own and acts only as a namespace. Because LegacyType serializes by class name,
 * these types round-trip through Jackson under binary names such as MainFrameLegacyTypes$Char, so
 * renaming or moving a class changes the stored JSON.
 */
package org.obnelor.core.model.legacy.type

interface MainFrameLegacyTypes {
    /**
     * Inside this interface the unqualified names Char, Array and ByteArray refer to these nested
     * classes rather than the Kotlin built-ins, so code added here must write kotlin.Char,
     * kotlin.Array or kotlin.ByteArray to reach those.
     */
    class Char : LegacyType {
        override fun alias() = "Char"
    }

    class NumberRightJustify : LegacyType {
        override fun alias() = "Num (Right Justified space padded)"
    }

    class NumberZeroPadded : LegacyType {
        override fun alias() = "Num (Right Justified zero padded)"
    }

    class PositiveDecimal : LegacyType {
        override fun alias() = "Positive Decimal"
    }

    class PositiveNumAnyDecimal : LegacyType {
        override fun alias() = "Num Assumed Decimal (+ve)"
    }

    class NumZeroPaddedPositive : LegacyType {
        override fun alias() = "Positive Zero Padded Number"
    }

    /**
     * The signed and positive packed-decimal types differ only by class and alias text; neither
     * overrides code(), so both report the default.
     */
    class PackedDecimal : LegacyType {
        override fun alias() = "Mainframe Packed Decimal (comp-3)"
    }

    class PackedDecimalPositive : LegacyType {
        override fun alias() = "Mainframe Packed Decimal (+ve)"
    }

    class ZonedNumeric : LegacyType {
        override fun alias() = "Signed Decimal"
    }

    class ZonedNumericLeading : LegacyType {
        override fun alias() = "Signed Decimal Leading"
    }

    class ZonedNumericLeadingSeparate : LegacyType {
        override fun alias() = "Signed Decimal Leading Separate"
    }

    class ZonedNumericTrailingSeparate : LegacyType {
        override fun alias() = "Signed Decimal Trailing Separate"
    }

    class BinaryBigEndian : LegacyType {
        override fun alias() = "Binary Integer"
    }

    class BinaryBigEndianPositive : LegacyType {
        override fun alias() = "Binary Integer (only +ve)"
    }

    class Array : LegacyType {
        override fun alias() = "Byte Array - as hex values"
    }

    class ByteArray : LegacyType {
        override fun alias() = "Byte Array"
    }

    class Float4 : LegacyType {
        override fun alias() = "Float4"
    }

    class Float8 : LegacyType {
        override fun alias() = "Float8"
    }

    class Float16 : LegacyType {
        override fun alias() = "Float16"
    }

    class Complex8 : LegacyType {
        override fun alias() = "Complex8"
    }

    class Complex16 : LegacyType {
        override fun alias() = "Complex16"
    }

    class Complex32 : LegacyType {
        override fun alias() = "Complex32"
    }

    class Dbcs : LegacyType {
        override fun alias() = "DBCS"
    }

    /**
     * The alias here is the text "12" rather than a descriptive label, and code() keeps the
     * default.
     */
    class Dynamic : LegacyType {
        override fun alias() = "12"
    }
}
