/*
 * Tests a connector connection from the command line. Connector options are parsed under a hidden
 * switch named after the module's connector. They are merged into the module configuration,
 * written back to module.json, and then sent through dtRequest as a TEST_CONNECTION action. A
 * spinner runs while the request is pending. An unsuccessful result or any exception ends in a
 * printed failure message and a VerboseModeException.
 */
package io.openlegacy.cli.commands.impl.engine

import com.github.ajalt.clikt.core.UsageError
import com.github.ajalt.clikt.parameters.groups.groupSwitch
import com.github.ajalt.clikt.parameters.options.option
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.ol.dt.core.plugin.sdk.model.TestConnectionResult
import io.openlegacy.cli.commands.EngineCommand
import io.openlegacy.cli.core.ConnectorOptionGroup
import io.openlegacy.cli.core.fromJson
import io.openlegacy.cli.exceptions.VerboseModeException
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.ConnectorProperties
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.utils.loadModuleMetadata
import io.openlegacy.cli.utils.loadOptions
import io.openlegacy.cli.utils.mergeConnectionProperties
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import java.nio.file.Paths
import mu.KotlinLogging

class TestConnectionCommand(
    private val cmdContext: CmdContext,
    private val args: Array<String>
) : EngineCommand(cmdContext, help = "test connection", name = "test-connection") {
    /**
     * Read from the raw args at construction, before option parsing, because the switch name below
     * depends on the connector name.
     */
    private val moduleConfigFileDescriptor: ModuleConfigFileDescriptor = loadModuleMetadata(args, commandName, cmdContext.executionPath)
    private val connectionPropertiesOptions = loadOptions(args, commandName, cmdContext.executionPath)
    /**
     * The group is non-null only when the --<connectorName> switch is given on the command line.
     */
    private val optionGroup by option(hidden = true).groupSwitch(
        "--${moduleConfigFileDescriptor.connectorName}" to
                ConnectorOptionGroup().fromJson(JsonObject.mapFrom(connectionPropertiesOptions))
    )

    override suspend fun invoke() {
        // With zero or one raw argument, the command stops with a usage error before module.json
        // is rewritten.
        if (args.size <= 1) throw UsageError("Please provide connection options.")
        log.info { "Getting module metadata" }
        // Called before the try, so a missing switch or a write error propagates without the
        // failure message.
        val moduleMetadata = getAndUpdateModuleMetadata()
        try {
            val connectionProperties = JsonObject.mapFrom(moduleMetadata.connectionProperties)
            startSpinner()
            val result: TestConnectionResult = dtRequest(
                vertx = cmdContext.vertx,
                moduleConfigFileDescriptor = moduleMetadata,
                action = SdkPlugin.Actions.TEST_CONNECTION,
                requestModel = connectionProperties
            )
            // A failed result is thrown inside the try, so it also reaches the catch and prints
            // the failure message.
            if (!result.succeeded) {
                stopSpinner(false)
                throw VerboseModeException()
            }
            stopSpinner(true)
            echo("Test connection succeeded", true)

        } catch (e: Exception) {
            stopSpinner(false)
            log.error { e }
            echo("Error: Test connection to ${moduleMetadata.connectorName} failed.")
            throw VerboseModeException()
        }

    }

    private fun getAndUpdateModuleMetadata(): ModuleConfigFileDescriptor {
        // requireNotNull throws IllegalArgumentException when the connector switch was absent.
        val connectorProperties: ConnectorProperties = requireNotNull(optionGroup).connectorProperties

        // Merge the command-line connector properties into the module configuration
        val consolidatedModuleMetadata = moduleConfigFileDescriptor.copy(
            connectionProperties = mergeConnectionProperties(connectorProperties, moduleConfigFileDescriptor),
            dtVersion = moduleConfigFileDescriptor.dtVersion
        )
        // The merged configuration is saved before the test runs, so it stays in module.json even
        // if the connection fails.
        updateModuleConfigFile(consolidatedModuleMetadata, cmdContext)
        return consolidatedModuleMetadata
    }

    private fun updateModuleConfigFile(
        consolidatedModuleConfigFileDescriptor: ModuleConfigFileDescriptor,
        cmdContext: CmdContext
    ) {
        val moduleConfigFile = Paths.get(cmdContext.executionPath, "./module.json")
        val updatedContent = Json.encodePrettily(consolidatedModuleConfigFileDescriptor)
        // Overwrites the whole file with pretty-printed JSON.
        moduleConfigFile.toFile().writeText(updatedContent)

    }

    companion object {
        private val log = KotlinLogging.logger { }
    }
}
