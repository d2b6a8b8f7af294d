/*
 * Describes an RPC field whose values come from an enumeration, as an immutable data class. Any
 * property left unset falls back to a shared constant in RpcFieldDefaultValues, except display,
 * which comes from RpcEnumFieldDefaultValues.
 */
package org.obnelor.core.model.field

import org.obnelor.core.DisplayItem
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcEnumFieldDefaultValues
import org.obnelor.core.constants.RpcFieldDefaultValues

/**
 * displayName and originalName default to an empty string rather than a shared constant, and
 * required and key default to false.
 */
data class RpcEnumFieldDefinition(
    override val name: String,
    override val javaType: String,
    override val displayName: String = "",
    override val defaultValue: String? = RpcFieldDefaultValues.DEFAULT_VALUE,
    override val fieldType: Class<out RpcFieldType> = RpcFieldDefaultValues.FIELD_TYPE,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val additionalAttributes: Map<String, Any> = RpcFieldDefaultValues.ADDITIONAL_ATTRIBUTES,
    override val originalName: String = "",
    override val direction: Direction = RpcFieldDefaultValues.DIRECTION,
    override val nullValue: String? = RpcFieldDefaultValues.NULL_VALUE,
    override val display: Map<Any, DisplayItem> = RpcEnumFieldDefaultValues.DISPLAY,
    override val legacyType: Class<*> = RpcFieldDefaultValues.LEGACY_TYPE,
    override val dynamicDefinition: String? = RpcFieldDefaultValues.DYNAMIC_DEFINITION
) : EnumFieldDefinition, RpcPrimitiveFieldDefinition {
    /**
     * Builds a new instance that differs only in length, using the generated copy, and leaves the
     * receiver unchanged, so callers must keep the returned value.
     */
    override fun copyAttributes(length: Int): RpcEnumFieldDefinition = copy(length = length)

}
