/*
 * Groups Tuxedo data types as nested LegacyType classes whose aliases are upper-case type
 * keywords; none overrides code(), and like the mainframe types they serialize by fully qualified
 * class name.
 */
package org.obnelor.core.model.legacy.type

interface TuxedoLegacyTypes {
    class TuxedoInteger : LegacyType {
        override fun alias() = "INTEGER"
    }

    class TuxedoString : LegacyType {
        override fun alias() = "STRING"
    }

    class TuxedoCarray : LegacyType {
        override fun alias() = "CARRAY"
    }

    class TuxedoFloat : LegacyType {
        override fun alias() = "FLOAT"
    }

    class TuxedoDouble : LegacyType {
        override fun alias() = "DOUBLE"
    }

    class TuxedoShort : LegacyType {
        override fun alias() = "SHORT"
    }

    class TuxedoByte : LegacyType {
        override fun alias() = "BYTE"
    }

    class TuxedoLong : LegacyType {
        override fun alias() = "LONG"
    }

    class TuxedoBoolean : LegacyType {
        override fun alias() = "BOOLEAN"
    }

    class TuxedoBigInteger : LegacyType {
        override fun alias() = "BIGINTEGER"
    }

    class TuxedoBigDecimal : LegacyType {
        override fun alias() = "BIGDECIMAL"
    }

    /**
     * The class is named Character but its alias is the shorter "CHAR", so lookups by alias must
     * use that text.
     */
    class TuxedoCharacter : LegacyType {
        override fun alias() = "CHAR"
    }
}
