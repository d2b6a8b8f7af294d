/*
 * Describes one operation by id and name, with one input entity and its output entities.
 */
package io.ol.dt.core.model.generate

data class OperationDescriptor(
    val id: String,
    val name: String,
    val input: EntityDescriptor,
    val outputs: Set<EntityDescriptor>
)
