package io.ol.core.extensions

import io.vertx.core.json.JsonObject

/**
 * Finds a JsonObject node within a JsonObject by its name.
 *
 * If the node is not a direct child, the search continues recursively in the value of the
 * first entry of the object.
 * If the object is empty, an exception is thrown.
 *
 * @param nodeName The name of the node to find.
 * @return The JsonObject with the specified name.
 */
fun JsonObject.findNode(nodeName: String): JsonObject {
    if (this.isEmpty) {
        throw Exception("could not find node $nodeName in the json")
    } else {
        return when {
            this.containsKey(nodeName) -> this.getJsonObject(nodeName)
            else -> {
                // Only the first entry is followed, so a match under any later sibling is never
                // found.
                this.asIterable().first().value.let{
                    // A first value that is not a JsonObject throws ClassCastException here.
                    it as JsonObject
                    it.findNode(nodeName)
                }
            }
        }
    }
}
