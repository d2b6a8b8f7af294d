package io.ol.dt.core.util

import io.ol.dt.core.DtConstants
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject

/**
 * Design-time settings sit under the nested keys ol.dt. The builders and extractors use the same
 * nesting.
 */
object ConfigUtils {
    fun buildMainConfig(jsonObject: JsonObject = JsonObject()): JsonObject =
        JsonObject().put("ol", jsonObject)

    fun buildDesigntimeConfig(jsonObject: JsonObject = JsonObject()): JsonObject = buildMainConfig(
        JsonObject().put("dt", jsonObject)
    )

    /**
     * An absent ol or dt key yields an empty object, so the extractors fall back to their
     * defaults.
     */
    fun extractDtConfig(config: JsonObject): JsonObject =
        config
            .getJsonObject("ol", JsonObject())
            .getJsonObject("dt", JsonObject())

    fun extractPlugins(config: JsonObject): JsonArray =
        extractDtConfig(config)
            .getJsonArray("plugins", JsonArray())

    fun extractExtraResourcesPath(config: JsonObject): String =
        extractDtConfig(config).getString(
            "extra-resources-path",
            DtConstants.defaultExtraResourcesPath()
        )
}
