package io.ol.dt.core.plugin.registry

import io.ol.dt.core.util.RegistryAddressUtils

/**
 * Base interface of registry entry
 */
interface DtPluginRegistryEntry {
  /**
   * Name of plugin
   */
  val name: String

  /**
   * Type of plugin
   */
  val type: String

  /**
   * Version of plugin
   */
  val version: String

  /**
   * Helper to build an address based on the provided details.
   */
  fun buildAddress(address: String) = RegistryAddressUtils.buildAddress(name, address, version)
}
