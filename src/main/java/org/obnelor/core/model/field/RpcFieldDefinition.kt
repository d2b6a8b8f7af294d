/*
 * Adds RPC metadata to the general field definition and tells Jackson to record each concrete
 * class, so stored definitions deserialize as the right subtype.
 */
package org.obnelor.core.model.field

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import org.obnelor.core.annotations.rpc.Direction

/**
 * With Id.CLASS, Jackson writes the fully qualified class name into a property named "class" and
 * uses that, not the names listed below, to choose the type.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
@JsonSubTypes(
    JsonSubTypes.Type(value = RpcBooleanFieldDefinition::class, name = "RpcBooleanFieldDefinition"),
    JsonSubTypes.Type(value = RpcCollectionFieldDefinition::class, name = "RpcCollectionFieldDefinition"),
    JsonSubTypes.Type(value = RpcNumberFieldDefinition::class, name = "RpcNumberFieldDefinition"),
    JsonSubTypes.Type(value = RpcClassFieldDefinition::class, name = "RpcPartFieldDefinition"),
    JsonSubTypes.Type(value = RpcStringFieldDefinition::class, name = "RpcStringFieldDefinition")
)
interface RpcFieldDefinition : FieldDefinition {
    val direction: Direction
    val legacyType: Class<*>
    val originalName: String
    val dynamicDefinition: String?
    override val fieldType: Class<out RpcFieldType>
}
