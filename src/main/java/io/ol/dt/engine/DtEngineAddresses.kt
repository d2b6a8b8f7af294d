/*
 * Holds a single string constant used as the plugin registration address.
 */
package io.ol.dt.engine

class DtEngineAddresses {
    companion object {
        const val REGISTER_DT_PLUGINS_ADDRESS = "ol-dt-load-dt-plugin-address"
    }
}
