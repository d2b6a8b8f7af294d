/*
 * Turns a project creation request into a tree of descriptors: modules hold operations, operations
 * hold input and output entities, and contracts hold methods. Modules are built first, because the
 * contracts and methods are then linked to them by operation id. Methods and contracts end up in
 * name-ordered sorted sets. The second `build` only assembles a descriptor from parts the caller
 * has already made.
 */
package io.ol.dt.core.model.generate

import io.ol.dt.core.DtConstants
import io.ol.dt.core.plugin.project.model.CreateProjectRequest

class ProjectDescriptor(
    val name: String,
    val basePackage: String = DtConstants.DEFAULT_BASE_PACKAGE,
    val modules: Set<ModuleDescriptor>,
    val contracts: Set<ContractDescriptor>
) {
    companion object {

        fun build(
            createProjectRequest: CreateProjectRequest
        ): ProjectDescriptor {
            val projectMetadata = createProjectRequest.projectMetadata

            val modules =
                projectMetadata.modules.map { module ->
                    val name = module.name
                    val type = module.type
                    val operations =
                        module.operations.map { operationMetadata ->
                            val operationName = operationMetadata.definition.name
                            // A null operation id throws a NullPointerException here, which stops
                            // the whole build.
                            val id = operationMetadata.id!!
                            val classname = operationMetadata.definition.inputEntityDefinition.name
                            // The entity package comes from the base package plus the lowercased
                            // operation name. For example, base "com.acme", operation "CreateUser"
                            // and input "CreateUserInput" give
                            // "com.acme.operation.createuser.CreateUserInput".
                            val fqdn =
                                "${createProjectRequest.basePackage}.operation.${operationName.toLowerCase()}.${operationMetadata.definition.inputEntityDefinition.name}"
                            val input = EntityDescriptor(name = classname, qualifiedName = fqdn)
                            // Only the map's values are used, and `toSet` removes entities that
                            // compare as equal.
                            val outputs =
                                operationMetadata.definition.outputEntityDefinitionMap.values.map {
                                    val name = it.name
                                    val fqdn =
                                        "${createProjectRequest.basePackage}.operation.${operationName.toLowerCase()}.${it.name}"
                                    EntityDescriptor(name = name, qualifiedName = fqdn)
                                }.toSet()
                            OperationDescriptor(
                                id = id,
                                name = operationName,
                                input = input,
                                outputs = outputs
                            )
                        }.toSet()

                    ModuleDescriptor(
                        name = name,
                        operations = operations,
                        type = type
                    )
                }.toSet()
            val contracts = projectMetadata.contracts.map { contractMetadata ->

                val methods = contractMetadata.methods.map { methodMetadata ->
                    val methodModules = modules.filter { moduleDescriptor ->
                        moduleDescriptor.operations.any {
                            methodMetadata.operationsIds.contains(it.id)
                        }
                    }.toSortedSet { module1, module2 ->
                        module1.name.compareTo(module2.name)
                    }
                    MethodDescriptor(
                        name = methodMetadata.name,
                        operationsIds = methodMetadata.operationsIds,
                        input = methodMetadata.input,
                        output = methodMetadata.output,
                        fieldMapping = methodMetadata.fieldMapping,
                        modules = methodModules,
                        properties = methodMetadata.properties
                    )
                }.toSortedSet { method1, method2 ->
                    method1.name.compareTo(method2.name)
                }
                // A contract's modules are all the modules that any of its methods use, matched by
                // name. This can bring in every module that has that name from `modules`.
                val contractModules = modules.filter { module ->
                   methods.flatMap { method -> method.modules.map { module -> module.name } }
                       .contains(module.name)
                }.toSet()
                ContractDescriptor(
                    name = contractMetadata.name,
                    modules = contractModules,
                    methods = methods
                )
            }.toSortedSet { contract1, contract2 ->
                contract1.name.compareTo(contract2.name)
            }
            return ProjectDescriptor(
                name = projectMetadata.name,
                basePackage = createProjectRequest.basePackage,
                modules = modules,
                contracts = contracts
            )
        }

        /**
         * Builds the descriptor directly, with no lookup of ids or module linking.
         */
        fun build(
            name: String,
            basePackage: String = DtConstants.DEFAULT_BASE_PACKAGE,
            modules: Set<ModuleDescriptor>,
            contracts: Set<ContractDescriptor>
        ) = ProjectDescriptor(
            name = name,
            basePackage = basePackage,
            modules = modules,
            contracts = contracts
        )
    }
}
