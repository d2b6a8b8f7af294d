/*
 * Stores raw request and response bytes in one holder shared by every instance, keyed by prefix
 * and correlation id, so they can be fetched later.
 */
package io.ol.impl.common.debug.impl

import io.ol.impl.common.debug.InternalDebug
import io.ol.impl.common.debug.InternalDebugType
import io.ol.impl.common.debug.impl.http.InternalDebugHolder

/**
 * Keeps the bytes in the shared [internalDebugHolder] under "<prefix>-<correlationId>" and returns that key.
 */
class RequestContextInternalDebug : InternalDebug {
    override val type = InternalDebugType.REQUEST_CONTEXT

    override fun handleRequest(data: ByteArray, prefix: String, correlationId: String) =
        "$prefix-$correlationId".also { internalDebugHolder.addRequest(it, data) }

    override fun handleResponse(data: ByteArray, prefix: String, correlationId: String) =
        "$prefix-$correlationId".also { internalDebugHolder.addResponse(it, data) }

    companion object {
        /**
         * Held in the companion object, so all instances and outside callers see the same holder.
         */
        val internalDebugHolder = InternalDebugHolder()
    }
}
