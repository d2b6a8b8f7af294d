/*
 * Describes a mainframe character field whose length is the length of its flattened picture, with
 * a String Java type and a count of zero.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes

class CobolMFTextInformation(flatPicture: String) : FieldInformation {
  override var legacyType: Class<*> = MainFrameLegacyTypes.Char::class.java
  /**
   * Length counts every character of the picture, so "XXXX" gives 4.
   */
  private val _length: Int = flatPicture.length

  override val length: Int
    get() = _length

  override val javaType: Class<*>
    get() = String::class.java

  override val type: RpcFieldDefinition
    get() = RpcStringFieldDefinition(name = "temp", length = length, legacyType = legacyType)

  override val count: Int
    get() = 0
}
