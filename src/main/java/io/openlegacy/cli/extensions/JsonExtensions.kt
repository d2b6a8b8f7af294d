/*
 * Renders a JsonObject as indented JSON, either as a string ending in the platform line separator
 * or written to a file.
 */
package io.openlegacy.cli.extensions

import io.vertx.core.json.JsonObject
import java.nio.file.Path

fun JsonObject.encodePrettilyLn(): String {
    return "${this.encodePrettily()}${System.lineSeparator()}"
}

fun JsonObject.writeToFile(path: Path) {
    val file = path.toFile()
    // Overwrites any existing file, with no trailing newline.
    file.writeText(this.encodePrettily())
}
