package io.ol.dt.plugin.sdk.common.cobol.model.field

import org.obnelor.core.model.legacy.type.Jt400LegacyTypes

/**
 * Numeric field of an IBM i program, with the jt400 legacy type of its usage. Zoned and packed fields count their
 * length in digits, as jt400 does; the other types keep their storage size in bytes.
 */
class CobolAS400NumberInformation(flatPicture: String) : CobolNumberInformation(flatPicture) {

  init {
    legacyType = when {
      usage == "computational-3" -> Jt400LegacyTypes.Packed::class.java
      usage == "computational-1" -> Jt400LegacyTypes.Float4::class.java
      usage == "computational-2" -> Jt400LegacyTypes.Float8::class.java
      usage.startsWith("computational") || usage == "binary" -> when (super.length) {
        2 -> if (isSigned) Jt400LegacyTypes.Int2::class.java else Jt400LegacyTypes.UnsignedInt2::class.java
        4 -> if (isSigned) Jt400LegacyTypes.Int4::class.java else Jt400LegacyTypes.UnsignedInt4::class.java
        else -> Jt400LegacyTypes.Int8::class.java
      }
      else -> Jt400LegacyTypes.Zoned::class.java
    }
  }

  override val length: Int
    get() = if (legacyType == Jt400LegacyTypes.Packed::class.java || legacyType == Jt400LegacyTypes.Zoned::class.java) digits
    else super.length
}
