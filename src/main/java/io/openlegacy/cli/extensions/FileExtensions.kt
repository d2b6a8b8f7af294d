/*
 * Parses a file's entire text as one Vert.x JSON object; malformed or non-object content throws.
 */
package io.openlegacy.cli.extensions

import io.vertx.core.json.JsonObject
import java.io.File

fun File.toJsonObject(): io.vertx.core.json.JsonObject = JsonObject(readText())
