/*
 * Shared byte and text constants for building CICS message headers.
 */
package io.ol.provider.mfcicsts

object CicsConstant {
    const val SPACE = 0x40.toByte()
    const val LOW_VALUE = 0x0.toByte()
    const val CICS_PREFIX = "cics"
}
