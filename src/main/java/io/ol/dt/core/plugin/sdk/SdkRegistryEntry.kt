/*
 * Identifies an SDK plugin by name, type and version, and derives the event-bus address its
 * verticle listens on.
 */
package io.ol.dt.core.plugin.sdk

import io.ol.dt.core.plugin.registry.DtPluginRegistryEntry

data class SdkRegistryEntry(
    override val name: String,
    override val type: String,
    override val version: String
) : DtPluginRegistryEntry {

    fun sdkAddress() = buildAddress(SdkPlugin.SDK_ADDRESS)
}
