/*
 * Builds a module's metadata from files under the command's execution path and sends it to the hub
 * over the Vert.x event bus. invoke first assembles the metadata, then sends it to the "sdk-hub"
 * address with a PUSH_MODULE action header and prints success or failure from the reply.
 * getModuleMetadata reads the module context and options JSON files, then
 * resolveOperationsMetadata walks the operations folder. Each operation folder is paired with its
 * "case-" test folders and turned into one OperationMetadata.
 */
package io.openlegacy.cli.commands.impl.hub

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.core.rpc.project.ModuleConfig
import io.ol.core.rpc.project.ModuleMetadata
import io.ol.core.rpc.project.OperationMetadata
import io.ol.dt.core.codec.genericDeliveryOptions
import io.openlegacy.cli.commands.HubCommand
import io.openlegacy.cli.const_.CLIConstants.MODULE_CONTEXT_FILE
import io.openlegacy.cli.const_.CLIConstants.OPTIONS_FILE
import io.openlegacy.cli.exceptions.CommandExecutionException
import io.openlegacy.cli.extensions.toJsonObject
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.service.SdkHubService
import io.openlegacy.cli.utils.mapToTestCasesData
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import mu.KotlinLogging
import org.obnelor.core.utils.StringUtil
import java.io.File
import java.nio.file.Paths

class PushModuleCommand(private val cmdContext: CmdContext) : HubCommand(
    cmdContext = cmdContext,
    help = "push module metadata to hub",
    name = "module",
) {

    companion object {
        private val log = KotlinLogging.logger {}
    }

    override suspend fun invoke() {
        // Built before runCatching, so a missing or malformed module, options or operation file
        // throws out of invoke instead of printing the failure message.
        val moduleMetadata = getModuleMetadata()
        runCatching {
            startSpinner()
            log.debug { "Connecting to OL-HUB" }
            val eventBus = cmdContext.vertx.eventBus()
            val response = eventBus.requestAwait<JsonObject>(
                "sdk-hub",
                JsonObject.mapFrom(moduleMetadata),
                genericDeliveryOptions()
                    .addHeader("action", SdkHubService.Actions.PUSH_MODULE.name)
            ).body()
            // A reply without a "success" key gives null, which throws when tested in the if
            // below; that throw is caught by getOrElse and reported as a failure.
            val success = response.getBoolean("success")

            if (success) {
                stopSpinner(true)
                echo("Module ${moduleMetadata.name} pushed successfully to the HUB")
            } else {
                stopSpinner(false)
                echo("Module ${moduleMetadata.name} failed to pushed to the HUB")
            }
        }.getOrElse {
            stopSpinner(false)
            log.info { it }
            echo("Module ${moduleMetadata.name} failed to pushed to the HUB")
        }
    }

    private fun getModuleMetadata(): ModuleMetadata {
        val moduleConfigFile =
            Paths.get(cmdContext.executionPath, MODULE_CONTEXT_FILE).toFile()
        val moduleConfigDescriptor = moduleConfigFile.toJsonObject()
            .mapTo(ModuleConfigFileDescriptor::class.java)
        log.info { "Successfully reading module metadata" }

        val propsFile =
            Paths.get(cmdContext.executionPath, OPTIONS_FILE).toFile()
        val propertiesOptions = propsFile.toJsonObject()
        log.info { "Successfully reading connection properties options" }
        // The options file content is sent as a plain map keyed by the options file name.
        val configFiles: Map<String, Any> =
            mapOf(OPTIONS_FILE to propertiesOptions.map)
        val moduleConfig = ModuleConfig(
            moduleName = moduleConfigDescriptor.moduleName,
            connectorName = moduleConfigDescriptor.connectorName,
            connectorVersion = moduleConfigDescriptor.connectorVersion,
            additionalProperties = configFiles
        )
        val operationsMetadata = resolveOperationsMetadata()
        // Only the pushed name is kebab-cased; config keeps moduleName as read.
        return ModuleMetadata(
            name = StringUtil.toKebabCase(moduleConfig.moduleName),
            config = moduleConfig,
            connectionProperties = moduleConfigDescriptor.connectionProperties,
            type = moduleConfigDescriptor.type,
            operations = operationsMetadata
        )
    }

    private fun resolveOperationsMetadata(): Set<OperationMetadata> {
        log.info { "Fetching all operations and their sub-directories" }
        // Collected into a set, so equal OperationMetadata values collapse. An exception from any
        // one operation aborts the whole push.
        return mapOperationsDir().mapTo(mutableSetOf()) { (operationDir, testCasesDirs) ->
            mapToOperationMetadata(operationDir, testCasesDirs)
        }
    }

    /**
     * listFiles returns null when the folder is absent, which yields an empty map, so no
     * operations are sent. For operations/get-user/test_data holding case-1 and notes, get-user
     * maps to only [case-1]. A missing test_data folder maps to an empty list.
     */
    private fun mapOperationsDir(): Map<File, List<File>> = File(
        cmdContext.executionPath,
        "operations"
    ).listFiles()
        ?.filterNot { it.name.contains(".DS_S") }
        ?.associateWith { operationDir ->
            Paths.get(operationDir.absolutePath, "test_data").toFile().listFiles()
                ?.filter { testDir -> testDir.name.contains("case-") }
                ?: emptyList()
        } ?: emptyMap()

    /**
     * The JSON file name comes from the folder name without extension: folder "get-user" needs
     * "get-user-operation.json" inside it.
     */
    private fun mapToOperationMetadata(operationDir: File, testCasesDirs: List<File>): OperationMetadata {
        val operationFile =
            Paths.get(
                operationDir.absolutePath,
                "${operationDir.nameWithoutExtension}-operation.json"
            ).toFile()
        log.info { "Reading file: $operationFile" }
        if (!operationFile.exists()) {
            throw CommandExecutionException("file ${operationDir.nameWithoutExtension}-operation.json doesn't exist in the path: ${operationDir.absolutePath}")
        }

        val operation = JsonObject(operationFile.readText()).mapTo(
            OperationDefinition::class.java
        )

        // copy keeps every other field of the definition and replaces only the name with its
        // kebab-case form.
        val newOperation: OperationDefinition = operation.copy(
            name = StringUtil.toKebabCase(operation.name)
        )
        val testCases = mapToTestCasesData(testCasesDirs)
        // Every operation is sent with the same fixed dtVersion.
        return OperationMetadata(
            definition = newOperation,
            dtVersion = "1.3.0",
            testCases = testCases
        )
    }

}
