/*
 * Holds the settings of one RPC date field as an immutable value that implements both
 * DateFieldDefinition and RpcPrimitiveFieldDefinition, with most defaults taken from
 * RpcFieldDefaultValues. The date defaults are an "en" locale, UTC, the yyyy-MM-dd pattern and
 * text form rather than epoch milliseconds.
 */
package org.obnelor.core.model.field

import java.util.Date

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues

data class RpcDateFieldDefinition(
    override val name: String,
    override val javaType: String = Date::class.java.name,
    override val displayName: String = "",
    override val defaultValue: String? = RpcFieldDefaultValues.DEFAULT_VALUE,
    override val fieldType: Class<out RpcFieldType> = RpcFieldDefaultValues.FIELD_TYPE,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val direction: Direction = RpcFieldDefaultValues.DIRECTION,
    override val originalName: String = "",
    override val nullValue: String? = RpcFieldDefaultValues.NULL_VALUE,
    override val legacyType: Class<*> = RpcFieldDefaultValues.LEGACY_TYPE,
    override val additionalAttributes: Map<String, Any> = RpcFieldDefaultValues.ADDITIONAL_ATTRIBUTES,
    // Date Field
    override val locale: String = "en",
    override val timeZoneId: String = "UTC",
    override val pattern: String = "yyyy-MM-dd",
    override val epochMillis: Boolean = false,

    override val dynamicDefinition: String? = RpcFieldDefaultValues.DYNAMIC_DEFINITION,
) : DateFieldDefinition, RpcPrimitiveFieldDefinition {

    /**
     * Builds a new instance through the data-class copy with only length replaced, so the original
     * stays unchanged.
     */
    override fun copyAttributes(length: Int) = copy(length = length)
}
