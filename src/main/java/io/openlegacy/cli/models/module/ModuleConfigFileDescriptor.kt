/*
 * Describes a module's connector, options and connection properties; every field has a default.
 */
package io.openlegacy.cli.models.module

import org.obnelor.core.definitions.BackendSolution

/**
 * Type defaults to the OTHER backend solution's value.
 */
data class ModuleConfigFileDescriptor(
    val moduleName: String = "",
    val connectorName: String = "",
    val connectorVersion: String = "",
    val options: Options = Options(),
    val connectionProperties: Map<String, Any> = linkedMapOf(),
    val type: String = BackendSolution.OTHER.backendSolution,
    val dtVersion: String = ""
)
