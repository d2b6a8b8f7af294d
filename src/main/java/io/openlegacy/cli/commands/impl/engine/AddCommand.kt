/*
 * Implements a hidden "add" command that reads module metadata and connector option definitions
 * from the raw arguments and execution path when the command is built. invoke first merges the
 * connector properties and add arguments into that metadata and rewrites module.json. It then
 * sends a FETCH request with the merged metadata and turns the returned operation descriptors into
 * operation folders, echoing their paths. Any exception on this path stops the spinner, prints a
 * short message and is rethrown as VerboseModeException.
 */
package io.openlegacy.cli.commands.impl.engine

import com.github.ajalt.clikt.parameters.groups.groupSwitch
import com.github.ajalt.clikt.parameters.options.multiple
import com.github.ajalt.clikt.parameters.options.option
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.openlegacy.cli.commands.EngineCommand
import io.openlegacy.cli.core.ConnectorOptionGroup
import io.openlegacy.cli.core.fromJson
import io.openlegacy.cli.exceptions.VerboseModeException
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.models.module.Options
import io.openlegacy.cli.utils.createModuleOperations
import io.openlegacy.cli.utils.loadModuleMetadata
import io.openlegacy.cli.utils.loadOptions
import io.openlegacy.cli.utils.mergeConnectionProperties
import io.openlegacy.cli.utils.resolveRelativePath
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import java.nio.file.Paths
import mu.KotlinLogging

class AddCommand(
    private val cmdContext: CmdContext,
    args: Array<String>,

    ) : EngineCommand(cmdContext, help = "perform add operation", name = "add", hidden = true) {

    /**
     * Loaded eagerly from the raw args, because its connectorName is needed below to build the
     * option switch before Clikt parses options.
     */
    private val moduleConfigFileDescriptor: ModuleConfigFileDescriptor =
        loadModuleMetadata(args, commandName, cmdContext.executionPath)

    private val connectionPropertiesOptions: JsonObject = loadOptions(args, commandName, cmdContext.executionPath)

    private val addArgs by option(
        "--add-args",
        "-a",
        help = "supply add options that the connector can understand\n" +
                "i.e: path to directory or file name"
    ).multiple(required = true)


    /**
     * The switch flag is "--" plus the connector name, and its option group is built from the JSON
     * option definitions; without the flag the value is null.
     */
    private val optionGroup by option(hidden = true).groupSwitch(
        "--${moduleConfigFileDescriptor.connectorName}" to ConnectorOptionGroup().fromJson(
            connectionPropertiesOptions
        )
    )

    companion object {
        private val log = KotlinLogging.logger {}
    }

    override suspend fun invoke() {

        try {
            log.info { "Getting module metadata" }
            val moduleMetadata = getAndUpdateModuleMetadata()

            log.info { "Performing parsing sources" }
            startSpinner()
            // The spinner is stopped with true only after the fetch returns; any failure before
            // then reaches the catch, which stops it with false.
            val fetchResult = dtRequest<List<OperationDefinitionDescriptor>>(cmdContext.vertx, moduleMetadata, SdkPlugin.Actions.FETCH)
            stopSpinner(true)

            log.info { "Parsing succeeded... building operations folders structure" }

            val outputFiles = createModuleOperations(fetchResult, cmdContext.executionPath, cmdContext.vertx)
            echo(outputFiles.joinToString(prefix = "Add result is saved to folder: ", separator = " ,"), trailingNewline = true)
        } catch (e: Exception) {
            stopSpinner(false)
            log.error { e }
            // addArgs is required, so first() has an element; an error message that mentions the
            // first add argument is reported as a bad path rather than a generic error.
            if (e.message?.contains(addArgs.first()) == true) {
                echo("Error: Wrong path.\nPlease provide a valid file path.")
                throw VerboseModeException()
            }
            echo("Error: The application has encountered an error.")
            throw VerboseModeException()
        }
    }

    private fun getAndUpdateModuleMetadata(): ModuleConfigFileDescriptor {
        // Throws if the connector switch was not given; invoke's catch turns that into the generic
        // error.
        val connectorProperties = requireNotNull(optionGroup).connectorProperties
        val addOptions = resolveAddArgs()

        val consolidatedModuleMetadata = moduleConfigFileDescriptor.copy(
            options = Options(addOptions),
            connectionProperties = mergeConnectionProperties(connectorProperties, moduleConfigFileDescriptor),
            dtVersion = moduleConfigFileDescriptor.dtVersion
        )

        // module.json is rewritten before the fetch, so it keeps the new options even if the fetch
        // later fails.
        updateModuleConfigFile(consolidatedModuleMetadata)

        return consolidatedModuleMetadata
    }

    private fun resolveAddArgs(): List<String> {
        // Only arguments starting with "." are resolved, so "./src" becomes an absolute path while
        // "src" or "/data/x" pass through unchanged.
        return addArgs.map { arg -> if (arg.startsWith(".")) resolveRelativePath(arg, cmdContext).toAbsolutePath().toString() else arg }
    }

    private fun updateModuleConfigFile(consolidatedModuleMetadata: ModuleConfigFileDescriptor) {
        log.debug { "Updating module.json file" }
        val moduleConfigFile = Paths.get(cmdContext.executionPath, "./module.json").toFile()
        // The file is overwritten in full with pretty-printed JSON and a trailing newline.
        moduleConfigFile.writeText(Json.encodePrettily(consolidatedModuleMetadata) + '\n')
    }
}
