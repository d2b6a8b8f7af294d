package io.ol.core.util

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

/**
 * A single top-level Json instance with JsonConfiguration.Stable, which any code in this package
 * can use.
 */
val json: Json = Json(JsonConfiguration.Stable)
