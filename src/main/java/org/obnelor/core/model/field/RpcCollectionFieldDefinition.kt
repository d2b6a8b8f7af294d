package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues

/**
 * A list of count elements, each described by element. A count of 0 or less means the number of
 * elements follows the data.
 */
data class RpcCollectionFieldDefinition(
    override val name: String,
    override val javaType: String = List::class.java.name,
    val element: RpcFieldDefinition,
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
    val count: Int = 0,
) : RpcFieldDefinition
