package io.ol.core.util

import kotlinx.serialization.json.Json

/**
 * A single top-level Json instance (defaults encoded, as JsonConfiguration.Stable did), which any code
 * in this package can use.
 */
val json: Json = Json { encodeDefaults = true }
