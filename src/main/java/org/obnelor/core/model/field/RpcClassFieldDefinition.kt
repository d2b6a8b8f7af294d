/*
 * Describes one RPC field whose value is a composite class, combining the shared field properties
 * of RpcFieldDefinition with a map of member fields and an optional superclass.
 */
package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues
import org.obnelor.core.model.entity.ClassDefinition

/**
 * Members in fields are themselves RpcFieldDefinition values, so a member can be another class
 * field and nest further. Being a data class, equality and copy cover every property, including
 * the whole fields map and superClass.
 */
data class RpcClassFieldDefinition(
	override val name: String,
	override val javaType: String,
	override val displayName: String = "",
	override val fieldType: Class<out RpcFieldType> = RpcFieldDefaultValues.FIELD_TYPE,
	override val required: Boolean = false,
	override val length: Int = 0,
	override val key: Boolean = false,
	override val additionalAttributes: Map<String, Any> = RpcFieldDefaultValues.ADDITIONAL_ATTRIBUTES,
	override val originalName: String = "",
	override val direction: Direction = RpcFieldDefaultValues.DIRECTION,
	override val defaultValue: String? = RpcFieldDefaultValues.DEFAULT_VALUE,
	override val nullValue: String? = RpcFieldDefaultValues.NULL_VALUE,
	override val legacyType: Class<*> = RpcFieldDefaultValues.LEGACY_TYPE,
	override val dynamicDefinition: String? = RpcFieldDefaultValues.DYNAMIC_DEFINITION,
	val superClass: ClassDefinition? = null,
	val fields: Map<String, RpcFieldDefinition> = mapOf()
) : RpcFieldDefinition
