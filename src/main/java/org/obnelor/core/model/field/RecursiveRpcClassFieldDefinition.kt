/*
 * Holds an RPC field definition as an immutable value: only name and javaType must be given, and
 * every other property defaults to RpcFieldDefaultValues, an empty string, false or zero.
 */
package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues

/**
 * As a data class, its equals, hashCode and copy cover all fourteen constructor properties, so
 * definitions differing only in displayName are unequal.
 */
data class RecursiveRpcClassFieldDefinition(
    override val name: String,
    override val javaType: String,
    override val displayName: String = "",
    override val additionalAttributes: Map<String, Any> = RpcFieldDefaultValues.ADDITIONAL_ATTRIBUTES,
    override val defaultValue: String? = RpcFieldDefaultValues.DEFAULT_VALUE,
    override val required: Boolean = false,
    override val key: Boolean = false,
    override val length: Int = 0,
    override val nullValue: String? = RpcFieldDefaultValues.NULL_VALUE,
    override val direction: Direction = RpcFieldDefaultValues.DIRECTION,
    override val legacyType: Class<*> = RpcFieldDefaultValues.LEGACY_TYPE,
    override val originalName: String = "",
    override val dynamicDefinition: String? = RpcFieldDefaultValues.DYNAMIC_DEFINITION,
    override val fieldType: Class<out RpcFieldType> = RpcFieldDefaultValues.FIELD_TYPE) : RpcFieldDefinition
