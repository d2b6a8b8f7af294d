package io.ol.dt.core

import java.io.File

/**
 * Object holding all constants across the OL-DT
 */
object DtConstants {

    /**
     * OpenLegacy version
     */
    const val OL_VERSION = "4.7.0-SNAPSHOT"

    /**
     * OL-DesignTime version
     */
    const val DT_VERSION = "1.3.0"

    /**
     * OL-DesignTime default base package
     */
    const val DEFAULT_BASE_PACKAGE = "com.openlegacy"

    /**
     * ol-config.yaml relative path property identifier
     */
    const val CONFIG_PATH_KEY = "ol-dt-config-yaml-path"

    /**
     * static property key to OL properties inside the ol-config.yaml
     */
    const val OL_PROPERTY_KEY = "ol"

    /**
     * static property key to DT properties inside the ol-config.yaml
     */
    const val DT_PROPERTY_KEY = "dt"

    /**
     * static property key to plugin-properties from core.plugins
     */
    const val PLUGINS_PROPERTY_KEY = "plugins"

    /**
     * static property key for the extra resources path.
     */
    const val EXTRA_RESOURCES_PATH_KEY = "extra-resources-path"

    /**
     * the default folder which contains the core.plugins resources.
     * absolute path is: `{user.home}/{DEFAULT_RESOURCES_FOLDER}`
     */
    const val DEFAULT_RESOURCES_FOLDER = ".ol"

    /**
     * default designtime folder inside the resources folder.
     */
    const val DEFAULT_DESIGNTIME_RESOURCES_FOLDER = "designtime"

    /**
     * default folder inside the designtime resources folder for extra classpath resources.
     */
    const val DEFAULT_EXTRA_RESOURCES_FOLDER = "extra-classpath-resources"

    /**
     * Platform separator, so these paths use "/" on Unix and "\" on Windows.
     */
    private val separator = File.separator

    /**
     * The default absolute path of [DEFAULT_RESOURCES_FOLDER]
     */
    fun defaultResourcesPath(): String = System.getProperty("user.home") + separator + DEFAULT_RESOURCES_FOLDER

    /**
     * The default absolute path of [DEFAULT_DESIGNTIME_RESOURCES_FOLDER]
     */
    fun defaultDesigntimeResourcesPath(): String = defaultResourcesPath() + separator + DEFAULT_DESIGNTIME_RESOURCES_FOLDER

    /**
     * The default absolute path of [DEFAULT_EXTRA_RESOURCES_FOLDER]
     */
    fun defaultExtraResourcesPath(): String = defaultDesigntimeResourcesPath() + separator + DEFAULT_EXTRA_RESOURCES_FOLDER
}
