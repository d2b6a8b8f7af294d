package io.ol.dt.core.plugin.project

/**
 * Type string and address suffix shared by all project registry entries.
 */
object ProjectConstants {
  /**
   * Project plugin type
   */
  const val PROJECT_DT_PLUGIN_TYPE = "project"
  /**
   * The address of the wanted project
   */
  const val GENERATE_PROJECT = "generate-project"
}
