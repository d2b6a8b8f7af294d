package io.ol.dt.plugin.sdk.common.cobol.util

/**
 * Cbl storage format constants
 */
object CblStorageFormatConstants {
    /**
     * Spelled-out storage-format keywords; the trailing notes list the abbreviated forms each
     * covers.
     */
    const val PACKED_DECIMAL = "packed-decimal" //also known as comp-3, comp-6
    const val BINARY = "binary" // also known as comp, comp-4, comp-5
    /**
     * COMP through COMP_6 hold the full "computational" spellings.
     */
    const val COMP = "computational"
    const val COMP_1 = "computational-1"
    const val COMP_2 = "computational-2"
    const val COMP_3 = "computational-3"
    const val COMP_4 = "computational-4"
    const val COMP_5 = "computational-5"
    const val COMP_6 = "computational-6"
}
