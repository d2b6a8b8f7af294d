/*
 * Names a project and holds its module and contract sets, which are empty by default.
 */
package io.ol.core.rpc.project

data class ProjectMetadata(
    val name: String,
    val modules: Set<ModuleMetadata> = emptySet(),
    val contracts: Set<ContractMetadata> = emptySet()
)
