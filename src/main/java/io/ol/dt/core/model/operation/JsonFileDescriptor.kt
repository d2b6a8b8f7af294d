/*
 * Pairs a filename with JSON content, which is empty by default.
 */
package io.ol.dt.core.model.operation

import io.vertx.core.json.JsonObject

data class JsonFileDescriptor(val filename: String, val content: JsonObject = JsonObject())
