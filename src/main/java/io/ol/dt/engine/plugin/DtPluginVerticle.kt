/*
 * A Vert.x coroutine verticle that, once started, listens on the plugin-registration event bus
 * address and deploys each requested plugin. An entry is either a verticle name, deployed directly
 * with this verticle's config, or a "jar:" path. For a jar path, the jar's manifest names the main
 * verticle and any extra resource jars. That verticle is deployed with those jars on its
 * classpath, in an isolation group keyed by its name. Plugins deploy one at a time in list order,
 * and an exception skips the remaining entries and the reply.
 */
package io.ol.dt.engine.plugin

import io.ol.dt.core.extension.suspendSafeConsumer
import io.ol.dt.core.json.jsonResultSuccess
import io.ol.dt.core.util.ConfigUtils
import io.ol.dt.core.util.Utils
import io.ol.dt.engine.DtEngineAddresses
import io.ol.dt.engine.exception.DtPluginRegisterException
import io.vertx.kotlin.core.deployVerticleAwait
import io.vertx.kotlin.core.deploymentOptionsOf
import io.vertx.kotlin.coroutines.CoroutineVerticle
import io.vertx.kotlin.coroutines.dispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.jar.JarFile
import java.util.jar.Manifest

class DtPluginVerticle : CoroutineVerticle() {
    companion object {
        private const val MAIN_VERTICLE_MANIFEST_ENTRY  = "Main-Verticle"
        private const val OL_DT_PLUGIN_RESOURCES_MANIFEST_ENTRY = "ol-dt-plugin-resources"
    }

    override suspend fun start() {
        registerPluginsConsumer()
    }

    private fun registerPluginsConsumer() {
        vertx.eventBus().suspendSafeConsumer<RegisterPluginRequest>(
            vertx.dispatcher(), DtEngineAddresses.REGISTER_DT_PLUGINS_ADDRESS
        ) { req ->
            req.body().plugins.forEach { verticle ->
                registerPlugin(verticle)
            }

            // The reply is reached only after every deployment in the request has completed.
            req.reply(jsonResultSuccess)
        }
    }

    // Entries prefixed with "jar:" point to a plugin jar, anything else is deployed as a verticle name
    suspend fun registerPlugin(verticle: String) {
        if (verticle.startsWith("jar:")) {
            // Dropping four characters strips the prefix, so "jar:plugins/a.jar" resolves as
            // "plugins/a.jar".
            registerPluginFromJar(verticle.substring(4))
        } else {
            vertx.deployVerticleAwait(verticle, deploymentOptionsOf(config = config))
        }
    }

    suspend fun registerPluginFromJar(jarPath: String) {
        // A resolved file that does not exist becomes null, so the elvis below throws instead of
        // failing later inside JarFile.
        val file = Utils.fileResolver.resolveFile(jarPath).let {
            if (it.exists()) it else null
        } ?: throw DtPluginRegisterException("Jar '$jarPath' does not exist")

        handleJarFile(file, jarPath)
    }

    private suspend fun handleJarFile(file: File, jarPath: String) {
        // Reading the jar is blocking I/O, so it runs on the IO dispatcher; the jar stays open
        // until the deployment in handleManifest finishes.
        withContext(Dispatchers.IO) {
            JarFile(file).use { jfile ->
                val manifest = jfile.manifest ?: throw DtPluginRegisterException("Jar '$jarPath' does not contain a manifest")
                handleManifest(manifest, file, jarPath)
            }
        }
    }

    private suspend fun handleManifest(manifest: Manifest, file: File, jarPath: String) {
        // The resources value is parsed as a bracketed comma list, so "[a.jar, b.jar]" gives
        // ["a.jar", "b.jar"]; without a Main-Verticle value the elvis at the end throws.
        manifest.mainAttributes.getValue(MAIN_VERTICLE_MANIFEST_ENTRY)?.let { mainVerticleName ->
            val requiredResources = manifest.mainAttributes.getValue(OL_DT_PLUGIN_RESOURCES_MANIFEST_ENTRY)
                ?.removeSurrounding("[", "]")
                ?.split(",")
                ?.map { it.trim() }
                ?.toList()
                ?: listOf()

            // Resources match files in the extra resources directory by exact name; unmatched
            // names are dropped, and a missing directory yields no extras.
            val extraJars = if (requiredResources.isNotEmpty()) {
                val extraResourcesPath = ConfigUtils.extractExtraResourcesPath(config)
                val extraResourcesDir = File(extraResourcesPath)

                if (extraResourcesDir.exists()) {
                    val resourcesDirFiles = extraResourcesDir.listFiles()
                    requiredResources.map { resource ->
                        resourcesDirFiles.firstOrNull { it.name == resource }?.absolutePath ?: ""
                    }.filter { it.isNotEmpty() }.toList()
                } else {
                    listOf()
                }
            } else {
                listOf()
            }


            // The plugin jar comes first, ahead of the resource jars.
            val extraClasspath = listOf(file.absolutePath) + extraJars

            val deploymentOptions = deploymentOptionsOf(
                config = config,
                extraClasspath = extraClasspath,
                isolationGroup = "__vertx_ol_dt_plugin_$mainVerticleName"
            )

            vertx.deployVerticleAwait(mainVerticleName, deploymentOptions)
        } ?: throw DtPluginRegisterException("Manifest in jar '$jarPath' does not have a '$MAIN_VERTICLE_MANIFEST_ENTRY' entry")
    }
}
