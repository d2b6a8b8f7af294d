/*
 * Pairs a source FieldBind with a target FieldBind as one mapping.
 */
package io.ol.core.model.method

data class FieldMapping(
  val from: FieldBind,
  val to: FieldBind
)
