/*
 * Creates a module folder from the connection properties of a connector. The connector option is
 * first resolved to a name and version, either split from name:version or taken as the highest
 * registered version found in the plugin registry over the event bus. The properties fetched for
 * that pair supply the backend type and, with every value blanked, the config map in the module
 * descriptor handed to createModuleContext. Afterwards the full property values, minus the backend
 * key, are written as the options file inside the module folder.
 */
package io.openlegacy.cli.commands.impl

import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import io.ol.dt.core.plugin.registry.DtPluginRegistry
import io.openlegacy.cli.commands.EngineCommand
import io.openlegacy.cli.const_.CLIConstants.OPTIONS_FILE
import io.openlegacy.cli.exceptions.CommandNotValidException
import io.openlegacy.cli.extensions.encodePrettilyLn
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.utils.ConnectorUtils
import io.openlegacy.cli.utils.createModuleContext
import io.openlegacy.cli.utils.getConnectionProperties
import io.vertx.core.buffer.Buffer
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import io.vertx.kotlin.core.file.writeFileAwait
import mu.KotlinLogging
import org.obnelor.core.definitions.BackendSolution
import java.nio.file.Paths

class CreateModuleCommand(private val cmdContext: CmdContext) : EngineCommand(cmdContext, help = "Create an empty Module", name = "module") {

    /**
     * Accepts either name:version or a bare name; extractConnectorNameAndVersion turns it into the
     * pair used for every later lookup.
     */
    val connector: String by option("--connector", help = "get connection properties of the provided connector").required()

    private val moduleName: String by option("--name", help = "provide the module name").required()

    override suspend fun invoke() {

        val connectorDetails = extractConnectorNameAndVersion(connector)

        val connectionProperties =
            getConnectionProperties(cmdContext.vertx, connectorDetails.first, connectorDetails.second)

        log.trace {
            """Connection properties for $connector:
                  |${connectionProperties.encodePrettily()}
                """.trimMargin()
        }

        // Falls back to BackendSolution.OTHER when the properties carry no backendSolution key;
        // the key only feeds the descriptor type and is dropped from both written outputs.
        val backendSolution = connectionProperties.getString(BACKEND_SOLUTION, BackendSolution.OTHER.backendSolution)

        val executionPath = cmdContext.executionPath

        // Module config keeps only the property keys, with empty values
        val config = connectionProperties.copy().also { p -> p.forEach { it.setValue("") } }
            .also { it.remove(BACKEND_SOLUTION) }.map

        // The dtVersion is fixed here rather than taken from the connector, so every module
        // created by this command gets the same value.
        val moduleConfigFileDescriptor = ModuleConfigFileDescriptor(
            moduleName = moduleName,
            connectorName = connectorDetails.first,
            connectorVersion = connectorDetails.second,
            connectionProperties = config,
            type = backendSolution,
            dtVersion = "1.0.1",
        )
        createModuleContext(executionPath, moduleName, moduleConfigFileDescriptor, cmdContext.vertx.fileSystem())

        // Removed only after the blanked copy was made, so connectionProperties still holds real
        // values for the options file, while the copy has already dropped this key on its own.
        connectionProperties.remove(BACKEND_SOLUTION)

        createConnectionPropertiesOptionsFile(connectionProperties)

        this.echo("Module $moduleName created and saved to folder.", true)

    }

    suspend fun createConnectionPropertiesOptionsFile(connectionProperties: JsonObject) {
        // Resolves to executionPath/moduleName/OPTIONS_FILE, so the options file sits in the
        // folder named by --name beside the module context.
        val filePath = Paths.get(cmdContext.executionPath, moduleName, OPTIONS_FILE).toAbsolutePath().toString()
        cmdContext.vertx.fileSystem().writeFileAwait(filePath, Buffer.buffer(connectionProperties.encodePrettilyLn()))
    }


    suspend fun extractConnectorNameAndVersion(connector: String): Pair<String, String> {

        // Example: "db2:1.2" splits into ("db2", "1.2"), and "db2:" gives an empty version.
        // "a:b:c" has three parts, so it falls through to the registry lookup, where the whole
        // string must equal a registered name.
        if (connector.contains(":") && connector.split(":").size == 2) {
            return Pair(connector.split(":")[0], connector.split(":")[1])
        }

        // No explicit version given: pick the highest registered version of the connector
        val response =
            cmdContext.vertx.eventBus().requestAwait<DtPluginRegistry>("ol-dt-plugins-registry-get-all-address", JsonObject())

        val pluginsRegistry = response.body()

        // Picks the entry with the greatest version in version order. It is null when no registered
        // entry has exactly this name.
        val registryEntry = pluginsRegistry.entries.values.filter { it.name == connector }
            .maxByOrNull { ConnectorUtils.versionOrder(it.version) }
        if (registryEntry != null) {
            return Pair(registryEntry.name, registryEntry.version)
        }

        // Reached when no registry entry has this exact name; the usage hint is echoed before
        // throwing so the user sees the accepted formats.
        this.echo(
            """Error: Invalid connector name or version provided.
        |Please make sure to provide --connector option as follows:
        |--connector <connector-name:connector-version> or --connector <connector-name>""".trimMargin()
        )

        throw CommandNotValidException(" Invalid connector name or version provided")

    }

    companion object {
        private val log = KotlinLogging.logger { }
        const val BACKEND_SOLUTION = "backendSolution"
    }
}
