package io.ol.dt.plugin.sdk.common.cobol.util

import io.ol.dt.plugin.sdk.common.cobol.model.field.Type

/**
 * Picture checks behind CobolMfConvertToLegacy; type results are Type.ft* codes.
 */
object ConverterUtils {
    private const val NUMERIC_PICTURE_CHARS = "9SVPZ*+-$,0B/CRD"

    /**
     * True for a numeric or numeric-edited picture: it holds a digit position and only numeric picture symbols.
     */
    fun checkPictureNumeric(picture: String, decimalPoint: Char): Boolean =
        picture.any { it == '9' || it == 'Z' || it == '*' } &&
            picture.all { it in NUMERIC_PICTURE_CHARS || it == decimalPoint }

    /**
     * True when every character of the picture is c1 or c2.
     */
    fun checkPicture(picture: String, c1: Char, c2: Char): Boolean = picture.all { it == c1 || it == c2 }

    /**
     * Zoned decimal type of a display numeric picture, by its sign.
     */
    @Suppress("UNUSED_PARAMETER")
    fun commonTypeChecks(binId: Int, picture: String, signed: Boolean, signSeparate: Boolean, signPosition: String): Int {
        val leading = signPosition.startsWith("LEADING")
        return when {
            !signed && !picture.startsWith("S") -> Type.ftAssumedDecimalPositive
            signSeparate -> if (leading) Type.ftSignSeparateLead else Type.ftSignSeparateTrail
            leading -> Type.ftZonedLeading
            else -> Type.ftZonedNumeric
        }
    }
}
