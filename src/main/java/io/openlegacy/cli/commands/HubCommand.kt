/*
 * Runs a CLI command against a hub service reached over the Vert.x event bus. run loads
 * configuration, registers a message codec, deploys SdkHubService as a verticle with that
 * configuration, and only then calls the subclass's invoke. Subclasses call sendSdkHubRequest from
 * invoke to send JSON requests tagged with an action name. Failures escaping invoke become short
 * console messages instead of stack traces.
 */
package io.openlegacy.cli.commands

import com.github.ajalt.clikt.core.UsageError
import io.ol.dt.core.codec.GenericPojoMessageCodec
import io.ol.dt.core.codec.genericDeliveryOptions
import io.openlegacy.cli.config.ConfigurationProperties
import io.openlegacy.cli.exceptions.VerboseModeException
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.SdkHubService
import io.openlegacy.cli.utils.verboseMode
import io.vertx.core.DeploymentOptions
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.deployVerticleAwait
import io.vertx.kotlin.core.eventbus.requestAwait
import kotlinx.coroutines.runBlocking
import mu.KotlinLogging

abstract class HubCommand(
    private val cmdContext: CmdContext,
    private val help: String = "",
    private val epilog: String = "",
    private val name: String? = null,
    private val invokeWithoutSubcmd: Boolean = false,
    private val helpOnEmptyArgs: Boolean = false,
    private val cmdHelpTags: Map<String, String> = mapOf(),
    private val cmdAutoCompleteEnvvar: String? = "",
    override val useSpinner: Boolean = true,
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
    companion object {
        private val log = KotlinLogging.logger { }
    }

    override fun run() = runBlocking {
        val config = ConfigurationProperties.initConfiguration(cmdContext.vertx)

        // Vert.x refuses a second codec with the same name, so run should execute only once per
        // Vert.x instance.
        cmdContext.vertx.eventBus().registerCodec(GenericPojoMessageCodec())
        val sdkHubService = SdkHubService()
        val deploymentOptions = DeploymentOptions().setConfig(config)

        // Awaiting deployment before invoke ensures the verticle is running before any request is
        // sent.
        cmdContext.vertx.deployVerticleAwait(sdkHubService, deploymentOptions)
        try {
            verboseMode(verbose)
            invoke()
        } catch (e: UsageError) {
            throw e
        } catch (e: VerboseModeException) {
            // With verbose on, the message is not echoed here.
            if (!verbose) echo(e.message)
        } catch (e: Exception) {
            stopSpinner(completed = false)
            log.error { e.message }
            // A null or empty message skips this check and falls through to the generic error.
            if (!e.message.isNullOrEmpty() && e.message!!.contains("Connection refused"))
                echo("Error: This command requires a connection to the OL-HUB\nPlease login to OL-HUB")
            else {
                if (!verbose) echo("Error: The application has encountered an error.\nPlease use --verbose to see detailed logs.")
                else echo("Error: The application has encountered an error.")
            }
        }
    }

    /**
     * Suspends until the reply arrives. A failed or timed-out request throws, which the catch
     * blocks in run report.
     */
    suspend fun sendSdkHubRequest(
        message: JsonObject,
        action: SdkHubService.Actions
    ): Message<JsonObject> {
        val eventBus = cmdContext.vertx.eventBus()
        val options = genericDeliveryOptions().addHeader("action", action.name)
        return eventBus.requestAwait<JsonObject>(
            "sdk-hub", message, options
        )
    }
}
