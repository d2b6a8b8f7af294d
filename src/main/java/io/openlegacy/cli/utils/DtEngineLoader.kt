/*
 * Starts the engine launcher on a supplied Vert.x instance and, once it reports initialized, loads
 * configuration and registers connectors from the loader path that configuration names. shouldLoad
 * lets callers skip all of this unless the command is one of the listed engine commands.
 */
package io.openlegacy.cli.utils

import io.ol.dt.engine.launcher.Launcher
import io.openlegacy.cli.config.ConfigurationProperties
import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.deploymentOptionsOf
import io.vertx.kotlin.coroutines.await
import kotlinx.coroutines.runBlocking

object DtEngineLoader {

    private val engineCommands = setOf(
        "add",
        "connectors",
        "create",
        "test-connection",
        "test-operation",
        "generate-service"
    )

    fun load(vertx: Vertx) {
        // runBlocking makes load synchronous, so the caller waits until connectors are registered.
        runBlocking {

            val engine = Launcher(
                vertx,
                deploymentOptions = deploymentOptionsOf(JsonObject())
            )

            engine.initialized.await()

            val configuration = ConfigurationProperties.initConfiguration(vertx)
            val connectorLoaderPath = ConfigurationProperties.extractConnectorLoaderPath(configuration)
            ConnectorUtils.registerConnectors(vertx, connectorLoaderPath)
        }
    }


    fun shouldLoad(args: Array<String>): Boolean {
        if (args.size < 2) {
            return false
        }

        // The command is read from index 1, so ["x", "create"] yields "create" and requires
        // loading.
        val currentCommand = args[1]
        return engineCommands.contains(currentCommand)
    }
}
