/*
 * Describes a numeric RPC field as an immutable data class whose constructor defaults come from
 * shared default-value constants, with the boxed Int class name as the default Java type. It acts
 * as both a number definition and a primitive definition, and resizing goes through
 * copyAttributes.
 */
package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues
import org.obnelor.core.constants.RpcNumberFieldDefaultValues

/**
 * decimalPlace and scale are the only properties not overriding an interface member; both default
 * to zero.
 */
data class RpcNumberFieldDefinition(
    override val name: String,
    override val javaType: String = Int::class.javaObjectType.name,
    override val min: Double? = RpcNumberFieldDefaultValues.MIN,
    override val max: Double? = RpcNumberFieldDefaultValues.MAX,
    override val displayName: String = "",
    override val defaultValue: String? = RpcFieldDefaultValues.DEFAULT_VALUE,
    override val fieldType: Class<out RpcFieldType> = RpcFieldDefaultValues.FIELD_TYPE,
    override val nullValue: String? = RpcFieldDefaultValues.NULL_VALUE,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val direction: Direction = RpcFieldDefaultValues.DIRECTION,
    override val originalName: String = "",
    override val legacyType: Class<*> = RpcFieldDefaultValues.LEGACY_TYPE,
    override val additionalAttributes: Map<String, Any> = RpcFieldDefaultValues.ADDITIONAL_ATTRIBUTES,
    override val dynamicDefinition: String? = RpcFieldDefaultValues.DYNAMIC_DEFINITION,
    val decimalPlace: Int = 0,
    val scale: Int = 0,
) : NumberFieldDefinition,
    RpcPrimitiveFieldDefinition {
    /**
     * The generated copy keeps every other property, so copying a length-0 definition with 10
     * gives an otherwise equal instance with length 10; the inferred return type is this class,
     * narrower than the interface declares.
     */
    override fun copyAttributes(length: Int) =
        copy(length = length)
}
