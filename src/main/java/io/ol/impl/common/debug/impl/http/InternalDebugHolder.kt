/*
 * Keeps request and response bytes per correlation id in a concurrent map, so both halves of one
 * exchange are paired; either may arrive first, and clearing drops both.
 */
package io.ol.impl.common.debug.impl.http

import java.util.concurrent.ConcurrentHashMap

class InternalDebugHolder {

    val provider: MutableMap<String, RequestResponseHolder> = ConcurrentHashMap()

    fun addRequest(correlationId: String, request: ByteArray?) {
        val requestResponseHolder  = extractRequestResponseHolder(correlationId)
        requestResponseHolder.request = request
        // Storing back is needed when the holder was just created; for an existing entry it only
        // puts the same object again.
        provider[correlationId] = requestResponseHolder
    }

    fun addResponse(correlationId: String, response: ByteArray?) {
        val requestResponseHolder  = extractRequestResponseHolder(correlationId)
        requestResponseHolder.response = response
        provider[correlationId] = requestResponseHolder
    }

    private fun extractRequestResponseHolder(correlationId: String) =
        provider[correlationId] ?: RequestResponseHolder()

    fun clearResponse(correlationId: String) {
        provider.remove(correlationId)
    }
}
