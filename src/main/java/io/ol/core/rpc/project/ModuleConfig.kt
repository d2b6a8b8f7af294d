/*
 * Module and connector settings, all defaulted, so ModuleConfig() needs no arguments.
 */
package io.ol.core.rpc.project

data class ModuleConfig(
    val moduleName: String = "",
    val connectorName: String = "",
    val connectorVersion: String = "",
    val additionalProperties: Map<String, Any> = emptyMap()

)
