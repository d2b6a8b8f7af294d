/*
 * Describes a named contract with the module and method descriptors it holds.
 */
package io.ol.dt.core.model.generate

data class ContractDescriptor(
    val name: String,
    val modules: Set<ModuleDescriptor>,
    val methods: Set<MethodDescriptor>
)
