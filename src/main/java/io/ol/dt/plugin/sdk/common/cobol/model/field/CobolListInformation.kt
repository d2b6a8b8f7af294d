/*
 * Describes a repeated field by wrapping one element's information: the Java type is List, the
 * length comes from the element and the count is supplied.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.legacy.type.NoneLegacyType

class CobolListInformation(private val fieldInformation: FieldInformation, private val _count: Int) : FieldInformation {
  override val javaType: Class<*>
    get() = List::class.java

  override var legacyType: Class<*> = NoneLegacyType::class.java

  override val length: Int
    get() = fieldInformation.length

  override val count: Int
    get() = _count

  /**
   * A new collection definition named temp is built on each read, around the element's own
   * definition.
   */
  override val type: RpcFieldDefinition
    get() = RpcCollectionFieldDefinition("temp", javaType.name, fieldInformation.type, length = length, count = count)
}
