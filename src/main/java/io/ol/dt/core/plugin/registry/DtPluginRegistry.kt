package io.ol.dt.core.plugin.registry

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of dt plugins
 * @property entries Entries of plugins.
 */
data class DtPluginRegistry(
  val entries: MutableMap<DtPluginRegistryEntryKey, DtPluginRegistryEntry> = ConcurrentHashMap()
)
