/*
 * Legacy host data types as LegacyType classes, each alias a display name that may differ from the
 * class name, e.g. Packed reports "Packed Decimal" and UnsignedInt4 reports "Unsigned Int4".
 */
package org.obnelor.core.model.legacy.type

interface Jt400LegacyTypes {
    class Int2 : LegacyType {
        override fun alias() = "Int2"
    }

    class Int4 : LegacyType {
        override fun alias() = "Int4"
    }

    class Int8 : LegacyType {
        override fun alias() = "Int8"
    }

    /**
     * The unsigned variants mirror Int2, Int4 and Int8, with a space in the alias after Unsigned.
     */
    class UnsignedInt2 : LegacyType {
        override fun alias() = "Unsigned Int2"
    }

    class UnsignedInt4 : LegacyType {
        override fun alias() = "Unsigned Int4"
    }

    class UnsignedInt8 : LegacyType {
        override fun alias() = "Unsigned Int8"
    }

    class Byte : LegacyType {
        override fun alias() = "Byte"
    }

    /**
     * Unlike Float4 and Float8, Float names no width in its alias.
     */
    class Float : LegacyType {
        override fun alias() = "Float"
    }

    class Float4 : LegacyType {
        override fun alias() = "Float4"
    }

    class Float8 : LegacyType {
        override fun alias() = "Float8"
    }

    class Packed : LegacyType {
        override fun alias() = "Packed Decimal"
    }

    class Char : LegacyType {
        override fun alias() = "Char"
    }

    class Zoned : LegacyType {
        override fun alias() = "Zoned Decimal"
    }
}
