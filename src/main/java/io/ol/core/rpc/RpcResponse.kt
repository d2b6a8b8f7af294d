/*
 * Holds a status code with an optional body, headers and properties, and offers two typed ways to
 * read the body.
 */
package io.ol.core.rpc

import io.vertx.core.MultiMap
import org.obnelor.core.rpc.RpcEntity

data class RpcResponse @JvmOverloads constructor(
    val statusCode: Int,
    val body: RpcEntity? = null,
    val headers: MultiMap = MultiMap.caseInsensitiveMultiMap(),
    val properties: Map<String, String> = mapOf(),
) {
    inline fun <reified T> body(): T? {
        // Throws IllegalArgumentException unless body is a T; a null body passes only when T
        // itself is nullable.
        require(body is T)
        return body
    }

    fun <T> body(clazz: Class<T>): T? {
        // Compares exact runtime classes, so a subclass instance fails with IllegalStateException;
        // a null body returns null.
        return if (body != null && body::class.java == clazz) {
            body as T
        } else if (body != null && body::class.java != clazz) {
            error("Body is not of expected type: ${clazz.name}")
        } else {
            null
        }
    }
}
