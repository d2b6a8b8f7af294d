/*
 * Unpacks zip archives received on the extra-resources event bus address into the configured
 * extra-resources directory. start registers the consumer, which requires an action header;
 * handleMessage dispatches on that header, and handleAdd writes the files. The archive is saved as
 * a randomly named zip inside that directory, extracted entry by entry, and then deleted.
 */
package io.ol.dt.engine.resource

import io.ol.dt.core.extension.safeConsumer
import io.ol.dt.core.json.jsonResultSuccess
import io.ol.dt.core.util.ConfigUtils
import io.ol.dt.engine.resource.model.AddExtraResourcesRequest
import io.vertx.core.AbstractVerticle
import io.vertx.core.eventbus.Message
import java.io.File
import java.nio.file.Paths
import java.util.UUID
import java.util.zip.ZipFile

internal class ExtraResourcesVerticle : AbstractVerticle() {

    override fun start() {
        val bus = vertx.eventBus()

        bus.safeConsumer<Any>(ExtraResourcesConstants.EXTRA_RESOURCES_ADDRESS) { message ->
            val actionValue = message.headers().get("action")
            if (actionValue == null) {
                message.fail(500, "Must define action in headers")
                return@safeConsumer
            }

            handleMessage(message.headers().get("action").orEmpty(), message)
        }
    }

    private fun handleMessage(action: String, message: Message<Any>) {
        // Compares against the enum constant's name, so the header must be exactly ADD; any other
        // value leaves the message without a reply.
        if (action == ExtraResourcesActions.ADD.toString()) {
            handleAdd(message)
        }
    }

    private fun handleAdd(message: Message<Any>) {
        val addRequest = message.body() as AddExtraResourcesRequest

        val extraResourcesPath = File(ConfigUtils.extractExtraResourcesPath(config()))
        // Canonical base for the containment test: with base /data/res, the entry ../x resolves to
        // /data/x and is skipped, and the appended separator also rejects a sibling such as
        // /data/res2.
        val basePath = extraResourcesPath.canonicalPath

        val tempName = UUID.randomUUID().toString()
        val tempFile = Paths.get(extraResourcesPath.canonicalPath, "$tempName.zip").toFile()
        tempFile.parentFile.mkdirs()
        tempFile.writeBytes(addRequest.zipBytes)
        try {
            ZipFile(tempFile).use { zipFile ->
                zipFile.entries().iterator().forEach { entry ->
                    val entryFile = File(extraResourcesPath, entry.name)
                    // skip entries that would be written outside the target directory
                    if (!entryFile.canonicalPath.startsWith(basePath + File.separator)) {
                        return@forEach
                    }
                    if (entry.isDirectory) {
                        entryFile.mkdirs()
                        return@forEach
                    }
                    entryFile.parentFile.mkdirs()
                    zipFile.getInputStream(entry).use { entryInputStream ->
                        entryFile.writeBytes(entryInputStream.readBytes())
                    }
                }
            }
        } finally {
            // The temporary zip is deleted whether or not extraction succeeds.
            tempFile.delete()
        }

        // Reached only if extraction finishes without throwing; otherwise the exception propagates
        // after the finally block deletes the temporary zip.
        message.reply(jsonResultSuccess)
    }
}
