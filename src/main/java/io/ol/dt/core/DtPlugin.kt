package io.ol.dt.core

import io.ol.dt.core.plugin.registry.DtPluginRegistryEntry

/**
 * Main design-time plugin contract.
 */
interface DtPlugin<T : DtPluginRegistryEntry> {

    /**
     * Registry entry for this plugin; AbstractPluginVerticle reads name and type from it.
     */
    val entry: T

    /**
     * the actual OpenLegacy plugin identifier
     */
    val name: String

    /**
     * the actual OpenLegacy plugin type
     */
    val type: String


}
