/*
 * Derives the byte size, Java type and RPC number definition of a numeric COBOL field from its
 * flat picture. The picture and usage are split at the first lower-case character. Digits and
 * decimal places are then counted from the picture alone.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import java.math.BigDecimal
import java.math.BigInteger

import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * Numeric field read from a flat picture (see FieldParameterStructure.variableDeclaration): length is the storage
 * size in bytes for its usage, without a separate sign byte.
 */
open class CobolNumberInformation(flatPicture: String) : FieldInformation {
  private val picture = flatPicture.takeWhile { !it.isLowerCase() }
  protected val usage = flatPicture.substring(picture.length)
  /**
   * Digit positions are 9, Z and *; P scaling positions are not counted.
   */
  protected val digits = picture.count { it == '9' || it == 'Z' || it == '*' }
  /**
   * Counts digit positions after V, or else after a '.' edit point; with neither, the result is 0.
   * S999V99 gives 2.
   */
  private val decimalPlaces = (if ('V' in picture) picture.substringAfter('V') else picture.substringAfter('.', ""))
      .count { it == '9' || it == 'Z' || it == '*' }

  val isSigned: Boolean = 'S' in picture || '+' in picture || '-' in picture || "CR" in picture || "DB" in picture

  /**
   * Declared var, so it can be reassigned after construction; until then it is NoneLegacyType.
   */
  override var legacyType: Class<*> = NoneLegacyType::class.java

  /**
   * Display numbers take one byte for each picture position except S, V and P, so S99999V99 gives
   * 7.
   */
  override open val length: Int = when {
    // Packed decimal holds two digits per byte plus a sign nibble, so 7 digits give 7/2+1 = 4
    // bytes.
    usage == "computational-3" -> digits / 2 + 1
    usage == "computational-1" -> 4
    usage == "computational-2" -> 8
    // Binary size follows the digit count: up to 4 digits take 2 bytes, up to 9 take 4, and more
    // take 8.
    usage.startsWith("computational") || usage == "binary" -> if (digits <= 4) 2 else if (digits <= 9) 4 else 8
    else -> picture.count { it != 'S' && it != 'V' && it != 'P' }
  }

  override val javaType: Class<*> = when {
    usage == "computational-1" -> Float::class.javaObjectType
    usage == "computational-2" -> Double::class.javaObjectType
    // Any decimal place selects BigDecimal before the digit count is checked. Integers use Int up
    // to 9 digits, Long up to 18, and BigInteger beyond that.
    decimalPlaces > 0 -> BigDecimal::class.java
    digits <= 9 -> Int::class.javaObjectType
    digits <= 18 -> Long::class.javaObjectType
    else -> BigInteger::class.java
  }

  /**
   * Builds a new definition named temp on each read, using the current legacyType.
   */
  override val type: RpcFieldDefinition
    get() = RpcNumberFieldDefinition(name = "temp", javaType = javaType.name, length = length, legacyType = legacyType,
        decimalPlace = decimalPlaces)

  /**
   * A single numeric field reports a count of 0, like CobolMFTextInformation.
   */
  override val count: Int
    get() = 0
}
