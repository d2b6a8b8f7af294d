/*
 * Base for CLI commands that talk to SDK plugins over the Vert.x event bus. run() deploys two SDK
 * plugin verticles and one generator verticle on the context's Vert.x instance, applies the
 * verbose setting, then calls invoke(). Subclasses implement invoke() and call dtRequest to reach
 * a plugin. The error handling in run() decides which failures reach the user as printed text and
 * which propagate.
 */
package io.openlegacy.cli.commands

import com.github.ajalt.clikt.core.UsageError
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.ol.dt.core.util.RegistryAddressUtils
import io.ol.dt.generator.plugin.SpringBootJavaRestMavenProjectPlugin
import io.ol.dt.plugin.sdk.as400_cobol.As400CobolSdkPluginVerticle
import io.ol.dt.plugin.sdk.mf_cics.MfCicsSdkPluginVerticle
import io.openlegacy.cli.exceptions.CommandExecutionException
import io.openlegacy.cli.exceptions.VerboseModeException
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.utils.verboseMode
import io.vertx.core.Vertx
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.deployVerticleAwait
import io.vertx.kotlin.core.eventbus.requestAwait
import kotlinx.coroutines.runBlocking
import mu.KotlinLogging

abstract class EngineCommand(
    private val cmdContext: CmdContext,
    private val help: String = "",
    private val epilog: String = "",
    private val name: String? = null,
    private val invokeWithoutSubcmd: Boolean = false,
    private val helpOnEmptyArgs: Boolean = false,
    private val cmdHelpTags: Map<String, String> = mapOf(),
    private val cmdAutoCompleteEnvvar: String? = "",
    override val useSpinner: Boolean = true,
    hidden: Boolean = false,
) : CoroutineCommand(cmdContext, help, epilog, name, invokeWithoutSubcmd, helpOnEmptyArgs,
    cmdHelpTags, cmdAutoCompleteEnvvar, useSpinner, hidden) {

    companion object {
        private val log = KotlinLogging.logger { }
    }

    override fun run() = runBlocking {
        try {
            // Deployment is awaited before invoke(), so the plugins' event bus consumers can be in
            // place when dtRequest sends to them.
            cmdContext.vertx.also {
                // deploy plugin verticles
                it.deployVerticleAwait(MfCicsSdkPluginVerticle())
                it.deployVerticleAwait(As400CobolSdkPluginVerticle())

                // deploy generator plugin verticles
                it.deployVerticleAwait(SpringBootJavaRestMavenProjectPlugin())
            }

            // Verbosity is set before invoke() so logging during the command already follows the
            // --verbose flag.
            verboseMode(verbose)

            invoke()
        } catch (e: UsageError) {
            throw e
        } catch (e: CommandExecutionException) {
            echo(e.message)
        } catch (e: VerboseModeException) {
            // With verbose on, this exception's message is not echoed.
            if (!verbose) {
                echo(e.message)
            }
        } catch (e: Exception) {
            // Any other failure is logged in full. The user sees only a generic line, plus a hint
            // to use --verbose when it is off.
            log.error { e }
            if (!verbose) {
                echo("Error: The application has encountered an error.\nPlease use --verbose to see detailed logs.")
            } else {
                echo("Error: The application has encountered an error.")
            }
        }
    }

    /**
     * Sends one action to the connector's SDK verticle and suspends until the reply arrives. The
     * reply body is returned cast to T.
     */
    protected suspend fun <T> dtRequest(
        vertx: Vertx,
        moduleConfigFileDescriptor: ModuleConfigFileDescriptor,
        action: SdkPlugin.Actions,
        requestModel: Any? = null
    ): T {
        // The elvis applies before the chained puts. A non-null requestModel is sent unchanged,
        // and only the default JsonObject carries executionPath, connectionProperties and options.
        val message: Any = requestModel ?: JsonObject()
            .put("executionPath", cmdContext.executionPath)
            .put("connectionProperties", moduleConfigFileDescriptor.connectionProperties)
            .put("options", JsonObject(Json.encode(moduleConfigFileDescriptor.options)))
        // The address comes from the connector name and version with "sdk-address". The action
        // name travels in the "action" header, not in the body.
        return vertx
            .eventBus()
            .requestAwait<T>(
                RegistryAddressUtils.buildAddress(
                    moduleConfigFileDescriptor.connectorName,
                    "sdk-address",
                    moduleConfigFileDescriptor.connectorVersion
                ), message,
                genericDeliveryOptions()
                    .addHeader("action", action.name)
            ).body()
    }
}
