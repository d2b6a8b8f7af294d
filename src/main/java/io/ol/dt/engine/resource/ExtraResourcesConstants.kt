/*
 * Holds the event bus address for the extra-resources handler.
 */
package io.ol.dt.engine.resource

object ExtraResourcesConstants {

    const val EXTRA_RESOURCES_ADDRESS = "ol-dt-extra-resources-address"
}
