/*
 * RPC entity definition joining the entity and RPC class contracts, so one object carries RPC
 * fields, keys, actions and backend solution.
 */
package org.obnelor.core.model.entity

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * JSON without a "class" property is read as RpcEntityDefinitionImpl.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class", defaultImpl = RpcEntityDefinitionImpl::class)
@JsonSubTypes(JsonSubTypes.Type(value = RpcEntityDefinitionImpl::class))
interface RpcEntityDefinition : EntityDefinition, RpcClassDefinition {
    /**
     * Both parent interfaces declare fieldDefinitions, so it is restated here with the RPC field
     * type.
     */
    override val fieldDefinitions: Map<String, RpcFieldDefinition>
    /**
     * Narrows the actions to RpcActionDefinition, which adds the program path of each.
     */
    override val actionDefinitions: List<RpcActionDefinition>
}
