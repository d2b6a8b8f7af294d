package org.obnelor.utils

object ByteUtils {

    /**
     * "0a1B" gives bytes 0x0A 0x1B; an odd last digit is ignored.
     */
    fun hexStringToByteArray(s: String): ByteArray =
        ByteArray(s.length / 2) { ((Character.digit(s[it * 2], 16) shl 4) + Character.digit(s[it * 2 + 1], 16)).toByte() }
}
