package io.ol.dt.plugin.sdk.common.cobol.model.field

/**
 * Type
 *
 * @property ftNumRightJustified
 * @property ftNumZeroPadded
 * @property ftSignSeparateLead
 * @property ftSignSeparateTrail
 * @property ftFloat
 * @property ftDouble
 * @property ftPositiveNumAnyDecimal
 * @property ftAssumedDecimalPositive
 * @property ftNumZeroPaddedPN
 * @property ftNumZeroPaddedPositive
 * @property ftNumRightJustifiedPN
 * @property ftPackedDecimal
 * @property ftZonedNumeric
 * @property ftZonedLeading
 * @property ftPackedDecimalPositive
 * @property ftBinaryBigEndian
 * @property ftBinaryBigEndianPositive
 * @property ftFjZonedNumeric
 */
@Suppress("EnumEntryName")
object Type {
    /**
     * Values are fixed numeric codes, not ordinals; gaps and order carry no meaning. As const vals
     * they are inlined into callers, so changing one needs those callers rebuilt.
     */
    const val ftChar = 0

    const val ftNumRightJustified = 6
    const val ftNumZeroPadded = 7
    const val ftSignSeparateLead = 9
    const val ftSignSeparateTrail = 10

    const val ftFloat = 17
    const val ftDouble = 18

    const val ftPositiveNumAnyDecimal = 20
    const val ftAssumedDecimalPositive = 22

    const val ftNumZeroPaddedPN = 24
    const val ftNumZeroPaddedPositive = 25
    const val ftNumRightJustifiedPN = 29

    const val ftPackedDecimal = 31

    const val ftZonedNumeric = 32
    const val ftZonedLeading = 30

    const val ftPackedDecimalPositive = 33

    const val ftBinaryBigEndian = 35
    const val ftBinaryBigEndianPositive = 39

    const val ftFjZonedNumeric = 41
}
