/*
 * Clones a module from the hub into a new subdirectory of the execution path that is named after
 * the required --name option. invoke first checks the local directory and then sends a clone
 * request to the hub service. It decodes the reply into module metadata and writes the module
 * config, the options file and every operation with its test cases. All of this runs inside
 * runCatching, so an exception at any step skips the later steps, stops the spinner as failed and
 * echoes the exception message instead of propagating.
 */
package io.openlegacy.cli.commands.impl.hub

import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import io.ol.core.rpc.project.ModuleMetadata
import io.ol.dt.core.model.operation.JsonFileDescriptor
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.model.operation.TestDataDescriptor
import io.openlegacy.cli.commands.HubCommand
import io.openlegacy.cli.const_.CLIConstants.OPTIONS_FILE
import io.openlegacy.cli.extensions.writeToFile
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.service.SdkHubService
import io.openlegacy.cli.utils.createModuleContext
import io.openlegacy.cli.utils.createModuleOperations
import io.openlegacy.cli.utils.validateModuleDirectory
import io.vertx.core.file.FileSystem
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.json.json
import io.vertx.kotlin.core.json.obj
import mu.KLogger
import mu.KotlinLogging
import java.nio.file.Path
import java.nio.file.Paths

class CloneModuleCommand(private val cmdContext: CmdContext) : HubCommand(
    cmdContext,
    "Clone a module into a new directory",
    name = "clone-module",
) {

    companion object {
        private val log: KLogger = KotlinLogging.logger {}
    }

    /**
     * Because the option is required, Clikt rejects a call without --name before invoke runs.
     */
    private val moduleName by option("--name", help = "provide the module name").required()


    override suspend fun invoke() {
        runCatching {
            log.debug { "cloning module $moduleName" }

            log.debug { "validating module does not exist in local path" }
            // For example, an execution path of /work and a name of orders give /work/orders,
            // which is also the base directory for the operation files.
            val moduleDirPath = Paths.get(cmdContext.executionPath, moduleName).toString()
            val fs: FileSystem = cmdContext.vertx.fileSystem()
            // This check comes before the hub request, so a module that is rejected here costs no
            // network call.
            validateModuleDirectory(fs, moduleDirPath, moduleName)

            log.debug { "sending clone request to OL-Hub" }
            startSpinner()

            val json = JsonObject().put("moduleName", moduleName)
            val response = sendSdkHubRequest(json, SdkHubService.Actions.CLONE_MODULE)

            log.debug { "fetched module metadata. response:\n ${response.body().encodePrettily()}" }

            // The JSON body is encoded back to a string and then mapped onto ModuleMetadata; a
            // body that does not fit that type throws and goes to onFailure.
            val moduleMetadata = Json.decodeValue(response.body().encode(), ModuleMetadata::class.java)
            // Both the connector version argument and dtVersion are filled from
            // config.connectorVersion.
            val moduleConfigFileDescriptor = ModuleConfigFileDescriptor(
                moduleMetadata.name, moduleMetadata.config.connectorName,
                moduleMetadata.config.connectorVersion,
                connectionProperties = moduleMetadata.connectionProperties,
                type = moduleMetadata.type,
                dtVersion = moduleMetadata.config.connectorVersion
            )
            createModuleContext(
                cmdContext.executionPath,
                moduleName, moduleConfigFileDescriptor,
                cmdContext.vertx.fileSystem()
            )
            createOptionsFile(moduleMetadata)

            // Each test case becomes three JSON files. For example, two operations with three test
            // cases each give two operation descriptors, six test-data entries and eighteen file
            // descriptors.
            val operationDescriptors = moduleMetadata.operations.map { operationMetadata ->
                val testDataDescriptors = operationMetadata.testCases.map { testCase ->
                    TestDataDescriptor(
                        JsonFileDescriptor("in.json", JsonObject(testCase.input)),
                        JsonFileDescriptor("out.json", JsonObject(testCase.output)),
                        JsonFileDescriptor(
                            "metadata.json", json {
                                // metadata.json keeps the recorded run details of the test case,
                                // apart from its input and output.
                                obj(
                                    "statusCode" to testCase.statusCode,
                                    "message" to testCase.message,
                                    "lastRun" to testCase.lastRun,
                                    "runBy" to testCase.runBy
                                )
                            }
                        )
                    )
                }
                OperationDefinitionDescriptor(operationMetadata.definition, testDataDescriptors)
            }

            createModuleOperations(operationDescriptors, moduleDirPath, cmdContext.vertx)
        }
            .onSuccess {
                stopSpinner(true)
                echo("Module cloned successfully into `$moduleName`.")
            }
            .onFailure {
                stopSpinner(false)
                echo(it.message)
            }
    }


    private fun createOptionsFile(moduleMetadata: ModuleMetadata) {
        // The OPTIONS_FILE constant is used both as the key in the additional properties and as
        // the file name. For a module named orders under /work, the file is written to
        // /work/orders/OPTIONS_FILE.
        val json = JsonObject.mapFrom(moduleMetadata.config.additionalProperties[OPTIONS_FILE])
        val path = Path.of(cmdContext.executionPath, moduleName, OPTIONS_FILE)
        json.writeToFile(path)
    }
}
