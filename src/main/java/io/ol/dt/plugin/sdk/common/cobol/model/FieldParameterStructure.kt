package io.ol.dt.plugin.sdk.common.cobol.model

import org.obnelor.core.annotations.rpc.SignPosition

/**
 * defaultValue is null and signPosition is SignPosition.getDefault() unless
 * overridden, so implementers may skip both.
 */
interface FieldParameterStructure {
  val level: Int
  val variableDeclaration: String?
  val fieldName: String
  val count: Int
  val subFields: List<FieldParameterStructure>
  val isSimple: Boolean
  val isFiller: Boolean
  val redefine: String
  val defaultValue: String? get() = null
  val signPosition: SignPosition get() = SignPosition.getDefault()
}
