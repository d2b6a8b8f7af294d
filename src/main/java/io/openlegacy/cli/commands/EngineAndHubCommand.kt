/*
 * Before each run, loads configuration through the context's Vert.x instance and deploys three SDK
 * plugin verticles and then the hub service, waiting for each deployment in turn. Only after that
 * does it apply verbose mode and call invoke. Subclasses reach the hub through sendSdkHubRequest,
 * which sends JSON to the "sdk-hub" event bus address and suspends for the reply. A failure inside
 * invoke other than a usage error stops the spinner as failed, is logged and shown as a generic
 * message, so run returns normally.
 */
package io.openlegacy.cli.commands

import com.github.ajalt.clikt.core.UsageError
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.generator.plugin.SpringBootJavaRestMavenProjectPlugin
import io.ol.dt.plugin.sdk.as400_cobol.As400CobolSdkPluginVerticle
import io.ol.dt.plugin.sdk.mf_cics.MfCicsSdkPluginVerticle
import io.openlegacy.cli.config.ConfigurationProperties
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.SdkHubService
import io.openlegacy.cli.utils.verboseMode
import io.vertx.core.DeploymentOptions
import io.vertx.core.eventbus.EventBus
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.deployVerticleAwait
import io.vertx.kotlin.core.eventbus.requestAwait

import kotlinx.coroutines.runBlocking

import mu.KotlinLogging

abstract class EngineAndHubCommand(
    private val cmdContext: CmdContext,
    private val help: String = "",
    private val epilog: String = "",
    private val name: String? = null,
    private val invokeWithoutSubcmd: Boolean = false,
    private val helpOnEmptyArgs: Boolean = false,
    private val cmdHelpTags: Map<String, String> = emptyMap(),
    private val cmdAutoCompleteEnvvar: String? = "",
    override val useSpinner: Boolean = true
) : CoroutineCommand(
    cmdContext,
    help,
    epilog,
    name,
    invokeWithoutSubcmd,
    helpOnEmptyArgs,
    cmdHelpTags,
    cmdAutoCompleteEnvvar,
    useSpinner
) {

    private val log = KotlinLogging.logger {}

    /**
     * Declared final so no subclass can skip the deployment steps. Configuration loading and
     * deployment sit outside the try, so their failures propagate instead of being echoed.
     */
    final override fun run() {
        runBlocking {
            // Deploy the SDK plugins and the hub before running the command
            val config = ConfigurationProperties.initConfiguration(cmdContext.vertx)
            cmdContext.vertx.deployVerticleAwait(MfCicsSdkPluginVerticle())
            cmdContext.vertx.deployVerticleAwait(As400CobolSdkPluginVerticle())
            cmdContext.vertx.deployVerticleAwait(SpringBootJavaRestMavenProjectPlugin())
            // Only the hub service is deployed with the loaded configuration; the plugins use
            // default deployment options.
            val options = DeploymentOptions().setConfig(config)
            cmdContext.vertx.deployVerticleAwait(SdkHubService(), options)
            try {
                verboseMode(verbose)
                invoke()
            } catch (e: UsageError) {
                // Rethrown so Clikt still reports usage problems; every other failure is only echoed.
                throw e
            } catch (e: Exception) {
                // When useSpinner is false this does nothing, as does startSpinner.
                stopSpinner(false)
                log.error {
                    e
                }
                echo("Error: The application has encountered an error.\nPlease use --verbose to see detailed logs.")
            }
        }
    }

    suspend fun sendSdkHubRequest(message: JsonObject, action: SdkHubService.Actions): Message<JsonObject> {
        val bus: EventBus = cmdContext.vertx.eventBus()
        // The action is sent as the enum constant's name in an "action" header, and the message
        // body is passed through unchanged.
        val options = genericDeliveryOptions().addHeader("action", action.name)
        // Suspends until a reply arrives; a failed or timed-out request throws, and run catches
        // that as a general error.
        return bus.requestAwait("sdk-hub", message, options)
    }


}
