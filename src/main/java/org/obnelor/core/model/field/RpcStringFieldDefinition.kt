/*
 * String field of an RPC entity as an immutable data class: javaType defaults to java.lang.String,
 * the shared attributes default from RpcFieldDefaultValues, and reverse and regex start as false
 * and empty, so no pattern is set.
 */
package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.constants.RpcFieldDefaultValues

/**
 * Only name must be given; reverse and regex default like @RpcField reversed and regularExpression.
 */
data class RpcStringFieldDefinition(
    override val name: String,
    override val javaType: String = String::class.java.name,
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
    override val reverse: Boolean = false,
    override val regex: String = "",
) : StringFieldDefinition,
    RpcPrimitiveFieldDefinition {
    /**
     * Returns a copy that differs only in length, e.g. a length of 0 copied with 10 keeps name,
     * regex and direction and reports 10; the original is not changed.
     */
    override fun copyAttributes(length: Int) = copy(length = length)
}
