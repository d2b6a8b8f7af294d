/*
 * Pairs an entity's simple name with its fully qualified name.
 */
package io.ol.dt.core.model.generate

data class EntityDescriptor(
    val name: String,
    val qualifiedName: String
)
