/*
 * Describes one named, typed module as the set of operations it offers.
 */
package io.ol.dt.core.model.generate

data class ModuleDescriptor(
    val name: String,
    val operations: Set<OperationDescriptor>,
    val type: String
)
