/*
 * Holds the description of one RPC entity as an immutable value implementing RpcEntityDefinition.
 * Only name and qualifiedName must be given; every other property falls back to a default.
 */
package org.obnelor.core.model.entity

import org.obnelor.core.constants.RpcEntityDefaultValues
import org.obnelor.core.definitions.BackendSolution
import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * As a data class, equality, hashCode and copy cover all ten constructor properties, so copy is
 * how one property is changed. Unset displayName and originalName are empty, superClass is null
 * and backendSolution is OTHER.
 */
data class RpcEntityDefinitionImpl(override val name: String,
                                   override val qualifiedName: String,
                                   override val displayName: String = "",
                                   override val fieldDefinitions: Map<String, RpcFieldDefinition> = RpcEntityDefaultValues.FIELD_DEFINITIONS,
                                   override val superClass: ClassDefinition? = null,
                                   override val additionalAttributes: Map<String, Any> = RpcEntityDefaultValues.ADDITIONAL_ATTRIBUTES,
                                   override val actionDefinitions: List<RpcActionDefinition> = RpcEntityDefaultValues.ACTIONS_DEFINITIONS,
                                   override val keys: List<String> = RpcEntityDefaultValues.KEYS,
                                   override val originalName: String = "",
                                   override val backendSolution: BackendSolution = BackendSolution.OTHER) : RpcEntityDefinition
