package io.ol.impl.common.debug

/**
 * Captures raw host request and response bytes; each call returns where (or what) it recorded.
 */
interface InternalDebug {
    val type: InternalDebugType

    fun handleRequest(data: ByteArray, prefix: String, correlationId: String): String

    fun handleResponse(data: ByteArray, prefix: String, correlationId: String): String
}
