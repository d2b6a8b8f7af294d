/*
 * Describes an RPC field holding a map, with its keys and its values each described by their own
 * nested RpcFieldDefinition, so definitions can nest to any depth.
 */
package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues

/**
 * As a plain class rather than a data class, it has no generated copy, equals or hashCode, and
 * javaType defaults to the name of java.util.Map.
 */
class RpcMapFieldDefinition(
    override val name: String,
    override val javaType: String = Map::class.java.name,
    val keyDefinition: RpcFieldDefinition,
    val valueDefinition: RpcFieldDefinition,
    override val originalName: String = "",
    override val displayName: String = "",
    override val fieldType: Class<out RpcFieldType> = RpcFieldDefaultValues.FIELD_TYPE,
    override val direction: Direction = RpcFieldDefaultValues.DIRECTION,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val additionalAttributes: Map<String, Any> = RpcFieldDefaultValues.ADDITIONAL_ATTRIBUTES,
    override val defaultValue: String? = RpcFieldDefaultValues.DEFAULT_VALUE,
    override val nullValue: String? = RpcFieldDefaultValues.NULL_VALUE,
    override val legacyType: Class<*> = RpcFieldDefaultValues.LEGACY_TYPE,
    override val dynamicDefinition: String? = RpcFieldDefaultValues.DYNAMIC_DEFINITION
) : RpcFieldDefinition
