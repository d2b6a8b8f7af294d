/*
 * Saves each raw request or response as a binary file named by correlation id and prefix. One
 * exchange therefore leaves a request file and a response file side by side.
 */
package io.ol.impl.common.debug.impl

import io.ol.impl.common.debug.InternalDebug
import io.ol.impl.common.debug.InternalDebugType
import io.ol.impl.common.properties.OLDebugProperties
import java.io.File
import mu.KLogging

/**
 * Writes the bytes as files <correlationId>-<prefix>-request.bin / -response.bin under internal.folder
 * (the temporary directory when unset) and returns the file path.
 */
class FolderInternalDebug(private val olDebugProperties: OLDebugProperties) : InternalDebug {
    override val type = InternalDebugType.FOLDER

    override fun handleRequest(data: ByteArray, prefix: String, correlationId: String) =
        write(data, "$correlationId-$prefix-request.bin")

    override fun handleResponse(data: ByteArray, prefix: String, correlationId: String) =
        write(data, "$correlationId-$prefix-response.bin")

    private fun write(data: ByteArray, fileName: String): String {
        val file = File(olDebugProperties.internal.folder ?: System.getProperty("java.io.tmpdir"), fileName)
        try {
            // Creates any missing parent folders first, so a configured folder that does not yet
            // exist still works.
            file.parentFile.mkdirs()
            file.writeBytes(data)
        } catch (e: Exception) {
            // With ignoreExceptions set, the failure is only logged and the path is still
            // returned, even though the file may not exist.
            if (!olDebugProperties.ignoreExceptions) throw e
            logger.warn { "Could not write internal debug file $file: ${e.message}" }
        }
        return file.absolutePath
    }

    companion object : KLogging()
}
