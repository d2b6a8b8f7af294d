package io.ol.dt.core.plugin.custom

/**
 * Holds the type string that every CustomRegistryEntry reports.
 */
object CustomConstants {

  /**
   * Custom plugin type
   */
  const val CUSTOM_PLUGIN_TYPE = "custom"
}
