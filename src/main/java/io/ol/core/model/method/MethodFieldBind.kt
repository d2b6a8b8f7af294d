/*
 * Pairs a field with a parent name; Jackson's registered FieldBind subtype.
 */
package io.ol.core.model.method

data class MethodFieldBind(
  val parentName: String,
  override val fieldName: String
) : FieldBind
