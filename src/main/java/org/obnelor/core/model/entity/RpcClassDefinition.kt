package org.obnelor.core.model.entity

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * Definition of an RPC class (entity or part). JSON without a "class" property is read as
 * RpcClassDefinitionImpl.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class", defaultImpl = RpcClassDefinitionImpl::class)
@JsonSubTypes(JsonSubTypes.Type(value = RpcClassDefinitionImpl::class), JsonSubTypes.Type(value = RpcEntityDefinitionImpl::class))
interface RpcClassDefinition : ClassDefinition {
    override val fieldDefinitions: Map<String, RpcFieldDefinition>
}
