/*
 * Maps a COBOL usage and picture to a mainframe legacy type in two steps: getTypeIdentifier picks
 * an integer code from Type, by usage first and then by the shape of the picture, and getTypeName
 * turns that code into a new MainFrameLegacyTypes instance. Codes that have no entry in
 * getTypeName's table, such as the float, double and zero-padded signed ones, come back as
 * NoneLegacyType.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import io.ol.dt.plugin.sdk.common.cobol.util.ConverterUtils
import org.obnelor.core.model.legacy.type.LegacyType
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import org.obnelor.core.model.legacy.type.NoneLegacyType

class CobolMfConvertToLegacy {

  fun getTypeName(usage: String, picture: String, signed: Boolean, signSeparate: Boolean, signPosition: String): LegacyType {
    return when (getTypeIdentifier(usage, picture, signed, signSeparate, signPosition)) {
      Type.ftChar -> MainFrameLegacyTypes.Char()
      Type.ftAssumedDecimalPositive -> MainFrameLegacyTypes.PositiveNumAnyDecimal()
      Type.ftNumZeroPaddedPositive -> MainFrameLegacyTypes.NumZeroPaddedPositive()
      Type.ftNumRightJustified -> MainFrameLegacyTypes.NumberRightJustify()
      Type.ftZonedLeading -> MainFrameLegacyTypes.ZonedNumericLeading()
      Type.ftZonedNumeric -> MainFrameLegacyTypes.ZonedNumeric()
      Type.ftSignSeparateTrail -> MainFrameLegacyTypes.ZonedNumericTrailingSeparate()
      Type.ftSignSeparateLead -> MainFrameLegacyTypes.ZonedNumericLeadingSeparate()
      Type.ftPackedDecimal -> MainFrameLegacyTypes.PackedDecimal()
      Type.ftPackedDecimalPositive -> MainFrameLegacyTypes.PackedDecimalPositive()
      Type.ftBinaryBigEndian -> MainFrameLegacyTypes.BinaryBigEndian()
      Type.ftBinaryBigEndianPositive -> MainFrameLegacyTypes.BinaryBigEndianPositive()
      Type.ftPositiveNumAnyDecimal -> MainFrameLegacyTypes.PositiveDecimal()
      else -> NoneLegacyType()
    }

  }

  private fun getTypeIdentifier(usage: String, _picture: String, signed: Boolean, signSeparate: Boolean, signPosition: String): Int {

    // Stays ftChar when no branch below matches, so a display usage whose picture
    // checkPictureNumeric rejects maps to Char.
    var lType = Type.ftChar
    val picture = _picture.toUpperCase()
    // Uppercasing first lets a lowercase s mark the field as signed, so "s9(3)" with signed false
    // is still not positive.
    val positive = !signed && !picture.startsWith("S")
    // The usage must equal one of these keywords whole, ignoring case, so any extra text in the
    // string stops the match.
    if ("computational".equals(usage, ignoreCase = true) || "computational-4".equals(usage, ignoreCase = true)
        || "computational-5".equals(usage, ignoreCase = true)
        || "computational-6".equals(usage, ignoreCase = true)
        || "binary".equals(usage, ignoreCase = true)) {
      lType = Type.ftBinaryBigEndian// or COMP-5 with sign
      if (positive) {
        lType = Type.ftBinaryBigEndianPositive
      }
    } else if ("computational-3".equals(usage, ignoreCase = true) || "packed-decimal".equals(usage, ignoreCase = true)) {
      lType = Type.ftPackedDecimal
      if (positive) {
        lType = Type.ftPackedDecimalPositive
      }// COMP-3 computational-3
    } else if ("computational-1".equals(usage, ignoreCase = true)) {
      lType = Type.ftFloat // COMP-1

    } else if ("computational-2".equals(usage, ignoreCase = true)) {
      lType = Type.ftDouble // COMP-2
    } else if (ConverterUtils.checkPictureNumeric(picture, '.')) {
      // A picture goes to chkRest if it has no 9, if it starts with anything other than -, + or 9,
      // or if checkPicture rejects it; "ZZ9.99" starts with Z and lands there.
      if (picture.indexOf('9') < 0 || !picture.startsWith("-") && !picture.startsWith("+") && !picture.startsWith("9")
          || !ConverterUtils.checkPicture(picture, '9', '.')) {
        lType = chkRest(picture, signed, signSeparate, signPosition)
      } else {
        // Only a picture beginning with -, 9 or + reaches here, and its first character picks the
        // zero-padded variant.
        lType = if (picture.startsWith("-")) {
          Type.ftNumZeroPadded
        } else if (picture.startsWith("9")) {
          Type.ftNumZeroPaddedPositive
        } else if (picture.startsWith("+")) {
          Type.ftNumZeroPaddedPN
        } else {
          chkRest(picture, signed, signSeparate, signPosition)
        }
      }
    }

    return lType
  }

  @Suppress("UNUSED_PARAMETER", "SameParameterValue")
  private fun chkRest(picture: String, signed: Boolean, signSeparate: Boolean, signPosition: String): Int {
    val binId = 1
    // A leading + is tested before the broader check below. After that, any Z, -, + or . means
    // right-justified, as in "ZZ9.99", and only a picture with none of these reaches
    // commonTypeChecks.
    return if (picture.startsWith("+") && ConverterUtils.checkPicture(picture, '+', '.'))
      Type.ftNumRightJustifiedPN
    else if (picture.indexOf('Z') >= 0 || picture.indexOf('-') >= 0 || picture.indexOf('+') >= 0 || picture.indexOf('.') >= 0)
      Type.ftNumRightJustified
    else
      ConverterUtils.commonTypeChecks(binId, picture, signed, signSeparate, signPosition)
  }
}
