/*
 * Writes each raw request or response to the info log as text, titled with the prefix, correlation
 * id and direction.
 */
package io.ol.impl.common.debug.impl

import io.ol.impl.common.debug.InternalDebug
import io.ol.impl.common.debug.InternalDebugType
import io.ol.impl.common.properties.OLDebugProperties
import java.nio.charset.Charset
import mu.KLogging

/**
 * Logs the bytes decoded with internal.encoding.
 */
class LogInternalDebug(private val olDebugProperties: OLDebugProperties) : InternalDebug {
    override val type = InternalDebugType.LOG

    override fun handleRequest(data: ByteArray, prefix: String, correlationId: String) =
        log(data, "$prefix-$correlationId request")

    override fun handleResponse(data: ByteArray, prefix: String, correlationId: String) =
        log(data, "$prefix-$correlationId response")

    private fun log(data: ByteArray, title: String): String {
        // The charset name comes from configuration; an unknown name makes Charset.forName throw.
        val text = String(data, Charset.forName(olDebugProperties.internal.encoding))
        logger.info { "$title:${System.lineSeparator()}$text" }
        // Callers get the decoded text back, not a location.
        return text
    }

    companion object : KLogging()
}
