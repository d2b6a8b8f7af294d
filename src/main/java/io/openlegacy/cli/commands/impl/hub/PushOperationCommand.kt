/*
 * Builds an operation metadata payload from a JSON definition file and the case directories in its
 * sibling test_data folder. It then sends that payload, with a module name, over the Vert.x event
 * bus to the "sdk-hub" address, tagged with the PUSH_OPERATION action header. invoke resolves the
 * file path and assembles the request. It shows a spinner while it waits for the reply, then
 * reports the reply's success flag.
 */
package io.openlegacy.cli.commands.impl.hub

import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.defaultLazy
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.core.rpc.project.OperationMetadata
import io.ol.dt.core.codec.genericDeliveryOptions
import io.openlegacy.cli.commands.HubCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.SdkHubService
import io.openlegacy.cli.utils.loadModuleMetadata
import io.openlegacy.cli.utils.mapToTestCasesData
import io.openlegacy.cli.utils.resolveRelativePath
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import org.obnelor.core.utils.StringUtil

import java.io.File
import java.nio.file.Paths

class PushOperationCommand(private val cmdContext: CmdContext, args: Array<String>) :
    HubCommand(
        cmdContext,
        "push operation metadata to hub",
        name = "operation",
    ) {

    /**
     * Serialized with JsonObject.mapFrom, so its property names, moduleName and operationMetadata,
     * become the JSON keys the hub handler receives.
     */
    data class PushOperationRequest(val moduleName: String, val operationMetadata: OperationMetadata)

    private val description by option(
        "--description",
        "-d",
        help = "provide meaningful description that " +
            "describes the operation business functionality",
    ).default("")

    // without --module, the module name is taken from the module metadata, as push module stores it
    private val moduleName by option("--module", "-m", help = "provide the module name that is the destination of the push operation")
        .defaultLazy {
            /**
             * The loaded name is converted to kebab case before use, whereas a name given with
             * --module is used exactly as typed.
             */
            StringUtil.toKebabCase(loadModuleMetadata(args, commandName, cmdContext.executionPath).moduleName)
        }

    /**
     * Required, so if -f is missing, option parsing fails before invoke runs.
     */
    private val operationMetadataFilePath by option("-f", "--file", help = "provide path to specific created metadata file").required()

    override suspend operator fun invoke() {
        // Resolves a relative -f value against the command context, so the later parent lookup for
        // test_data works from an absolute-style location.
        val operationFilePath = resolveRelativePath(operationMetadataFilePath, cmdContext).toString()
        val operationMetadata = resolveOperationMetadata(operationFilePath)
        val pushOperationRequest = PushOperationRequest(
            moduleName = moduleName,
            operationMetadata = operationMetadata,
        )

        // The spinner starts only after the file and test cases are read, so read or parse errors
        // surface without a running spinner.
        startSpinner()

        val bus = cmdContext.vertx.eventBus()

        // Suspends until the handler replies; the action header tells the sdk-hub consumer which
        // operation to perform on the body.
        val response: Message<JsonObject> = bus.requestAwait(
            "sdk-hub",
            JsonObject.mapFrom(pushOperationRequest),
            genericDeliveryOptions()
                .addHeader("action", SdkHubService.Actions.PUSH_OPERATION.name),
        )

        stopSpinner(true)
        val success = response.body().getBoolean("success")
        echo(if (success) "successfully pushed operation to Hub" else "could not push operation to the Hub")
    }

    private fun resolveOperationMetadata(operationMetadataFilePath: String): OperationMetadata {
        val operationMetadataFile = File(operationMetadataFilePath)
        // Test cases are expected in a test_data directory next to the metadata file, not relative
        // to the working directory.
        val testDataDir = Paths.get(operationMetadataFile.parent, "test_data").toString()
        // listFiles returns null when test_data is absent or not a directory, and orEmpty turns
        // that into an empty list, so the push goes ahead with no test cases; only entries whose
        // name contains "case-" count.
        val testCaseDirs = File(testDataDir).listFiles()?.filter { it.name.contains("case-") }.orEmpty()
        val operationDefinition = JsonObject(operationMetadataFile.readText())
            .mapTo(OperationDefinition::class.java)

        val operationTestCases = mapToTestCasesData(testCaseDirs)

        return OperationMetadata(
            definition = operationDefinition,
            dtVersion = "1.0.1",
            description = description,
            testCases = operationTestCases,
        )
    }
}
