package io.ol.dt.core.plugin.registry

/**
 * Uniquely identifies an entry in the registry.
 */
data class DtPluginRegistryEntryKey(
  val name: String,
  val version: String
) {
  /**
   * Renders as name:version, which appears in the get-one 404 message.
   */
  override fun toString() = "$name:$version"
}
