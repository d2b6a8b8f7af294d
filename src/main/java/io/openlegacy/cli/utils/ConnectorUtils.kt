/*
 * Registers connector plugins at startup. It lists a connectors directory and asks the engine,
 * over the Vert.x event bus, to load each .jar found there with a "jar:" prefix. A failure for one
 * plugin is logged and skipped, so the remaining plugins still register.
 */
package io.openlegacy.cli.utils

import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.engine.plugin.RegisterPluginRequest
import io.vertx.core.Vertx
import io.vertx.core.file.impl.FileResolver
import io.vertx.kotlin.core.eventbus.requestAwait
import mu.KotlinLogging
import java.io.File
import java.nio.file.Paths

object ConnectorUtils {
    private val log = KotlinLogging.logger {}
    private const val HOME_DIR = "user.home"

    /**
     * Sort key of a dotted version: each part is zero-padded, so that 1.10 comes after 1.9.
     */
    fun versionOrder(version: String) = version.split(".").joinToString(".") { it.padStart(10, '0') }

    suspend fun registerConnectors(vertx: Vertx, connectorsPath: String) {
        try {
            log.trace { "Register plugins on startup" }

            getAllFiles(connectorsPath).filter {
                it.extension == "jar"
            }.forEach { pluginFile ->
                try {
                    registerPlugin(vertx, pluginFile.absolutePath, "jar:")
                } catch (e: Exception) {
                    log.error(e) { "Failed to register plugin $pluginFile" }
                }
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from resolving or listing the directory aborts the whole
            // run and is rethrown.
            log.trace { "Failed to register plugins on startup" }
            throw e
        }
    }
    private fun getAllFiles(connectorsPath: String): List<File> {
        val path = resolveConnectorsPath(connectorsPath)
        try {
            // listFiles returns null for a non-directory or unreadable path, which becomes an
            // empty list.
            return FileResolver().resolveFile(path).listFiles()?.toList() ?: emptyList()
        } catch (e: Exception) {
            log.trace { "Could not resolve file $path" }
            throw e
        }
    }
    private fun resolveConnectorsPath(connectorsPath: String): String {
        // Any path containing the text user.home is replaced entirely by the connectors folder
        // under the home directory.
        return if (connectorsPath.contains(HOME_DIR)) {
            Paths.get(System.getProperty(HOME_DIR), "/connectors").toAbsolutePath().toString()
        } else {
            FileResolver().resolveFile(connectorsPath).absolutePath.toString()
        }
    }
    internal suspend fun registerPlugin(vertx: Vertx, pluginPath: String, prefix: String = "") {
        val request = RegisterPluginRequest(mutableListOf(prefix + pluginPath))
        val bus = vertx.eventBus()
        val options = genericDeliveryOptions()
        // Suspends until the engine replies. A failed request throws, so the trace below is logged
        // only after a successful registration.
        bus.requestAwait<Unit>(
            "ol-dt-load-dt-plugin-address",
            request,
            options
        )
        log.trace { "Successfully registered plugin $pluginPath" }
    }

}
