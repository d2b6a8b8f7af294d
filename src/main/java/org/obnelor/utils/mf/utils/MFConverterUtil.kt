/*
 * Converts single record fields between Kotlin values and mainframe byte layouts, using JRecord's
 * Conversion for code-page text, packed decimal and binary integers. Both toByte and toField first
 * turn the field's legacy type class into a numeric type code through the converter map, then
 * branch on that code. toByte fills a buffer of the field's length with the space byte and writes
 * the value into it. toField reads that many bytes at an address and returns a String, BigDecimal,
 * ByteArray or null. The constructor options set the code page, the fill byte, and how nulls and
 * blank fields are handled.
 */
package org.obnelor.utils.mf.utils

import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat

import mu.KLogging

import net.sf.JRecord.Common.Conversion
import net.sf.JRecord.Common.RecordException

import org.apache.commons.lang3.StringUtils
import org.obnelor.core.annotations.rpc.SignPosition
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.LegacyType
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import org.obnelor.utils.ByteUtils
import org.obnelor.utils.CastUtil

/**
 * Mainfarme specific utility functions
 */
class MFConverterUtil(val codePage: String = "cp037", private val spacesAreNull: Boolean = false,
		private val treatEmptyStringAsLowValue: Boolean = false, private val space: Byte = 0x00.toByte()) {

	/**
	 * KLogging supplies the logger that toByte uses when a type code has no encoding branch.
	 */
	companion object : KLogging() {

		/**
		 * Used for text when both the value and the field's defaultValue are null.
		 */
		const val textGlobalDefault = ""
		private val integerGlobalDefault = BigInteger.ZERO
		private val decimalGlobalDefault = BigDecimal.ZERO
		private const val ZONED_NEGATIVE_NYBLE_OR: Byte = 0xdf.toByte()
		private val ZONED_POSITIVE_NYBLE_OR: Byte = 0xFF.toByte()
		private const val ftZonedLeading = 30
	}

	// Maps each legacy type to its mainframe field type code
	private val converter = mapOf<Class<out LegacyType>, Int>(
			MainFrameLegacyTypes.Char::class.java to 0,
			MainFrameLegacyTypes.NumberRightJustify::class.java to 6,

			MainFrameLegacyTypes.PositiveDecimal::class.java to 20,
			MainFrameLegacyTypes.PositiveNumAnyDecimal::class.java to 22,
			MainFrameLegacyTypes.NumZeroPaddedPositive::class.java to 25,

			MainFrameLegacyTypes.PackedDecimal::class.java to 31,
			MainFrameLegacyTypes.PackedDecimalPositive::class.java to 33,

			MainFrameLegacyTypes.ZonedNumeric::class.java to 32,
			MainFrameLegacyTypes.ZonedNumericLeading::class.java to 30,
			MainFrameLegacyTypes.ZonedNumericLeadingSeparate::class.java to 9,
			MainFrameLegacyTypes.ZonedNumericTrailingSeparate::class.java to 10,
			MainFrameLegacyTypes.BinaryBigEndian::class.java to 35,
			MainFrameLegacyTypes.BinaryBigEndianPositive::class.java to 39,
			MainFrameLegacyTypes.Array::class.java to 92,
			MainFrameLegacyTypes.NumberZeroPadded::class.java to 7,

			MainFrameLegacyTypes.Float4::class.java to 17,
			MainFrameLegacyTypes.Float8::class.java to 17,
			MainFrameLegacyTypes.Float16::class.java to 17,
			MainFrameLegacyTypes.Complex8::class.java to 18,
			MainFrameLegacyTypes.Complex16::class.java to 18,
			MainFrameLegacyTypes.Complex32::class.java to 18,

			MainFrameLegacyTypes.Dbcs::class.java to 100,
			MainFrameLegacyTypes.ByteArray::class.java to 1000,
			MainFrameLegacyTypes.Dynamic::class.java to 999
	)

	/**
	 * Formats the value with a pattern of (length - decimalPlace) zeros, then "." and decimalPlace
	 * zeros, and drops the separator by position, so any locale's separator symbol is removed.
	 * Example: 12.3 with length 6 and 2 places gives "0012.30", which becomes "001230"; -12.3
	 * gives "-001230". Extra fraction digits are rounded by DecimalFormat's default HALF_EVEN
	 * mode.
	 */
	private fun delDecimalPoint(value: Any, length: Int, decimalPlace: Int): String {
		var fieldFormatter = StringUtils.repeat('0', length - decimalPlace)

		if (decimalPlace > 0) {
			fieldFormatter = fieldFormatter + "." + StringUtils.repeat('0', decimalPlace)
		}

		val df = DecimalFormat(fieldFormatter)
		val number = df.format(value)

		return if (decimalPlace == 0) {
			number
		} else {
			val cuttingLocation = number.length - decimalPlace - 1
			number.substring(0, cuttingLocation) + number.substring(cuttingLocation + 1)
		}
	}

	/**
	 * Writes the first encoded byte of padCh into the first len bytes; a len of zero or less
	 * writes nothing.
	 */
	private fun padWith(record: ByteArray, len: Int, padCh: String, font: String) {
		val padByte = Conversion.getBytes(padCh, font)[0]

		for (i in 0..len - 1) {
			record[i] = padByte
		}
	}

	/**
	 * Right-justifies the value in the first len bytes and pads the left with pad. It assumes one
	 * byte per character, and the value must not be longer than len or the copy gets a negative
	 * offset and throws.
	 */
	private fun copyRightJust(record: ByteArray, value: String, len: Int, pad: String, font: String) {
		if (value.length == len) {
			System.arraycopy(Conversion.getBytes(value, font), 0, record, 0, len)
		} else {
			padWith(record, len - value.length, pad, font)
			System.arraycopy(Conversion.getBytes(value, font), 0, record, len - value.length, value.length)
		}
	}

	/**
	 * Decodes two hex characters per byte, e.g. "0A1F" to 0A 1F; the string must have an even
	 * length.
	 */
	private fun hexStringToByteArray(s: String): ByteArray {
		val len = s.length
		val data = ByteArray(len / 2)
		var i = 0
		while (i < len) {
			data[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
			i = i + 2
		}
		return data
	}

	/**
	 * Keeps the characters at odd indexes. On a hex dump of zoned bytes these are the digit
	 * nibbles, so "f1f2c3" gives "123".
	 */
	private fun getEven(buff: String): String {
		val result = StringBuilder(buff.length / 2 + 1)
		var i = 1
		while (i < buff.length) {
			result.append(buff[i])
			i += 2
		}

		return result.toString()
	}

	private fun addDecimalPoint(number: String, decimalPlace: Int): String {
		return if (decimalPlace == 0) {
			number
		} else {
			// Example: "01234" with 2 places gives "012.34"; "-5" gives "-.05".
			val sign = if (number.startsWith("-")) "-" else ""
			// Padding to decimalPlace digits keeps cuttingLocation at zero or above for short
			// inputs.
			val digits = number.removePrefix("-").padStart(decimalPlace, '0')
			val cuttingLocation = digits.length - decimalPlace
			sign + digits.substring(0, cuttingLocation) + "." + digits.substring(cuttingLocation)
		}
	}

	/**
	 * The lookup is by exact class, so a subclass of a listed legacy type is not found and throws.
	 */
	fun getType(legacyType: Class<*>): Int {
		val value = converter[legacyType]
		if (value != null) {
			return value
		} else {
			throw IllegalStateException("Cannot find MF Type for Legacy Type: " + legacyType.getName())
		}
	}

	/**
	 * Shifts the point right by the field's decimal places, e.g. 12.34 with 2 places gives "1234"
	 * and -12.34 gives "-1234". A value with more fraction digits keeps a point, such as "1234.5",
	 * which the callers' BigInteger parsing rejects.
	 */
	private fun toDigits(fieldDefinition: FieldDefinition, value: BigDecimal): String {
		val decimal = value.scaleByPowerOfTen(getDecimalPlace(fieldDefinition))
		return decimal.toPlainString()
	}

	@Throws(RecordException::class)
	fun toByte(fieldDefinition: RpcFieldDefinition, value: Any?): ByteArray {

		// A null value falls back to the field's default. The buffer starts filled with the space
		// byte, so branches that write nothing return it as it is.
		var mutableValue = value ?: fieldDefinition.defaultValue
		var fieldData = ByteArray(fieldDefinition.length)
		fieldData.fill(space)

		val mfType = getType(fieldDefinition.legacyType)

		// Codes 17 and 18 (floats and complex numbers) and any other unlisted code reach the final
		// branch, which only logs a warning.
		when (mfType) {

			0 -> {
				// Only when the value and the default are both null does the field become all zero
				// bytes.
				if (mutableValue == null && treatEmptyStringAsLowValue) {
					Conversion.setBigInt(fieldData, 0, fieldDefinition.length, BigInteger.ZERO, false)
				} else {
					var stringValue = mutableValue?.toString() ?: textGlobalDefault
					// StringUtils.repeat returns an empty string for a negative count, so an
					// overlong value passes through unpadded and the length check below rejects
					// it.
					stringValue = stringValue + StringUtils.repeat(' ', fieldDefinition.length - stringValue.length)
					if (stringValue.length > fieldDefinition.length) {
						throw OpenLegacyRuntimeException("Field " + fieldDefinition.name + "string is too long")
					}
					// This replaces the buffer, so its size matches the field only when the code
					// page uses one byte per character.
					fieldData = Conversion.getBytes(stringValue, codePage)
				}

			}

			9, 10, 19, 22, 30, 32 -> {

				val decimalValue = if (mutableValue == null) decimalGlobalDefault
				else (CastUtil.cast(mutableValue, BigDecimal::class.java) ?: throw IllegalStateException(
						"Failed casting value"))

				val number = BigDecimal(delDecimalPoint(decimalValue, fieldDefinition.length, getDecimalPlace(fieldDefinition)))
				val negative = number.compareTo(BigDecimal.ZERO) < 0

				var numberString: String
				val byteIndex: Int

				val signPosition = determineSignPosition(fieldDefinition.legacyType)

				when (signPosition) {
					// The first byte is overwritten with the sign, so the digits must fit in
					// length - 1 bytes. Example: -12.3 with length 6 and 2 places gives "001230",
					// which becomes "-01230".
					SignPosition.LEADING_SEPARATE -> {

						numberString = number.toString()
						if (negative) {
							numberString = numberString.substring(1)
						}

						copyRightJust(fieldData, numberString, fieldDefinition.length, "0", codePage)

						// EBCDIC '-' or '+' in the first byte
						if (negative) {
							fieldData[0] = 0x60
						} else {
							fieldData[0] = 0x4E
						}

						return fieldData
					}

					// The sign is encoded as the last character, e.g. 12 in a 5-byte field becomes
					// "0012+".
					SignPosition.TRAILING_SEPARATE -> {
						numberString = if (negative) {
							number.toString().substring(1) + "-"
						} else {
							number.toString() + "+"
						}

						copyRightJust(fieldData, numberString, fieldDefinition.length, "0", codePage)

						return fieldData
					}

					SignPosition.LEADING -> {

					}

					SignPosition.TRAILING -> {

					}

					else -> {

					}
				}

				// The LEADING, TRAILING and default positions all continue here, with the sign
				// stripped and the digits zero-padded.
				numberString = number.toString()
				if (negative) {
					numberString = numberString.substring(1)
				}

				copyRightJust(fieldData, numberString, fieldDefinition.length, "0", codePage)

				// LEADING keeps the sign in the first byte; TRAILING and the default position keep
				// it in the last byte.
				byteIndex = if (signPosition === SignPosition.LEADING) {
					0
				} else {
					fieldDefinition.length - 1
				}

				// A negative sign is carried in the zone nibble of the sign byte
				if (negative) {
					// In cp037 the digits are F0 to F9. Clearing bit 0x20 turns, for example, F3
					// into D3.
					fieldData[byteIndex] = (fieldData[byteIndex].toInt() and 0x20.inv()).toByte()
				} else {
					// Masking with all ones leaves the byte unchanged, so positive values keep
					// their F zone.
					fieldData[byteIndex] = (fieldData[byteIndex].toInt() and 0.inv()).toByte()
				}


			}

			// The text keeps its decimal point and any minus sign and is right-justified with
			// spaces. BigDecimal.toString can produce exponent notation for some scales.
			20 -> {
				val decimalValue = if (mutableValue == null) decimalGlobalDefault
				else (CastUtil.cast(mutableValue, BigDecimal::class.java) ?: throw IllegalStateException(
						"Failed casting value"))
				copyRightJust(fieldData, decimalValue.toString(), fieldDefinition.length, " ", codePage)
			}

			// Same text form as code 20 but zero-padded, e.g. 42 in 5 bytes becomes "00042".
			25 -> {
				val decimalValue = if (mutableValue == null) decimalGlobalDefault
				else (CastUtil.cast(mutableValue, BigDecimal::class.java) ?: throw IllegalStateException(
						"Failed casting value"))
				copyRightJust(fieldData, decimalValue.toString(), fieldDefinition.length, "0", codePage)
			}

			31 -> {
				val decimalValue = if (mutableValue == null) decimalGlobalDefault
				else (CastUtil.cast(mutableValue, BigDecimal::class.java) ?: throw IllegalStateException(
						"Failed casting value"))
				// The decimal digits are then read as hex nibbles. For example, -12.34 with 2
				// places gives "-1234", then "1234D", which goes into 3 bytes as 01 23 4D.
				val value = toDigits(fieldDefinition, decimalValue)

				// Packed sign nibble: D for negative, C for positive
				val packedHex: String

				if (value.startsWith("-")) {
					packedHex = value.substring(1) + "D"
				} else {
					packedHex = value + "C"
				}

				Conversion.setBigInt(fieldData, 0, fieldDefinition.length, BigInteger(packedHex, 16), true)
			}

			33 -> {
				val decimalValue = if (mutableValue == null) decimalGlobalDefault
				else (CastUtil.cast(mutableValue, BigDecimal::class.java) ?: throw IllegalStateException(
						"Failed casting value"))

				// The scaled digits get an F sign nibble, so 123 becomes 0x123F and is stored as
				// 12 3F.
				Conversion.setBigInt(fieldData, 0, fieldDefinition.length, BigInteger(toDigits(fieldDefinition, decimalValue) + "F", 16), true)
			}

			35, 39 -> {

				// Code 39 writes the value as positive; code 35 writes it as signed.
				val isPositive = mfType == 39
				val decimalPlaces = getDecimalPlace(fieldDefinition)
				if (decimalPlaces == 0) {
					val integerValue = if (mutableValue == null) integerGlobalDefault
					else (CastUtil.cast(mutableValue, BigInteger::class.java) ?: throw IllegalStateException(
							"Failed casting value"))
					Conversion.setBigInt(fieldData, 0, fieldDefinition.length, integerValue, isPositive)
				} else {
					val decimalValue = if (mutableValue == null) decimalGlobalDefault
					else (CastUtil.cast(mutableValue, BigDecimal::class.java) ?: throw IllegalStateException(
							"Failed casting value"))

					// With decimal places, the value is stored as a scaled integer, e.g. 12.34
					// with 2 places is stored as 1234.
					val digits = toDigits(fieldDefinition, decimalValue)
					Conversion.setBigInt(fieldData, 0, fieldDefinition.length, BigInteger(digits, 10), isPositive)

				}
			}

			100 -> {
				val stringValue = mutableValue?.toString() ?: textGlobalDefault
				fieldData = ByteArray(fieldDefinition.length)
				fieldData.fill(space)

				// Drop the shift-out / shift-in bytes around the DBCS data
				val encoded = Conversion.getBytes(stringValue, codePage)
				// An empty encoding leaves the space-filled buffer. Otherwise the field must hold
				// encoded.size - 2 bytes.
				if (encoded.size > 0) {
					System.arraycopy(encoded, 1, fieldData, 0, encoded.size - 2)
				}
			}

			// A null value leaves the space-filled buffer. A hex string may hold up to twice the
			// field length in characters.
			92 -> if (mutableValue != null) {
				when (mutableValue) {
					is String -> {
						if (mutableValue.length > fieldDefinition.length * 2) {
							throw OpenLegacyRuntimeException("value " + mutableValue + " is to long for field " + fieldDefinition.name)
						}
						// The decoded bytes replace the buffer, so a shorter hex string gives a
						// result shorter than the field.
						fieldData = hexStringToByteArray(mutableValue)
					}

					is ByteArray -> {
						if (mutableValue.size > fieldDefinition.length) {
							throw OpenLegacyRuntimeException("value " + mutableValue + " is to long for field " + fieldDefinition.name)
						}
						// The bytes are copied to the start of the field; the rest keeps the space
						// fill.
						System.arraycopy(mutableValue, 0, fieldData, 0, mutableValue.size)
					}
					else -> throw OpenLegacyRuntimeException("unsupported field type for field " + fieldDefinition.name)
				}
			}

			// Any value that is not a ByteArray fails the cast. The bytes after the copied array
			// stay 0xF0, and an array longer than the field makes the copy throw.
			1000 -> {
				val length = fieldDefinition.length
				val arr = mutableValue as ByteArray?
				fieldData = ByteArray(length)
				fieldData.fill((-0x10).toByte())
				arr?.let {
					System.arraycopy(arr, 0, fieldData, 0, arr.size)
				}
			}

			999 -> {
				// This branch reads the original value, so a field default is not used here.
				// Definitions that are not RpcStringFieldDefinition get the space-filled buffer.
				if (value == null && treatEmptyStringAsLowValue) {
					Conversion.setBigInt(fieldData, 0, fieldDefinition.length, BigInteger.ZERO, false)
				} else {
					val stringValue = value?.toString() ?: textGlobalDefault
					if (fieldDefinition is RpcStringFieldDefinition) {
						fieldDefinition.copyAttributes(stringValue.length)
						fieldData = Conversion.getBytes(stringValue, codePage)
					}
				}
			}

			else -> logger.warn { "Filed " + fieldDefinition.name + " legacy type is not supported" }
		}

		return fieldData
	}

	/**
	 * Any type other than the four zoned classes, such as PositiveNumAnyDecimal, gets
	 * SignPosition.getDefault().
	 */
	private fun determineSignPosition(legacyType: Class<*>): SignPosition {
		if (legacyType == MainFrameLegacyTypes.ZonedNumericLeading::class.java) {
			return SignPosition.LEADING
		} else if (legacyType == MainFrameLegacyTypes.ZonedNumericLeadingSeparate::class.java) {
			return SignPosition.LEADING_SEPARATE
		} else if (legacyType == MainFrameLegacyTypes.ZonedNumericTrailingSeparate::class.java) {
			return SignPosition.TRAILING_SEPARATE
		} else if (legacyType == MainFrameLegacyTypes.ZonedNumeric::class.java) {
			return SignPosition.TRAILING
		}
		return SignPosition.getDefault()
	}

	/**
	 * Definitions that are not number fields count as having no decimal places.
	 */
	private fun getDecimalPlace(fieldDefinition: FieldDefinition): Int {
		var power = 0

		if (fieldDefinition is RpcNumberFieldDefinition) {
			power = fieldDefinition.decimalPlace
		}
		return power
	}

	/**
	 * Returns null when skipValue matches, or when spacesAreNull is set and every byte equals
	 * space. Because && binds tighter than ||, skipValue is checked whatever spacesAreNull is.
	 */
	fun toField(input: ByteArray, address: Int, rpcFieldDefinition: RpcFieldDefinition): Any? {
		var value: Any?
		val legacyType = rpcFieldDefinition.legacyType
		val mfType = getType(legacyType)
		value = null

		if (spacesAreNull && isAllSpace(input, address, rpcFieldDefinition.length) || skipValue(rpcFieldDefinition, input, address)) {
			return null
		}

		when (mfType) {
			// The end index is clamped to the input size, so a short record gives a shorter string
			// instead of reading past its end.
			0 -> value = Conversion.getString(input, address, address + Math.min(input.size - address, rpcFieldDefinition.length), codePage)

			9, 10, 30, 32 -> {

				// getDecimal gives two lowercase hex characters per byte, zone first and then
				// digit.
				var hexDigits = Conversion.getDecimal(input, address, address + rpcFieldDefinition.length)

				// A 'd' zone in the last byte or the first byte marks a negative overpunched sign,
				// e.g. "f1f2d3".
				val nibbleMinusSign = hexDigits[hexDigits.length - 2] == 'd' || hexDigits[0] == 'd'


				// Separate sign bytes are recognized by the hex pairs "60" for minus and "4e" for
				// plus, at either end.
				val leadingMinusSign = checkSeparateSign(hexDigits, true, true)
				val trailingMinusSign = checkSeparateSign(hexDigits, true, false)
				val leadingPlusSign = checkSeparateSign(hexDigits, false, true)
				val trailingPlusSign = checkSeparateSign(hexDigits, false, false)

				// Only one sign byte is removed, and a leading one takes precedence.
				if (leadingMinusSign || leadingPlusSign) {
					hexDigits = hexDigits.substring(2)
				} else if (trailingMinusSign || trailingPlusSign) {
					hexDigits = hexDigits.substring(0, hexDigits.length - 2)
				}

				var strNum = getEven(hexDigits)

				if (nibbleMinusSign || leadingMinusSign || trailingMinusSign) {
					strNum = "-" + strNum
				}

				// Example: "f1f2f3f460" loses "60", keeps "1234", gets "-" and, with 2 places,
				// returns the String "-12.34".
				value = addDecimalPoint(strNum, getDecimalPlace(rpcFieldDefinition))

			}

			// Passes a copy of just the field's bytes together with its length.
			17 -> value = PliConverterUtil.getFloat(input.copyOfRange(address, address + rpcFieldDefinition.length), rpcFieldDefinition.length)
			18 -> value = PliConverterUtil.getComplex(input.copyOfRange(address, address + rpcFieldDefinition.length), rpcFieldDefinition.length)

			31, 33 -> {

				// The decoded number is shifted left by the decimal places, so -1234 with 2 places
				// becomes -12.34.
				value = BigDecimal(Conversion.getMainframePackedDecimal(input, address, rpcFieldDefinition.length))
						.scaleByPowerOfTen(-1 * getDecimalPlace(rpcFieldDefinition))
			}

			22 -> {
				// The digit nibbles are taken without checking any sign, then the point is
				// inserted as text.
				val strNumber = Conversion.getDecimal(input, address, address + rpcFieldDefinition.length)
				value = addDecimalPoint(getEven(strNumber), getDecimalPlace(rpcFieldDefinition))
			}

			25 -> {
				// Returns the digits as a String with leading zeros kept and no decimal point
				// applied, e.g. "00042".
				value = getEven(Conversion.getDecimal(input, address, address + rpcFieldDefinition.length))
			}

			// The text toByte writes, e.g. " 12.34", without its padding.
			20 -> value = Conversion.getString(input, address, address + rpcFieldDefinition.length, codePage).trim()

			35 -> {
				// Code 35 reads a signed integer and code 39 an unsigned one; both return text
				// with the point inserted, e.g. 1234 with 2 places gives "12.34".
				value = Conversion.getBigInt(input, address, rpcFieldDefinition.length)
				value = addDecimalPoint(value.toString(), getDecimalPlace(rpcFieldDefinition))
			}

			39 -> {
				value = Conversion.getPositiveBigInt(input, address, rpcFieldDefinition.length)
				value = addDecimalPoint(value.toString(), getDecimalPlace(rpcFieldDefinition))
			}

			1000 -> value = input.copyOfRange(address, address + rpcFieldDefinition.length)

			92 -> {
			}

			100 -> {

				// Trailing bytes equal to space, the same fill toByte uses, are trimmed before the
				// shift bytes are added.
				var dataSize = rpcFieldDefinition.length
				while (dataSize > 0 && input[address + dataSize - 1] == space) {
					dataSize--
				}

				// Wrap the DBCS data with shift-out / shift-in bytes
				val dbcs = ByteArray(dataSize + 2)
				dbcs[0] = 0x0e
				System.arraycopy(input, address, dbcs, 1, dataSize)
				dbcs[dataSize + 1] = 0x0f
				value = Conversion.getString(dbcs, 0, dbcs.size, codePage)
			}


			else -> throw OpenLegacyRuntimeException("Field " + rpcFieldDefinition.name + " legacy type is not supported")
		}

		return value

	}

	/**
	 * Checks the two hex characters of the first or last byte against "60" for minus or "4e" for
	 * plus.
	 */
	private fun checkSeparateSign(zonedDecimalString: String, minus: Boolean, leading: Boolean): Boolean {
		if (StringUtils.isBlank(zonedDecimalString)) {
			return false
		}

		val firstChar: Int
		val secondChar: Int
		if (leading) {
			firstChar = 0
			secondChar = 1
		} else {
			firstChar = zonedDecimalString.length - 2
			secondChar = zonedDecimalString.length - 1
		}

		// Only a one-character string reaches -1, through the trailing case, and counts as no
		// sign.
		return if (firstChar == -1 || secondChar == -1) {
			false
		} else if (minus) {
			zonedDecimalString[firstChar] == '6' && zonedDecimalString[secondChar] == '0'
		} else {
			zonedDecimalString[firstChar] == '4' && zonedDecimalString[secondChar] == 'e'
		}
	}

	private fun skipValue(rpcFieldDefinition: RpcFieldDefinition, input: ByteArray, address: Int): Boolean {
		// The attribute holds a hex string whose first length bytes are compared with the field. A
		// shorter pattern makes the comparison throw.
		val skipValueHex = rpcFieldDefinition.additionalAttributes["skip-value"]
		if (skipValueHex != null) {
			var match = true
			val skippingValue = ByteUtils.hexStringToByteArray(skipValueHex.toString())
			val length = rpcFieldDefinition.length
			for (i in 0..length - 1) {
				if (input[address + i] != skippingValue[i]) {
					match = false
					break
				}
			}
			return match
		}
		return false
	}

	/**
	 * Compares against the constructor's space byte (0x00 by default), not the code page's space
	 * character.
	 */
	private fun isAllSpace(input: ByteArray, address: Int, length: Int): Boolean {
		var allSpaces = true
		for (i in 0..length - 1) {
			if (input[address + i] != space) {
				allSpaces = false
				break
			}
		}
		return allSpaces
	}

}
