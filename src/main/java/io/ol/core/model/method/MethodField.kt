package io.ol.core.model.method

/**
 * element is set for COLLECTION, fields for STRUCTURE.
 */
data class MethodField(
  val name: String,
  val type: MethodFieldType,
  val element: MethodField? = null,
  val fields: List<MethodField> = emptyList()
)
