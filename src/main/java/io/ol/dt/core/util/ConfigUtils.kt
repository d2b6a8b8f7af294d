/*
 * Builds and reads a nested configuration JsonObject in which design-time settings sit under
 * DT_PROPERTY_KEY inside OL_PROPERTY_KEY. The build methods wrap a given object in those layers.
 * The extract methods walk back down, substituting an empty object or array wherever a level is
 * absent.
 */
package io.ol.dt.core.util

import io.ol.dt.core.DtConstants
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject

object ConfigUtils {
    fun buildMainConfig(jsonObject: JsonObject = JsonObject()): JsonObject =
        JsonObject().put(DtConstants.OL_PROPERTY_KEY, jsonObject)

    fun buildDesigntimeConfig(jsonObject: JsonObject = JsonObject()): JsonObject = buildMainConfig(
        JsonObject().put(DtConstants.DT_PROPERTY_KEY, jsonObject)
    )

    fun extractDtConfig(config: JsonObject): JsonObject =
        config
            .getJsonObject(DtConstants.OL_PROPERTY_KEY, JsonObject())
            .getJsonObject(DtConstants.DT_PROPERTY_KEY, JsonObject())

    fun extractPlugins(config: JsonObject): JsonArray =
        extractDtConfig(config)
            .getJsonArray(DtConstants.PLUGINS_PROPERTY_KEY, JsonArray())

    /**
     * Falls back to DtConstants.defaultExtraResourcesPath() when the design-time object lacks the
     * key.
     */
    fun extractExtraResourcesPath(config: JsonObject): String =
        extractDtConfig(config).getString(
            DtConstants.EXTRA_RESOURCES_PATH_KEY,
            DtConstants.defaultExtraResourcesPath()
        )
}
