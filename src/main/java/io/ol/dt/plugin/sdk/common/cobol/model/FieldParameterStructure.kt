package io.ol.dt.plugin.sdk.common.cobol.model

import org.obnelor.core.annotations.rpc.SignPosition

/**
 * getDefaultValue returns null and getSignPosition returns SignPosition.getDefault() unless
 * overridden, so implementers may skip both.
 */
interface FieldParameterStructure {
  fun getLevel(): Int
  fun getVariableDeclaration(): String?
  fun getFieldName(): String
  fun getCount(): Int
  fun getSubFields(): List<FieldParameterStructure>
  fun isSimple(): Boolean
  fun isFiller(): Boolean
  fun getRedefine(): String
  fun getDefaultValue(): String? = null
  fun getSignPosition(): SignPosition = SignPosition.getDefault()
}
