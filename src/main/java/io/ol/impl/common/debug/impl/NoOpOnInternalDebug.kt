/*
 * Capture that records nothing; both handlers return an empty string, and the type reported is
 * NONE.
 */
package io.ol.impl.common.debug.impl

import io.ol.impl.common.debug.InternalDebug
import io.ol.impl.common.debug.InternalDebugType

class NoOpOnInternalDebug : InternalDebug {
    override val type = InternalDebugType.NONE

    override fun handleRequest(data: ByteArray, prefix: String, correlationId: String) = ""

    override fun handleResponse(data: ByteArray, prefix: String, correlationId: String) = ""
}
