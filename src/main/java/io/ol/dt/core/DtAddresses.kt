package io.ol.dt.core

/**
 * Holds all addresses names across the designtime project.
 *
 */
object DtAddresses {
    /**
     * address to stream registry entries.
     */
    const val DT_PLUGINS_REGISTRY_STREAM_ADDRESS = "ol-dt-plugins-registry-stream-address"

    /**
     * address to get one registry entry.
     */
    const val DT_PLUGINS_REGISTRY_GET_ONE_ADDRESS = "ol-dt-plugins-registry-get-one-address"

    /**
     * address to get all registry entries.
     */
    const val DT_PLUGINS_REGISTRY_GET_ALL_ADDRESS = "ol-dt-plugins-registry-get-all-address"

    /**
     * address to create a registry entry.
     */
    const val DT_PLUGINS_REGISTRY_ADD_ADDRESS = "ol-dt-plugins-registry-create-address"

    /**
     * address to remove a registry entry
     */
    const val DT_PLUGINS_REGISTRY_REMOVE_ADDRESS = "ol-dt-plugins-registry-remove-address"

    /**
     * address to send requests to freemarker templates service
     */
    const val FREEMARKER_SERVICE_ADDRESS = "freemarker-service-address"
}
