/*
 * Immutable data class behind RpcClassDefinition; only name and qualifiedName are required,
 * strings default to empty, maps to empty and superClass to null.
 */
package org.obnelor.core.model.entity

import org.obnelor.core.model.field.RpcFieldDefinition

data class RpcClassDefinitionImpl(
    override val name: String,
    override val qualifiedName: String,
    override val displayName: String = "",
    override val originalName: String = "",
    override val fieldDefinitions: Map<String, RpcFieldDefinition> = emptyMap(),
    override val superClass: ClassDefinition? = null,
    override val additionalAttributes: Map<String, Any> = emptyMap(),
) : RpcClassDefinition
