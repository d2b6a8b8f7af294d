/*
 * Registry entry for custom plugins, holding a name and a version, with its type fixed to the
 * custom constant.
 */
package io.ol.dt.core.plugin.custom

import io.ol.dt.core.plugin.custom.CustomConstants.CUSTOM_PLUGIN_TYPE
import io.ol.dt.core.plugin.registry.DtPluginRegistryEntry

data class CustomRegistryEntry(
  override val name: String,
  override val version: String
) : DtPluginRegistryEntry {

  /**
   * Declared in the body, so type stays out of equals, hashCode and copy.
   */
  override val type: String = CUSTOM_PLUGIN_TYPE

  override fun buildAddress(address: String): String
    = super.buildAddress(address)

}
